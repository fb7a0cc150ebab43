/*
 * Radio button that reports its own view id and its checked state to one registered listener on
 * every click, and leaves it to that listener to set the checked state of the other buttons.
 */
package com.example.wisdomhouse.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 选项卡按钮：点击时把自身的 id 和选中状态告诉监听者，由监听者决定各按钮的选中状态
 */
public class RadioBT extends RadioButton {

	public interface OnCheckedChangedListener {
		void onCheckedChaged(int vId, boolean isChecked);
	}

	private OnCheckedChangedListener listener;

	public RadioBT(Context context) {
		super(context);
	}

	public RadioBT(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RadioBT(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnCheckChangedListener(OnCheckedChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// Runs the normal click handling first, so isChecked() already shows the state this click
		// produced.
		boolean handled = super.performClick();
		if (listener != null) {
			listener.onCheckedChaged(getId(), isChecked());
		}
		return handled;
	}
}
