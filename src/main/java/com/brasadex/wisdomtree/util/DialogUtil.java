/*
 * Builds modal prompts for transaction screens with the app's AlertDialog builder. The positive
 * button opens the activity that clears the blocking condition (real-name check, trade password,
 * bank card, forgotten password) through startActivityForResult, using the request codes declared
 * here. Most methods share one static dialog slot: a dialog still showing there is cancelled
 * before a new one is built, so those prompts never stack. Each AlertDialog is made uncancelable
 * by back key or outside touch. showReleaseBankCard keeps its own local dialog, and
 * showMyPictureDialog shows a plain platform dialog that closes itself after two seconds.
 */
package com.brasadex.wisdomtree.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import com.brasadex.wisdomtree.act.BarCodePayActivity;
import com.brasadex.wisdomtree.act.ForgetTradePassWordActivity;
import com.brasadex.wisdomtree.act.NewAddBankCardActivity;
import com.brasadex.wisdomtree.act.RealNameActivity;
import com.brasadex.wisdomtree.act.SetTradePassWordActivity;
import com.brasadex.wisdomtree.view.AlertDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 三个界面交易的时候的弹框处理对象
 */
public class DialogUtil {

	/**
	 * The button listeners below read this field to cancel their own dialog before opening the
	 * next screen.
	 */
	private static AlertDialog dialog;
	
	// 弹框跳转时使用的请求码
	public static int REALNAME = 1;
	public static int SETTPWORD = 2;
	public static int BINDCARD = 3;
	public static int NEWBINDCARD = 5;
	public static int FORGETTWORD = 4;

	/**
	 * 弹出dialog
	 * 
	 * @param context
	 * @param content
	 * @param title
	 * @return
	 */
	public static AlertDialog showDialogOK(final Context context,
			String content, final String title) {
		
		// Replace any prompt still on screen, so only the newest one is visible.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}

		// Content is padded with a newline above and below for spacing, and the confirm listener
		// does nothing itself.
		dialog = new AlertDialog(context)
				.builder()
				.setMsg("\n" + content + "\n")
				.setPositiveButton("确认",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						});
		// With outside-touch and back-key cancel turned off, the dialog can only be left through
		// its buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/**
	 * 弹出dialog 忘记密码或重试
	 * 
	 * @param context
	 * @param content
	 * @param retryListener
	 * @return
	 */
	public static AlertDialog showForgetPwdDialog(final Activity context,
			String content, final View.OnClickListener retryListener) {

		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}

		dialog = new AlertDialog(context)
				.builder()
				.setMsg("\n" + content + "\n")
				.setPositiveButton("忘记密码",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Cancel first, then open the forgot-password screen; its result
								// returns to this activity under FORGETTWORD.
								dialog.cancel();
								Intent intent = new Intent();
								intent.setClass(context,
										ForgetTradePassWordActivity.class);
								context.startActivityForResult(intent, FORGETTWORD);
							}
						})
				.setNegativeButton("重试", retryListener);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/**
	 * 弹出dialog 添加银行卡
	 * 
	 * @param context
	 * @param content
	 * @param transType
	 * @return
	 */
	public static AlertDialog showAddBankCard(final Activity context,
			String content, final String transType) {

		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}

		dialog = new AlertDialog(context)
				.builder()
				.setMsg("\n" + content + "\n")
				.setPositiveButton("去添加",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.cancel();
								Intent intent = new Intent();
								intent.setClass(context, NewAddBankCardActivity.class);
								// transType is passed on to the card-binding screen, and its
								// result returns under BINDCARD.
								intent.putExtra("transType", transType);
								context.startActivityForResult(intent, BINDCARD);
							}
						})
				.setNegativeButton("取消", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Only the barcode-payment type ("19") acts on cancel: it goes back to
						// BarCodePayActivity with CLEAR_TOP, which removes the activities above an
						// existing instance, and passes isMain "Y". Other types do nothing here.
						if (TransTypeUtil.BARCODE.equals(transType)) {
							Intent intent = new Intent(context, BarCodePayActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			
							intent.putExtra("isMain", "Y");
							context.startActivity(intent);
						}
					}
				});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
	
	
	/**
	 * 解绑用户的银行卡
	 * 
	 * @param context
	 * @param clickListener
	 * @return
	 */
	public static AlertDialog showReleaseBankCard(final Context context,
			 View.OnClickListener clickListener) {

		// A local variable, not the shared slot, so this prompt neither cancels the other prompts
		// nor is cancelled by them. The caller's listener handles the confirm.
		AlertDialog	dialog = new AlertDialog(context)
				.builder()
				.setMsg("\n确认要解绑这张银行卡？\n")
				.setPositiveButton("确定",clickListener)
				.setNegativeButton("取消", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/**
	 * 弹出dialog 要求实名
	 * 
	 * @param context
	 * @param content
	 * @return
	 */
	public static AlertDialog showRealName(final Activity context,
			String content) {

		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}

		dialog = new AlertDialog(context).builder()
				.setMsg("\n" + content + "\n")
				.setPositiveButton("去实名", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The same pattern as the other redirects: cancel, then open the fix-up
						// screen for a result, here under REALNAME.
						dialog.cancel();
						Intent intent = new Intent();
						intent.setClass(context, RealNameActivity.class);
						context.startActivityForResult(intent, REALNAME);// 去实名
					}
				}).setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/**
	 *  设置交易密码的弹框
	 * 
	 * @param context
	 * @param content
	 * @param transType
	 * @return
	 */
	public static AlertDialog showSetTransPwd(final Activity context,
			String content, final String transType) {

		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}

		dialog = new AlertDialog(context).builder()
				.setMsg("\n" + content + "\n")
				.setPositiveButton("去设置", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The set-password screen's result comes back under SETTPWORD.
						dialog.cancel();
						Intent intent = new Intent();
						intent.setClass(context, SetTradePassWordActivity.class);
						context.startActivityForResult(intent, SETTPWORD);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
	
	
	/**
	 * 显示敬请期待的弹框，2秒后自动关闭
	 * 
	 * @param context
	 */
	public static void showMyPictureDialog(Context context){
		
		// show() runs before the window's content is replaced, so the expect layout swaps in after
		// the AlertDialog has installed its own window.
		final Dialog viewDialog = new android.app.AlertDialog.Builder(context).create();
		final int expectId = ResUtil.getLayoutID(context, "brasadex_dialog_expect");
		viewDialog.show();
		// 清除FLAG_ALT_FOCUSABLE_IM标志
		viewDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		viewDialog.getWindow().setContentView(expectId);
		
		// The Timer runs its task on its own thread after 2000 ms. The task dismisses the dialog,
		// then cancels the timer so that thread ends.
		final Timer t = new Timer();
		t.schedule(new TimerTask() {
			
			@Override
			public void run() {
				viewDialog.dismiss();
				t.cancel();
			}
		}, 2000);
	}
}
