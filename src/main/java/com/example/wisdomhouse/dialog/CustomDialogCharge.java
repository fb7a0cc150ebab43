/*
 * Builds a centered dialog with a message, two buttons and a checkbox. The latest dialog and its
 * views are kept in static fields, which every instance's setters and getters read instead of the
 * receiver's own views.
 */
package com.example.wisdomhouse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.wisdomhouse.R;

public class CustomDialogCharge extends Dialog {
	/**
	 * Each createDialog call overwrites this field. setTitile and setMessage act on this dialog
	 * and return it, whichever instance they are called on.
	 */
	private static CustomDialogCharge customDialogCharge = null;
	private Context context;
	private static Button customdialogcharge_btn1;
	private static Button customdialogcharge_btn;
	private static final String TAG = "CustomDialog1";
	private static CheckBox customdialogcharge_check;
	public CustomDialogCharge(Context context) {
		super(context);
		this.context = context;
	}

	public CustomDialogCharge(Context context, int theme) {
		super(context, theme);
	}

	public static CustomDialogCharge createDialog(Context context) {
		customDialogCharge = new CustomDialogCharge(context, R.style.CustomProgressDialog);// 自定义风格
		customDialogCharge.setContentView(R.layout.dialog_customdialogcharge);
		customDialogCharge.getWindow().getAttributes().gravity = Gravity.CENTER;// 设置在中间
		// The views are stored statically. After a second createDialog, the getters on the first
		// dialog return the second dialog's views.
		customdialogcharge_btn1=(Button)customDialogCharge.findViewById(R.id.customdialogcharge_btn1);
		customdialogcharge_btn=(Button)customDialogCharge.findViewById(R.id.customdialogcharge_btn);
		customdialogcharge_check=(CheckBox)customDialogCharge.findViewById(R.id.customdialogcharge_check);
		return customDialogCharge;
	}

	public CustomDialogCharge setTitile(String strTitle) {
		return customDialogCharge;
	}

	/**
	 * Uses the static dialog, so if createDialog has never run, that field is null and this call
	 * throws NullPointerException.
	 */
	public CustomDialogCharge setMessage(String strMessage) {
		TextView tvMsg = (TextView) customDialogCharge
				.findViewById(R.id.customdialogcharge_tv1);

		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return customDialogCharge;
	}
	
	public Button getButton1(){
		return customdialogcharge_btn1;
	}
	public Button getButton(){
		return customdialogcharge_btn;
	}
	/**
	 * Returns the checkbox from the most recent createDialog, or null if none has run.
	 */
	public CheckBox getCheckBox(){
		return customdialogcharge_check;
	}
}
