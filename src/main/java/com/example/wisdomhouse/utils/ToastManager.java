/*
 * Keeps one process-wide instance and at most one current Toast, and each show cancels the
 * previous toast before it builds a new one, so messages replace each other. getInstance must run
 * before any show, because it sets the context that the toasts are built with.
 */
package com.example.wisdomhouse.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;

/**
 * 提示管理：整个应用共用一个Toast，新的提示替换正在显示的提示而不排队
 */
public class ToastManager {

	private static ToastManager toastManager;
	private Context context;
	private Toast toast;

	/** 共用的实例，提示都用所给 context 的 Application 显示 */
	public static ToastManager getInstance(Context context) {
		if (toastManager == null) {
			toastManager = new ToastManager();
		}
		// Set again on every call; the application context stops the static instance from holding
		// on to an Activity.
		toastManager.context = context.getApplicationContext();
		return toastManager;
	}

	/** 显示提示，duration 为 Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG；后台线程的提示交给主线程显示 */
	public void showToast(final String msg, final int duration) {
		// Off the main thread the same call is posted to the main looper and this call returns at
		// once; the posted run then passes this check.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showToast(msg, duration);
				}
			});
			return;
		}
		Disappear();
		toast = Toast.makeText(context, msg, duration);
		toast.show();
	}

	/** 自定义样式的提示，显示在屏幕中间 */
	public void ToastCustomize(String msg) {
		Disappear();
		View view = LayoutInflater.from(context).inflate(R.layout.toast_customize, null);
		((TextView) view.findViewById(R.id.my_toast_text)).setText(msg);
		toast = new Toast(context);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/** 取消正在显示的提示 */
	public void Disappear() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
