/*
 * Runs one shared 59-second countdown for the step-one verification-code button. startTimerDown
 * starts a CountDownTimer whose ticks set BTN_STEP1_ENABLE to false and WAIT_TIME to the whole
 * seconds left. onFinish or clearTimer set the flag back to true.
 */
package com.brasadex.wisdomtree.util;

import android.os.CountDownTimer;

/**
 * 添加银行卡的控制类
 */
public class AddCardController {

	private static TimeCount timeCount;

	/** 第一步获取验证码按钮能否点击 */
	public static boolean BTN_STEP1_ENABLE = true;

	/** 获取验证码的等待时间 */
	public static String WAIT_TIME = "59";

	/**
	 * 清除timer
	 */
	public static void clearTimer() {
		if (timeCount != null) {
			timeCount.cancel();
		}
		BTN_STEP1_ENABLE = true;
	}

	/**
	 * 59秒倒计时
	 */
	public static void startTimerDown() {
		timeCount = new TimeCount(59 * 1000, 1000);
		timeCount.start();
	}

	/**
	 * 计时类
	 */
	static class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			BTN_STEP1_ENABLE = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			BTN_STEP1_ENABLE = false;
			// Integer division truncates, so 58,400 ms left gives "58".
			WAIT_TIME = String.valueOf(millisUntilFinished / 1000);

		}

	}

}
