/*
 * Submits the user's name and ID number for real-name verification and, on success, keeps them in
 * UserInfo. onClick sends realNameThreeDes only when both trimmed fields are non-blank. onSucess,
 * on transStat S, writes the name and ID to UserInfo, calls UserInfo.update and closes with
 * RESULT_OK. Any other reply shows respMsg and leaves the screen open.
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

import framework.app.BaseActivity;
import framework.znet.HttpConfig;
import framework.znet.InterfaceConfig;
import framework.znet.ZZAllService;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证：提交姓名和身份证号
 */
public class RealNameActivity extends BaseActivity implements View.OnClickListener {

	private ImageView back;

	private EditText nameInput;

	private EditText cardInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutID(this, "brasadex_activity_realname"));
		back = (ImageView) findViewById(ResUtil.getWidgetID(this, "realNameImageViewBack"));
		nameInput = (EditText) findViewById(ResUtil.getWidgetID(this, "realNameEditTextName"));
		cardInput = (EditText) findViewById(ResUtil.getWidgetID(this, "realNameEditTextCard"));
		Button next = (Button) findViewById(ResUtil.getWidgetID(this, "realNameButtonNext"));
		back.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back and the next button share this listener, so any click other than back submits.
		if (v == back) {
			finish();
			return;
		}
		String usrName = nameInput.getText().toString().trim();
		String certId = cardInput.getText().toString().trim();
		// Both fields are required. A name without an ID, or the reverse, shows one combined
		// message and sends nothing.
		if (TextUtils.isEmpty(usrName) || TextUtils.isEmpty(certId)) {
			showDialogOK("请输入姓名和身份证号");
			return;
		}
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("usrMp", HttpConfig.UsrMp);
		request.put("usrName", usrName);
		request.put("certId", certId);
		request.put("token", UserInfo.getInstance(this).getToken());
		showLoading("正在提交，请稍候", false);
		ZZAllService.sharedInstance().toService("realNameThreeDes", request, serviceHelperDelegate,
				InterfaceConfig.HttpHelperTag.REALNAMETHREEDES);
	}

	@Override
	public void onSucess(InterfaceConfig.HttpHelperTag tag, Object responseObj) {
		super.onSucess(tag, responseObj);
		if ("S".equals(response.get("transStat"))) {
			// Reads the inputs again with the same trim used in onClick, so the stored values
			// match what was sent as long as the fields were not changed in between.
			UserInfo.getInstance(this).setUsrName(nameInput.getText().toString().trim());
			UserInfo.getInstance(this).setCertId(cardInput.getText().toString().trim());
			// Called after both setters, so it runs with the new name and ID already set.
			UserInfo.update();
			setResult(RESULT_OK);
			finish();
		} else {
			showDialogOK(response.get("respMsg") + "");
		}
	}
}
