/*
 * Lets a logged-in user pay the property fee for a house. On creation it loads the user's first
 * valid house from the server and shows its address and resident name; the user can replace it
 * with a chooser screen whose result arrives in onActivityResult. The amount field keeps at most
 * two decimals and enables the confirm button only while it holds text. Confirming checks the
 * stored token with the server, then hands the entered amount to alipayCost for validation.
 * UserID, token and houseid are shared fields filled by onCreate, the house lookup and the chooser
 * result, and one progress dialog field is shown and dismissed around each request.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.ChooseAddressInfo;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.pay.alipay.AlipayWireless;
import com.example.wisdomhouse.utils.PracticalUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;

public class PropertyPayActivity1 extends Activity implements View.OnClickListener {
	private final static String TAG = "PropertyPayActivity1";

	private TextView propertypay1_tv1, propertypay1_tv2, propertypay1_tv3,
			propertypay1_tv4;
	private ImageView propertypay1_iv;
	private EditText propertypay1_et1;
	private Button propertypay1_btn1;

	private AlipayWireless alipayWireless;

	private CustomProgressDialog cProgressDialog;

	/**
	 * All three stay null until filled; alipayCost rejects a blank value with a toast, so a user
	 * who is not logged in or has no house cannot get past validation.
	 */
	private String UserID, token, houseid;

	private String goodsname, goodsdescribe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_propertypay1);
		initView();
		// Without a login the house lookup is skipped, so the address labels stay empty and UserID
		// and token stay null.
		if (StaticStateUtils.whetherLogin()) {
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login");
			UserID = login_map.get("id").toString();
			token = login_map.get("token").toString();
			getchooseAddress(UserID);
		}
	}

	public void initView() {
		propertypay1_iv = (ImageView) findViewById(R.id.propertypay1_iv);
		propertypay1_tv2 = (TextView) findViewById(R.id.propertypay1_tv2);
		propertypay1_tv3 = (TextView) findViewById(R.id.propertypay1_tv3);
		propertypay1_tv4 = (TextView) findViewById(R.id.propertypay1_tv4);
		propertypay1_tv1 = (TextView) findViewById(R.id.propertypay1_tv1);
		propertypay1_et1 = (EditText) findViewById(R.id.propertypay1_et1);
		propertypay1_btn1 = (Button) findViewById(R.id.propertypay1_btn1);

		propertypay1_iv.setOnClickListener(this);
		propertypay1_tv4.setOnClickListener(this);
		propertypay1_btn1.setOnClickListener(this);
		propertypay1_tv1.setOnClickListener(this);

		propertypay1_et1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				PracticalUtil.formatDot(s, propertypay1_et1);
				// Any non-empty text enables the button and gives it the active background;
				// clearing the field disables it again.
				if (s.length() >= 1) {
					propertypay1_btn1.setEnabled(true);
					propertypay1_btn1
							.setBackgroundResource(R.drawable.button_shape);
				} else {
					propertypay1_btn1.setEnabled(false);
					propertypay1_btn1
							.setBackgroundResource(R.drawable.button_shapa1);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				// A posDot of -1 (no dot) or 0 (leading dot) returns early, so only text with
				// digits before the dot gets trimmed.
				int posDot = temp.indexOf(".");
				if (posDot <= 0)
					return;
				// Example: "12.345" has posDot 2 and 6-2-1 = 3 digits after the dot, so delete(5,
				// 6) removes the third decimal and leaves "12.34"; the edit re-runs the watcher,
				// which now finds only two decimals.
				if (temp.length() - posDot - 1 > 2) {
					s.delete(posDot + 3, posDot + 4);
				}
				if (s.length() <= 0) {
					return;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.propertypay1_iv:// 返回
			finish();
			break;
		case R.id.propertypay1_tv1:// 缴费记录
			Intent intent1 = new Intent(this, PaymentRecordActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target activity in this
			// task and closes the activities above it, rather than stacking a duplicate.
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			break;
		case R.id.propertypay1_tv4:// 更换
			Intent intent = new Intent(this, ChooseAddressActivity1.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 1000 is the value onActivityResult checks before reading the chosen
			// house.
			startActivityForResult(intent, 1000);
			break;
		case R.id.propertypay1_btn1:
			// 确认缴费
			if (PracticalUtil.isFastClick()) {
				ToastManager.getInstance(PropertyPayActivity1.this).showToast(
						"请不要重复点击按钮！", Toast.LENGTH_LONG);
				return;
			}
			getVerifyToken(UserID, token);
			break;
		default:
			break;
		}
	}

	// 验证TOKEN
	public void getVerifyToken(final String UserID, final String Token) {
		startProgressDialog("开始支付 ...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "CheckToken");
		params.put("UserID", UserID);
		params.put("Token", Token);
		HttpUtil.get(HttpAddress.CHECKTOKEN_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil
								.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							CommonInfo commonInfo = ParsingJsonUtil
									.getCommonInfo(jsonString);
							if ("1".equals(commonInfo.getExecuteResult())) {
								// The amount is read when the response arrives, not when the
								// button was pressed, so the current field text is what gets
								// validated.
								String goodsprice = propertypay1_et1.getText()
										.toString().trim();
								alipayCost(goodsprice);
							} else {
								// stopProgressDialog was already called at the top of onSuccess;
								// the null check inside it makes this second call do nothing.
								stopProgressDialog();
								ToastManager
										.getInstance(PropertyPayActivity1.this)
										.showToast(commonInfo.getExecuteMsg(),
												Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(PropertyPayActivity1.this)
									.showToast("服务器异常，请稍后在试！",
											Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.i(TAG, "onFailure----->" + statusCode);
						stopProgressDialog();
						StaticStateUtils
								.connectionTimeout(PropertyPayActivity1.this);
					}
				});
	}

	// 物业费刚进这个页面时查询小区楼号等信息。
	public void getchooseAddress(String UserID) {
		startProgressDialog("加载中 ...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "validhouse");
		params.put("UserID", UserID);
		HttpUtil.get(HttpAddress.MYHOUSE_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil
								.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							ChooseAddressInfo chooseAddressInfo = ParsingJsonUtil
									.getChooseAddressInfo1(jsonString);
							if ("1".equals(chooseAddressInfo.getExecuteResult())) {
								if (chooseAddressInfo.getList() == null || chooseAddressInfo.getList().isEmpty()) {
									return;
								}
								String CommunityName = chooseAddressInfo
										.getList()
										.get(0)
										.get("CommunityName")
										.toString();
								String BuildingName = chooseAddressInfo
										.getList().get(0).get("BuildingName")
										.toString();
								String UnitName = chooseAddressInfo.getList()
										.get(0).get("UnitName").toString();
								String HouseName = chooseAddressInfo.getList()
										.get(0).get("HouseName").toString();
								String Realname = chooseAddressInfo.getList()
										.get(0).get("Realname").toString();
								// The address label is the four names joined with no separator,
								// e.g. community, building, unit and house names run together.
								propertypay1_tv3.setText(CommunityName
										+ BuildingName + UnitName + HouseName);
								propertypay1_tv2.setText(Realname);
								houseid = chooseAddressInfo.getList().get(0)
										.get("house_id").toString();
								// Both strings are the joined address followed by the fee suffix,
								// so they always hold the same text.
								goodsname = CommunityName + BuildingName
										+ UnitName + HouseName + "物业费";
								goodsdescribe = CommunityName + BuildingName
										+ UnitName + HouseName + "物业费";
							} else {
								stopProgressDialog();
								ToastManager.getInstance(
										PropertyPayActivity1.this).showToast(
										chooseAddressInfo.getExecuteMsg(),
										Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(PropertyPayActivity1.this)
									.showToast("服务器异常，请稍后在试！",
											Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						StaticStateUtils
								.connectionTimeout(PropertyPayActivity1.this);
					}
				});
	}

	// 校验支付所需的参数。
	public void alipayCost(String goodsprice) {
		// Checks run in a fixed order (user id, token, house id, amount), and only the first blank
		// one is reported before returning.
		alipayWireless = new AlipayWireless(PropertyPayActivity1.this);
		if (StringUtil.isBlank(UserID)) {
			ToastManager.getInstance(PropertyPayActivity1.this).showToast(
					"用户没有登录!", Toast.LENGTH_LONG);
			return;
		} else if (StringUtil.isBlank(token)) {
			ToastManager.getInstance(PropertyPayActivity1.this).showToast(
					"用户缺少token验证！", Toast.LENGTH_LONG);
			return;
		} else if (StringUtil.isBlank(houseid)) {
			ToastManager.getInstance(PropertyPayActivity1.this).showToast(
					"用户没有选择的房间号!", Toast.LENGTH_LONG);
			return;
		} else if (StringUtil.isBlank(goodsprice)) {
			ToastManager.getInstance(PropertyPayActivity1.this).showToast(
					"缴费金额不能为空!", Toast.LENGTH_LONG);
			return;
		}
	}

	// 接收更换后的房屋信息
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 1000 with result code 1001 is handled; a cancelled or other result leaves
		// the current house, labels and houseid unchanged.
		if (requestCode == 1000 && resultCode == 1001) {
			String CommunityName = data.getStringExtra("CommunityName");
			String BuildingName = data.getStringExtra("BuildingName");
			String UnitName = data.getStringExtra("UnitName");
			String HouseName = data.getStringExtra("HouseName");
			String newHouseId = data.getStringExtra("houseid");
			String Realname = data.getStringExtra("Realname");
			propertypay1_tv3.setText(CommunityName + BuildingName + UnitName
					+ HouseName);
			propertypay1_tv2.setText(Realname);
			// The chosen house replaces the one loaded at startup, so the next payment attempt
			// uses this id.
			houseid = newHouseId;
			goodsname = CommunityName + BuildingName + UnitName + HouseName
					+ "物业费";
			goodsdescribe = CommunityName + BuildingName + UnitName + HouseName
					+ "物业费";
		}
	}

	/**
	 * 数据加载Dialog开始
	 */
	private void startProgressDialog(String msg) {
		// The message is set only when a new dialog is created; because stopProgressDialog nulls
		// the field, each start after a stop builds a fresh dialog with the new message, but a
		// second start without a stop keeps the old text.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog
					.createDialog(PropertyPayActivity1.this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/**
	 * 数据加载Dialog结束
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			// Clearing the reference makes repeated stop calls harmless and forces the next start
			// to create a new dialog.
			cProgressDialog = null;
		}
	}

}
