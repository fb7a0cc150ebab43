/*
 * Builds a centered dialog in a custom style with a message view and two buttons, which callers
 * fetch to attach their own handlers. Each dialog keeps its own button references in instance
 * fields.
 */
package com.example.wisdomhouse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.example.wisdomhouse.R;

public class CustomDialog1 extends Dialog {
	/**
	 * Set only by the one-argument constructor, so it stays null for dialogs built by
	 * createDialog.
	 */
	private Context context;
	private Button loadingmsg_btn;
	private Button loadingmsg_btn1;
	private static final String TAG = "CustomDialog1";

	public CustomDialog1(Context context) {
		super(context);
		this.context = context;
	}

	public CustomDialog1(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Each call makes a new dialog that caches its own two buttons.
	 */
	public static CustomDialog1 createDialog(Context context) {
		CustomDialog1 customDialog1 = new CustomDialog1(context, R.style.CustomProgressDialog);// 自定义风格
		customDialog1.setContentView(R.layout.dialog_customdialog_one);
		customDialog1.getWindow().getAttributes().gravity = Gravity.CENTER;// 设置在中间
		// The buttons are looked up right after setContentView, because the views only exist once
		// the layout is set.
		customDialog1.loadingmsg_btn=(Button)customDialog1.findViewById(R.id.loadingmsg_btn);
		customDialog1.loadingmsg_btn1=(Button)customDialog1.findViewById(R.id.loadingmsg_btn1);
		return customDialog1;
	}

	/**
	 * The title is ignored. This dialog is returned so calls can still be chained.
	 */
	public CustomDialog1 setTitile(String strTitle) {
		return this;
	}

	/**
	 * Looks the message view up on each call. If the layout has no such view, the text is dropped
	 * and the dialog is still returned.
	 */
	public CustomDialog1 setMessage(String strMessage) {
		TextView tvMsg = (TextView) this
				.findViewById(R.id.loadingmsg_tv);

		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return this;
	}
	
	/**
	 * Returns null unless the dialog came from createDialog, because only that path fills the
	 * button fields.
	 */
	public Button getloadingmsgButton(){
		return loadingmsg_btn;
	}
	public Button getloadingmsgButton1(){
		return loadingmsg_btn1;
	}
}
