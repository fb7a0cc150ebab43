/*
 * Builds a centered loading dialog from its own style and layout; createDialog must run first,
 * because setMessage finds the text view inside that layout each time it is called.
 */
package com.example.wisdomhouse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.example.wisdomhouse.R;

/**
 * 加载中对话框：转圈加一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		// The style resource is passed to the Dialog constructor and cannot be swapped afterwards.
		CustomProgressDialog customProgressDialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);// 自定义风格
		customProgressDialog.setContentView(R.layout.dialog_customprogress);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;// 设置在中间
		return customProgressDialog;
	}

	/**
	 * Returns this, so the call can chain directly onto createDialog.
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tvMsg.setText(strMessage);
		return this;
	}
}
