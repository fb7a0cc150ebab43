/*
 * Shows the door-opening help screen: an illustrated hint, three on/off icons and a feedback box
 * whose text is sent to the server. onCreate reads the stored community token, then initView finds
 * each widget and restores the shock and video switches from shared preferences, writing "true"
 * defaults when none are stored. initListener then routes every click to onClick. onClick flips
 * the in-memory switch flags and saves shock and video so the next screen creation reads them
 * back; the commit button passes stored login and community values with the typed text to
 * addFeedBack. One progress dialog, held in a field, is shown during the request and dismissed in
 * both response callbacks.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultList;
import com.brirolor.smartentry.SmartEntryApi;
import com.brirolor.smartentry.entity.Equipment_Mobile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 开门帮助主界面
 */
public class OpenDoorForHelpActivityThird extends Activity implements View.OnClickListener{
	private static final String TAG = "OpenDoorForHelpActivityThird";

	// TCC
	private ImageView brirolor_help_points_iv, brirolor_help_shock_iv,brirolor_help_video_iv;
	private TextView brirolor_help_tv3, brirolor_help_tv4, brirolor_help_change_community;
	private EditText brirolor_help_trouble_et;
	private Button brirolor_help_commit_btn;
	private RelativeLayout brirolor_help_back, brirolor_help_change_community_rl;

	// 获取门口机信息
	private String token;

	// 异常反馈
	private CustomProgressDialog cProgressDialog;

	/**
	 * content keeps the last trimmed feedback text taken when the commit button is pressed.
	 */
	private String uid, content;

	/**
	 * These flags mirror the icons. isPoints lives only in memory and starts on each time the
	 * screen is created, while initView overwrites isShock and isVideo whenever a stored value
	 * exists.
	 */
	private boolean isPoints = true;
	private boolean isShock = true;
	private boolean isVideo = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opendoor_for_help);
		// 获取小区token
		if (StaticStateUtils.whetherTCCPriLogin()) {
			// Runs only when whetherTCCPriLogin reports a stored private login; otherwise token
			// stays null. This field is what toGetEquipmentList sends, not what the feedback
			// request uses.
			Map<String, ?> brirolorPrivate_map = new HashMap<String, Object>();
			brirolorPrivate_map = StaticStateUtils.sPreferenceUtils.getSharePreference("TCCPrivateLogin");
			token = (String) brirolorPrivate_map.get("token");
		}
		// initView must run before initListener, because the listener setup dereferences the views
		// that initView finds.
		initView();
		initListener();
	}
	private void initView() {
		brirolor_help_points_iv = (ImageView) findViewById(R.id.brirolor_help_points_iv);
		brirolor_help_shock_iv = (ImageView) findViewById(R.id.brirolor_help_shock_iv);
		brirolor_help_video_iv = (ImageView)findViewById(R.id.brirolor_help_video_iv);

		brirolor_help_tv3 = (TextView) findViewById(R.id.brirolor_help_tv3);
		brirolor_help_tv4 = (TextView) findViewById(R.id.brirolor_help_tv4);

		brirolor_help_trouble_et = (EditText) findViewById(R.id.brirolor_help_trouble_et);
		brirolor_help_commit_btn = (Button) findViewById(R.id.brirolor_help_commit_btn);

		brirolor_help_change_community_rl = (RelativeLayout) findViewById(R.id.brirolor_help_change_community_rl);
		brirolor_help_change_community = (TextView) findViewById(R.id.brirolor_help_change_community);
		brirolor_help_back = (RelativeLayout) findViewById(R.id.brirolor_help_back);
		// 显示当前小区名称
		if (StaticStateUtils.whetherCommunity()) {
			// The name is shown only when a community is stored; otherwise the label keeps its
			// layout text.
			String community_name = StaticStateUtils.sPreferenceUtils.getSharePreference("community").get("name")
					.toString();
			brirolor_help_change_community.setText(community_name);
		}

		// The img source is a numeric string that the ImageGetter parses straight into a resource
		// id, so it must stay a plain integer.
		Html.ImageGetter imgGetter3 = getDrawable();
		brirolor_help_tv3.setText(Html.fromHtml("<a>3. </a>" + "<img src=\"2130838345\"/>"
				+ "<a> 是指目前在蓝牙和WIFI热点范围内，不消耗流量就可以开门。</a>", imgGetter3, null));


		// When a shock value is stored, it sets both the icon and the flag. With none stored,
		// "true" is saved and the flag keeps its default true, so the icon stays as the layout
		// defines it.
		if (StaticStateUtils.whetherTCCIsShock()) {
			Map<String, ?> shock_map = new HashMap<String, Object>();
			shock_map = StaticStateUtils.sPreferenceUtils.getSharePreference("IsShock");
			String shock = (String) shock_map.get("tccshock");
			// Only the exact string "false" is off (icon and switch); any other stored value is on.
			isShock = !shock.equals("false");
			if (shock.equals("false")) {
				brirolor_help_shock_iv.setImageResource(R.drawable.brirolor_help_off);
			} else {
				brirolor_help_shock_iv.setImageResource(R.drawable.brirolor_help_on);
			}
		} else {
			// 默认震动
			Map<String, Object> tccshock_map = new HashMap<String, Object>();
			tccshock_map.put("tccshock", "true");
			StaticStateUtils.sPreferenceUtils.saveSharePreference("IsShock", tccshock_map);
		}
		// With no stored video value, "true" is saved and the on icon is set explicitly, matching
		// the default isVideo.
		if(StaticStateUtils.whetherTCCIsVideo()){
			Map<String, ?> video_map = new HashMap<String, Object>();
			video_map = StaticStateUtils.sPreferenceUtils.getSharePreference("IsVideo");
			String video = (String) video_map.get("tccvideo");
			// Only the exact string "true" is on (icon and switch); any other stored value is
			// off.
			isVideo = video.equals("true");
			if(video.equals("true")){
				brirolor_help_video_iv.setImageResource(R.drawable.brirolor_help_video_on);
			}else{
				brirolor_help_video_iv.setImageResource(R.drawable.brirolor_help_video_off);
			}
		}else{
			Map<String, Object> tccvideo_map = new HashMap<String, Object>();
			tccvideo_map.put("tccvideo", "true");
			StaticStateUtils.sPreferenceUtils.saveSharePreference("IsVideo", tccvideo_map);
			brirolor_help_video_iv.setImageResource(R.drawable.brirolor_help_video_on);
		}
	}
	private void initListener() {
		brirolor_help_points_iv.setOnClickListener(this);
		brirolor_help_shock_iv.setOnClickListener(this);
		brirolor_help_video_iv.setOnClickListener(this);
		brirolor_help_trouble_et.setOnClickListener(this);
		brirolor_help_commit_btn.setOnClickListener(this);
		brirolor_help_change_community_rl.setOnClickListener(this);
		brirolor_help_back.setOnClickListener(this);
	}
	/************************************** 图文混排 **************************************/
	public Html.ImageGetter getDrawable() {
		Html.ImageGetter imageGetter = new Html.ImageGetter() {
			@SuppressWarnings("deprecation")
			@Override
			public Drawable getDrawable(String source) {
				// A source that is not numeric throws NumberFormatException here, because no
				// fallback drawable is returned.
				int id = Integer.parseInt(source);

				Drawable d = getResources().getDrawable(id);
				// Html only reserves space for a drawable that has bounds; using the intrinsic
				// size draws it at its natural size, so a 40x40 drawable takes 40x40 inside the
				// text.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				return d;
			}
		};
		return imageGetter;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.brirolor_help_back:
				finish();
				break;
			case R.id.brirolor_help_points_iv:
				// Points only changes the icon and the flag; unlike the shock and video cases
				// below, nothing is saved.
				if (isPoints) {
					brirolor_help_points_iv.setImageResource(R.drawable.brirolor_help_off);
					isPoints = false;
				} else {
					brirolor_help_points_iv.setImageResource(R.drawable.brirolor_help_on);
					isPoints = true;
				}
				break;
			case R.id.brirolor_help_shock_iv:
				// Each tap saves the string "true" or "false", the exact values initView compares
				// against on the next creation.
				if (isShock) {
					brirolor_help_shock_iv.setImageResource(R.drawable.brirolor_help_off);
					isShock = false;
					Map<String, Object> tccshock_map = new HashMap<String, Object>();
					tccshock_map.put("tccshock", "false");
					StaticStateUtils.sPreferenceUtils.saveSharePreference("IsShock", tccshock_map);
				} else {
					brirolor_help_shock_iv.setImageResource(R.drawable.brirolor_help_on);
					isShock = true;
					Map<String, Object> tccshock_map = new HashMap<String, Object>();
					tccshock_map.put("tccshock", "true");
					StaticStateUtils.sPreferenceUtils.saveSharePreference("IsShock", tccshock_map);
				}
				break;
			case R.id.brirolor_help_video_iv:
				if(isVideo){
					brirolor_help_video_iv.setImageResource(R.drawable.brirolor_help_video_off);
					isVideo = false;
					Map<String, Object> tccshock_map = new HashMap<String, Object>();
					tccshock_map.put("tccvideo", "false");
					StaticStateUtils.sPreferenceUtils.saveSharePreference("IsVideo", tccshock_map);
				}else{
					brirolor_help_video_iv.setImageResource(R.drawable.brirolor_help_video_on);
					isVideo = true;
					Map<String, Object> tccshock_map = new HashMap<String, Object>();
					tccshock_map.put("tccvideo", "true");
					StaticStateUtils.sPreferenceUtils.saveSharePreference("IsVideo", tccshock_map);
				}
				break;
			case R.id.brirolor_help_commit_btn:
				// Assumes the "login" preference holds id and token and "community" holds
				// community_id; calling toString on a missing key would throw before the blank
				// check runs.
				Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
				String UserID = login_map.get("id").toString();
				// This local token comes from the login record and shadows the field read in
				// onCreate, so feedback is sent with the login token.
				String token = login_map.get("token").toString();
				Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils.getSharePreference("community");
				String community = community_map.get("community_id").toString();
				content = brirolor_help_trouble_et.getText().toString().trim();
				// Because the text is trimmed first, input made only of spaces counts as blank and
				// nothing is sent.
				if (StringUtil.isBlank(content)) {
					ToastManager.getInstance(this).showToast("异常反馈内容不能为空!", 1);
				} else {
					addFeedBack(UserID, community, content, token);
				}
				break;
			default:
				break;
			}
	}

	// 获取门禁概览信息
	private void toGetEquipmentList() {
		// Queues the equipment request with the token read in onCreate; the result arrives in one
		// of the two callbacks below.
		SmartEntryApi.getEquipmentList(token).enqueue(new com.brirolor.http.Callback<ResultList<Equipment_Mobile>>() {
			@Override
			public void onFailure(RequestCall<ResultList<Equipment_Mobile>> arg0, Throwable arg1) {
				Toast.makeText(OpenDoorForHelpActivityThird.this, "TCC-------->Throwable" + arg1.getMessage(),
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(RequestCall<ResultList<Equipment_Mobile>> arg0,
					Response<ResultList<Equipment_Mobile>> arg1) {
				if (arg1 != null) {
					ResultList<Equipment_Mobile> result = arg1.body();
					if (result == null) {
						Log.d("sdkTest", "result = null");
					} else {
						if (result.isState()) {
							ArrayList<Equipment_Mobile> equipment_Mobile = result.getData();
							// An empty list returns silently, with no toast and no navigation.
							if (equipment_Mobile.isEmpty()) {
								return;
							}
							// Only the first equipment entry is used; its talk name and number
							// become the extras the call screen receives.
							String talkName = equipment_Mobile.get(0).getEQ_TalkName();
							String doorId = equipment_Mobile.get(0).getEQ_Num();
							Log.i(TAG, "TCC-------->talkName" + talkName);
							Log.i(TAG, "TCC-------->doorId" + doorId);
							// 跳转到呼叫开门界面
							Intent intent = new Intent(OpenDoorForHelpActivityThird.this, CalledOpenDoorActivityThird.class);
							intent.putExtra("doorId", doorId);
							intent.putExtra("talkName", talkName);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else if (!result.isState()) {
							Toast.makeText(OpenDoorForHelpActivityThird.this, "TCC门禁" + result.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// This branch runs only when the response is null, so the toast shows the
					// literal text null.
					Toast.makeText(OpenDoorForHelpActivityThird.this, "TCC arg1:" + arg1, Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * 异常反馈接口
	 *
	 * @param UserID 用户编号 (必需)
	 * @param community 小区编号 (必需)
	 * @param content 反馈内容 (必需)
	 * @param token 门锁通讯Token (必需)
	 */
	public void addFeedBack(String UserID, String community, String content, String token) {
		Log.i(TAG, "UserID----->" + UserID);
		Log.i(TAG, "community----->" + community);
		Log.i(TAG, "content----->" + content);
		// The dialog is shown before the request, and each callback closes it before doing
		// anything else.
		startProgressDialog("发送中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "AddFeedback");
		params.put("UserID", UserID);
		params.put("community", community);
		params.put("content", content);
		params.put("token", token);
		// Sends all five values as query parameters of a GET request to the feedback address.
		HttpUtil.get(HttpAddress.ADDFEEDBACK_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				stopProgressDialog();
				String response = StringUtil.byte2String(responseBody);
				Log.i(TAG, "onSuccess----->" + response);
				if (!StringUtil.isBlank(response)) {
					CommonInfo common = ParsingJsonUtil.getCommonInfo(response);
					// An executeResult of "1" means the feedback was accepted and closes the
					// screen. "2" goes to the shared token-error handling, and any other value
					// shows the server's message.
					if ("1".equals(common.getExecuteResult())) {
						ToastManager.getInstance(OpenDoorForHelpActivityThird.this).showToast("意见提交成功，我们会尽快处理！", 1);
						finish();
					} else if ("2".equals(common.getExecuteResult())) {
						StaticStateUtils.errorToken(OpenDoorForHelpActivityThird.this);
					} else {
						ToastManager.getInstance(OpenDoorForHelpActivityThird.this).showToast(common.getExecuteMsg(), 1);
					}
				} else {
					ToastManager.getInstance(OpenDoorForHelpActivityThird.this).showToast("服务器异常，请稍后在试！", 1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable arg3) {
				stopProgressDialog();
				// Every transport failure, whatever its status code, goes to the shared timeout
				// handler.
				StaticStateUtils.connectionTimeout(OpenDoorForHelpActivityThird.this);
			}
		});
	}
	/**
	 * 开启进度条
	 */
	private void startProgressDialog(String msg) {

		// The message is set only when a new dialog is made. Because stopProgressDialog clears the
		// field, each start after a stop builds a fresh dialog with its own text, while a second
		// start without a stop keeps the first text.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}

		cProgressDialog.show();

	}
	/**
	 * 关闭进度条
	 */
	private void stopProgressDialog() {

		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			// Clearing the field is what makes the next startProgressDialog build a new dialog.
			cProgressDialog = null;
		}
	}

}
