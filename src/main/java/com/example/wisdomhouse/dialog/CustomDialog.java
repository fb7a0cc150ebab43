/*
 * Builds a centered message dialog with a single button: createDialog applies the style, inflates
 * the layout and caches the button, then callers fill the text with setMessage and attach
 * behaviour to the button they fetch.
 */
package com.example.wisdomhouse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.example.wisdomhouse.R;

/**
 * 提示对话框：一行消息和一个确定按钮，按钮的点击由调用者设置
 */
public class CustomDialog extends Dialog {

	private Button loadingmsg_btn;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomDialog createDialog(Context context) {
		CustomDialog customDialog = new CustomDialog(context, R.style.CustomDialog);// 自定义风格
		customDialog.setContentView(R.layout.dialog_customdialog);
		customDialog.getWindow().getAttributes().gravity = Gravity.CENTER;// 设置在中间
		// The button is cached only here, so a dialog made with the public constructor returns
		// null from getloadingmsgButton.
		customDialog.loadingmsg_btn = (Button) customDialog.findViewById(R.id.loadingmsg_btn);
		return customDialog;
	}

	/**
	 * Needs the layout set by createDialog, since the text view is looked up on each call; returns
	 * this so calls can chain.
	 */
	public CustomDialog setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.loadingmsg_tv);
		tvMsg.setText(strMessage);
		return this;
	}

	/**
	 * This class attaches no listener, so pressing the button does only what the caller wires up.
	 */
	public Button getloadingmsgButton() {
		return loadingmsg_btn;
	}
}
