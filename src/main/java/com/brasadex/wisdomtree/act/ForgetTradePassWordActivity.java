/*
 * Resets the 6-digit transaction password once the user has entered an ID number. onClick checks
 * the inputs in order: the ID must not be blank, the first password must be exactly 6 characters,
 * and the second entry must equal the first. It shows only the first failing message. When all
 * three pass, it sends resetTransPwdThreeDes with usrMp, certId, the new password and the token.
 * onSucess closes with RESULT_OK on transStat S and otherwise shows respMsg.
 */
package com.brasadex.wisdomtree.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * 找回交易密码：核对实名证件号后设置新的 6 位密码
 */
public class ForgetTradePassWordActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;

	private EditText certIdInput;

	private PasswordInputView firstInput;

	private PasswordInputView secondInput;

	private Button okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutID(this, "brasadex_forget_trade_password"));
		back = (ImageView) findViewById(ResUtil.getWidgetID(this, "imageViewBack"));
		certIdInput = (EditText) findViewById(ResUtil.getWidgetID(this, "forgettradepassword_certId"));
		firstInput = (PasswordInputView) findViewById(ResUtil.getWidgetID(this, "forgettradepassword_first"));
		secondInput = (PasswordInputView) findViewById(ResUtil.getWidgetID(this, "forgettradepassword_second"));
		okButton = (Button) findViewById(ResUtil.getWidgetID(this, "forgettradepassword_ok"));
		back.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back and OK share this listener, so any click that is not on back is treated as OK.
		if (v == back) {
			finish();
			return;
		}
		String certId = certIdInput.getText().toString().trim();
		// The password is not trimmed, unlike the ID, so spaces count toward the six characters.
		String password = firstInput.getText().toString();
		if (TextUtils.isEmpty(certId)) {
			showDialogOK("请输入身份证号");
		} else if (password.length() != 6) {
			showDialogOK("请输入6位交易密码");
		} else if (!password.equals(secondInput.getText().toString())) {
			// Compared as exact strings, so 123456 against 123465 is rejected before any request
			// is sent.
			showDialogOK("两次输入的密码不一致");
		} else {
			Map<String, Object> request = new HashMap<String, Object>();
			request.put("usrMp", HttpConfig.UsrMp);
			request.put("certId", certId);
			request.put("transPwd", password);
			request.put("token", UserInfo.getInstance(this).getToken());
			showLoading("正在提交，请稍候", false);
			ZZAllService.sharedInstance().toService("resetTransPwdThreeDes", request, serviceHelperDelegate,
					InterfaceConfig.HttpHelperTag.RESETTRANSPWDTHREEDES);
		}
	}

	@Override
	public void onSucess(InterfaceConfig.HttpHelperTag tag, Object responseObj) {
		super.onSucess(tag, responseObj);
		if ("S".equals(response.get("transStat"))) {
			showToast(this, "交易密码已重置", 2000);
			// RESULT_OK is set before finish so the calling screen can tell that the reset went
			// through.
			setResult(RESULT_OK);
			finish();
		} else {
			showDialogOK(response.get("respMsg") + "");
		}
	}
}
