/*
 * Shows a dialog for entering an SMS verification code for a given phone number. show builds the
 * dialog and a 60-second countdown that starts at once with the send button disabled. The button
 * text counts down each second, and when time runs out the button is re-enabled as 重新发送. Pressing
 * send restarts the count and calls onSendCodeClickListener. OK with a non-blank code stops the
 * timer, dismisses the dialog and passes the trimmed code on. Close stops the timer and cancels
 * the dialog.
 */
package com.brasadex.wisdomtree.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasadex.wisdomtree.util.ResUtil;

/**
 * 短信验证码对话框：显示手机号，发送（60 秒后可重发）并输入验证码
 */
public class IdentifyingCodeDialg {

	/**
	 * Created on the first getInstance call and then shared. It keeps no per-dialog state, since
	 * each show call builds its own views and timer.
	 */
	private static IdentifyingCodeDialg instance;

	public static IdentifyingCodeDialg getInstance() {
		if (instance == null) {
			instance = new IdentifyingCodeDialg();
		}
		return instance;
	}

	public AlertDialog show(final Activity activity, String phone, final OnSendCodeListener listener) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(ResUtil.getLayoutID(activity, "brasadex_identifyingcodedialog"), null);
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		// Outside touches do not close the dialog, so the timer is stopped only through OK or
		// close.
		dialog.setCanceledOnTouchOutside(false);
		// The window exists only after show(), so the flag change and the content view are set
		// afterwards.
		dialog.show();
		// 清除该标志，使对话框中的输入框可以弹出软键盘
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setContentView(layout);

		TextView phoneText = (TextView) layout.findViewById(ResUtil.getWidgetID(activity, "identifyingcodedialog_phone"));
		final EditText codeInput = (EditText) layout.findViewById(ResUtil.getWidgetID(activity, "identifyingcodedialog_code"));
		final Button sendButton = (Button) layout.findViewById(ResUtil.getWidgetID(activity, "identifyingcodedialog_send"));
		Button okButton = (Button) layout.findViewById(ResUtil.getWidgetID(activity, "identifyingcodedialog_ok"));
		View closeImg = layout.findViewById(ResUtil.getWidgetID(activity, "identifyingcodedialog_close"));

		phoneText.setText(phone);
		final CountDownTimer timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division drops the fraction. For example, 45300 ms left shows 45秒后重发.
				sendButton.setText(millisUntilFinished / 1000 + "秒后重发");
			}

			@Override
			public void onFinish() {
				sendButton.setEnabled(true);
				sendButton.setText("重新发送");
			}
		};
		// 弹出时验证码已随查询发出，先开始计时
		sendButton.setEnabled(false);
		timer.start();
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled while counting, so this only runs after onFinish and
				// begins a fresh 60-second count.
				sendButton.setEnabled(false);
				timer.start();
				listener.onSendCodeClickListener(dialog);
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = codeInput.getText().toString().trim();
				// A blank or space-only code shows a toast and keeps the dialog and timer running.
				if (TextUtils.isEmpty(code)) {
					Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
					return;
				}
				timer.cancel();
				// Dismissed before the listener runs, so the listener gets a dialog that is
				// already closed.
				dialog.dismiss();
				listener.onOkClickListener(dialog, code);
			}
		});
		closeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timer.cancel();
				dialog.cancel();
			}
		});
		return dialog;
	}

	public interface OnSendCodeListener {
		/**
		 * 点击重发验证码
		 */
		void onSendCodeClickListener(AlertDialog dialog);

		/**
		 * 输入验证码后确认
		 */
		void onOkClickListener(AlertDialog dialog, String code);
	}
}
