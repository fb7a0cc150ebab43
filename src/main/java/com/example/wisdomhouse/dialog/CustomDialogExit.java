/*
 * Builds a centered dialog with a title, a message and two buttons. The newest dialog and its
 * buttons live in static fields shared by all instances, and the setters write text into that
 * newest dialog.
 */
package com.example.wisdomhouse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.example.wisdomhouse.R;

public class CustomDialogExit extends Dialog {
	/**
	 * Each createDialog call replaces this field. The setters write into this dialog and return
	 * it, not the instance they are called on.
	 */
	private static CustomDialogExit customdialogexit = null;
	private Context context;
	private static Button customdialogexit_btn1;
	private static Button customdialogexit_btn2;
	private static final String TAG = "CustomDialog1";
	public CustomDialogExit(Context context) {
		super(context);
		this.context = context;
	}

	public CustomDialogExit(Context context, int theme) {
		super(context, theme);
	}

	public static CustomDialogExit createDialog(Context context) {
		customdialogexit = new CustomDialogExit(context, R.style.CustomProgressDialog);// 自定义风格
		customdialogexit.setContentView(R.layout.dialog_customdialogexit);
		customdialogexit.getWindow().getAttributes().gravity = Gravity.CENTER;// 设置在中间
		customdialogexit_btn1=(Button)customdialogexit.findViewById(R.id.customdialogexit_btn1);
		customdialogexit_btn2=(Button)customdialogexit.findViewById(R.id.customdialogexit_btn2);
		return customdialogexit;
	}

	/**
	 * Unlike the title setters of the other dialogs here, this one actually writes the text into
	 * the title view.
	 */
	public CustomDialogExit setTitile1(String strTitle) {
		TextView tvMsg = (TextView) customdialogexit
				.findViewById(R.id.customdialogexit_tv);
		if (tvMsg != null) {
			tvMsg.setText(strTitle);
		}
		return customdialogexit;
	}

	public CustomDialogExit setMessage(String strMessage) {
		TextView tvMsg = (TextView) customdialogexit
				.findViewById(R.id.customdialogexit_tv1);

		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return customdialogexit;
	}
	
	/**
	 * Returns the button from the most recent createDialog, or null before any has run.
	 */
	public Button getButton1(){
		return customdialogexit_btn1;
	}
	
	public Button getButton2(){
		return customdialogexit_btn2;
	}
}
