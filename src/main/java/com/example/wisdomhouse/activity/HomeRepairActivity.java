/*
 * Collects and submits a home-repair request: a repair category, a bound house, a title, a
 * description and optional photos. onCreate inflates the layout, and initView builds three popups:
 * a category list, a house list and a camera-or-album picker. Tapping the category text or the
 * house row fetches a list from the server, and the list's item clicks store category, or house_id
 * and community_id. Each photo is kept twice at the same grid index: a bitmap in gv_list for
 * display and a compressed byte array in picdataList for upload. On submit, the fields are checked
 * and a charge notice is shown until the user confirms with its box checked; then the handler
 * uploads each buffer on a background thread, collecting server ids into pic_id_list, and
 * submitHomeRepair sends everything in one request.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.HomeRepairGVAdapter;
import com.example.wisdomhouse.adapter.HomeRepairPopAdapter;
import com.example.wisdomhouse.adapter.HomeRepairPopAdapter1;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomDialogCharge;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class HomeRepairActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "HomeRepairActivity";
	private Context mContext;
	private UploadUtil uploadUtil;
	private BitmapUtil bitmapUtil;
	private View homeRepairView;
	private ImageView homerepair_iv,homerepair_test;
	private TextView homerepair_tv1,homerepair_tv2,homerepair_tv3;
	private LinearLayout homerepair_ll2;
	private GridView homerepair_gv;
	private PopupWindow repairpop,repairpop1,repairpop2;
	private ListView homerepair_pop_listview,homerepair_pop_listview1;
	private LinearLayout homerepair_pop_ll,homerepair_pop_ll1,homerepair_pop_ll2;
	private HomeRepairGVAdapter hrgvAdapter;
	private HomeRepairPopAdapter hPopAdapter;
	private HomeRepairPopAdapter1 hPopAdapter1;
	private EditText homerepair_et1,homerepair_et2;
	private CustomProgressDialog cProgressDialog;
	private CustomDialogCharge customDialogCharge;
	private String category,community_id,house_id,repairtitle,content,pic_id,pic_url,filename;
	private int flag_position;
	private File file,fileFolder ;
	List<Map<String,Object>> gv_list = new ArrayList<Map<String,Object>>();
	private Map<String, Object> picmap = new  HashMap<String, Object>();
	private List<Map<String, Object>> hPoplist,hPoplist1;
	private String pictures = "";
	private ProgressDialog dialog;
	boolean promptchargeflag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending camera file path written by onSaveInstanceState, so that if the
		// activity is recreated while the camera app is open, onActivityResult can still find the
		// photo.
		if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
			file = new File(savedInstanceState.getString("file"));
		}
		
		//加载视图
		homeRepairView = getLayoutInflater().inflate(R.layout.activity_homerepair, null);									
		setContentView(homeRepairView);
		
		//获取上下文
		mContext = getApplicationContext();
		//开启页面采集模式，E_UM_NORMAL为普通统计场景类型，E_UM_GAME为游戏场景类型
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
		
		//初始化控件
		initView();
		
		// Category list clicks: hPoplist is filled by getHomeRepairType before this popup is
		// shown, so the position maps onto the same list the adapter displays. The "id" value
		// becomes category and is sent on submit.
		homerepair_pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name = hPoplist.get(position).get("name").toString();
				category = hPoplist.get(position).get("id").toString();
				homerepair_tv2.setText(name);
				repairpop.dismiss();
				homerepair_pop_ll.clearAnimation();
			}
		});
		
		// House list clicks: the shown address joins city, community, building, unit and house
		// names with no separator. house_id and community_id are kept for validation and for the
		// submit request.
		homerepair_pop_listview1.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String CityName = hPoplist1.get(position).get("CityName").toString();
				String CommunityName = hPoplist1.get(position).get("CommunityName").toString();
				String BuildingName = hPoplist1.get(position).get("BuildingName").toString();
				String UnitName = hPoplist1.get(position).get("UnitName").toString();
				String HouseName = hPoplist1.get(position).get("HouseName").toString();
				house_id = hPoplist1.get(position).get("house_id").toString();
				community_id = hPoplist1.get(position).get("community_id").toString();
				homerepair_tv3.setText(CityName + CommunityName + BuildingName + UnitName + HouseName);
				repairpop1.dismiss();
				homerepair_pop_ll1.clearAnimation();
			}
		});
		
		
		// The default "add" tile is the first grid entry. Photos are inserted in front of it, so
		// it always stays last and gv_list holds one more entry than picdataList.
		picmap.put("iv", bitmapUtil.readBitMap(HomeRepairActivity.this, R.drawable.add_head_default));
		gv_list.add(picmap);
		// The adapter receives both gv_list and picdataList, so every insert or remove in
		// onActivityResult must touch both lists at the same index.
		hrgvAdapter = new HomeRepairGVAdapter(gv_list, HomeRepairActivity.this,picdataList);
		homerepair_gv.setAdapter(hrgvAdapter);
		
		hrgvAdapter.notifyDataSetChanged();
		
		homerepair_gv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped cell is remembered because the camera or album result arrives later
				// in onActivityResult, where this index decides whether a photo is added or
				// replaced.
				flag_position = position;
				
				homerepair_pop_ll2.startAnimation(AnimationUtils.loadAnimation(
						HomeRepairActivity.this, R.anim.pop_translate_in));
				repairpop2.showAtLocation(homeRepairView,
						Gravity.BOTTOM,
						0,
						0);
			}
		});
	}
	
	public void initView(){
		bitmapUtil = new BitmapUtil();
		uploadUtil = new UploadUtil();
		homerepair_iv = (ImageView) findViewById(R.id.homerepair_iv);
		homerepair_tv2 = (TextView) findViewById(R.id.homerepair_tv2);
		homerepair_tv1 = (TextView) findViewById(R.id.homerepair_tv1);
		homerepair_tv3 = (TextView) findViewById(R.id.homerepair_tv3);
		homerepair_ll2 = (LinearLayout) findViewById(R.id.homerepair_ll2);
		homerepair_gv =  (GridView) findViewById(R.id.homerepair_gv);
		homerepair_test = (ImageView) findViewById(R.id.homerepair_test);
		homerepair_et2 = (EditText) findViewById(R.id.homerepair_et2);
		homerepair_et1 = (EditText) findViewById(R.id.homerepair_et1);
		
		homerepair_iv.setOnClickListener(this);
		homerepair_tv2.setOnClickListener(this);
		homerepair_tv1.setOnClickListener(this);
		homerepair_ll2.setOnClickListener(this);
		
		initPopWidonw();
		initPopWidonw1();
		initPopWidonw2();
		
		dialog = new ProgressDialog(HomeRepairActivity.this);
		dialog.setTitle("");
		dialog.setCancelable(false);
		dialog.setMessage("正在上传图片...");
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.homerepair_iv:
			finish();
			break;
		case R.id.homerepair_tv2:
			getHomeRepairType();
			break;
		case R.id.homerepair_ll2:
			// The logged-in user's id is read from the "login" preference map and is needed to
			// list only that user's bound houses.
			String UserID1 = StaticStateUtils.sPreferenceUtils.
				getSharePreference("login").get("id").toString();
			getBindHouse(UserID1);
			break;
		case R.id.homerepair_tv1:
			// isFastClick blocks rapid repeated taps, so one tap cannot start two uploads or two
			// submissions.
			if(PracticalUtil.isFastClick()){
				ToastManager.getInstance(HomeRepairActivity.this).showToast("请不要重复点击按钮！", 1);
			}else{
				final String UserID = StaticStateUtils.sPreferenceUtils.
					getSharePreference("login").get("id").toString();
				repairtitle = homerepair_et1.getText().toString().trim();
				content = homerepair_et2.getText().toString().trim();
				// Checks run in this order: category, house, title, content. Only the first
				// missing value is reported in a toast.
				if(StringUtil.isBlank(category)){
					ToastManager.getInstance(HomeRepairActivity.this).showToast("请选择报修类型！", 1);
				}else if(StringUtil.isBlank(house_id)){
					ToastManager.getInstance(HomeRepairActivity.this).showToast("请选择房屋！", 1);
				}else if(StringUtil.isBlank(repairtitle)){
					ToastManager.getInstance(HomeRepairActivity.this).showToast("报修标题不能为空！", 1);
				}else if(StringUtil.isBlank(content)){
					ToastManager.getInstance(HomeRepairActivity.this).showToast("报修内容不能为空！", 1);
				}else{
					//获取提示状态
					final SharedPreferences preferences = getSharedPreferences("homerepaircharge", Context.MODE_PRIVATE);
					// chargeflag defaults to false, so the charge notice keeps appearing until the
					// user confirms once with the checkbox ticked.
					promptchargeflag = preferences.getBoolean("chargeflag", false);
					if(promptchargeflag){
						if(picdataList.size() != 0){
							dialog.show();
							Message message = Message.obtain();
							message.what = 1;
							message.obj = UserID;
							// The 100 ms delay hands control back to the main looper first, so the
							// upload dialog can be drawn before the uploads start.
							handler.sendMessageDelayed(message, 100);
						}else{
							// With no photos there is nothing to upload, so the request is sent at
							// once on the main thread and the upload dialog is skipped.
							submitHomeRepair(UserID, community_id, house_id, "1", category, 
									content, pic_id_list,repairtitle);
						}
					}else{
						startCustomDialog("您好，家庭报修为上门服务，将会收取一部分费用。");
						customDialogCharge.getCheckBox()
			            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {//监听复选框按钮

			                @Override
			                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			                	// The checkbox state is held only in memory here; it is written to
			                	// preferences only when the confirm button is pressed.
			                	promptchargeflag = isChecked;
			                }
			            });
						//给取消按钮设置监听事件
				    	customDialogCharge.getButton()
				            .setOnClickListener(new View.OnClickListener(){
				                @Override
				                public void onClick(View v) {
				                	// Cancel closes the notice without submitting and without
				                	// saving the checkbox. The field is nulled so
				                	// startCustomDialog builds a fresh dialog next time.
				                	customDialogCharge.dismiss();
									customDialogCharge = null;
				                }
				            });
				    	//给确定按钮设置监听事件
				    	customDialogCharge.getButton1()
				            .setOnClickListener(new View.OnClickListener() {
				                @Override
				                public void onClick(View v) {
					                // Confirm runs the same upload-or-submit choice as the branch
					                // taken when the notice was already accepted.
					                if (picdataList.size() != 0) {
										dialog.show();
										Message message = Message.obtain();
										message.what = 1;
										message.obj = UserID;
										handler.sendMessageDelayed(message, 100);
									} else {
										submitHomeRepair(UserID, community_id,
												house_id, "1", category, content,
												pic_id_list, repairtitle);
									}
				                	// Persisting the checkbox value means that if it was ticked,
				                	// later submits skip the notice and go straight to upload or
				                	// submit.
				                	SharedPreferences.Editor editor = preferences.edit();
									editor.putBoolean("chargeflag", promptchargeflag);
									editor.commit();
									customDialogCharge.dismiss();
				                	customDialogCharge = null;
				                }
				            });
					}
				}
			}
			break;
		}
	}
	
	public void initPopWidonw(){
		// The category popup fills the screen. A background drawable together with focusable and
		// outside-touchable lets taps outside the content and the back key dismiss it.
		repairpop = new PopupWindow(HomeRepairActivity.this);
		View view = getLayoutInflater().inflate(R.layout.pop_homerepair, null);
		homerepair_pop_ll = (LinearLayout) view.findViewById(R.id.homerepair_pop_ll);
		LinearLayout homerepair_pop_ll3 = (LinearLayout) view.findViewById(R.id.homerepair_pop_ll3);
		homerepair_pop_listview = (ListView) view.findViewById(R.id.homerepair_pop_listview);
		
        repairpop.setWidth(LayoutParams.MATCH_PARENT);  
        repairpop.setHeight(LayoutParams.MATCH_PARENT); 
        repairpop.setBackgroundDrawable(new BitmapDrawable());
        repairpop.setFocusable(true);  
        repairpop.setOutsideTouchable(true);
        repairpop.setContentView(view); 
		
        // homerepair_pop_ll3 acts as a close area. Clearing the animation on dismiss lets the next
        // show replay the entry animation.
        homerepair_pop_ll3.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				repairpop.dismiss();
				homerepair_pop_ll.clearAnimation();
			}
			
		});
	}
	
	public void initPopWidonw1(){
		// Uses the same layout as the category popup but is a separate instance, so the house list
		// keeps its own views and adapter.
		repairpop1 = new PopupWindow(HomeRepairActivity.this);
		View view = getLayoutInflater().inflate(R.layout.pop_homerepair, null);
		homerepair_pop_ll1 = (LinearLayout) view.findViewById(R.id.homerepair_pop_ll);
		LinearLayout homerepair_pop_ll3 = (LinearLayout) view.findViewById(R.id.homerepair_pop_ll3);
		homerepair_pop_listview1 = (ListView) view.findViewById(R.id.homerepair_pop_listview);
		
        repairpop1.setWidth(LayoutParams.MATCH_PARENT);  
        repairpop1.setHeight(LayoutParams.MATCH_PARENT); 
        repairpop1.setBackgroundDrawable(new BitmapDrawable());  
        repairpop1.setFocusable(true);  
        repairpop1.setOutsideTouchable(true);
        repairpop1.setContentView(view); 
		
        homerepair_pop_ll3.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				repairpop1.dismiss();
				homerepair_pop_ll1.clearAnimation();
			}
			
		});
	}
	
	public void initPopWidonw2(){
		// The photo-source sheet uses wrap-content height and is shown anchored to the bottom of
		// the screen by the grid click listener.
		repairpop2 = new PopupWindow(HomeRepairActivity.this);
		View view = getLayoutInflater().inflate(R.layout.pop_modifymineinformation_image, null);
		homerepair_pop_ll2 = (LinearLayout) view.findViewById(R.id.mi_popimage_ll);
        repairpop2.setWidth(LayoutParams.MATCH_PARENT);
        repairpop2.setHeight(LayoutParams.WRAP_CONTENT); 
        repairpop2.setBackgroundDrawable(new BitmapDrawable());  
        repairpop2.setFocusable(true);  
        repairpop2.setOutsideTouchable(true);
        repairpop2.setContentView(view);
        RelativeLayout mi_popimage_rl = (RelativeLayout) view.findViewById(R.id.mi_popimage_rl);
        LinearLayout mi_popimage_ll1 = (LinearLayout) view.findViewById(R.id.mi_popimage_ll1);
        LinearLayout mi_popimage_ll2 = (LinearLayout) view.findViewById(R.id.mi_popimage_ll2);
        LinearLayout mi_popimage_ll3 = (LinearLayout) view.findViewById(R.id.mi_popimage_ll3);
		
        // The outer layout and ll3 only dismiss the sheet; ll1 opens the camera and ll2 opens the
        // gallery, and both also dismiss it.
        mi_popimage_rl.setOnClickListener(new View.OnClickListener(){

		public void onClick(View v) {
			repairpop2.dismiss();
			homerepair_pop_ll2.clearAnimation();
		}
			
		});
        
        mi_popimage_ll1.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Log.i(TAG, "----->拍照了，哈哈！");
				takePictures();
				repairpop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
			
		});
        
        mi_popimage_ll2.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				Log.i(TAG, "----->选相册了，哈哈！");
				takePictureFromAlbum();
				repairpop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});
        
        mi_popimage_ll3.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				repairpop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});
	}
	
	public void getHomeRepairType(){
		// The popup is not shown here; it opens only after the server returns a non-empty type
		// list in onSuccess.
		startProgressDialog("加载中...");
		new HttpUtil();
		RequestParams params=new RequestParams();
		params.put("action", "familytype");
		HttpUtil.get(HttpAddress.FAMILYTYPE_PATH, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// stopProgressDialog nulls the dialog after dismissing it, so the second stop call
				// in the error branches below does nothing.
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(arg2);
				Log.i(TAG, "onSuccess----->" + jsonString);
				if(!StringUtil.isBlank(jsonString)){
					HomeRepairTypeInfo info = ParsingJsonUtil.getHomeRepairTypeInfo(jsonString);
					// An execute result of "1" means success. Any other value shows the server's
					// own message instead of the list.
					if("1".equals(info.getExecuteResult())){
						
						hPoplist = info.getList();
						hPopAdapter = new HomeRepairPopAdapter(info.getList(), HomeRepairActivity.this);
						homerepair_pop_listview.setAdapter(hPopAdapter);
						hPopAdapter.notifyDataSetChanged();
						
						homerepair_pop_ll.startAnimation(AnimationUtils.loadAnimation(
								HomeRepairActivity.this, R.anim.pop_translate_in1));
						repairpop.showAtLocation(homeRepairView,
								Gravity.CENTER,0,0);
					}else{
						stopProgressDialog();
						ToastManager.getInstance(HomeRepairActivity.this).showToast(info.getExecuteMsg(),
								   1);
					}
				}else{
					stopProgressDialog();
					ToastManager.getInstance(HomeRepairActivity.this).showToast("服务器异常，请稍后在试！",
						   1);
				}
				
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + arg0);
				// Network failures and timeouts go to the shared connectionTimeout handler instead
				// of a local toast.
				StaticStateUtils.connectionTimeout(HomeRepairActivity.this);
			}
		});
	}
	
	public void getBindHouse(String UserID){
		startProgressDialog("加载中...");
		new HttpUtil();
		RequestParams params=new RequestParams();
		params.put("action", "validhouse");
		params.put("UserID", UserID);
		HttpUtil.get(HttpAddress.VALIDHOUSE_PATH, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(arg2);
				Log.i(TAG, "onSuccess----->" + jsonString);
				if(!StringUtil.isBlank(jsonString)){
					HomeRepairBindHouseInfo info = ParsingJsonUtil.getHomeRepairBindHouseInfo(jsonString);
					if("1".equals(info.getExecuteResult())){
						// An empty house list shows a notice. The popup has not been opened yet at
						// this point, so the dismiss leaves it closed.
						if(info.getList().size() == 0){
							ToastManager.getInstance(HomeRepairActivity.this).showToast("暂无房屋数据！",
									   1);
							repairpop1.dismiss();
							homerepair_pop_ll1.clearAnimation();
						}else{
							
							hPoplist1 = info.getList();
							hPopAdapter1 = new HomeRepairPopAdapter1(info.getList(), HomeRepairActivity.this);
							homerepair_pop_listview1.setAdapter(hPopAdapter1);
							hPopAdapter1.notifyDataSetChanged();
							
							homerepair_pop_ll1.startAnimation(AnimationUtils.loadAnimation(
									HomeRepairActivity.this, R.anim.pop_translate_in1));
							repairpop1.showAtLocation(homeRepairView,
									Gravity.CENTER,0,0);
						}
					}else{
						stopProgressDialog();
						ToastManager.getInstance(HomeRepairActivity.this).showToast(info.getExecuteMsg(),
								   1);
					}
				}else{
					stopProgressDialog();
					ToastManager.getInstance(HomeRepairActivity.this).showToast("服务器异常，请稍后在试！",
						   1);
				}
				
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + arg0);
				StaticStateUtils.connectionTimeout(HomeRepairActivity.this);
			}
		});
	}
	
	/**
	 * Runs on the main thread. Message 1 carries the user id in obj; it starts a background
	 * thread that uploads every buffer in order and then submits the repair back on the main
	 * thread. Message 2 only closes the custom progress dialog.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				// Ids from any earlier upload attempt are cleared, so a retried submit sends only
				// the ids uploaded in this run.
				pic_id_list.clear();
				final Object obj = msg.obj;
				new Thread() {
					@Override
					public void run() {
						// uploadPic waits for each upload to finish, so photos upload one after
						// another and ids are appended in grid order. A failed upload adds no id,
						// and the submit still goes ahead with the remaining ones.
						for(int i = 0; i < picdataList.size(); i++){
							uploadPic((byte[]) picdataList.get(i));
						}
						// submitHomeRepair starts an HTTP request and shows a dialog, so it is
						// posted back to the main thread after the loop.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								submitHomeRepair((String) obj, community_id, house_id, "1", category, content, pic_id_list,repairtitle);
							}
						});
					}
				}.start();
				break;
			case 2:
				stopProgressDialog();
				break;
			}
		}
		
	};
	
	/**
	 * 开启提示框
	 */
	private void startProgressDialog(String msg) {
		// The message is set only when a new dialog is created. After a stop nulls the field, the
		// next start shows the new text; two starts without a stop keep the first text.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(HomeRepairActivity.this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/**
	 * 关闭提示框
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
	
	public void takePictures() {
		// The camera needs mounted external storage. The photo goes to WisdomHousePic under the
		// storage root and is named by the current millisecond time, for example
		// 1700000000000.jpg.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			filename = System.currentTimeMillis()+".jpg";  
	          //指定存储路径，这里指定的是SD卡根目录下的WisdomHousePic目录  
			fileFolder = new  File(Environment.getExternalStorageDirectory()+"/WisdomHousePic/");     
	        if(!fileFolder.exists()){  
	        	fileFolder.mkdirs();  
	        }
	        file = new  File(fileFolder, filename);  
	        // Passing EXTRA_OUTPUT makes the camera app write the full-size image to this file
	        // instead of returning a thumbnail. The path is kept in file for onActivityResult.
	        Uri uri = Uri.fromFile(file);  
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); 
			// Request code 1 marks a camera result and 2 marks a gallery result; onActivityResult
			// switches on these values.
			startActivityForResult(intent, 1);
		}else{
			ToastManager.getInstance(HomeRepairActivity.this).showToast("SD卡损坏，无读写权限!",1);
		}	
	}
	
	public void takePictureFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// ACTION_PICK on the external images URI returns a content Uri, which onActivityResult
		// turns into a file path through getBitmapUri.
		startActivityForResult(intent, 2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 拍摄
		case 1:
			// Whether a photo was taken is judged by the file existing at the saved path;
			// resultCode is not checked.
			if (file != null && file.exists()) {
				try {
					// Tapping the last tile adds a photo; tapping an existing photo replaces it.
					// Example: gv_list [add] with cell 0 tapped gives [img, add] and picdataList
					// [buf]. Tapping cell 0 again (size 2, last index 1) first removes index 0
					// from both lists, then inserts the new photo there.
					if(flag_position == gv_list.size() - 1){
						
					}else{
						gv_list.remove(flag_position);
						picdataList.remove(flag_position);
						hrgvAdapter.notifyDataSetChanged();
					}
					// revitionImageSize scales the file down and compressImage3 produces the
					// bitmap shown in the grid. compressImage2 then turns that bitmap into the
					// bytes that are uploaded.
					Bitmap bitmap3 = bitmapUtil.compressImage3(BitmapUtil.revitionImageSize(file.getAbsolutePath()));
					picmap = new HashMap<String, Object>();
					picmap.put("iv", bitmap3);
					gv_list.add(flag_position,picmap);
					hrgvAdapter.notifyDataSetChanged();
					byte[] buffer =  bitmapUtil.compressImage2(bitmap3);
					Log.i(TAG, "图片的大小："+"------>"+buffer.length);
					picdataList.add(flag_position, buffer);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			break;

		// 从相册中选取
		case 2:
			if (!StringUtil.isBlank(data)) {
				Log.i(TAG, "data----->" + data.getData());
				String isContentFlag = data.getData()+"";
				// Only Uris whose first seven characters are "content" are accepted. Anything else
				// shows a toast telling the user to save the image locally first.
				String interceptpath = isContentFlag.substring(0, 7);
				if("content".equals(interceptpath)){
					Bitmap bitmap = getBitmapUri(data.getData()+"");
					// A null bitmap means the path lookup or decoding failed, so the grid is left
					// unchanged.
					if (bitmap == null) {
						break;
					}
					if(flag_position == gv_list.size() - 1){
						
					}else{
						gv_list.remove(flag_position);
						picdataList.remove(flag_position);
						hrgvAdapter.notifyDataSetChanged();
					}
					picmap = new HashMap<String, Object>();
					picmap.put("iv", bitmap);
					gv_list.add(flag_position,picmap);
					hrgvAdapter.notifyDataSetChanged();
					byte[] buffer =  bitmapUtil.compressImage2(bitmap);
					Log.i(TAG, "图片的大小："+"------>"+buffer.length);
					picdataList.add(flag_position, buffer);
				}else{
					ToastManager.getInstance(HomeRepairActivity.this).
						showToast("请将图片先下载到本地再上传！",1);
					// This return skips super.onActivityResult for rejected gallery picks.
					return;
				}				
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Turns an image Uri string into a scaled, compressed bitmap. A Uri with an authority is
	 * resolved through the content resolver's "_data" column to a file path; without one, path
	 * stays empty. A null cursor or any exception during lookup or decoding returns null.
	 */
	public Bitmap getBitmapUri(String ImageUrl){  
        Uri mUri = Uri.parse(ImageUrl);  
        String path = "";  
        Bitmap bm;  
        try {  
            //带authority的Uri要通过query查询出文件路径  
            if(!TextUtils.isEmpty(mUri.getAuthority()))  
            {  
                Cursor cursor = this.getContentResolver().query(mUri, new String[] { "_data" }, null, null, null);  
                if(cursor == null)  
                return null;  
                cursor.moveToFirst();  
                path = cursor.getString(cursor.getColumnIndex("_data"));  
            }  
            bm = bitmapUtil.compressImage3(BitmapUtil.revitionImageSize(path));
        } catch (Exception e) {  
            e.printStackTrace();  
            bm = null;  
        }  
          
        return bm;  
    }
	
	/**
	 * Server file ids returned by uploadPic, filled in grid order during the handler's upload
	 * loop.
	 */
	private List<String> pic_id_list = new  ArrayList<String>();
	/**
	 * Compressed JPEG byte arrays, index-aligned with the photo entries of gv_list, which has one
	 * extra trailing "add" tile.
	 */
	private List<Object> picdataList = new ArrayList<Object>();
	/**
	 * 上传图片
	 * @param buffer
	 */
	public void uploadPic(byte[] buffer){
		
		// The map carries the bytes and also serves as the form fields for uploadImage, with
		// "fileName" set to "jpg".
		Map<String,Object> head_picmap = new HashMap<String, Object>();
		head_picmap.put("fileName", "jpg");
		head_picmap.put("buffer", buffer);
		try {
			// get() blocks until the AsyncTask finishes, which is why uploadPic is only called
			// from the handler's background thread and never directly on the main thread.
			String pic_jsonString = new uploadHeadPicAsyncTask()
			    .executeOnExecutor(Executors.newCachedThreadPool(), head_picmap).get();
			
			Log.i(TAG, "pic_jsonString------>" + pic_jsonString);
			// "error" is the value treated as a failed upload. Any other string is parsed as the
			// upload reply.
			if("error".equals(pic_jsonString)){
				ToastManager.getInstance(HomeRepairActivity.this)
				.showToast("服务器异常，请重试!",1);
			}else{
				HeadPicInfo headPicInfo = ParsingJsonUtil.getHeadPicInfo(pic_jsonString);
				if("1".equals(headPicInfo.getExecuteResult())){
					// Only a successful reply adds an id. pic_url is stored but not sent with the
					// repair.
					pic_id = headPicInfo.getFileID().toString();
					pic_url = headPicInfo.getFilePath().toString();
					pic_id_list.add(pic_id);
				}else{
					ToastManager.getInstance(HomeRepairActivity.this)
					.showToast("上传图像失败!",1);
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs one upload in doInBackground and returns the raw reply string. The other overrides only
	 * call super, since the caller waits on get() for the result.
	 */
	public class uploadHeadPicAsyncTask extends AsyncTask<Map<String,Object>,Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Map<String,Object>... params) {
			Map<String,Object> map = params[0];
			// The map's "buffer" entry is cast back to byte[] here, so callers must put a byte
			// array under that key.
			String result = uploadUtil.uploadImage(HttpAddress.PICUPDATE_PATH, (byte[])map.get("buffer"), map);
			return result;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 提交报修信息
	 */
	public void submitHomeRepair(String UserID, String community, String house, String type,
			String category, String content, List<String> pic_id_list,String title){
		// Builds the comma list of uploaded ids. One id gives "12"; ids 12 and 15 give "12,15,".
		// pictures is emptied before the += loop, so a second submit does not repeat the ids.
		if(pic_id_list.size() != 0){
			if(pic_id_list.size() == 1){
				 pictures = pic_id_list.get(0).toString();
			}else{
				pictures = "";
				for(int i = 0; i < pic_id_list.size(); i++){
					pictures += pic_id_list.get(i) + ",";
				}
			}
		}else{
			pictures = "";
		}
		// The progress dialog stays up until the server replies; onSuccess and onFailure close it.
		startProgressDialog("提交中...");
		new HttpUtil();
		RequestParams params=new RequestParams();
		params.put("action", "addrepair");
		params.put("UserID", UserID);
		params.put("community", community);
		params.put("house", house);
		// type is always "1" from every caller in this activity.
		params.put("type", type);
		params.put("category", category);
		params.put("content", content);
		params.put("pictures", pictures);
		params.put("title", title);
		HttpUtil.get(HttpAddress.ADDREPAIR_PATH, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(arg2);
				Log.i(TAG, "onSuccess----->" + jsonString);
				if(!StringUtil.isBlank(jsonString)){
					CommonInfo info = ParsingJsonUtil.getCommonInfo(jsonString);
					// On success the activity finishes after the toast. On any other result it
					// stays open with its inputs kept, so the user can retry.
					if("1".equals(info.getExecuteResult())){
						
						ToastManager.getInstance(HomeRepairActivity.this).showToast("报修提交成功！",
								   1);
						finish();
					}else{
						stopProgressDialog();
						ToastManager.getInstance(HomeRepairActivity.this).showToast(info.getExecuteMsg(),
								   1);
					}
				}else{
					stopProgressDialog();
					ToastManager.getInstance(HomeRepairActivity.this).showToast("服务器异常，请稍后在试！",
						   1);
				}
				
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + arg0);
				StaticStateUtils.connectionTimeout(HomeRepairActivity.this);
			}
		});
	}
	
	private void startCustomDialog(String  msg) {
		// Reuses the existing charge dialog or creates one. It is always made non-cancelable, so
		// only its two buttons close it.
		if (customDialogCharge == null) {
			customDialogCharge = CustomDialogCharge.createDialog(HomeRepairActivity.this);
			customDialogCharge.setMessage(msg);
			customDialogCharge.setCancelable(false);
		} else {
			customDialogCharge.setMessage(msg);
			customDialogCharge.setCancelable(false);
		}
		customDialogCharge.show();
	}
	
	/**
	 * Fixed repair labels; getDateSource wraps each one in its own map under the key "tv".
	 */
	private String[] tv = {
			"水电维修",
			"房屋维修",
			"家居维修",
			"家电维修",
			"电脑维修"
	};
	/**
	 * Drawable ids; getDateSource1 wraps each one in its own map under the key "iv".
	 */
	private int[] iv = {
			R.drawable.test_one,
			R.drawable.test_two,
			R.drawable.test_queque,
			R.drawable.add_head_default
			
	};
	//获取数据源
	public List<Map<String, Object>> getDateSource() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		for(int i = 0; i < tv.length; i++) {
			map = new HashMap<String, Object>();
			map.put("tv", tv[i]);
			list.add(map);
		}
		return list;
	}
	
	public List<Map<String, Object>> getDateSource1() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		for(int i = 0; i < iv.length; i++) {
			map = new HashMap<String, Object>();
			map.put("iv", iv[i]);
			list.add(map);
		}
		return list;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(gv_list.size() != 0){
			for(int i = 0; i < gv_list.size(); i++){
				gv_list.remove(i);
			}
		}
	}
	
	//生命周期
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page start and end calls are paired between onResume and onPause so each visit
		// is timed.
		MobclickAgent.onPageStart("家庭报修主页面");  //统计页面
		MobclickAgent.onResume(mContext);  //统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("家庭报修主页面");
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera writes to this file while another app is in front, so its path is saved in
		// case the activity is recreated before the result returns.
		if (file != null) {
			outState.putString("file", file.getAbsolutePath());
		}
	}

}
