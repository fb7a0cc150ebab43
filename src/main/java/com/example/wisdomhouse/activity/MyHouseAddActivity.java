/*
 * Collects a community, area, building, unit and house picked in other screens, plus a real name
 * and a role, and submits them to bind the user to that house. onCreate builds the views, then
 * calls checkHouse, whose asynchronous reply may hide the name row, prefill the name and set
 * checkhouseflag so the name checks are skipped. Each picker row opens another activity with
 * request code 1000; onActivityResult tells them apart by result code, stores the returned id and
 * clears every level below it. The submit button passes the stored ids to confirmAddHouse, which
 * validates them, sends the bind request and on success opens MyHouseActivity.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomDialog;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CheckHouseInfo;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.PracticalUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;

/**
 * 添加房屋第二步
 * 
 * 
 */
public class MyHouseAddActivity extends Activity implements OnClickListener
{
	
	private static final String TAG = "MyHouseAdd";
	private ImageView myhouseadd_iv;
	private LinearLayout myhouseadd_ll1;//回显用户信息——真实名字、手机号、业主
	private LinearLayout myhouseadd_ll3;//选择小区
	private LinearLayout myhouseadd_ll4;//选择楼栋号
	private LinearLayout myhouseadd_ll5;//选择单元号
	private LinearLayout myhouseadd_ll6;//选择门牌号
	private LinearLayout myhouseadd_ll8;//地区
	/**
	 * Real-name input; it is validated only when checkhouseflag is false, and checkHouse may fill
	 * it with the name already on record.
	 */
	private EditText myhouseadd_et2;
	/**
	 * Labels for the picked values: tv3 community, tv4 building, tv5 unit, tv6 house number, tv7
	 * the logged-in phone, tv8 area.
	 */
	private TextView myhouseadd_tv3, myhouseadd_tv4, myhouseadd_tv5,
			myhouseadd_tv6,myhouseadd_tv7,myhouseadd_tv8;
	private Button registered_btn1;
	private LinearLayout myhouseadd_rb1;//业主
	private LinearLayout myhouseadd_rb2;//租户
	private LinearLayout myhouseadd_rb3;//家人
	private ImageView myhouseadd_rbiv1,myhouseadd_rbiv2,myhouseadd_rbiv3;
	private TextView myhouseadd_rbtv1,myhouseadd_rbtv2,myhouseadd_rbtv3;

	/**
	 * One dialog reused for every validation message; startCustomDialog creates it on first use
	 * and only swaps its text afterwards.
	 */
	private CustomDialog customDialog;
	/**
	 * Kept null whenever no progress dialog is showing, because stopProgressDialog nulls it after
	 * dismissing.
	 */
	private CustomProgressDialog cProgressDialog = null;
	private String realname;
	/**
	 * Holds the role sent as usertype: "1" owner, "2" family, "3" tenant. It starts as "1" to
	 * match the owner row that initView highlights.
	 */
	private String identity = "1";
	
	/**
	 * Taken from the "userid" extra and sent as UserID in both the checkhouse and the bindhouse
	 * request.
	 */
	private String UserID;
	private String name;// 小区名称
	private String City;//所在城市
	private String community_id;// 小区id
	private String building_id;// 楼宇id
	private String unit_id;// 单元id
	private String house_id;// 房id
	/**
	 * Taken from the "classname" extra; when it equals "RegisteredCompleteActivity" a successful
	 * bind forwards that value to MyHouseActivity.
	 */
	private String classname;
	/**
	 * Area id; it must be set before a building can be picked, and picking a new community resets
	 * it to "".
	 */
	private String CommunityAreaID;//所在分区ID
	/**
	 * Set to true only when checkHouse reports an existing binding; confirmAddHouse then skips
	 * both real-name checks.
	 */
	private boolean checkhouseflag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhouseaddsecond);
		initView();
		Intent intent = getIntent();
		UserID = intent.getStringExtra("userid");//用户id
		classname = intent.getStringExtra("classname");
		
		// The check is asynchronous, so a submit made before its reply arrives still runs with
		// checkhouseflag false and requires a name.
		checkHouse(UserID);
		
		// When logged in, the phone stored under the "login" preferences is shown as read-only
		// text.
		if (StaticStateUtils.whetherLogin())
		{
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
			myhouseadd_tv7.setText(login_map.get("phone").toString());
		}
	}

	/**
	 * 初始化页面
	 */
	public void initView()
	{
		myhouseadd_iv = (ImageView) findViewById(R.id.myhouseadd_iv);
		myhouseadd_ll1 = (LinearLayout) findViewById(R.id.myhouseadd_ll1);
		myhouseadd_ll3 = (LinearLayout) findViewById(R.id.myhouseadd_ll3);
		myhouseadd_ll4 = (LinearLayout) findViewById(R.id.myhouseadd_ll4);
		myhouseadd_ll5 = (LinearLayout) findViewById(R.id.myhouseadd_ll5);
		myhouseadd_ll6 = (LinearLayout) findViewById(R.id.myhouseadd_ll6);
		myhouseadd_ll8 = (LinearLayout) findViewById(R.id.myhouseadd_ll8);
		myhouseadd_tv3 = (TextView) findViewById(R.id.myhouseadd_tv3);
		myhouseadd_tv4 = (TextView) findViewById(R.id.myhouseadd_tv4);
		myhouseadd_tv5 = (TextView) findViewById(R.id.myhouseadd_tv5);
		myhouseadd_tv6 = (TextView) findViewById(R.id.myhouseadd_tv6);
		myhouseadd_tv7 = (TextView) findViewById(R.id.myhouseadd_tv7);
		myhouseadd_tv8 = (TextView) findViewById(R.id.myhouseadd_tv8);
		myhouseadd_et2 = (EditText) findViewById(R.id.myhouseadd_et2);
		registered_btn1 = (Button) findViewById(R.id.registered_btn1);
		myhouseadd_rb1 = (LinearLayout) findViewById(R.id.myhouseadd_rb1);
		myhouseadd_rb2 = (LinearLayout) findViewById(R.id.myhouseadd_rb2);
		myhouseadd_rb3 = (LinearLayout) findViewById(R.id.myhouseadd_rb3);
		myhouseadd_rbiv1 = (ImageView) findViewById(R.id.myhouseadd_rbiv1);
		myhouseadd_rbiv2 = (ImageView) findViewById(R.id.myhouseadd_rbiv2);
		myhouseadd_rbiv3 = (ImageView) findViewById(R.id.myhouseadd_rbiv3);
		myhouseadd_rbtv1 = (TextView) findViewById(R.id.myhouseadd_rbtv1);
		myhouseadd_rbtv2 = (TextView) findViewById(R.id.myhouseadd_rbtv2);
		myhouseadd_rbtv3 = (TextView) findViewById(R.id.myhouseadd_rbtv3);
		
		// Highlights the owner row so the screen matches the default identity of "1".
		myhouseadd_rbtv1.setTextColor(getResources().getColor(R.color.font_orange1));
		myhouseadd_rbiv1.setImageResource(R.drawable.myhouseadd_checked_second);
		
		myhouseadd_et2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so a non-blank, non-Chinese name raises a toast on each
				// keystroke; it only warns, and confirmAddHouse repeats the check before sending.
				String temp = s.toString();
				if (!StringUtil.isBlank(temp) && !PracticalUtil.checkNameChese(temp)) {
					ToastManager.getInstance(MyHouseAddActivity.this).showToast("真实名字必须为中文！",Toast.LENGTH_LONG);
				}
			}
		});

		
		myhouseadd_iv.setOnClickListener(this);
		myhouseadd_ll3.setOnClickListener(this);
		myhouseadd_ll4.setOnClickListener(this);
		myhouseadd_ll5.setOnClickListener(this);
		myhouseadd_ll6.setOnClickListener(this);
		myhouseadd_ll8.setOnClickListener(this);
		registered_btn1.setOnClickListener(this);
		myhouseadd_rb1.setOnClickListener(this);
		myhouseadd_rb2.setOnClickListener(this);
		myhouseadd_rb3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		// The three role rows act as one radio group: reset greys all of them, then the tapped row
		// is highlighted and identity is set.
		switch (v.getId())
		{
		case R.id.myhouseadd_iv:// 返回按钮
			finish();
			break;
		case R.id.myhouseadd_rb1://业主
			reset();
			myhouseadd_rbtv1.setTextColor(getResources().getColor(R.color.font_orange1));
			myhouseadd_rbiv1.setImageResource(R.drawable.myhouseadd_checked_second);
			identity = "1";
			break;
		// The tenant row maps to "3" and the family row below to "2", so row order and code order
		// differ.
		case R.id.myhouseadd_rb2://租户
			reset();
			myhouseadd_rbtv2.setTextColor(getResources().getColor(R.color.font_orange1));
			myhouseadd_rbiv2.setImageResource(R.drawable.myhouseadd_checked_second);
			identity = "3";
			break;
		case R.id.myhouseadd_rb3://家人
			reset();
			myhouseadd_rbtv3.setTextColor(getResources().getColor(R.color.font_orange1));
			myhouseadd_rbiv3.setImageResource(R.drawable.myhouseadd_checked_second);
			identity = "2";
			break;
		case R.id.myhouseadd_ll3:// 选择小区
			// The community picker has no prerequisite; its reply arrives in onActivityResult with
			// result code 1001.
			intent = new Intent(this,MyHouseCommunityActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 1000);
			break;
		case R.id.myhouseadd_ll4:// 选择楼栋号
			// The pickers form a chain of community, area, building, unit and house, and each row
			// opens only once the level above has an id; otherwise a toast names the missing step.
			if(!StringUtil.isBlank(CommunityAreaID)){
				intent = new Intent(this,
						MyHouseBuildingActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("CommunityAreaID", CommunityAreaID);
				startActivityForResult(intent, 1000);
			}else{
				ToastManager.getInstance(this).showToast("请先选择所在分区！", Toast.LENGTH_LONG);
			}
			break;
		case R.id.myhouseadd_ll5:// 选择单元号
			if(!StringUtil.isBlank(building_id)){
				intent = new Intent(this,
						MyHouseUnitActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("building_id", building_id);
				startActivityForResult(intent, 1000);
			}else{
				ToastManager.getInstance(this).showToast("请先选择楼栋号！", Toast.LENGTH_LONG);
			}
			break;
		case R.id.myhouseadd_ll6:// 选择门牌号
			if(!StringUtil.isBlank(unit_id)){
				intent = new Intent(this,
						MyHouseAddressesActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("unit_id", unit_id);
				startActivityForResult(intent, 1000);
			}else{
				ToastManager.getInstance(this).showToast("请先选择单元号！", Toast.LENGTH_LONG);
			}
			break;
		case R.id.myhouseadd_ll8:// 所在地区
			// The area row comes second in the chain and needs a community id; its reply carries
			// result code 1005.
			if(!StringUtil.isBlank(community_id)){
				intent = new Intent(this,
						MyHouseCommunityareaActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("community_id", community_id);
				startActivityForResult(intent, 1000);
			}else{
				ToastManager.getInstance(this).showToast("请先选择所在地区！", Toast.LENGTH_LONG);
			}
			break;
		case R.id.registered_btn1:// 提交按钮
			// isFastClick guards against double taps that would send the bind request twice.
			if(PracticalUtil.isFastClick()){
				ToastManager.getInstance(this).showToast("请不要重复点击按钮！",Toast.LENGTH_LONG);
				break;
			}
			realname = myhouseadd_et2.getText().toString().trim();
			// relation_id is always "0" from this screen, and the stored ids are passed exactly as
			// onActivityResult left them.
			confirmAddHouse(UserID, "0",
					community_id, CommunityAreaID, building_id, unit_id, house_id, realname, identity,City);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All pickers share request code 1000, so the result code identifies the level. Choosing a
		// level clears every id and label below it, so a stale child cannot be sent with a new
		// parent. For example, picking a new building after unit and house resets unit_id and
		// house_id to "", and submission then stops at "请选择单元". A result code outside 1001–1005,
		// such as RESULT_CANCELED, changes nothing.
		if (requestCode == 1000&& resultCode == 1001) {
			name = data.getStringExtra("name");
			City = data.getStringExtra("City");
			data.getStringExtra("areaName");
			community_id = data.getStringExtra("community_id");
			myhouseadd_tv3.setText(name);
			myhouseadd_tv8.setText("");
			this.CommunityAreaID = "";
			myhouseadd_tv4.setText("");
			this.building_id = "";
			myhouseadd_tv5.setText("");
			this.unit_id = "";
			myhouseadd_tv6.setText("");
			this.house_id = "";
		} else if (requestCode == 1000 && resultCode == 1002) {
			String name = data.getStringExtra("name");
			building_id = data.getStringExtra("building_id");
			myhouseadd_tv4.setText(name);
			myhouseadd_tv5.setText("");
			this.unit_id = "";
			myhouseadd_tv6.setText("");
			this.house_id = "";
		} else if (requestCode == 1000 && resultCode == 1003) {
			String name = data.getStringExtra("name");
			unit_id = data.getStringExtra("unit_id");
			myhouseadd_tv5.setText(name);
			myhouseadd_tv6.setText("");
			this.house_id = "";
		} else if (requestCode == 1000 && resultCode == 1004) {
			String name = data.getStringExtra("name");
			house_id = data.getStringExtra("house_id");
			myhouseadd_tv6.setText(name);
		}else if (requestCode == 1000 && resultCode == 1005) {
			// The area reply clears building, unit and house but keeps the community, since an
			// area belongs to the community already chosen.
			String name = data.getStringExtra("name");
			CommunityAreaID = data.getStringExtra("communityarea_id");
			myhouseadd_tv8.setText(name);
			myhouseadd_tv4.setText("");
			this.building_id = "";
			myhouseadd_tv5.setText("");
			this.unit_id = "";
			myhouseadd_tv6.setText("");
			this.house_id = "";
		}
	}
	
	/**
	 * 添加房屋（用户绑定房屋）
	 */
	public void confirmAddHouse(String UserID,String relation_id,
			String community, String area, String building, String unit,
			String house,String realname,String usertype,String City) {
		// Checks run in a fixed order and stop at the first failure: the name (only when no prior
		// binding was found), then community, building, unit and house. Each failure shows the
		// shared dialog and gives its button a listener that only dismisses it.
		if(!checkhouseflag){
			if(StringUtil.isBlank(realname)){
				startCustomDialog("请输入真实姓名");
				customDialog.getloadingmsgButton().setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						customDialog.dismiss();
					}
				});
				
				return;
			}else if(!PracticalUtil.checkNameChese(realname)){
				startCustomDialog("真实名字必须为中文！");
				customDialog.getloadingmsgButton().setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						customDialog.dismiss();
					}
				});
				return;
			}
		}
		// Area is not checked here, but a building can only be picked once an area is set, and a
		// new community or area clears the building, so a non-blank building implies an area was
		// chosen.
		if (StringUtil.isBlank(community)) {
			startCustomDialog("请选择小区");
			customDialog.getloadingmsgButton().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
				}
			});
			return;
		} else if (StringUtil.isBlank(building)) {
			startCustomDialog("请选择楼栋");
			customDialog.getloadingmsgButton().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
				}
			});
			return;
		} else if (StringUtil.isBlank(unit)) {
			startCustomDialog("请选择单元");
			customDialog.getloadingmsgButton().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
				}
			});
			return;
		} else if (StringUtil.isBlank(house)) {
			startCustomDialog("请选择门牌号");
			customDialog.getloadingmsgButton().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
				}
			});
		}else{
			// 开启进度条
			startProgressDialog("提交中 ...");
			new HttpUtil();
					RequestParams params_bindhouse = new RequestParams();
					params_bindhouse.put("action", "bindhouse");
					params_bindhouse.put("UserID", UserID);
					params_bindhouse.put("relation_id", relation_id);
					params_bindhouse.put("community", community);
					params_bindhouse.put("area", area);
					params_bindhouse.put("building", building);
					params_bindhouse.put("unit", unit);
					params_bindhouse.put("house", house);
					// usertype carries identity, so the last role row tapped decides the role
					// sent; City is accepted but not sent.
					params_bindhouse.put("usertype", usertype);
					params_bindhouse.put("name", realname);
					HttpUtil.get(HttpAddress.BINDHOUSE_PATH, params_bindhouse,
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									// The progress dialog is dismissed first; the later
									// stopProgressDialog calls in the inner branches do nothing
									// because the field is already null.
									stopProgressDialog();
									String jsonString = StringUtil.byte2String(responseBody);
									if(!StringUtil.isBlank(jsonString)){
										CommonInfo Info = ParsingJsonUtil.getCommonInfo(jsonString);
										// An executeResult of "1" means the bind succeeded; any
										// other value shows the server's own message as a toast.
										if("1".equals(Info.getExecuteResult())){
											ToastManager.getInstance(MyHouseAddActivity.this).showToast("绑定房屋成功！", Toast.LENGTH_LONG);
											 // 返回“我的房屋”房屋列表
											if("RegisteredCompleteActivity".equals(classname)){//如果是注册完点的跳过，进去“我的房屋”
												Intent intent = new Intent(MyHouseAddActivity.this,
														MyHouseActivity.class);
												intent.putExtra("classname", "RegisteredCompleteActivity");
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
												finish();
											}else{
												Intent intent = new Intent(MyHouseAddActivity.this,
														MyHouseActivity.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(intent);
												finish();
											}
									}else{
										stopProgressDialog();
										ToastManager.getInstance(MyHouseAddActivity.this).showToast(Info.getExecuteMsg(), Toast.LENGTH_LONG);
									}
									}else{
										// An empty response body is treated as a server error.
										stopProgressDialog();
										ToastManager.getInstance(MyHouseAddActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									// On a network or HTTP failure the dialog is closed, the
									// status code logged, and StaticStateUtils.connectionTimeout
									// decides what the user is told.
									stopProgressDialog();
									Log.i(TAG, "onFailure----->"+statusCode);
									StaticStateUtils.connectionTimeout(MyHouseAddActivity.this);
								}
							});
		}
	}
	
	/**
	 * 查询是否绑定过房屋
	 */
	public void checkHouse(String userid) {
			// Asks whether this user has already bound a house; the answer decides whether a real
			// name must be entered.
			new HttpUtil();
					RequestParams params_checkhouse = new RequestParams();
					params_checkhouse.put("action", "checkhouse");
					params_checkhouse.put("UserID", userid);
					HttpUtil.post(HttpAddress.CHECKHOUSE_PATH, params_checkhouse,
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									String jsonString = StringUtil.byte2String(responseBody);
									Log.i(TAG, "onSuccess----->"+jsonString);
									if(!StringUtil.isBlank(jsonString)){
										CheckHouseInfo Info = ParsingJsonUtil.getCheckHouseInfo(jsonString);
										// A prior binding hides the name row and fills the field
										// with the name on record. That setText fires the
										// TextWatcher, so a stored name that fails checkNameChese
										// would still raise the warning toast.
										if("1".equals(Info.getExecuteResult())){//绑定过房屋，不需要填写真实名字
											myhouseadd_ll1.setVisibility(View.GONE);
											myhouseadd_et2.setText(Info.getRealname());
											checkhouseflag = true;
									}else{//没绑定过房屋，需要填写真实名字
										myhouseadd_ll1.setVisibility(View.VISIBLE);
									}
									}else{
										// A blank reply leaves checkhouseflag false, so the name
										// is still required.
										ToastManager.getInstance(MyHouseAddActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									Log.i(TAG, "onFailure----->"+statusCode);
									StaticStateUtils.connectionTimeout(MyHouseAddActivity.this);
								}
							});
	}

	/**
	 * 打开进度条
	 */
	private void startProgressDialog(String msg) {
		// The message is applied only when a new dialog is created; since stopProgressDialog nulls
		// the field, each start after a stop builds a fresh dialog with the new text.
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
			cProgressDialog = null;
		}
	}

	/**
	 * 打开自定义对话框
	 */
	private void startCustomDialog(String msg) {
		// Not cancelable, so the user must tap the dialog's button; callers attach the dismiss
		// listener after each show.
		if (customDialog == null) {
			customDialog = CustomDialog.createDialog(this);
			customDialog.setMessage(msg);
			customDialog.setCancelable(false);
		} else {
			customDialog.setMessage(msg);
			customDialog.setCancelable(false);
		}
		customDialog.show();
	}
	
	/**
	 * 重置选择
	 */
	public void reset() {
		// Greys all three role rows; the onClick role cases call this before highlighting the
		// chosen row.
		myhouseadd_rbtv1.setTextColor(getResources().getColor(R.color.font_gray1));
		myhouseadd_rbiv1.setImageResource(R.drawable.myhouseadd_uncheck_second);
		myhouseadd_rbtv2.setTextColor(getResources().getColor(R.color.font_gray1));
		myhouseadd_rbiv2.setImageResource(R.drawable.myhouseadd_uncheck_second);
		myhouseadd_rbtv3.setTextColor(getResources().getColor(R.color.font_gray1));
		myhouseadd_rbiv3.setImageResource(R.drawable.myhouseadd_uncheck_second);
	}
}
