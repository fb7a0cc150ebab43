/*
 * Lets the user add a house-inspection record by picking a position, then a check item, then a
 * description from three server-loaded popup lists, typing up to 100 characters of content and
 * optionally attaching pictures kept in the shared BitmapUtil.tempSelectBitmap list. The three
 * choices cascade: each list request needs the id chosen one level up, and a new choice clears the
 * levels below it. Both submit buttons validate the form, then either submit at once or post
 * message 1 to the handler, which uploads the pictures on a background thread and then calls
 * addInspection with the same fileGUID. The user id, token and community are read in onCreate, and
 * the house id is read at each submit. After a successful submit, one button closes the page and
 * the other reopens it as a blank form.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.CheckHouseCheckDescriptionTypeAdapter;
import com.example.wisdomhouse.adapter.CheckHouseCheckItemTypeAdapter;
import com.example.wisdomhouse.adapter.CheckHouseRecordPlaceTypeAdapter;
import com.example.wisdomhouse.adapter.ImageGridAdapter1;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CheckHouseCheckDescriptionInfo;
import com.example.wisdomhouse.entity.CheckHouseCheckItemInfo;
import com.example.wisdomhouse.entity.CheckHousePlaceTypeInfo;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.HeadPicInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.BitmapUtil;
import com.example.wisdomhouse.utils.ImageItem;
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
import java.util.UUID;
import java.util.concurrent.Executors;

import org.apache.http.Header;

/**
 * 验房记录新增页面
 * 
 */
public class CheckHouseRecordAddActivity extends Activity implements
		View.OnClickListener {
	
	/**
	 * Tag used by every Log call in this activity.
	 */
	private final static String TAG = "CheckHouseRecordAdd";
	
	private Context mContext;
	
	/**
	 * Used only inside uploadHeadPicAsyncTask to send the compressed picture bytes to the upload
	 * address.
	 */
	private UploadUtil uploadUtil;
	/**
	 * Non-cancelable dialog shown while pictures upload; it is dismissed on the UI thread after
	 * the last upload returns, just before the record is submitted.
	 */
	private ProgressDialog dialog;
	/**
	 * Grid adapter over the shared selected pictures; update() is called again in onResume so
	 * pictures chosen in AlbumActivity or the camera appear when the user comes back.
	 */
	private ImageGridAdapter1 igAdapter;

	
	private View checkhouserecordaddview;
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * show after a stop builds a new dialog with the new message.
	 */
	private CustomProgressDialog cProgressDialog;
	private ImageView checkhouserecordadd_iv;
	private TextView checkhouserecordadd_tv1;
	private GridView checkhouserecordadd_gv;
	
	private TextView checkhouserecordadd_tv2;
	private LinearLayout checkhouserecordadd_ll1;
	/**
	 * The position popup and its list; initPopWidonw rebuilds them on every tap, and chrPoplist is
	 * replaced by each successful GetpositionList response.
	 */
	private PopupWindow pop;
	private LinearLayout homerepair_pop_ll;
	private ListView homerepair_pop_listview;
	private List<Map<String, Object>> chrPoplist;
	private CheckHouseRecordPlaceTypeAdapter chrAdapter;
	
	private TextView checkhouserecordadd_tv3;
	private LinearLayout checkhouserecordadd_ll2;
	/**
	 * The check-item popup, rebuilt by initPopWidonw1 on every tap and filled by getItemList.
	 */
	private PopupWindow pop1;
	private LinearLayout homerepair_pop_ll1;
	private ListView homerepair_pop_listview1;
	private List<Map<String, Object>> chrPoplist1;
	private CheckHouseCheckItemTypeAdapter chcitAdapter;
	
	private TextView checkhouserecordadd_tv4;
	private LinearLayout checkhouserecordadd_ll3;
	/**
	 * The description popup, rebuilt by initPopWidonw3 on every tap and filled by
	 * getDescriptionList.
	 */
	private PopupWindow pop3;
	private LinearLayout homerepair_pop_ll33;
	private ListView homerepair_pop_listview3;
	private List<Map<String, Object>> chrPoplist3;
	private CheckHouseCheckDescriptionTypeAdapter chcdtAdapter3;
	
	private Button registered_btn1;
	
	private EditText checkhouserecordadd_et1;
	/**
	 * The three cascade selections; a blank value means that level is not chosen yet, and both
	 * submit paths refuse to send while any of them is blank.
	 */
	private String position_id;
	private String item_id;
	private String description_id;
	private String house_id;
	private String community;
	private String content;
	private String token;
	/**
	 * Sent unchanged as the userType parameter of every AddInspection request.
	 */
	private String userType = "0";
	
	private String UserID;
	/**
	 * Set to the id name of the submit button that was tapped; addInspection reads it in its
	 * success callback to decide whether to finish or restart the page.
	 */
	private String pushbutton;//按钮点击事件
	//pop2 实例化
	private PopupWindow pop2;
	private LinearLayout homerepair_pop_ll2;//pop2 布局
	/**
	 * Sent as fileGUID with each picture upload and as inspectionGUID with the record, which ties
	 * the pictures to the record on the server.
	 */
	private  UUID fileGUID;
	private String pic_url;
	private String pic_id;
	
	/**
	 * Name of the last camera photo, built from the current time in milliseconds so each capture
	 * writes a new file.
	 */
	private static String filename;
	private  File fileFolder;
	/**
	 * Target file for the camera photo; it survives recreation through onSaveInstanceState and the
	 * restore in onCreate, so onActivityResult can still find the photo.
	 */
	private File file;
	
	//限制发送消息字数
	private int overlength = 100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the photo path when the activity is recreated, for example while the camera app
		// is in front, before onActivityResult reads file.
		if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
			file = new File(savedInstanceState.getString("file"));
		}
		
		// The inflated root is kept in a field because every popup is anchored to it through
		// showAtLocation.
		checkhouserecordaddview = getLayoutInflater().inflate(R.layout.activity_checkhouserecordadd, null);
		setContentView(checkhouserecordaddview);
		mContext = getApplicationContext();
		//设置场景类型
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
		
		// Must run before the grid setup below, because it binds checkhouserecordadd_gv and builds
		// pop2, which the grid's add cell opens.
		initView();
		
		//登录过后才能做类似操作
		if(StaticStateUtils.whetherLogin()){
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login");
			UserID = login_map.get("id").toString();
			token = login_map.get("token").toString();
		}
		
		//有小区
		if(StaticStateUtils.whetherCommunity()){
		  community = StaticStateUtils.sPreferenceUtils.getSharePreference("community").get("community_id").toString();
		}
		//显示图片
		igAdapter = new ImageGridAdapter1(this);
		// Loads the current shared pictures into the grid before it is attached.
		igAdapter.update();
		checkhouserecordadd_gv.setAdapter(igAdapter);
		checkhouserecordadd_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//点击添加图片
				if (position == BitmapUtil.tempSelectBitmap.size()) {
					//加载动画
					//-----------------点击添加图片打开pop2--------------------
					homerepair_pop_ll2.startAnimation(AnimationUtils.loadAnimation(CheckHouseRecordAddActivity.this, R.anim.pop_translate_in));
					pop2.showAtLocation(checkhouserecordaddview, Gravity.BOTTOM, 0, 0);
				}else{
					Intent intent = new Intent(CheckHouseRecordAddActivity.this,
							GalleryActivity.class);
					// GalleryActivity gets the index of the tapped picture in the shared list.
					intent.putExtra("picid_sequence", position);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
	}
	//上传图片
	private List<String> pic_id_list = new ArrayList<String>();
	  /**
     * 初始化控件
     */
	public void initView() {
		// The picture-source popup is built once here, unlike the three list popups, which are
		// rebuilt on each tap.
		initPopWidonw2();
		//上传图片工具
		uploadUtil = new UploadUtil();
		// Message and non-cancelable state are set once; the same dialog is reused for every
		// upload round.
		dialog = new ProgressDialog(this);
		dialog.setTitle("");
		dialog.setCancelable(false);
		dialog.setMessage("正在上传图片...");
		
		checkhouserecordadd_tv1 = (TextView) findViewById(R.id.checkhouserecordadd_tv1);
		checkhouserecordadd_tv2 = (TextView) findViewById(R.id.checkhouserecordadd_tv2);
		checkhouserecordadd_tv3 = (TextView) findViewById(R.id.checkhouserecordadd_tv3);
		checkhouserecordadd_tv4 = (TextView) findViewById(R.id.checkhouserecordadd_tv4);
		checkhouserecordadd_et1 = (EditText) findViewById(R.id.checkhouserecordadd_et1);
		checkhouserecordadd_iv = (ImageView) findViewById(R.id.checkhouserecordadd_iv);
		checkhouserecordadd_ll1 = (LinearLayout) findViewById(R.id.checkhouserecordadd_ll1);
		checkhouserecordadd_ll2 = (LinearLayout) findViewById(R.id.checkhouserecordadd_ll2);
		checkhouserecordadd_ll3 = (LinearLayout) findViewById(R.id.checkhouserecordadd_ll3);
		checkhouserecordadd_gv = (GridView) findViewById(R.id.checkhouserecordadd_gv);
		registered_btn1 = (Button) findViewById(R.id.registered_btn1);
		
		checkhouserecordadd_et1.setHint("请详细描述...");
		// Enforces the length limit while the user types or pastes.
		checkhouserecordadd_et1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				//获取文件信息
				  Editable editable = checkhouserecordadd_et1.getText();
				  // The length is read from the live Editable rather than from s, so it reflects
				  // the whole current text.
				  int len  = editable.length();
				  if (len > overlength) {
					  //弹出数字限制  
					  ToastManager.getInstance(CheckHouseRecordAddActivity.this).showToast("超出100个字数限制!", Toast.LENGTH_LONG);
					   
					  //获取选择内容编辑的结束索引  
					  int selEndIndex = Selection.getSelectionEnd(editable);  
					   //将文件信息转字符串  
					   String str = editable.toString();
					   //截取新字符串  
					   String newStr = str.substring(0, overlength);
					   // setText fires onTextChanged again, but the new length is exactly 100, so
					   // the branch does not run a second time.
					   checkhouserecordadd_et1.setText(newStr);  
					   editable = checkhouserecordadd_et1.getText();
					   //新字符串的长度
					   int newLen = editable.length();
					   //旧光标位置超过字符串长度 
					   if (selEndIndex > newLen) {
						   //编辑框的字符长度  
						   selEndIndex = editable.length();  
					   } 
					   //设置新光标所在的位置
					   Selection.setSelection(editable, selEndIndex);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		//----------------加入统一Onclick-----------
		checkhouserecordadd_iv.setOnClickListener(this);
		// All six views share onClick below and are told apart by id.
		checkhouserecordadd_tv1.setOnClickListener(this);
		checkhouserecordadd_ll1.setOnClickListener(this);
		checkhouserecordadd_ll2.setOnClickListener(this);
		checkhouserecordadd_ll3.setOnClickListener(this);
		registered_btn1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both submit cases fill house_id and content and refresh fileGUID before validating, so a
		// rejected submit still updates these fields.
		switch (v.getId()) {
		//返回 关闭Activity
		case R.id.checkhouserecordadd_iv:
			// Clears the shared picture selection before closing, as the back key does in
			// onKeyDown.
			StaticStateUtils.squareDynamicPicRelease();
			this.finish();
			break;
		//确定
		case R.id.checkhouserecordadd_tv1:
			pushbutton = "checkhouserecordadd_tv1";
			//---防双击---
			if(PracticalUtil.isFastClick()){
				ToastManager.getInstance(this).showToast("请不要重复点击按钮！", Toast.LENGTH_LONG);
				break;
			}
			
			//首先线去查看是否有房间
			SharedPreferences preferences_checkhouserecord = getSharedPreferences("house", Context.MODE_PRIVATE);
			house_id = preferences_checkhouserecord.getString("house_id", "");
			
			// Trimmed, so content that is only whitespace counts as blank.
			content = checkhouserecordadd_et1.getText().toString().trim();
			// A send again without new pictures keeps the GUID that the pictures uploaded before carry.
			if (fileGUID == null || BitmapUtil.tempSelectBitmap.size() != 0) {
				fileGUID = UUID.randomUUID();
			}
			// Checks run in the order position, item, description, content, house; the first one
			// that fails shows its toast and break stops the submit.
			if(StringUtil.isBlank(position_id)){
				ToastManager.getInstance(this).showToast("请选择部位！", Toast.LENGTH_LONG);
				break;
			}
			
			if(StringUtil.isBlank(item_id)){
				ToastManager.getInstance(this).showToast("请选择检查项！", Toast.LENGTH_LONG);
				break;
			}
			
			if(StringUtil.isBlank(description_id)){
				ToastManager.getInstance(this).showToast("请选择描述！", Toast.LENGTH_LONG);
				break;
			}
			
			if(StringUtil.isBlank(content)){
				ToastManager.getInstance(this).showToast("记录内容不能为空！", Toast.LENGTH_LONG);
				break;
			}
			
			if(StringUtil.isBlank(house_id)){
				ToastManager.getInstance(this).showToast("默认房间没有选择，请到首页选择！", Toast.LENGTH_LONG);
				break;
			}
			// With pictures, the submit goes through the handler so the upload runs off the main
			// thread; without pictures, the record is sent at once with the current GUID.
			if(BitmapUtil.tempSelectBitmap.size()!=0){
				//上传图片
				dialog.show();
				Message message = Message.obtain();
				message.what = 1;
				message.obj = UserID;
				// The upload is posted as a message instead of being run here; the handler then
				// runs the uploads on a background thread while the dialog shown above is drawn.
				handler.sendMessageDelayed(message, 100);
			}else{
				//提交新增方法--没有图片
				addInspection(UserID, ""+fileGUID, community, position_id, item_id, content, house_id, userType, token,pushbutton,description_id);
			}
			
			break;
		//选择部位
		case R.id.checkhouserecordadd_ll1:
			// A new popup and list view are built on each tap, so the item listener below must be
			// attached after this call. The popup only appears from the response callback.
			initPopWidonw();
			//[[应该先判断有没有选择小区再加载动画]]
			GetpositionList(UserID,community,token);
			
			homerepair_pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The id and name come from the map entry at the tapped index of the list
					// loaded by the last response.
					position_id = chrPoplist.get(position).get("position_id").toString();
					
					String position_name = chrPoplist.get(position).get("position_name").toString();
					checkhouserecordadd_tv2.setText(position_name);
					
					//初始化检查项-描述
					checkhouserecordadd_tv3.setText("");
					item_id = "";
					checkhouserecordadd_tv4.setText("");
					description_id = "";
					pop.dismiss();
					homerepair_pop_ll.clearAnimation();
				}
			});
			break;
		//选择检查项
		case R.id.checkhouserecordadd_ll2:
			initPopWidonw1();
			// Item lists are loaded per position, so nothing is requested until a position is
			// chosen.
			if(!StringUtil.isBlank(position_id)){
				getItemList(UserID,position_id,token);
				
				homerepair_pop_listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						item_id = chrPoplist1.get(position).get("item_id").toString();
						
						String item_name = chrPoplist1.get(position).get("item_name").toString();
						checkhouserecordadd_tv3.setText(item_name);
						
						//初始化描述
						checkhouserecordadd_tv4.setText("");
						// Descriptions are loaded per item, so a new item clears the chosen
						// description.
						description_id = "";
						pop1.dismiss();
						homerepair_pop_ll1.clearAnimation();
					}
				});
				
			}else{
				ToastManager.getInstance(this).showToast("请先选择部位选项！", Toast.LENGTH_LONG);
			}
			break;
		//选择描述
		case R.id.checkhouserecordadd_ll3:
			initPopWidonw3();
			// Description lists are loaded per item, so an item must be chosen first.
			if(!StringUtil.isBlank(item_id)){
				getDescriptionList(UserID,item_id,token);
				
				homerepair_pop_listview3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						description_id = chrPoplist3.get(position).get("description_id").toString();
						
						String description_name = chrPoplist3.get(position).get("description_name").toString();
						checkhouserecordadd_tv4.setText(description_name);
						pop3.dismiss();
						homerepair_pop_ll33.clearAnimation();
					}
				});
				
			}else{
				ToastManager.getInstance(this).showToast("请先选择检查项选项！", Toast.LENGTH_LONG);
			}
			break;
		//提交并继续新增
		case R.id.registered_btn1:
			// Same flow as the confirm button, except that the success callback reopens the page.
			// Here the house is checked before the description.
			pushbutton = "registered_btn1";
			//---防双击---
			if(PracticalUtil.isFastClick()){
				ToastManager.getInstance(this).showToast("请不要重复点击按钮！", Toast.LENGTH_LONG);
				break;
			}
			SharedPreferences preferences_checkhouserecord1 = getSharedPreferences("house", Context.MODE_PRIVATE);
			house_id = preferences_checkhouserecord1.getString("house_id", "");
			
			content = checkhouserecordadd_et1.getText().toString().trim();
			// Follows the same GUID rule as the confirm button above.
			if (fileGUID == null || BitmapUtil.tempSelectBitmap.size() != 0) {
				fileGUID = UUID.randomUUID();
			}
			if(StringUtil.isBlank(position_id)){
				ToastManager.getInstance(this).showToast("请选择部位！", Toast.LENGTH_LONG);
				break;
			}
			
			if(StringUtil.isBlank(item_id)){
				ToastManager.getInstance(this).showToast("请选择检查项！", Toast.LENGTH_LONG);
				break;
			}
			
			if(StringUtil.isBlank(content)){
				ToastManager.getInstance(this).showToast("记录内容不能为空！", Toast.LENGTH_LONG);
				break;
			}
			
			if(StringUtil.isBlank(house_id)){
				ToastManager.getInstance(this).showToast("默认房间没有选择，请到首页选择！", Toast.LENGTH_LONG);
				break;
			}
			if(StringUtil.isBlank(description_id)){
				ToastManager.getInstance(this).showToast("请选择描述！", Toast.LENGTH_LONG);
				break;
			}
			if(BitmapUtil.tempSelectBitmap.size()!=0){
				//上传图片
				dialog.show();
				Message message = Message.obtain();
				message.what = 1;
				message.obj = UserID;
				// The 100 ms delay gives the dialog shown above time to draw before the upload
				// thread starts.
				handler.sendMessageDelayed(message, 100);
			}else{
				//提交新增方法--没有图片
				addInspection(UserID, ""+fileGUID, community, position_id, item_id, content, house_id, userType, token,pushbutton,description_id);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Message 1 starts a background thread that compresses and uploads every selected picture;
	 * uploadPic waits for each upload to finish, so all pictures are sent one after another. Back
	 * on the main thread the pictures are released and the record is submitted. The record and
	 * its pictures share the same fileGUID.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// A plain thread runs the loop because uploadPic blocks until each upload returns.
				new Thread() {
					@Override
					public void run() {
						// The size of the shared list is read on each pass; the list is only
						// released after the loop, on the UI thread.
						for(int i = 0; i < BitmapUtil.tempSelectBitmap.size(); i++){
							// Each bitmap is compressed to bytes before upload; the logged length
							// is the size actually sent.
							byte[] buffer = StaticStateUtils.bitmapUtil.compressImage2(BitmapUtil.tempSelectBitmap.get(i).getBitmap());
							Log.i(TAG, "图片的大小：------>"+buffer.length);
							uploadPic(buffer);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								// The shared pictures are released right after uploading and before
								// the record is submitted. If the submit then fails, a send again
								// without new pictures still carries them under the same GUID.
								StaticStateUtils.squareDynamicPicRelease();
								//提交新增方法--有图片
								addInspection(UserID, ""+fileGUID, community, position_id, item_id, content, house_id, userType, token,pushbutton,description_id);
							}
						});
					}
				}.start();
				break;
			}
		}
	};
	
	/**
	 * 获取部位检查选项列表
	 * 
	 */
	public void GetpositionList(String UserID,String community,String token) {
		
		// Shows the loading dialog, then sends an async GET with action GetpositionList; the
		// callbacks below run on the main thread.
		startProgressDialog("加载中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "GetpositionList");
		params.put("UserID", UserID);
		params.put("community", community);
		params.put("token", token);
		HttpUtil.get(HttpAddress.GETPOSITIONLIST_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->"+jsonString);
						// An empty body counts as a server error. Otherwise executeResult "1"
						// means success, and any other value shows the server's message.
						if (!StringUtil.isBlank(jsonString)) {
							CheckHousePlaceTypeInfo info = ParsingJsonUtil.getCheckHousePlaceTypeInfo(jsonString);
							if ("1".equals(info
									.getExecuteResult())) {
								// 请求成功
								
								chrPoplist = info.getList();
								//获取适配器ListView展现
								chrAdapter = new CheckHouseRecordPlaceTypeAdapter(info.getList(), CheckHouseRecordAddActivity.this);
								homerepair_pop_listview.setAdapter(chrAdapter);
								chrAdapter.notifyDataSetChanged();
								// An empty list still replaces the adapter, but no popup is shown,
								// so the tap leaves nothing visible.
								if(chrPoplist.size()>0){
									//加载动画
									homerepair_pop_ll.startAnimation(AnimationUtils.loadAnimation(CheckHouseRecordAddActivity.this, R.anim.pop_translate_in1));
									pop.showAtLocation(checkhouserecordaddview, Gravity.CENTER, 0, 0);
								}
							} else {
								// Calling stopProgressDialog a second time does nothing, because
								// the first call has already set the dialog to null.
								stopProgressDialog();
								// 请求失败
								ToastManager.getInstance(CheckHouseRecordAddActivity.this).showToast(info.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(CheckHouseRecordAddActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}
					// 请求失败
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->"+statusCode);
						// Network or HTTP failures are handed to
						// StaticStateUtils.connectionTimeout after the dialog is closed.
						StaticStateUtils.connectionTimeout(CheckHouseRecordAddActivity.this);
					}
				});
	}
	
	/**
	 * 第一个
	 */
	public void initPopWidonw() {

		// Builds a full-screen popup over the pop_homerepair layout; the animated inner layout and
		// the list view are kept in fields for the response callback and the tap handler.
		pop = new PopupWindow(this);
		// ---------------------
		View view = getLayoutInflater().inflate(R.layout.pop_homerepair, null);
		
		homerepair_pop_ll = (LinearLayout) view.findViewById(R.id.homerepair_pop_ll);
		// A separate area of the layout that closes the popup when tapped; it is used only inside
		// this method.
		LinearLayout homerepair_pop_ll3 = (LinearLayout) view.findViewById(R.id.homerepair_pop_ll3);
		homerepair_pop_listview = (ListView) view.findViewById(R.id.homerepair_pop_listview);
		
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.MATCH_PARENT);
		// A background drawable together with focusable and outside-touchable lets an outside
		// touch or the back key dismiss the popup.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		// --------------------

		//设置关闭事件
		homerepair_pop_ll3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				// The slide-in animation is cleared when the popup closes so it can start fresh
				// next time.
				homerepair_pop_ll.clearAnimation();
			}
		});
	}
	
	/**
	 * 获取检查项列表
	 * 
	 */
	public void getItemList(String UserID,String positionID,String token) {
		
		// Same request pattern as GetpositionList, with action GetItemList and the chosen
		// positionID.
		startProgressDialog("加载中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "GetItemList");
		params.put("UserID", UserID);
		params.put("positionID", positionID);
		params.put("token", token);
		HttpUtil.get(HttpAddress.GETITEMLIST_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->"+jsonString);
						
						if (!StringUtil.isBlank(jsonString)) {
							CheckHouseCheckItemInfo info = ParsingJsonUtil.getCheckHouseCheckItemInfo(jsonString);
							if ("1".equals(info
									.getExecuteResult())) {
								// 请求成功
								
								chrPoplist1 = info.getList();
								//获取适配器ListView展现
								chcitAdapter = new CheckHouseCheckItemTypeAdapter(info.getList(), CheckHouseRecordAddActivity.this);
								homerepair_pop_listview1.setAdapter(chcitAdapter);
								chcitAdapter.notifyDataSetChanged();
								// The item popup is shown only when the server returned at least
								// one item.
								if(chrPoplist1.size()>0){
									//加载动画
									homerepair_pop_ll1.startAnimation(AnimationUtils.loadAnimation(CheckHouseRecordAddActivity.this, R.anim.pop_translate_in1));
									pop1.showAtLocation(checkhouserecordaddview, Gravity.CENTER, 0, 0);
								}
							} else {
								stopProgressDialog();
								// 请求失败
								ToastManager.getInstance(CheckHouseRecordAddActivity.this).showToast(info.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(CheckHouseRecordAddActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					// 请求失败
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->"+statusCode);
						StaticStateUtils.connectionTimeout(CheckHouseRecordAddActivity.this);
					}
				});
	}
	
	/**
	 * 第二个
	 */
	public void initPopWidonw1() {

		// Same setup as initPopWidonw, but over pop1 and its own fields, so each of the three
		// popups keeps its own views.
		pop1 = new PopupWindow(this);
		// ---------------------
		View view = getLayoutInflater().inflate(R.layout.pop_homerepair, null);
		
		homerepair_pop_ll1 = (LinearLayout) view.findViewById(R.id.homerepair_pop_ll);
		LinearLayout homerepair_pop_ll3 = (LinearLayout) view.findViewById(R.id.homerepair_pop_ll3);
		homerepair_pop_listview1 = (ListView) view.findViewById(R.id.homerepair_pop_listview);
		
		pop1.setWidth(LayoutParams.MATCH_PARENT);
		pop1.setHeight(LayoutParams.MATCH_PARENT);
		pop1.setBackgroundDrawable(new BitmapDrawable());
		pop1.setFocusable(true);
		pop1.setOutsideTouchable(true);
		pop1.setContentView(view);
		// --------------------

		//设置关闭事件
		homerepair_pop_ll3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop1.dismiss();
				homerepair_pop_ll1.clearAnimation();
			}
		});
	}
	
	/**
	 * 获取描述列表
	 * 
	 */
	public void getDescriptionList(String UserID,String itemID,String token) {
		
		// Same request pattern, with action GetDescriptionList and the chosen itemID.
		startProgressDialog("加载中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "GetDescriptionList");
		params.put("UserID", UserID);
		params.put("itemID", itemID);
		params.put("token", token);
		HttpUtil.get(HttpAddress.GETDESCRIPTIONLIST_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess--getDescriptionList--->"+jsonString);
						
						if (!StringUtil.isBlank(jsonString)) {
							CheckHouseCheckDescriptionInfo info = ParsingJsonUtil.getCheckHouseCheckDescriptionInfo(jsonString);
							if ("1".equals(info
									.getExecuteResult())) {
								// 请求成功
								
								chrPoplist3 = info.getList();
								//获取适配器ListView展现
								chcdtAdapter3 = new CheckHouseCheckDescriptionTypeAdapter(info.getList(), CheckHouseRecordAddActivity.this);
								homerepair_pop_listview3.setAdapter(chcdtAdapter3);
								chcdtAdapter3.notifyDataSetChanged();
								// The description popup is shown only when the list is non-empty.
								if(chrPoplist3.size()>0){
									//加载动画
									homerepair_pop_ll33.startAnimation(AnimationUtils.loadAnimation(CheckHouseRecordAddActivity.this, R.anim.pop_translate_in1));
									pop3.showAtLocation(checkhouserecordaddview, Gravity.CENTER, 0, 0);
								}
							} else {
								// 请求失败
								ToastManager.getInstance(CheckHouseRecordAddActivity.this).showToast(info.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						} else {
							ToastManager.getInstance(CheckHouseRecordAddActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					// 请求失败
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						StaticStateUtils.connectionTimeout(CheckHouseRecordAddActivity.this);
						Log.i(TAG, "onFailure----->"+statusCode);
					}
				});
	}
	
	/**
	 * 第三个
	 */
	public void initPopWidonw3() {

		// Same setup again, over pop3 and its own fields; the local close area is separate from
		// the homerepair_pop_ll33 field.
		pop3 = new PopupWindow(this);
		// ---------------------
		View view = getLayoutInflater().inflate(R.layout.pop_homerepair, null);
		
		homerepair_pop_ll33 = (LinearLayout) view.findViewById(R.id.homerepair_pop_ll);
		LinearLayout homerepair_pop_ll3 = (LinearLayout) view.findViewById(R.id.homerepair_pop_ll3);
		homerepair_pop_listview3 = (ListView) view.findViewById(R.id.homerepair_pop_listview);
		
		pop3.setWidth(LayoutParams.MATCH_PARENT);
		pop3.setHeight(LayoutParams.MATCH_PARENT);
		pop3.setBackgroundDrawable(new BitmapDrawable());
		pop3.setFocusable(true);
		pop3.setOutsideTouchable(true);
		pop3.setContentView(view);
		// --------------------

		//设置关闭事件
		homerepair_pop_ll3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop3.dismiss();
				homerepair_pop_ll33.clearAnimation();
			}
		});
	}
	
	/**
	 * 第四个 加载照片
	 */
	public void initPopWidonw2() {

		// A popup that fits its content, shown at the bottom of the screen, offering camera, album
		// and cancel; it is built once and reused.
		pop2 = new PopupWindow(this);
		// ---------------------
		View view = getLayoutInflater().inflate(R.layout.pop_modifymineinformation_image, null);
		homerepair_pop_ll2 = (LinearLayout) view.findViewById(R.id.mi_popimage_ll);
		pop2.setWidth(LayoutParams.MATCH_PARENT);
		pop2.setHeight(LayoutParams.WRAP_CONTENT);
		pop2.setBackgroundDrawable(new BitmapDrawable());
		pop2.setFocusable(true);
		pop2.setOutsideTouchable(true);
		pop2.setContentView(view);
		// --------------------
		//点击事件
		RelativeLayout mi_popimage_rl = (RelativeLayout)view.findViewById(R.id.mi_popimage_rl);
		LinearLayout mi_popimage_ll1 = (LinearLayout)view.findViewById(R.id.mi_popimage_ll1);
		LinearLayout mi_popimage_ll2 = (LinearLayout)view.findViewById(R.id.mi_popimage_ll2);
		LinearLayout mi_popimage_ll3 = (LinearLayout)view.findViewById(R.id.mi_popimage_ll3);
		//点击其它地方关闭
		mi_popimage_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});
		//相机
		mi_popimage_ll1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "----->拍照了，哈哈！");
				//调用照相页面
				takePictures();
				pop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});
		//相册
		mi_popimage_ll2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Log.i(TAG, "----->选相册了，哈哈！");
				//调用相册页面
				takePictureFromAlbum();
				pop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});
		//取消
		mi_popimage_ll3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});
	}
  
	// 拍照方法
	public void takePictures() {
		// 如果SD卡可用
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The camera intent is given EXTRA_OUTPUT, so the full-size photo is written straight
			// into file; request code 1 matches the case in onActivityResult.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			filename = System.currentTimeMillis() + ".jpg";
			// 创建目录
			fileFolder = new File(Environment.getExternalStorageDirectory() + "/WisdomHousePic/");
			// The WisdomHousePic folder on external storage is created on first use.
			if (!fileFolder.exists()) {
				fileFolder.mkdirs();
			}
			file = new File(fileFolder, filename);
			Uri uri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1);
		} else {
			ToastManager.getInstance(this).showToast("SD卡损坏，无读写权限!", Toast.LENGTH_LONG);
		}
	}
	/**
	 * 从相册读取
	 */
	public void takePictureFromAlbum() {

		// The album is opened with startActivity, not for a result; its choices reach this page
		// through the shared picture list and the grid update in onResume.
		Intent intent = new Intent(this, AlbumActivity.class);
		// 最多选择3张
		intent.putExtra("photonum", 3);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// A photo is added only when fewer than 3 pictures are held and the camera returned
			// OK. With 3 already held, or on cancel, the photo is not added and the gallery is not
			// updated.
			if (BitmapUtil.tempSelectBitmap.size() < 3 && resultCode == Activity.RESULT_OK) {
				if (file.exists()) {
					try {
						// The photo is reduced in size and compressed before it is wrapped; an
						// IOException is printed and that photo is skipped, but updateGallery
						// below still runs.
						Bitmap bitmap = StaticStateUtils.bitmapUtil.compressImage3(BitmapUtil.revitionImageSize(file.getAbsolutePath()));
						ImageItem takePhoto = new ImageItem();
						takePhoto.setBitmap(bitmap);
						BitmapUtil.tempSelectBitmap.add(takePhoto);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Passes the saved photo to StaticStateUtils.updateGallery whenever the cap and
				// result check pass.
				StaticStateUtils.updateGallery(file,this);
			} else {
				break;
			}
			break;
		default:
			break;
		}
		// Results from other request codes fall through to the default handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//上传图片
	public class uploadHeadPicAsyncTask extends AsyncTask<Map<String, Object>, Void, String> {

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Map<String, Object>... params) {
			
			Map<String, Object> map = params[0];
			// The map supplies the bytes under buffer, and the whole map, including fileName and
			// fileGUID, is passed along to uploadImage1.
			String result = uploadUtil.uploadImage1(HttpAddress.UPLOADCHECKHOUSEPIC_PATH,(byte[]) map.get("buffer"), map);
			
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
	
	//上传图片
	public void uploadPic(byte[] buffer){
		// 将图片字节流，标记符，图片名称(防止覆盖)
		Map<String, Object> head_picmap = new HashMap<String, Object>();
		// Fixed name and the current GUID sent with each picture's bytes, so every picture of one
		// submit shares fileGUID.
		String fileName = "jpg";
		head_picmap.put("fileName", fileName);
		head_picmap.put("fileGUID", ""+fileGUID);
		head_picmap.put("buffer", buffer);
		try {
			// get() blocks the calling (background) thread until doInBackground returns, so this call
			// is synchronous even though the task runs on a new cached pool. Any exception is printed
			// and reported as a failed upload, and that picture's id is then not added.
			String pic_jsonString = new uploadHeadPicAsyncTask().executeOnExecutor(
					Executors.newCachedThreadPool(), head_picmap).get();
			Log.i(TAG, "pic_jsonString------>"+pic_jsonString);
			// The reply "error" is checked before any JSON parsing.
			if("error".equals(pic_jsonString)){
				ToastManager.getInstance(this).showToast("服务器异常，请重试!", Toast.LENGTH_LONG);
			}else{
				HeadPicInfo headPicInfo = ParsingJsonUtil.getHeadPicInfo(pic_jsonString);
				// Only executeResult "1" stores the file id and path and appends the id to
				// pic_id_list.
				if("1".equals(headPicInfo.getExecuteResult())){
					pic_id = headPicInfo.getFileID().toString();
					pic_url = headPicInfo.getFilePath().toString();
					pic_id_list.add(pic_id);
				}else{
					ToastManager.getInstance(this).showToast("上传图像失败!", Toast.LENGTH_LONG);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastManager.getInstance(this).showToast("上传图像失败!", Toast.LENGTH_LONG);
		}
	}

	//提交新增方法
	public void addInspection(String UserID,String inspectionGUID,String community,String positionID,String itemID,String content,String house,String userType,String token,final String pushbutton,String descriptionID){
		
		// Sends every form field as query parameters of an async GET; pushbutton is final so the
		// success callback can read it.
		startProgressDialog("提交中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "AddInspection");
		params.put("UserID", UserID);
		params.put("inspectionGUID", inspectionGUID);
		params.put("community", community);
		params.put("positionID", positionID);
		params.put("itemID", itemID);
		params.put("descriptionID", descriptionID);
		params.put("content", content);
		params.put("house", house);
		params.put("userType", userType);
		//令牌
		params.put("token", token);
		
		HttpUtil.get(HttpAddress.ADDINSPECTION_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->"+jsonString);
						
						if (!StringUtil.isBlank(jsonString)) {
							CommonInfo info = ParsingJsonUtil.getCommonInfo(jsonString);
							if ("1".equals(info
									.getExecuteResult())) {
								// 请求成功
								ToastManager.getInstance(CheckHouseRecordAddActivity.this).showToast("提交成功！", Toast.LENGTH_LONG);
								// The confirm button closes the page. The other button starts a
								// new instance with CLEAR_TOP and finishes this one, giving an
								// empty form.
								if("checkhouserecordadd_tv1".equals(pushbutton)){
									finish();
								}else{
									Intent intent = new Intent(CheckHouseRecordAddActivity.this,CheckHouseRecordAddActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								}
							} else if("2".equals(info
									.getExecuteResult())) {
								// 令牌失效
								StaticStateUtils.errorToken(CheckHouseRecordAddActivity.this);
							}	 
							else {
								// 请求失败
								ToastManager.getInstance(CheckHouseRecordAddActivity.this).showToast(info.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						} else {
							ToastManager.getInstance(CheckHouseRecordAddActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					// 请求失败
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->"+statusCode);
						StaticStateUtils.connectionTimeout(CheckHouseRecordAddActivity.this);
					}
				});
	
	}
	
	/**
	 * 显示加载对话框
	 * 
	 * @param msg
	 *            要显示的文字信息
	 */
	private void startProgressDialog(String msg) {
		// The message is set only when the dialog is created; if a dialog is still open, a later
		// call shows it again with its old message.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog
					.createDialog(CheckHouseRecordAddActivity.this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/**
	 * 隐藏加载对话框
	 */
	private void stopProgressDialog() {
		// Setting the field to null here makes repeated stops harmless and makes the next start
		// build a new dialog.
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
	
	/**
	 * 点击手机返回键时释放缓存图片并关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//这是按了返回按钮
		boolean result = false;
		// 4 is KeyEvent.KEYCODE_BACK; returning true consumes the key after the pictures are
		// released and the page is closed.
		if (keyCode == 4) {
			//点击删除掉所有的缓存图片
			StaticStateUtils.squareDynamicPicRelease();
			finish();
			result = true;
		} else {
			// Other keys keep the default handling.
			result = super.onKeyDown(keyCode, event);
		}		
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause under the same page name.
		MobclickAgent.onPageStart("验房问题新增主页面");
		MobclickAgent.onResume(mContext);
		//显示图片
		igAdapter.update();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("验房问题新增主页面");
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved only once a photo was started; onCreate reads it back under the same "file" key.
		if (file != null) {
			outState.putString("file", file.getAbsolutePath());
		}
	}

}
