/*
 * Draws the scan viewfinder. Four translucent black rectangles cover everything outside the camera
 * manager's framing rectangle, then a 4-pixel green outline marks the frame. drawViewfinder only
 * invalidates the view so that onDraw runs again.
 */
package com.brasadex.wisdomtree.swipcodewithcamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 取景框：取景框外半透明遮罩，框内透出预览
 */
public final class SwipcodeView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SwipcodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (CameraManager.get() == null) {
			return;
		}
		Rect frame = CameraManager.get().getFramingRect();
		int width = getWidth();
		int height = getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		canvas.drawRect(0, 0, width, frame.top, paint);
		// The side and bottom bands begin one pixel past frame.right and frame.bottom, so the mask
		// leaves the frame's own edge pixels uncovered.
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		canvas.drawRect(0, frame.bottom + 1, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.GREEN);
		canvas.drawRect(frame, paint);
	}

	public void drawViewfinder() {
		invalidate();
	}
}
