/*
 * Shows a centered dialog built from the open-door layout, whose one text view callers fill
 * through setMessage. The latest dialog is kept in a static field that the setters use and return.
 */
package com.example.wisdomhouse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.example.wisdomhouse.R;

public class CustomDialogOpenDoor extends Dialog{
	/**
	 * Each createDialog call replaces this field, so setters called on an older instance act on
	 * the newest one.
	 */
	private static CustomDialogOpenDoor customDialogOpenDoor = null;
	private Context context;
	private static final String TAG = "CustomDialogOpenDoor";

	public CustomDialogOpenDoor(Context context) {
		super(context);
		this.context = context;
	}

	public CustomDialogOpenDoor(Context context, int theme) {
		super(context, theme);
	}

	public static CustomDialogOpenDoor createDialog(Context context) {
		customDialogOpenDoor = new CustomDialogOpenDoor(context, R.style.CustomProgressDialog);// 自定义风格
		customDialogOpenDoor.setContentView(R.layout.dialog_customdialog_open_door);
		customDialogOpenDoor.getWindow().getAttributes().gravity = Gravity.CENTER;// 设置在中间
		return customDialogOpenDoor;
	}

	/**
	 * Ignores the title and returns the latest created dialog, not necessarily the receiver.
	 */
	public CustomDialogOpenDoor setTitile(String strTitle) {
		return customDialogOpenDoor;
	}

	/**
	 * Writes into loadingmsg_btn_open_door, read as a TextView. If that view is missing, the
	 * dialog is left unchanged.
	 */
	public CustomDialogOpenDoor setMessage(String strMessage) {
		TextView tvMsg = (TextView) customDialogOpenDoor
				.findViewById(R.id.loadingmsg_btn_open_door);

		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return customDialogOpenDoor;
	}
}
