/*
 * Draws a six-digit PIN field itself. Input is limited to six numeric password characters with no
 * cursor. onDraw paints a white box split into six cells, with one black dot for each entered
 * digit.
 */
package com.brasadex.wisdomtree.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6 位交易密码输入框：6 个格子，每输入一位画一个圆点
 */
public class PasswordInputView extends EditText {

	private static final int PASSWORD_LENGTH = 6;

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PasswordInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		setCursorVisible(false);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.GRAY);
		borderPaint.setStrokeWidth(2);
		dotPaint.setColor(Color.BLACK);
	}

	/**
	 * super.onDraw is never called, so the EditText's own text is not drawn; only the cells and
	 * dots appear.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Each cell is a sixth of the width; at 600 px wide, cells are 100 px and the third dot is
		// centred at x = 250.
		float cell = (float) width / PASSWORD_LENGTH;
		canvas.drawColor(Color.WHITE);
		canvas.drawRect(1, 1, width - 1, height - 1, borderPaint);
		for (int i = 1; i < PASSWORD_LENGTH; i++) {
			canvas.drawLine(cell * i, 0, cell * i, height, borderPaint);
		}
		int length = getText() == null ? 0 : getText().length();
		// The dot radius is an eighth of the smaller of cell width and height, so dots fit both
		// square and flat cells.
		float radius = Math.min(cell, height) / 8;
		for (int i = 0; i < length; i++) {
			canvas.drawCircle(cell * i + cell / 2, height / 2f, radius, dotPaint);
		}
	}
}
