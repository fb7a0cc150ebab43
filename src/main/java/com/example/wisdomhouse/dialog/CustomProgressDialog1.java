/*
 * Creates a centered progress dialog in the custom style that the back key can dismiss. The newest
 * dialog is held in a static field.
 */
package com.example.wisdomhouse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.example.wisdomhouse.R;

public class CustomProgressDialog1 extends Dialog {
	private static CustomProgressDialog1 customProgressDialog = null;
	/**
	 * Set only by the one-argument constructor; createDialog leaves it null.
	 */
	private Context context = null;

	public CustomProgressDialog1(Context context) {
		super(context);
		this.context = context;
	}

	public CustomProgressDialog1(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog1 createDialog(Context context) {
		customProgressDialog = new CustomProgressDialog1(context, R.style.CustomProgressDialog);// 自定义风格
		customProgressDialog.setContentView(R.layout.dialog_customprogress1);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;// 设置在中间
		customProgressDialog.setCancelable(true);// 设置是否可以按下返回键取消
		
		return customProgressDialog;
	}


	/**
	 * Ignores focus changes: it only checks the static dialog and returns, without calling the
	 * base method.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (customProgressDialog == null) {
			return;
		}

	}
}
