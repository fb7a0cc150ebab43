/*
 * Draws the image through drawMatrix, the product of baseMatrix, which fits the drawable inside
 * the view, and suppMatrix, which holds the user's zoom and pan. Pinches and drags from the two
 * gesture detectors change suppMatrix. Every change goes through applyMatrix, which first shifts
 * suppMatrix so the image is centred or reaches the edges, then sets the image matrix. resetMatrix
 * rebuilds the fit whenever the drawable or the view size changes, and AnimatedZoom plays
 * double-tap zooms frame by frame.
 */
package com.example.wisdomhouse.photo.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放（1到3倍），放大后单指拖动，双击在原大与2倍之间切换（带动画）。
 * 图片起初按 FIT_CENTER 的方式居中显示。
 */
public class PhotoView extends ImageView {

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;
	private static final long ZOOM_DURATION = 200;

	private final Matrix baseMatrix = new Matrix();
	/**
	 * Zoom and pan relative to the fitted image; its X scale is what getScale reports, so 1 means
	 * the fitted size.
	 */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX is needed for setImageMatrix to take effect; the fit-center look comes from
		// baseMatrix instead.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						// Clamps the new scale, then recomputes the factor from it. For example,
						// at 2.5 a pinch factor of 1.5 would give 3.75, so the target becomes 3
						// and the applied factor 1.2.
						float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * factor));
						factor = target / getScale();
						suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						applyMatrix();
						return true;
					}
				});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Dragging applies at any scale, but at 1x the image fits inside the view, so
				// applyMatrix recentres it and nothing moves.
				suppMatrix.postTranslate(-dx, -dy);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below 2x a double tap animates to 2x; at 2x or above it returns to 1x, e.g. from
				// 2.5 it animates down to 1.
				float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				post(new AnimatedZoom(getScale(), target, e.getX(), e.getY()));
				return true;
			}
		});
	}

	/** 当前相对初始大小的倍数 */
	public float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		// Every scale applied is uniform and translations leave MSCALE_X alone, so the X scale
		// alone gives the zoom.
		return values[Matrix.MSCALE_X];
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 父类构造时也会调到这里，此时字段尚未初始化
		if (suppMatrix != null) {
			resetMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// baseMatrix depends on the view size, so both the fit and any zoom are reset when the
		// size changes.
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event, and returning true keeps the rest of the gesture coming
		// to this view.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// 放大时拦下触摸，原大时让外层ViewPager翻页
		if (getScale() > MIN_SCALE && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	private void resetMatrix() {
		Drawable drawable = getDrawable();
		suppMatrix.reset();
		baseMatrix.reset();
		// With no drawable or no size yet, baseMatrix stays identity until onSizeChanged or the
		// next drawable.
		if (drawable != null && getWidth() > 0 && getHeight() > 0) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, getWidth(), getHeight());
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/** 把缩放限制在显示区域内后画出 */
	private void applyMatrix() {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			// First pass maps the drawable bounds through the current matrices to find where the
			// image would land, then corrects suppMatrix by the edge shifts.
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			suppMatrix.postTranslate(edgeShift(rect.left, rect.right, getWidth()),
					edgeShift(rect.top, rect.bottom, getHeight()));
		}
		// Recomputed because suppMatrix just changed; the first product is used only for
		// measuring.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	/** 图片比视图小时居中，比视图大时不留空边 */
	private static float edgeShift(float start, float end, int viewSize) {
		float size = end - start;
		if (size <= viewSize) {
			// Example: in a view 1000 wide, an image spanning -100 to 700 (800 wide) shifts by 200
			// to sit at 100 to 900.
			return (viewSize - size) / 2 - start;
		}
		// When the image is larger than the view, a gap at the start is removed, e.g. start 50
		// gives a shift of -50. A gap at the end is closed the same way by viewSize - end.
		if (start > 0) {
			return -start;
		}
		if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	private class AnimatedZoom implements Runnable {
		private final float fromScale, toScale, focusX, focusY;
		private final long startTime = System.currentTimeMillis();

		AnimatedZoom(float fromScale, float toScale, float focusX, float focusY) {
			this.fromScale = fromScale;
			this.toScale = toScale;
			this.focusX = focusX;
			this.focusY = focusY;
		}

		@Override
		public void run() {
			// Progress is linear over ZOOM_DURATION and capped at 1. For example, 100 ms into a
			// zoom from 1 to 2 gives t 0.5 and scale 1.5.
			float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION);
			float scale = fromScale + (toScale - fromScale) * t;
			// Dividing by the current scale turns the absolute target into a relative factor, so
			// each frame lands on the interpolated scale whatever the previous frame reached.
			float factor = scale / getScale();
			suppMatrix.postScale(factor, factor, focusX, focusY);
			applyMatrix();
			if (t < 1f) {
				// Reposts itself until t reaches 1: through SDK16.postOnAnimation from API 16,
				// otherwise after 16 ms.
				if (Build.VERSION.SDK_INT >= 16) {
					SDK16.postOnAnimation(PhotoView.this, this);
				} else {
					postDelayed(this, 16);
				}
			}
		}
	}
}
