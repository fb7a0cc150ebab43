package com.example.wisdomhouse.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.example.wisdomhouse.R;

public class CustomDialog1 extends Dialog {
	/**
	 * Holds the dialog made by the latest createDialog call. Every instance method reads this
	 * shared field, so calls act on the newest dialog whichever instance they are made on.
	 */
	private static CustomDialog1 customDialog1 = null;
	private Context context;
	private static Button loadingmsg_btn;
	private static Button loadingmsg_btn1;
	private static final String TAG = "CustomDialog1";

	public CustomDialog1(Context context) {
		super(context);
		this.context = context;
	}

	public CustomDialog1(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Each call replaces the shared dialog and both cached buttons, so earlier instances lose
	 * their button references.
	 */
	public static CustomDialog1 createDialog(Context context) {
		customDialog1 = new CustomDialog1(context, R.style.CustomProgressDialog);// 自定义风格
		customDialog1.setContentView(R.layout.dialog_customdialog_one);
		customDialog1.getWindow().getAttributes().gravity = Gravity.CENTER;// 设置在中间
		loadingmsg_btn=(Button)customDialog1.findViewById(R.id.loadingmsg_btn);
		loadingmsg_btn1=(Button)customDialog1.findViewById(R.id.loadingmsg_btn1);
		return customDialog1;
	}

	/**
	 * The title is ignored. The shared dialog is returned so calls can still be chained.
	 */
	public CustomDialog1 setTitile(String strTitle) {
		return customDialog1;
	}

	public CustomDialog1 setMessage(String strMessage) {
		TextView tvMsg = (TextView) customDialog1
				.findViewById(R.id.loadingmsg_tv);

		// findViewById returns null when the layout lacks this view, and the message is then
		// skipped.
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return customDialog1;
	}
	
	public Button getloadingmsgButton(){
		return loadingmsg_btn;
	}
	public Button getloadingmsgButton1(){
		return loadingmsg_btn1;
	}
}
