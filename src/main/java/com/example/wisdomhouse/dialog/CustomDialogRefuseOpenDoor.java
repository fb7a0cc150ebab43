/*
 * Shows a centered dialog built from the refuse-open-door layout and fills its one text view
 * through setMessage. The newest dialog is held in a static field that both setters use and
 * return.
 */
package com.example.wisdomhouse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.example.wisdomhouse.R;

public class CustomDialogRefuseOpenDoor extends Dialog{
	/**
	 * Each createDialog call replaces this field. It is null until the first call, so calling
	 * setMessage before that throws.
	 */
	private static CustomDialogRefuseOpenDoor customDialogRefuseOpenDoor = null;
	private Context context;
	private static final String TAG = "CustomDialogRefuseOpenDoor";

	public CustomDialogRefuseOpenDoor(Context context) {
		super(context);
		this.context = context;
	}

	public CustomDialogRefuseOpenDoor(Context context, int theme) {
		super(context, theme);
	}

	public static CustomDialogRefuseOpenDoor createDialog(Context context) {
		customDialogRefuseOpenDoor = new CustomDialogRefuseOpenDoor(context, R.style.CustomProgressDialog);// 自定义风格
		customDialogRefuseOpenDoor.setContentView(R.layout.open_door_refuse_dialog);
		customDialogRefuseOpenDoor.getWindow().getAttributes().gravity = Gravity.CENTER;// 设置在中间
		return customDialogRefuseOpenDoor;
	}

	/**
	 * Ignores the title and returns the newest created dialog.
	 */
	public CustomDialogRefuseOpenDoor setTitile(String strTitle) {
		return customDialogRefuseOpenDoor;
	}

	/**
	 * Writes into dialog_shape_open_door_hangup, read as a TextView. A missing view leaves the
	 * text unchanged.
	 */
	public CustomDialogRefuseOpenDoor setMessage(String strMessage) {
		TextView tvMsg = (TextView) customDialogRefuseOpenDoor
				.findViewById(R.id.dialog_shape_open_door_hangup);

		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return customDialogRefuseOpenDoor;
	}
}
