/*
 * Shows a community repair form. The user picks a repair type and optionally a bound house from
 * server-loaded popup lists, types a title and a description, and adds pictures from the camera or
 * the gallery into a grid. The community starts as the default stored in the "community"
 * preferences and is replaced when a bound house is picked. Each picture's bytes are held in
 * picdataList at the same index as its grid cell in gv_list. On submit, the fields are checked
 * first. If there are pictures, a handler message starts a worker thread that uploads them one at
 * a time, collects the returned ids in pic_id_list, and then calls submitHomeRepair on the main
 * thread to send the repair request.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.CommunitylistAdapter;
import com.example.wisdomhouse.adapter.HomeRepairGVAdapter;
import com.example.wisdomhouse.adapter.HomeRepairPopAdapter;
import com.example.wisdomhouse.adapter.HomeRepairPopAdapter1;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.CommunitylistInfo;
import com.example.wisdomhouse.entity.HeadPicInfo;
import com.example.wisdomhouse.entity.HomeRepairBindHouseInfo;
import com.example.wisdomhouse.entity.HomeRepairTypeInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.BitmapUtil;
import com.example.wisdomhouse.utils.PracticalUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.utils.UploadUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 功能描述：社区报修主页面
 * 
 */
public class CommunityRepairActivity extends Activity implements
		OnClickListener {

	private static final String TAG = "CommunityRepairActivity";
	/**
	 * Root view of the inflated layout. Every popup is shown against it, so it must exist before
	 * any popup is opened.
	 */
	private View CommunityRepairView;
	private ImageView communityrepair_iv;
	private TextView communityrepair_tv1, communityrepair_tv2,
			communityrepair_tv3;
	private TextView homerepair_tv3;
	private LinearLayout communityrepair_ll2, homerepair_ll2;
	private GridView communityrepair_gv;
	private Context mContext;

	private EditText communityrepair_et1, communityrepair_et2;

	/* 全局PopupWindow对象 */
	private PopupWindow repairpop, repairpop1, repairpop2, repairpop3;
	private ListView homerepair_pop_listview, homerepair_pop_listview1,
			communityrepair_pop_listview1;
	private LinearLayout homerepair_pop_ll, homerepair_pop_ll1,
			communityrepair_pop_ll1, communityrepair_pop_ll2;
	/* 适配器 */
	private HomeRepairPopAdapter hPopAdapter;
	private HomeRepairPopAdapter1 hPopAdapter3;
	private CommunitylistAdapter hPopAdapter1;

	// 拍照上传图片
	private static String filename;
	private File fileFolder;
	/**
	 * Target file for the camera photo. takePictures sets it just before launching the camera,
	 * onSaveInstanceState saves its path, onCreate restores it, and the request-code-1 result
	 * reads it.
	 */
	private File file;
	private UploadUtil uploadUtil;

	/* 自定义进度框对象 */
	private CustomProgressDialog cProgressDialog;
	/**
	 * Grid adapter over gv_list. It also gets picdataList, so both lists must change together
	 * before notifyDataSetChanged.
	 */
	private HomeRepairGVAdapter hrgvAdapter;
	/**
	 * Grid cells, each a map whose "iv" key holds a Bitmap. The add-placeholder cell is added
	 * first and is never removed, because removal only happens when the tapped index is not the
	 * last one, so it always stays last and gv_list is one longer than picdataList.
	 */
	List<Map<String, Object>> gv_list = new ArrayList<Map<String, Object>>();
	/**
	 * Map for the most recently inserted cell. At start it is the placeholder; each picture result
	 * replaces it with a fresh map instead of changing the placeholder.
	 */
	private Map<String, Object> picmap = new HashMap<String, Object>();
	/**
	 * Index of the grid cell last tapped. If it is the last index, the new picture is inserted
	 * before the placeholder; otherwise the picture at that index is replaced.
	 */
	private int flag_position;

	private List<Map<String, Object>> hPoplist;// 报修类型下拉列表
	private List<Map<String, Object>> hPoplist1;// 小区选择下拉列表
	private List<Map<String, Object>> hPoplist3;// 绑定房屋下拉列表

	// 用于做本地Tab的数据源
	private String[] tv = new String[] { "水电维修", "房屋维修", "家居维修", "家电维修",
			"电脑维修" };

	/**
	 * Bytes of the latest gallery picture. The camera branch uses its own local array.
	 */
	private byte[] buffer;
	/**
	 * Picture ids joined into one string by submitHomeRepair and sent as the "pictures" parameter.
	 */
	private String pictures = "";
	private BitmapUtil bitmapUtil;
	/**
	 * Chosen values sent with the request. category comes from the type popup. community_id starts
	 * from preferences and is overwritten by the community or house popups. house_id is set only
	 * by the house popup.
	 */
	private String category, community_id, house_id;
	/**
	 * Id and path from the last successful upload; each id is also appended to pic_id_list.
	 */
	private String pic_url, pic_id;
	/**
	 * Trimmed title and content captured at submit time. They are kept in fields so the delayed
	 * submission from the handler sends the same text.
	 */
	private String communitytitle, content;

	/**
	 * Restores the pending camera file, builds the views and popups, fills in the default
	 * community, and wires the list and grid click handlers. The listeners come after initView
	 * because the list views and bitmapUtil are created there.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the activity was recreated while the camera was open, the saved path lets the camera
		// result still find the photo.
		if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
			file = new File(savedInstanceState.getString("file"));
		}
		CommunityRepairView = getLayoutInflater().inflate(
				R.layout.activity_communityrepair, null);
		setContentView(CommunityRepairView);
		mContext = getApplicationContext();
		MobclickAgent.setScenarioType(mContext,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
		initView();
		// Sets community_id and its label from preferences, so the community check in onClick
		// passes without opening any popup.
		getCommunitylist2();

		// Position arg2 indexes hPoplist, which getCommunityRepairType assigns before this popup
		// is ever shown, so both hold the same rows.
		homerepair_pop_listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						String name = hPoplist.get(arg2).get("name")
								.toString();
						category = hPoplist.get(arg2).get("id")
								.toString();
						communityrepair_tv2.setText(name);
						repairpop.dismiss();
						homerepair_pop_ll.clearAnimation();
					}
				});

		// The house row sets both house_id and community_id, so picking a house replaces any
		// community chosen before it. The label joins the five name parts with no separator.
		homerepair_pop_listview1
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						String CityName = hPoplist3.get(arg2).get(
								"CityName").toString();
						String CommunityName = hPoplist3.get(arg2)
								.get("CommunityName").toString();
						String BuildingName = hPoplist3.get(arg2)
								.get("BuildingName").toString();
						String UnitName = hPoplist3.get(arg2)
								.get("UnitName").toString();
						String HouseName = hPoplist3.get(arg2)
								.get("HouseName").toString();
						house_id = hPoplist3.get(arg2).get(
								"house_id").toString();
						community_id = hPoplist3.get(arg2).get(
								"community_id").toString();
						homerepair_tv3.setText(CityName + CommunityName
								+ BuildingName + UnitName + HouseName);
						repairpop3.dismiss();
						homerepair_pop_ll1.clearAnimation();
					}
				});

		// Rows come from hPoplist1, filled by getCommunitylist or getCommunitylist1, and the
		// choice overwrites community_id.
		communityrepair_pop_listview1
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						String name = hPoplist1.get(arg2).get("name")
								.toString();
						community_id = hPoplist1.get(arg2).get(
								"community_id").toString();
						communityrepair_tv3.setText(name);
						repairpop1.dismiss();
						communityrepair_pop_ll1.clearAnimation();
					}
				});

		// Seeds the grid with the single add placeholder. picdataList is still empty at this
		// point.
		picmap.put("iv",
				bitmapUtil.readBitMap(this, R.drawable.add_head_default));
		gv_list.add(picmap);
		hrgvAdapter = new HomeRepairGVAdapter(gv_list, this, picdataList);
		communityrepair_gv.setAdapter(hrgvAdapter);
		hrgvAdapter.notifyDataSetChanged();
		// Records which cell was tapped so onActivityResult knows whether to replace a picture or
		// append one, then slides in the camera/album popup at the bottom.
		communityrepair_gv
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						flag_position = arg2;
						communityrepair_pop_ll2.startAnimation(AnimationUtils
								.loadAnimation(CommunityRepairActivity.this,
										R.anim.pop_translate_in));
						repairpop2.showAtLocation(CommunityRepairView,
								Gravity.BOTTOM, 0, 0);
					}
				});
	}

	/**
	 * 函数功能：初始化视图
	 * 
	 */
	public void initView() {
		// These helpers must exist before onCreate uses bitmapUtil for the placeholder and before
		// uploadHeadPicAsyncTask calls uploadUtil.
		bitmapUtil = new BitmapUtil();
		uploadUtil = new UploadUtil();
		communityrepair_iv = (ImageView) findViewById(R.id.communityrepair_iv);
		communityrepair_tv1 = (TextView) findViewById(R.id.communityrepair_tv1);
		communityrepair_tv2 = (TextView) findViewById(R.id.communityrepair_tv2);
		communityrepair_tv3 = (TextView) findViewById(R.id.communityrepair_tv3);
		homerepair_tv3 = (TextView) findViewById(R.id.homerepair_tv3);
		communityrepair_ll2 = (LinearLayout) findViewById(R.id.communityrepair_ll2);
		homerepair_ll2 = (LinearLayout) findViewById(R.id.homerepair_ll2);

		communityrepair_gv = (GridView) findViewById(R.id.communityrepair_gv);

		communityrepair_et1 = (EditText) findViewById(R.id.communityrepair_et1);
		communityrepair_et2 = (EditText) findViewById(R.id.communityrepair_et2);

		// Only these four views go to onClick; the community row has no click listener set here.
		communityrepair_iv.setOnClickListener(this);
		communityrepair_tv1.setOnClickListener(this);
		communityrepair_tv2.setOnClickListener(this);
		homerepair_ll2.setOnClickListener(this);

		// 初始化全局PopupWindow对象
		initPopWidonw();
		// Each popup is built once here, and its list view field is later reused by the request
		// callbacks to attach new adapters.
		initPopWidonw1();
		initPopWidonw2();
		initPopWidonw3();

		// Plain progress dialog shown for the whole batch upload before submission. It is separate
		// from cProgressDialog, which each single request or upload shows and hides.
		dialog = new ProgressDialog(this);
		dialog.setTitle("");
		dialog.setCancelable(false);// 不让Dialog消失
		dialog.setMessage("正在上传图片...");
	}

	/**
	 * 函数功能：视图点击事件
	 */
	@Override
	public void onClick(View v) {
		// The submit branch checks the inputs in a fixed order and stops at the first missing one.
		// The picker branches fetch their lists from the server before any popup opens.
		switch (v.getId()) {
		case R.id.communityrepair_iv:// 返回键
			finish();
			break;
		case R.id.communityrepair_tv1:// 提交
			// A rapid second tap only shows a toast, so duplicate submissions are ignored.
			if (PracticalUtil.isFastClick()) {
				ToastManager.getInstance(this).showToast("请不要重复点击按钮！", 1);
				break;
			} else {
				// The user id is read from the "login" preference map each time instead of being
				// cached.
				String UserID = StaticStateUtils.sPreferenceUtils
						.getSharePreference("login").get("id").toString();
				communitytitle = communityrepair_et1.getText().toString().trim();
				content = communityrepair_et2.getText().toString().trim();
				// The order of checks is category, title, content, community; house is not
				// checked. For example, if the type is chosen but the title is blank, only the
				// title toast shows.
				if (StringUtil.isBlank(category)) {
					ToastManager.getInstance(this).showToast("请选择报修类型！", 1);
					break;
				} else if (StringUtil.isBlank(communitytitle)) {
					ToastManager.getInstance(this).showToast("报修标题不能为空！", 1);
					break;
				} else if (StringUtil.isBlank(content)) {
					ToastManager.getInstance(this).showToast("报修内容不能为空！", 1);
					break;
				} else if (StringUtil.isBlank(community_id)) {
					ToastManager.getInstance(this).showToast("请选择小区！", 1);
					break;
				}
				// When pictures are selected, they are uploaded one by one on a background thread
				// before submitting. The 100 ms delay lets the progress dialog be drawn before
				// those uploads start. With no pictures, the request is sent at once with
				// an empty id list.
				if (picdataList.size() != 0) {
					dialog.show();
					Message message = Message.obtain();
					message.what = 1;
					message.obj = UserID;
					handler.sendMessageDelayed(message, 100);
				} else {
					// With no pictures, pic_id_list is still empty, so submitHomeRepair sends an
					// empty pictures string.
					submitHomeRepair(UserID, community_id, house_id, "0",
							category, content, pic_id_list, communitytitle);
				}
				break;
			}
		case R.id.communityrepair_tv2:// 选择报修类型
			getCommunityRepairType();
			break;
		case R.id.communityrepair_ll2:// 选择小区
			StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("id").toString();
			break;
		case R.id.homerepair_ll2:// 绑定的房屋
			// The houses bound to this user are loaded from the server; the popup appears only if
			// the list is not empty.
			String UserID3 = StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("id").toString();
			getBindHouse(UserID3);
			break;
		default:
			break;
		}
	}

	/**
	 * 函数功能：初始化报修类型PopupWindow对象
	 * 
	 */
	public void initPopWidonw() {
		// Builds the full-screen repair-type popup. Its animated inner layout is started by
		// getCommunityRepairType just before the popup is shown.
		repairpop = new PopupWindow(this);
		View view = this.getLayoutInflater().inflate(R.layout.pop_homerepair,
				null);
		homerepair_pop_ll = (LinearLayout) view
				.findViewById(R.id.homerepair_pop_ll);
		LinearLayout homerepair_pop_ll3 = (LinearLayout) view
				.findViewById(R.id.homerepair_pop_ll3);
		homerepair_pop_listview = (ListView) view
				.findViewById(R.id.homerepair_pop_listview);
		repairpop.setWidth(LayoutParams.FILL_PARENT);
		repairpop.setHeight(LayoutParams.FILL_PARENT);
		// A background drawable together with outside-touchable lets a touch outside the content
		// dismiss the popup.
		repairpop.setBackgroundDrawable(new BitmapDrawable());
		repairpop.setFocusable(true);
		repairpop.setOutsideTouchable(true);
		repairpop.setContentView(view);
		// Tapping this area closes the popup and clears the slide-in animation so it can start
		// again on the next show.
		homerepair_pop_ll3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				repairpop.dismiss();
				homerepair_pop_ll.clearAnimation();
			}
		});
	}

	/**
	 * 函数功能：初始化选择小区PopupWindow对象
	 * 
	 */
	public void initPopWidonw1() {
		// Uses the same layout as the type popup, but inflates its own copy, so its list and inner
		// layout are separate views.
		repairpop1 = new PopupWindow(this);
		View view = this.getLayoutInflater().inflate(R.layout.pop_homerepair,
				null);
		communityrepair_pop_ll1 = (LinearLayout) view
				.findViewById(R.id.homerepair_pop_ll);
		LinearLayout homerepair_pop_ll3 = (LinearLayout) view
				.findViewById(R.id.homerepair_pop_ll3);
		communityrepair_pop_listview1 = (ListView) view
				.findViewById(R.id.homerepair_pop_listview);
		repairpop1.setWidth(LayoutParams.FILL_PARENT);
		repairpop1.setHeight(LayoutParams.FILL_PARENT);
		repairpop1.setBackgroundDrawable(new BitmapDrawable());
		repairpop1.setFocusable(true);
		repairpop1.setOutsideTouchable(true);
		repairpop1.setContentView(view);
		homerepair_pop_ll3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				repairpop1.dismiss();
				communityrepair_pop_ll1.clearAnimation();
			}
		});
	}

	/**
	 * 函数功能：初始化选择图片的PopupWindow对象
	 * 
	 */
	public void initPopWidonw2() {
		// Picture-source popup. It wraps its content height and is shown at the bottom by the grid
		// click handler.
		repairpop2 = new PopupWindow(this);
		View view = this.getLayoutInflater().inflate(
				R.layout.pop_modifymineinformation_image, null);
		communityrepair_pop_ll2 = (LinearLayout) view
				.findViewById(R.id.mi_popimage_ll);
		repairpop2.setWidth(LayoutParams.FILL_PARENT);
		repairpop2.setHeight(LayoutParams.WRAP_CONTENT);
		repairpop2.setBackgroundDrawable(new BitmapDrawable());
		repairpop2.setFocusable(true);
		repairpop2.setOutsideTouchable(true);
		repairpop2.setContentView(view);
		RelativeLayout mi_popimage_rl = (RelativeLayout) view
				.findViewById(R.id.mi_popimage_rl);
		LinearLayout mi_popimage_ll1 = (LinearLayout) view
				.findViewById(R.id.mi_popimage_ll1);// 拍照
		LinearLayout mi_popimage_ll2 = (LinearLayout) view
				.findViewById(R.id.mi_popimage_ll2);// 相册
		LinearLayout mi_popimage_ll3 = (LinearLayout) view
				.findViewById(R.id.mi_popimage_ll3);// 取消
		mi_popimage_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				repairpop2.dismiss();
				communityrepair_pop_ll2.clearAnimation();
			}
		});
		// The camera is launched first and the popup is closed after; the result comes back later
		// through onActivityResult with request code 1.
		mi_popimage_ll1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "----->拍照了，哈哈！");
				takePictures();
				repairpop2.dismiss();
				communityrepair_pop_ll2.clearAnimation();
			}
		});
		// Opens the gallery picker; its result comes back with request code 2.
		mi_popimage_ll2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "----->选相册了，哈哈！");
				takePictureFromAlbum();
				repairpop2.dismiss();
				communityrepair_pop_ll2.clearAnimation();
			}
		});
		mi_popimage_ll3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				repairpop2.dismiss();
				communityrepair_pop_ll2.clearAnimation();
			}
		});
	}

	/**
	 * 函数功能：初始化绑定房屋的PopupWindow对象
	 * 
	 */
	public void initPopWidonw3() {
		// Bound-house popup, again a separate inflation of the shared list layout, filled by
		// getBindHouse.
		repairpop3 = new PopupWindow(this);
		View view = this.getLayoutInflater().inflate(R.layout.pop_homerepair,
				null);
		homerepair_pop_ll1 = (LinearLayout) view
				.findViewById(R.id.homerepair_pop_ll);
		LinearLayout homerepair_pop_ll3 = (LinearLayout) view
				.findViewById(R.id.homerepair_pop_ll3);
		homerepair_pop_listview1 = (ListView) view
				.findViewById(R.id.homerepair_pop_listview);
		repairpop3.setWidth(LayoutParams.FILL_PARENT);
		repairpop3.setHeight(LayoutParams.FILL_PARENT);
		repairpop3.setBackgroundDrawable(new BitmapDrawable());
		repairpop3.setFocusable(true);
		repairpop3.setOutsideTouchable(true);
		repairpop3.setContentView(view);
		homerepair_pop_ll3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				repairpop3.dismiss();
				homerepair_pop_ll1.clearAnimation();
			}
		});
	}

	/**
	 * 函数功能：请求社区报修大分类
	 * 
	 */
	public void getCommunityRepairType() {
		/* 显示进度框 */
		startProgressDialog("加载中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "communitytype");
		// Asynchronous GET with action=communitytype. Its callbacks stop the progress dialog first
		// and only fill and show the popup when the parsed result code is "1".
		HttpUtil.get(HttpAddress.FAMILYTYPE_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] headers,
							byte[] response) {
						stopProgressDialog();
						String jsonStr = StringUtil.byte2String(response);
						Log.i(TAG, "onSuccess--communitytype--->" + jsonStr);
						if (!StringUtil.isBlank(jsonStr)) {
							HomeRepairTypeInfo homeRepairTypeInfo = ParsingJsonUtil
									.getHomeRepairTypeInfo(jsonStr);
							// The same list object goes to hPoplist and to the adapter, so a row
							// position maps directly to its row in hPoplist.
							if ("1".equals(homeRepairTypeInfo.getExecuteResult())) {
								hPoplist = homeRepairTypeInfo.getList();// 下拉列表数据源
								hPopAdapter = new HomeRepairPopAdapter(
										homeRepairTypeInfo.getList(),
										CommunityRepairActivity.this);
								homerepair_pop_listview.setAdapter(hPopAdapter);
								hPopAdapter.notifyDataSetChanged();
								homerepair_pop_ll.startAnimation(AnimationUtils
										.loadAnimation(
												CommunityRepairActivity.this,
												R.anim.pop_translate_in1));
								repairpop.showAtLocation(
										CommunityRepairView,
										Gravity.CENTER, 0, 0);
							} else {
								stopProgressDialog();
								ToastManager.getInstance(
										CommunityRepairActivity.this)
										.showToast(
												homeRepairTypeInfo
														.getExecuteMsg(),
												1);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(
									CommunityRepairActivity.this)
									.showToast("服务器异常，请稍后在试！",
											1);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] response, Throwable arg3) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + arg0);
						StaticStateUtils
								.connectionTimeout(
										CommunityRepairActivity.this);
					}
				});
	}

	/**
	 * 函数功能：请求绑定的房屋信息
	 * 
	 */
	public void getBindHouse(String UserID) {
		/* 显示进度框 */
		startProgressDialog("加载中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "validhouse");
		params.put("UserID", UserID);
		// GET with action=validhouse and the user id. The popup is shown only when the parsed list
		// has at least one row.
		HttpUtil.get(HttpAddress.VALIDHOUSE_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] headers,
							byte[] response) {
						stopProgressDialog();
						String jsonStr = StringUtil.byte2String(response);
						Log.i(TAG, "onSuccess----->" + jsonStr);
						if (!StringUtil.isBlank(jsonStr)) {
							HomeRepairBindHouseInfo homeRepairBindHouseInfo = ParsingJsonUtil
									.getHomeRepairBindHouseInfo(jsonStr);
							if ("1".equals(homeRepairBindHouseInfo
									.getExecuteResult())) {
								// An empty list gives a "no house data" toast. Calling dismiss
								// here has no effect if the popup was never shown.
								if (homeRepairBindHouseInfo.getList().size() == 0) {
									ToastManager.getInstance(CommunityRepairActivity.this).showToast("暂无房屋数据！", 1);
									repairpop3.dismiss();
									homerepair_pop_ll1.clearAnimation();
								} else {
									hPoplist3 = homeRepairBindHouseInfo
											.getList();// 下拉列表数据源
									hPopAdapter3 = new HomeRepairPopAdapter1(
											homeRepairBindHouseInfo.getList(),
											CommunityRepairActivity.this);
									homerepair_pop_listview1
											.setAdapter(hPopAdapter3);
									hPopAdapter3.notifyDataSetChanged();
									homerepair_pop_ll1.startAnimation(AnimationUtils
											.loadAnimation(
													CommunityRepairActivity.this,
													R.anim.pop_translate_in1));
									repairpop3.showAtLocation(
											CommunityRepairView,
											Gravity.CENTER, 0, 0);
								}
							} else {
								stopProgressDialog();
								ToastManager.getInstance(
										CommunityRepairActivity.this)
										.showToast(
												homeRepairBindHouseInfo
														.getExecuteMsg(),
												1);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(
									CommunityRepairActivity.this).showToast(
									"服务器异常，请稍后在试！", 1);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] headers,
							byte[] response, Throwable arg3) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + arg0);
						StaticStateUtils
								.connectionTimeout(
										CommunityRepairActivity.this);
					}
				});
	}

	/**
	 * 函数功能：请求小区列表信息
	 * 
	 */
	public void getCommunitylist() {
		/* 显示进度框 */
		startProgressDialog("加载中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "communitylist");
		// Loads every community from the server into the community popup and shows it. It follows
		// the same result-code "1" rule as the other list requests.
		HttpUtil.get(HttpAddress.COMMUNITYLIST_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] headers,
							byte[] response) {
						stopProgressDialog();
						String jsonStr = StringUtil.byte2String(response);
						Log.i(TAG, "onSuccess----->" + jsonStr);
						if (!StringUtil.isBlank(jsonStr)) {
							CommunitylistInfo communitylistInfo = ParsingJsonUtil
									.getCommunitylistInfo(jsonStr);
							if ("1".equals(communitylistInfo.getExecuteResult())) {
								hPoplist1 = communitylistInfo.getList();// 下拉列表数据源
								hPopAdapter1 = new CommunitylistAdapter(communitylistInfo.getList(), CommunityRepairActivity.this);
								communityrepair_pop_listview1.setAdapter(hPopAdapter1);
								hPopAdapter1.notifyDataSetChanged();
								communityrepair_pop_ll1
										.startAnimation(AnimationUtils
												.loadAnimation(
														CommunityRepairActivity.this,
														R.anim.pop_translate_in1));
								repairpop1.showAtLocation(
										CommunityRepairView,
										Gravity.CENTER, 0, 0);
							} else {
								stopProgressDialog();
								ToastManager.getInstance(
										CommunityRepairActivity.this)
										.showToast(
												communitylistInfo
														.getExecuteMsg(),
														1);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(
									CommunityRepairActivity.this)
									.showToast("服务器异常，请稍后在试！",
											1);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] headers,
							byte[] response, Throwable arg3) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + arg0);
						StaticStateUtils
								.connectionTimeout(
										CommunityRepairActivity.this);
					}
				});
	}

	/**
	 * 函数功能：读取store.xml文件的信息(小区列表)
	 * 
	 */
	public void getCommunitylist1() {
		// Builds a one-row community list from the stored default community, using the keys "name"
		// and "community_id" that the community row click handler reads.
		Map<String, ?> infoMap = StaticStateUtils.sPreferenceUtils.getSharePreference("community");
		String community_id = infoMap.get("defaultcommunity_id").toString();
		String community_name = infoMap.get("name").toString();
		List<Map<String, Object>> hPoplist1 = new ArrayList<Map<String,Object>>();
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("name", community_name);
		map.put("community_id", community_id);
		hPoplist1.add(map);
		this.hPoplist1 = hPoplist1;
		hPopAdapter1 = new CommunitylistAdapter(hPoplist1, this);
		communityrepair_pop_listview1.setAdapter(hPopAdapter1);
		hPopAdapter1.notifyDataSetChanged();
	}
	
	/**
	 * 函数功能：读取store.xml文件的信息
	 * 
	 */
	public void getCommunitylist2() {
		// Only sets the field and the label; no popup or adapter is involved.
		Map<String, ?> infoMap = StaticStateUtils.sPreferenceUtils.getSharePreference("community");
		String community_id = infoMap.get("defaultcommunity_id").toString();
		String community_name = infoMap.get("name").toString();
		this.community_id = community_id;
		communityrepair_tv3.setText(community_name);
	}

	/**
	 * 函数功能：显示进度框
	 * 
	 * @param title
	 */
	private void startProgressDialog(String title) {
		// Creates the dialog only when none exists, so the title is applied only on creation.
		// Because stopProgressDialog nulls the field, the next start builds a new dialog with the
		// new title.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(title);
		}
		cProgressDialog.show();
	}

	/**
	 * 函数功能：关闭进度款
	 * 
	 */
	private void stopProgressDialog() {
		// Safe to call when nothing is showing; the null check makes a repeated stop a no-op.
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	/**
	 * The camera is started only when external storage is mounted. It writes the full-size photo
	 * to a new timestamped .jpg in the WisdomHousePic folder, such as 1700000000000.jpg.
	 */
	public void takePictures() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			filename = System.currentTimeMillis() + ".jpg";
			fileFolder = new File(Environment.getExternalStorageDirectory()
					+ "/WisdomHousePic/");
			if (!fileFolder.exists()) {
				fileFolder.mkdirs();
			}
			file = new File(fileFolder, filename);
			Uri uri = Uri.fromFile(file);
			// EXTRA_OUTPUT makes the camera save into file, which is why the result handler reads
			// the file instead of the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1);
		} else {
			ToastManager.getInstance(this).showToast(
					"SD卡损坏，无读写权限!", 1);
		}
	}

	/**
	 * Picks one image from the external media store; request code 2 links it to the gallery branch
	 * of onActivityResult.
	 */
	public void takePictureFromAlbum() {
		Intent intent = new Intent("android.intent.action.PICK", null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, 2);
	}

	/**
	 * Both branches update the grid the same way. If flag_position is not the last index, the old
	 * cell and its bytes are removed; the new bitmap and bytes are then inserted at flag_position.
	 * For example, with gv_list [p0, add] and picdataList [b0], tapping index 1 gives [p0, new,
	 * add] and [b0, bnew]; tapping index 0 replaces p0 and b0.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// This runs whatever the result code is. The camera fills the file only when a photo
			// is actually taken, so an existing file is the only sign of success. file is set by
			// takePictures just before the camera starts and kept in the saved state.
			if (file != null && file.exists()) {
				try {
					Bitmap bitmap1 = bitmapUtil.compressImage3(BitmapUtil.revitionImageSize(file.getAbsolutePath()));
					// The same index is removed from both lists so they stay aligned before the
					// insert.
					if (flag_position != gv_list.size() - 1) {
						gv_list.remove(flag_position);
						picdataList.remove(flag_position);
						hrgvAdapter.notifyDataSetChanged();
					}
					picmap = new HashMap<String, Object>();
					picmap.put("iv", bitmap1);
					gv_list.add(flag_position, picmap);
					hrgvAdapter.notifyDataSetChanged();
					// The camera photo is turned into upload bytes with compressImage2, while the
					// gallery branch uses Bitmap2Bytes.
					byte[] buffer = bitmapUtil.compressImage2(bitmap1);
					Log.i(TAG, "图片的大小：------>" + buffer.length);
					picdataList.add(flag_position, buffer);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 2:
			// Only a non-blank result intent is handled. Otherwise the grid is left unchanged.
			if (!StringUtil.isBlank(data)) {
				// The first seven characters of the URI string are compared with "content", so
				// only content URIs are decoded; any other scheme only shows a toast.
				String interceptpath = (data.getData() + "").substring(0, 7);
				if ("content".equals(interceptpath)) {
					Bitmap bitmap = getBitmapUri(data.getData() + "");
					if (bitmap == null) {
						break;
					}
					if (flag_position != gv_list.size() - 1) {
						gv_list.remove(flag_position);
						picdataList.remove(flag_position);
						hrgvAdapter.notifyDataSetChanged();
					}
					picmap = new HashMap<String, Object>();
					picmap.put("iv", bitmap);
					gv_list.add(flag_position, picmap);
					hrgvAdapter.notifyDataSetChanged();
					// Stores the bytes in the buffer field and adds the same array to picdataList,
					// keeping it aligned with the new grid cell.
					buffer = bitmapUtil.Bitmap2Bytes(bitmap);
					Log.i(TAG, "图片的大小：------>" + buffer.length);
					picdataList.add(flag_position, buffer);
				} else {
					ToastManager.getInstance(this).showToast("请将图片先下载到本地再上传！", 1);
					return;
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Resolves a content URI to a file path through the media store DATA column, then loads a
	 * reduced, compressed bitmap from that path. A missing cursor returns null, and any exception
	 * during lookup or decoding also leaves the result null, which makes the gallery branch skip
	 * the picture.
	 */
	public Bitmap getBitmapUri(String ImageUrl) {
		Uri mUri = Uri.parse(ImageUrl);
		Bitmap bitmap = null;
		try {
			String path = "";
			// The file path is looked up only when the URI has an authority.
			if (!TextUtils.isEmpty(mUri.getAuthority())) {
				Cursor cursor = getContentResolver().query(mUri,
						new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				if (null == cursor) {
					return null;
				}
				cursor.moveToFirst();
				path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();
			}
			bitmap = bitmapUtil.compressImage3(BitmapUtil.revitionImageSize(path));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Uploads one picture and blocks until it finishes, since get() waits for the AsyncTask. It
	 * must therefore run off the main thread, as the handler's worker thread does. A failed upload
	 * shows a toast and adds no id, and the batch goes on with the remaining pictures.
	 */
	public void uploadPic(byte[] b) {
		Map<String, Object> head_picmap = new HashMap<String, Object>();
		head_picmap.put("fileName", "jpg");
		head_picmap.put("buffer", b);
		try {
			// The map carries the bytes under "buffer" and the extension under "fileName";
			// doInBackground passes both on to uploadImage.
			String pic_jsonString = new uploadHeadPicAsyncTask()
					.execute(head_picmap).get();
			Log.i(TAG, "pic_jsonString------>" + pic_jsonString);
			if ("error".equals(pic_jsonString)) {
				ToastManager.getInstance(this).showToast("服务器异常，请重试!", 1);
			} else {
				HeadPicInfo headPicInfo = ParsingJsonUtil.getHeadPicInfo(pic_jsonString);
				if ("1".equals(headPicInfo.getExecuteResult())) {
					pic_id = headPicInfo.getFileID().toString();
					pic_url = headPicInfo.getFilePath().toString();
					// Ids are appended in upload order, which follows picdataList and so the grid
					// order.
					pic_id_list.add(pic_id);
				} else {
					ToastManager.getInstance(this).showToast("上传图像失败!", 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastManager.getInstance(this).showToast("上传图像失败!", 1);
		}
	}

	/**
	 * Joins the picture ids and sends the repair as a GET request. One id is sent as it is; more
	 * are joined with a comma after each, so ["12","34"] becomes "12,34,". On result code "1" the
	 * activity shows a success toast and finishes; otherwise the server message or a generic error
	 * is shown.
	 */
	public void submitHomeRepair(String UserID, String community,
			String house, String type, String category, String content,
			List<String> pic_id_list, String title) {
		if (pic_id_list.size() != 0) {
			if (pic_id_list.size() == 1) {
				pictures = pic_id_list.get(0).toString();
			} else {
				pictures = "";
				for (int i = 0; i < pic_id_list.size(); i++) {
					pictures = pictures + pic_id_list.get(i) + ",";
				}
			}
		} else {
			pictures = "";
		}
		startProgressDialog("提交中...");

		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "addrepair");
		params.put("UserID", UserID);
		params.put("community", community);
		params.put("house", house);
		params.put("type", type);
		params.put("category", category);
		params.put("content", content);
		params.put("title", title);
		params.put("pictures", pictures);
		// All form values go as query parameters with action=addrepair; the progress dialog
		// started just before is stopped at the top of both callbacks.
		HttpUtil.get(HttpAddress.ADDREPAIR_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] headers,
							byte[] response) {
						stopProgressDialog();
						String jsonStr = StringUtil.byte2String(response);
						Log.i(TAG, "onSuccess----->" + jsonStr);
						if (!StringUtil.isBlank(jsonStr)) {
							CommonInfo commonInfo = ParsingJsonUtil
									.getCommonInfo(jsonStr);
							if ("1".equals(commonInfo.getExecuteResult())) {
								ToastManager.getInstance(
										CommunityRepairActivity.this)
										.showToast("报修提交成功！",
												1);
								finish();
							} else {
								stopProgressDialog();
								ToastManager.getInstance(
										CommunityRepairActivity.this)
										.showToast(commonInfo.getExecuteMsg(),
												1);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(
									CommunityRepairActivity.this)
									.showToast("服务器异常，请稍后在试！",
											1);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] headers,
							byte[] response, Throwable arg3) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + arg0);
						StaticStateUtils
								.connectionTimeout(CommunityRepairActivity.this);
					}
				});
	}

	// 上传图片的异步
	public class uploadHeadPicAsyncTask extends
			AsyncTask<Map<String, Object>, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// uploadPic is called from a background thread, so the dialog is shown on the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					/* 显示进度框 */
					startProgressDialog("上传中...");
				}
			});
		}

		@Override
		protected String doInBackground(Map<String, Object>... map) {
			// Only the first map is used; uploadImage gets the byte array and the whole map, and
			// its string result is what uploadPic parses or compares to "error".
			Map<String, Object> picmap = map[0];
			String result = uploadUtil.uploadImage(HttpAddress.PICUPDATE_PATH,
					(byte[]) picmap.get("buffer"), picmap);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread after each upload, so the custom dialog is shown and hidden
			// once per picture.
			super.onPostExecute(result);
			stopProgressDialog();
		}
	}

	/**
	 * 该函数主要功能是用于给本地Tab做数据源
	 */
	public List<Map<String, Object>> getDateSource() {
		// Returns one map per label in tv, under the key "tv", in array order, giving five
		// entries.
		int length = tv.length;
		List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		for (int i = 0; i < length; i++) {
			map = new HashMap<String, Object>();
			map.put("tv", tv[i]);
			data_list.add(map);
		}
		return data_list;
	}

	/**
	 * 函数功能：处理耗时的操作
	 */
	private Handler handler = new Handler() {
		// Created as a field while the activity is built, so messages run on the main thread.
		// Message 1 starts the batch upload and submission; message 2 only stops the custom
		// progress dialog.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The uploads run on a background thread, and each uploadPic call blocks until
				// its upload is done. Submission therefore starts only after every picture has
				// been tried, back on the main thread.
				// msg.obj carries the user id taken when the submit button was tapped.
				pic_id_list.clear();
				final Object obj = msg.obj;
				new Thread() {
					@Override
					public void run() {
						// picdataList is read on this worker thread while the plain dialog, which
						// cannot be cancelled, stays on screen, so the grid cannot be changed
						// through the UI during the loop.
						for (int i = 0; i < picdataList.size(); i++) {
							uploadPic((byte[]) picdataList.get(i));
						}
						// The dialog is dismissed and the request sent on the main thread, using
						// the fields captured at submit time and the ids gathered in the loop.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								submitHomeRepair(obj.toString(),
										community_id,
										house_id,
										"0",
										category,
										content,
										pic_id_list, communitytitle);
							}
						});
					}
				}.start();
				break;
			case 2:
				stopProgressDialog();
			}
		};
	};

	/**
	 * Created in initView and used only for the batch upload.
	 */
	private ProgressDialog dialog;

	/**
	 * Ids returned by the picture uploads. It is cleared at the start of each batch, so a repeated
	 * submit does not send ids from an earlier try.
	 */
	private List<String> pic_id_list = new ArrayList<String>();

	/**
	 * Upload bytes for each picture, one entry per grid cell except the trailing placeholder, and
	 * at the same index as that cell.
	 */
	private List<Object> picdataList = new ArrayList<Object>();

	/**
	 * 当Activity可见时的统计
	 */
	@Override
	protected void onResume() {
		// Page start and onResume are paired with page end and onPause in onPause, so the
		// analytics time for this screen covers only the time it is visible.
		super.onResume();
		MobclickAgent.onPageStart("社区报修主页面");
		MobclickAgent.onResume(mContext);
	}

	/**
	 * 当Activity不可见时的统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("社区报修主页面");
		MobclickAgent.onPause(mContext);
	}

	/**
	 * Saves only the pending camera file path. The picked values, the pictures and the lists are
	 * not saved here.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (file != null) {
			outState.putString("file", file.getAbsolutePath());
		}
	}

}
