/*
 * Sets the user's 6-digit transaction password. onClick checks that the first entry is exactly 6
 * characters and that the second entry matches it, and shows the first failing message. When both
 * checks pass, it sends setTransPwdThreeDes with usrMp, the password and the token. On transStat
 * S, onSucess marks UserInfo as having a transaction password, saves it, shows a toast and closes
 * with RESULT_OK.
 */
package com.brasadex.wisdomtree.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brasadex.wisdomtree.util.ResUtil;
import com.brasadex.wisdomtree.util.UserInfo;
import com.brasadex.wisdomtree.view.PasswordInputView;

import framework.app.BaseActivity;
import framework.znet.HttpConfig;
import framework.znet.InterfaceConfig;
import framework.znet.ZZAllService;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置交易密码：输入两次 6 位密码，一致后提交
 */
public class SetTradePassWordActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;

	private PasswordInputView firstInput;

	private PasswordInputView secondInput;

	private Button okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutID(this, "brasadex_activity_set_trade_password"));
		back = (ImageView) findViewById(ResUtil.getWidgetID(this, "imageViewBack"));
		firstInput = (PasswordInputView) findViewById(ResUtil.getWidgetID(this, "settradepassword_first"));
		secondInput = (PasswordInputView) findViewById(ResUtil.getWidgetID(this, "settradepassword_second"));
		okButton = (Button) findViewById(ResUtil.getWidgetID(this, "settradepassword_ok"));
		back.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back and OK share this listener, so any click that is not on back is treated as submit.
		if (v == back) {
			finish();
			return;
		}
		String password = firstInput.getText().toString();
		// Only the length is checked. For example, 12345 fails and 123456 passes, and spaces count
		// because the text is not trimmed.
		if (password.length() != 6) {
			showDialogOK("请输入6位交易密码");
		} else if (!password.equals(secondInput.getText().toString())) {
			showDialogOK("两次输入的密码不一致");
		} else {
			Map<String, Object> request = new HashMap<String, Object>();
			request.put("usrMp", HttpConfig.UsrMp);
			request.put("transPwd", password);
			request.put("token", UserInfo.getInstance(this).getToken());
			showLoading("正在提交，请稍候", false);
			ZZAllService.sharedInstance().toService("setTransPwdThreeDes", request, serviceHelperDelegate,
					InterfaceConfig.HttpHelperTag.SETTRANSPWDTHREEDES);
		}
	}

	@Override
	public void onSucess(InterfaceConfig.HttpHelperTag tag, Object responseObj) {
		super.onSucess(tag, responseObj);
		if ("S".equals(response.get("transStat"))) {
			// Recorded before update so the saved user info includes the flag. A failed reply
			// leaves the flag unchanged.
			UserInfo.getInstance(this).setHaveTransPwd(true);
			UserInfo.update();
			showToast(this, "交易密码设置成功", 2000);
			// RESULT_OK tells the caller the password now exists.
			setResult(RESULT_OK);
			finish();
		} else {
			showDialogOK(response.get("respMsg") + "");
		}
	}
}
