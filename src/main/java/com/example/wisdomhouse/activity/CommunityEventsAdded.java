/*
 * Lets a logged-in user fill in and submit a new community event: title, category, registration
 * deadline, start and end times, address, head-count limit, cost, description and up to three
 * pictures. Category choices come from a server request and appear in a popup list. Each time
 * field is set by a date dialog followed by a time dialog, and date_flag records which field the
 * result belongs to. On submit the fields are validated and a one-time confirmation dialog may
 * appear; then any pictures in the shared tempSelectBitmap list are uploaded one by one on a
 * background thread, and their returned IDs go to addNewEvents, which sends the event request.
 */
package com.example.wisdomhouse.activity;

import static com.example.wisdomhouse.utils.BitmapUtil.tempSelectBitmap;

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
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.CommunityEventsPopAdapter;
import com.example.wisdomhouse.adapter.ImageGridAdapter1;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomDialogCharge;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.CommunityEventsTypeInfo;
import com.example.wisdomhouse.entity.HeadPicInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.BitmapUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.ImageItem;
import com.example.wisdomhouse.utils.PracticalUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.utils.UploadUtil;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgent.EScenarioType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.apache.http.Header;

/**
 * Serves as the click listener for the form rows and as the callback for both picker dialogs,
 * which lets onDateSet chain into onTimeSet.
 */
public class CommunityEventsAdded extends FragmentActivity implements OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener{
	
	private final static String TAG = "CommunityEventsAdded";
	private View communityeventsview;
	private ImageView communityeventsadded_iv;
	private TextView communityeventsadded_tv1,communityeventsadded_tv2,communityeventsadded_tv3,
			communityeventsadded_tv4,communityeventsadded_tv5;
	private RelativeLayout communityeventsadded_rl1;
	private LinearLayout communityeventsadded_ll1,communityeventsadded_ll2,
			communityeventsadded_ll3;
	private EditText communityeventsadded_et1,communityeventsadded_et2,communityeventsadded_et3,
			communityeventsadded_et4,communityeventsadded_et5;
	private ScrollView communityeventsadded_scrollview;
	/**
	 * Name of the camera output file, built from the current time in milliseconds plus ".jpg".
	 */
	private static String filename;
	/**
	 * Form values collected in onClick and the picker callbacks; userType and is_recommend keep
	 * "0" and are sent unchanged.
	 */
	private String UserID,token,userType = "0",communityID,category_id,title,content,
			stime,etime,deadline,address,is_recommend="0",limitCount,cost;
	/**
	 * Category rows from the server; each map is read by its "title" and "category_id" keys when a
	 * popup item is chosen.
	 */
	private List<Map<String, Object>> cepoplist;
	private LinearLayout homerepair_pop_ll,homerepair_pop_ll2;
	private PopupWindow pop,pop2;
	private ProgressDialog dialog;
	/**
	 * file is where the camera writes its photo; its path is saved in onSaveInstanceState and
	 * restored in onCreate, so onActivityResult can still find it after the activity is recreated.
	 */
	private File file,fileFolder;
	private List<String> pic_id_list;// 上传图片id集合
	private Calendar calendar;
	private DatePickerDialog datePickerDialog;
	private CommunityEventsPopAdapter cepopAdapter;
	private TimePickerDialog timePickerDialog;
	private ListView homerepair_pop_listview;
	/**
	 * pictures holds the picture IDs joined into one string by addNewEvents and sent as the
	 * "pictures" parameter.
	 */
	private String  pic_id, pic_url, pictures = "";
	private CustomProgressDialog cProgressDialog;
	private CustomDialogCharge customDialogCharge;
	private Context mContext;
	private UploadUtil uploadUtil;
	private GridView communityeventsadded_gv;
	private ImageGridAdapter1 igAdapter;
	/**
	 * Parts of the chosen date-time: onDateSet sets year, month and day, and onTimeSet adds hour
	 * and minute, each zero-padded to two digits.
	 */
	private String _year, _month, _day, _hour, _minute;
	private String currentdate = DateUtil.getCurrentDate();
	/**
	 * Whether the confirmation prompt should be skipped; it is read from and written to the
	 * "eventspromptflag" preferences file.
	 */
	boolean eventspromptflag;
	/**
	 * Runs on the main thread. Message 1 starts a background thread that uploads every selected
	 * picture, one at a time, and then submits the event back on the main thread. Message 2
	 * scrolls the form back down after the screen resumes.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Cleared before each upload run so IDs from an earlier attempt are not sent
				// again.
				pic_id_list.clear();
				new Thread() {
					@Override
					public void run() {
						for (int i = 0; i < tempSelectBitmap.size(); i++) { /* 上传选中图片并集的数据 */
							// uploadPic blocks until the server answers, so the IDs are appended
							// in the same order as the pictures.
							byte[] buffer = StaticStateUtils.bitmapUtil.compressImage2(tempSelectBitmap.get(i).getBitmap());
							Log.i(TAG, "图片的大小：------>"+buffer.length);
							uploadPic(buffer);
						}
						// The dialog and the submit request go back to the main thread because
						// this upload thread ends here.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								// The shared picture list is released before submitting; the
								// request uses only the collected pic_id_list.
								StaticStateUtils.squareDynamicPicRelease();
								addNewEvents(UserID, userType, communityID, category_id, title, content,
										stime, etime, deadline, address, limitCount, is_recommend, pic_id_list,
										cost, token);
							}
						});
					}
				}.start();
				break;
			case 2:
				communityeventsadded_scrollview.smoothScrollTo(0, scrollviewY+screenheight);
				break;
			default:
				break;
			}
		}
    };
	/**
	 * Last scroll offset and height of the scroll view, recorded while the user drags, so message
	 * 2 can scroll back to roughly the same place.
	 */
	private int screenheight = 0;
	private int scrollviewY = 0;
	
	/**
	 * Tells onTimeSet which field to fill: 1 is the deadline, 2 the start time, 3 the end time. It
	 * is set just before the date picker opens.
	 */
	private int date_flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path when the activity is recreated while the camera is open.
		if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
			file = new File(savedInstanceState.getString("file"));
		}
		communityeventsview = getLayoutInflater().inflate(R.layout.activity_communityeventsadded, null);
		setContentView(communityeventsview);
		pic_id_list = new ArrayList<String>();
		mContext = getApplicationContext();
        MobclickAgent.setScenarioType(mContext, EScenarioType.E_UM_NORMAL);	
		initView();
		// UserID, token and communityID are loaded only when logged in; otherwise they remain
		// null.
		if(StaticStateUtils.whetherLogin()){
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
			UserID = login_map.get("id").toString();
			token = login_map.get("token").toString();
			Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils.getSharePreference("community");
			communityID = community_map.get("community_id").toString();
		}
		
		// Choosing a category shows its title and stores its category_id, which submit validation
		// requires.
		homerepair_pop_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String title = cepoplist.get(position).get("title").toString();
				category_id = cepoplist.get(position).get("category_id").toString();
				communityeventsadded_tv2.setText(title);
				communityeventsadded_tv2.setTextColor(getResources().getColor(R.color.font_gray));
				pop.dismiss();
				homerepair_pop_ll.clearAnimation();
			}
		});
		
		
		// The grid shows the selected pictures followed by one extra add cell at position
		// tempSelectBitmap.size().
		igAdapter = new ImageGridAdapter1(this);
		igAdapter.update();
		communityeventsadded_gv.setAdapter(igAdapter);
		communityeventsadded_gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With two pictures, for example, positions 0 and 1 open GalleryActivity on that
				// picture, and position 2 opens the camera/album popup.
				if (position == tempSelectBitmap.size()) {  // 添加图
					homerepair_pop_ll2.startAnimation(AnimationUtils.loadAnimation(CommunityEventsAdded.this, // 动态加载指定的动画,从底部启动动画效果
				    					R.anim.pop_translate_in));
					pop2.showAtLocation(communityeventsview, Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(CommunityEventsAdded.this,GalleryActivity.class);
					intent.putExtra("picid_sequence", position);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * Builds both popups and the picker dialogs before the views are looked up. The progress
	 * dialog cannot be cancelled, so it stays up for the whole picture upload.
	 */
	public void initView(){
		initPopWidonw();
		initPopWidonw2();
		uploadUtil = new UploadUtil();
		initTimePicker();
		dialog = new ProgressDialog(this);
	   	dialog.setTitle(""); 
	   	dialog.setCancelable(false);
	   	dialog.setMessage("正在上传图片..."); 
		communityeventsadded_iv = (ImageView)findViewById(R.id.communityeventsadded_iv);
		communityeventsadded_tv1 = (TextView)findViewById(R.id.communityeventsadded_tv1);
		communityeventsadded_tv2 = (TextView)findViewById(R.id.communityeventsadded_tv2);
		communityeventsadded_tv3 = (TextView)findViewById(R.id.communityeventsadded_tv3);
		communityeventsadded_tv4 = (TextView)findViewById(R.id.communityeventsadded_tv4);
		communityeventsadded_tv5 = (TextView)findViewById(R.id.communityeventsadded_tv5);
		
		communityeventsadded_et1 = (EditText)findViewById(R.id.communityeventsadded_et1);
		communityeventsadded_et2 = (EditText)findViewById(R.id.communityeventsadded_et2);
		communityeventsadded_et3 = (EditText)findViewById(R.id.communityeventsadded_et3);
		communityeventsadded_et4 = (EditText)findViewById(R.id.communityeventsadded_et4);
		communityeventsadded_et5 = (EditText)findViewById(R.id.communityeventsadded_et5);
		
		communityeventsadded_rl1 = (RelativeLayout)findViewById(R.id.communityeventsadded_rl1);
		communityeventsadded_ll1 = (LinearLayout)findViewById(R.id.communityeventsadded_ll1);
		communityeventsadded_ll2 = (LinearLayout)findViewById(R.id.communityeventsadded_ll2);
		communityeventsadded_ll3 = (LinearLayout)findViewById(R.id.communityeventsadded_ll3);
		
		communityeventsadded_gv = (GridView)findViewById(R.id.communityeventsadded_gv);
		
		communityeventsadded_scrollview = (ScrollView)findViewById(R.id.communityeventsadded_scrollview);
		// The touch listener keeps scrollviewY and screenheight current for the scroll in
		// onResume.
		communityeventsadded_scrollview.setOnTouchListener(new scrollviewTouchListener());
		
		communityeventsadded_iv.setOnClickListener(this);
		communityeventsadded_tv1.setOnClickListener(this);
		communityeventsadded_rl1.setOnClickListener(this);
		communityeventsadded_ll1.setOnClickListener(this);
		communityeventsadded_ll2.setOnClickListener(this);
		communityeventsadded_ll3.setOnClickListener(this);
	}
	
	/**
	 * Full-screen category popup; its list adapter is set later by getCommunityEventsType, and
	 * tapping homerepair_pop_ll3 closes it.
	 */
	public void initPopWidonw() {
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.pop_homerepair, null);
		homerepair_pop_ll = (LinearLayout) view.findViewById(R.id.homerepair_pop_ll);
		LinearLayout homerepair_pop_ll3 = (LinearLayout) view.findViewById(R.id.homerepair_pop_ll3);
		homerepair_pop_listview = (ListView) view.findViewById(R.id.homerepair_pop_listview);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.MATCH_PARENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		
		homerepair_pop_ll3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				homerepair_pop_ll.clearAnimation();
			}
		});
	}
	
	/**
	 * Bottom popup offering camera, album or cancel; each choice closes it and clears its slide-in
	 * animation.
	 */
	public void initPopWidonw2() {
		pop2 = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.pop_modifymineinformation_image,null);
		homerepair_pop_ll2 = (LinearLayout) view.findViewById(R.id.mi_popimage_ll);
		pop2.setWidth(LayoutParams.MATCH_PARENT);
		pop2.setHeight(LayoutParams.WRAP_CONTENT);
		pop2.setBackgroundDrawable(new BitmapDrawable());
		pop2.setFocusable(true);
		pop2.setOutsideTouchable(true);
		pop2.setContentView(view);
		RelativeLayout mi_popimage_rl = (RelativeLayout)view.findViewById(R.id.mi_popimage_rl);
		LinearLayout mi_popimage_ll1 = (LinearLayout)view.findViewById(R.id.mi_popimage_ll1);
		LinearLayout mi_popimage_ll2 = (LinearLayout)view.findViewById(R.id.mi_popimage_ll2);
		LinearLayout mi_popimage_ll3 = (LinearLayout)view.findViewById(R.id.mi_popimage_ll3);
		
		mi_popimage_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});
		
		mi_popimage_ll1.setOnClickListener(new OnClickListener() {  // 拍照
			@Override
			public void onClick(View v) {
				Log.i(TAG, "----->拍照了，哈哈！");
				takePictures();
				pop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});
		
		mi_popimage_ll2.setOnClickListener(new OnClickListener() {  // 相册
			@Override
			public void onClick(View v) {
				Log.i(TAG, "----->选相册了，哈哈！");
				takePictureFromAlbum();
				pop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});
		
		mi_popimage_ll3.setOnClickListener(new OnClickListener() {  // 取消
			@Override
			public void onClick(View v) {
				pop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});
	}
	
	/**
	 * The camera writes the full image to a time-named file under WisdomHousePic on external
	 * storage, and the result comes back to onActivityResult with request code 1. If storage is
	 * not mounted, only a toast is shown.
	 */
	public void takePictures(){  // 打开相机拍照
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			filename = System.currentTimeMillis() + ".jpg";
			fileFolder = new File(Environment.getExternalStorageDirectory()+ "/WisdomHousePic/");
			if (!fileFolder.exists()) { 
				fileFolder.mkdirs();  // 目录不存在的情况下，创建目录
			}
			file = new File(fileFolder, filename);
			Uri uri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1);
		}else{
			ToastManager.getInstance(CommunityEventsAdded.this).showToast("SD卡损坏，无读写权限!",1);
		}
	}
	
	/**
	 * Opens the album with photonum 3; the grid is refreshed in onResume when this screen returns.
	 */
	public void takePictureFromAlbum(){   // 打开相册，最多选3张
		Intent intent = new Intent(this, AlbumActivity.class);
		intent.putExtra("photonum", 3);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// The photo is added only while fewer than three pictures are held, the camera
			// returned RESULT_OK and the target file is known. With three pictures already held,
			// the photo is not added and the gallery is not refreshed.
			if(tempSelectBitmap.size() < 3 && resultCode == Activity.RESULT_OK && file != null){
				Bitmap reviewmap = null;
		    	if (file.exists()) {
					try {
						// The image is resized from its path and then compressed into a preview
						// bitmap; an IOException leaves the list unchanged.
						reviewmap = StaticStateUtils.bitmapUtil.compressImage3(BitmapUtil.revitionImageSize(file.getAbsolutePath()));
						ImageItem takePhoto = new ImageItem();
						takePhoto.setBitmap(reviewmap);
						tempSelectBitmap.add(takePhoto);
					} catch (IOException e) {
						e.printStackTrace();
					}
		    		
				}
		    	StaticStateUtils.updateGallery(file, this);  // 刷新系统相册以便在相册中找到拍照的照片
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.communityeventsadded_iv:
			StaticStateUtils.squareDynamicPicRelease();
			finish();
			break;
		case R.id.communityeventsadded_tv1:
			// A second tap within the fast-click window only shows a toast and returns.
			if(PracticalUtil.isFastClick()){
				ToastManager.getInstance(CommunityEventsAdded.this).showToast("请不要重复点击按钮！", 1);
				return;
			}
			title = communityeventsadded_et1.getText().toString().trim();  // 活动主题
			address = communityeventsadded_et2.getText().toString().trim();  // 活动地址
			limitCount = communityeventsadded_et3.getText().toString().trim();  // 人数限制
			cost = communityeventsadded_et4.getText().toString().trim();  // 活动费用
			content = communityeventsadded_et5.getText().toString().trim();  // 活动简介
			// Checks run in this order, and only the first blank field is reported; nothing is
			// submitted.
			if(StringUtil.isBlank(title)){
				ToastManager.getInstance(CommunityEventsAdded.this).showToast("活动主题不能为空！", 1);
			}else if(StringUtil.isBlank(category_id)){
				ToastManager.getInstance(CommunityEventsAdded.this).showToast("活动类型不能为空！", 1);
			}else if(StringUtil.isBlank(deadline)){
				ToastManager.getInstance(CommunityEventsAdded.this).showToast("活动截止时间不能为空！", 1);
			}else if(StringUtil.isBlank(stime)){
				ToastManager.getInstance(CommunityEventsAdded.this).showToast("活动开始时间不能为空！", 1);
			}else if(StringUtil.isBlank(etime)){
				ToastManager.getInstance(CommunityEventsAdded.this).showToast("活动结束时间不能为空！", 1);
			}else if(StringUtil.isBlank(address)){
				ToastManager.getInstance(CommunityEventsAdded.this).showToast("活动地址不能为空！", 1);
			}else if(StringUtil.isBlank(limitCount)){
				ToastManager.getInstance(CommunityEventsAdded.this).showToast("人数限制不能为空！", 1);
			}else if(StringUtil.isBlank(cost)){
				ToastManager.getInstance(CommunityEventsAdded.this).showToast("活动费用不能为空！", 1);
			}else if(StringUtil.isBlank(content)){
				ToastManager.getInstance(CommunityEventsAdded.this).showToast("活动简介不能为空！", 1);
			}else if(!StringUtil.isBlank(deadline) && !StringUtil.isBlank(stime) && !StringUtil.isBlank(etime)){
				/** 时间对比 */
				String _currentdate = DateUtil.getCurrentDateTime();
				// Times are compared as numbers from dateToLong. The deadline must be after now,
				// the start after the deadline and the end after the start, all strictly, so equal
				// times are rejected.
				long currentdate = dateToLong(_currentdate);
				long deadline_l = dateToLong(deadline);
				long stime_l = dateToLong(stime);
				long etime_l = dateToLong(etime);				
				if (currentdate >= deadline_l) {
					ToastManager.getInstance(CommunityEventsAdded.this).showToast("【报名截止日期】要大于今天！", 1);
				} else if (deadline_l >= stime_l) {
					ToastManager.getInstance(CommunityEventsAdded.this).showToast("【活动开始时间】要大于【报名截止时间】！", 1);
				} else if (stime_l >= etime_l) {
					ToastManager.getInstance(CommunityEventsAdded.this).showToast("【活动结束时间】要大于【活动开始时间】！", 1);
				} else{
					// The preference defaults to false, so the prompt appears until the user
					// confirms with its checkbox ticked. The checkbox value is saved only through
					// button1; getButton closes the dialog without saving.
					SharedPreferences preferences = this.getSharedPreferences("eventsprompt", Activity.MODE_PRIVATE);  
					eventspromptflag = preferences.getBoolean("eventspromptflag",false);
					if(eventspromptflag == false) {
						startCustomDialog("1.活动确认发送后，需管理员审核才会公布；\n2.活动状态在管理员审核后无法删除。");
						customDialogCharge.getCheckBox().setOnCheckedChangeListener(new OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								eventspromptflag = isChecked;
							}
						});
						customDialogCharge.getButton().setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								customDialogCharge.dismiss();
								customDialogCharge = null;
							}
						});
						customDialogCharge.getButton1().setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Same two paths as the branch without a prompt: upload pictures
								// first through handler message 1, or submit at once when there
								// are none.
								if (tempSelectBitmap.size() != 0) {
									dialog.show();
									Message msg = Message.obtain();
									msg.what = 1;
									msg.obj = UserID;
									// The 100 ms delay lets the progress dialog shown just above
									// appear before the handler starts the uploads.
									handler.sendMessageDelayed(msg, 100);
								} else {
									addNewEvents(UserID, userType, communityID, category_id, title, content,
											stime, etime, deadline, address, limitCount, is_recommend, pic_id_list,
											cost, token);
								}
								SharedPreferences.Editor editor = preferences.edit();
						    	editor.putBoolean("eventspromptflag", eventspromptflag);
						    	editor.commit(); 
								customDialogCharge.dismiss();
								customDialogCharge = null;
							}
						});
					}
					else {
						if (tempSelectBitmap.size() != 0) {
							dialog.show();
							Message msg = Message.obtain();
							msg.what = 1;
							msg.obj = UserID;
							handler.sendMessageDelayed(msg, 100);
						} else {
							addNewEvents(UserID, userType, communityID, category_id, title, content,
									stime, etime, deadline, address, limitCount, is_recommend, pic_id_list,
									cost, token);
						}
					}
				}
			}
			break;
		case R.id.communityeventsadded_rl1:
			// Categories are fetched again each time this row is tapped.
			getCommunityEventsType(UserID, token);
			break;
			
		case R.id.communityeventsadded_ll1:  // 活动截止日期
			date_flag = 1;
			startDatePicker();
			break;
		case R.id.communityeventsadded_ll2:  // 活动开始日期
			date_flag = 2;
			startDatePicker();
			break;
		case R.id.communityeventsadded_ll3:  // 活动结束日期
			date_flag = 3;
			startDatePicker();
			break;
		default:
			break;
		}
	}
	
	/** 获取小区活动类型 */
	public void getCommunityEventsType(String UserID,String token){
		// Result "1" fills the category list and shows the popup centered, "2" goes to
		// StaticStateUtils.errorToken, and any other result shows the server message. An empty
		// body or a network failure shows an error instead.
		startProgressDialog("加载中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "GetEventCategory");  // 获取小区活动类型
		params.put("UserID", UserID);
		params.put("token", token);
		httpUtil.get(HttpAddress.GETEVENTCATEGORY_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(arg2);
				Log.i(TAG, "onSuccess----->" + jsonString);
				if(!StringUtil.isBlank(jsonString)){
					CommunityEventsTypeInfo communityeventstypeinfo = ParsingJsonUtil.getCommunityEventsTypeInfo(jsonString);
					if ("1".equals(communityeventstypeinfo.getExecuteResult())) {
						cepoplist = communityeventstypeinfo.getList();
						cepopAdapter = new CommunityEventsPopAdapter(cepoplist, CommunityEventsAdded.this);
						homerepair_pop_listview.setAdapter(cepopAdapter);
						cepopAdapter.notifyDataSetChanged();
						homerepair_pop_ll.startAnimation(AnimationUtils.loadAnimation(CommunityEventsAdded.this,
		    					R.anim.pop_translate_in1));
						pop.showAtLocation(communityeventsview, Gravity.CENTER, 0, 0);
					} else if ("2".equals(communityeventstypeinfo.getExecuteResult())) {
						StaticStateUtils.errorToken(CommunityEventsAdded.this);
					} else {
						ToastManager.getInstance(CommunityEventsAdded.this).showToast(communityeventstypeinfo.getExecuteMsg(),1);
					}
				}else{
					ToastManager.getInstance(CommunityEventsAdded.this).showToast("服务器异常，请稍后在试！", 1);
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + arg0);
				StaticStateUtils.connectionTimeout(CommunityEventsAdded.this);
			}
		});
	}
	
	/** 发起活动 */
	public void addNewEvents(String UserID, String userType, String communityID, String categoryID,String title, 
			String content, String stime,String etime, String deadline, String address,
			String limitCount, String is_recommend, List<String> pic_id_list, String cost,String token){
		
		/** 将发送图片ID集合转换成相应的字符串 */
		if(pic_id_list.size() != 0){
			// A single ID is used as it is. Several IDs are each followed by a comma, so IDs a and
			// b give "a,b,". An empty list gives "".
			if(pic_id_list.size() == 1){
				pictures = pic_id_list.get(0).toString();
			}else{
				pictures = "";
				for(int i = 0; i<pic_id_list.size(); i++){
					pictures = pictures + pic_id_list.get(i) + ",";
				}
			}
		}else{
			pictures = "";
		}
		
		// All fields go as query parameters of one GET request. Result "1" shows a toast and
		// finishes the screen, and "2" is handled as a token error.
		startProgressDialog("提交中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "AddEvent");  // 发起活动
		params.put("UserID", UserID);
		params.put("userType", userType);
		params.put("communityID", communityID);
		params.put("categoryID", categoryID);
		params.put("title", title);
		params.put("content", content);
		params.put("stime", stime);
		params.put("etime", etime);
		params.put("deadline", deadline);
		params.put("address", address);
		params.put("limitCount", limitCount);
		params.put("is_recommend", is_recommend);
		params.put("cost", cost);
		params.put("pictures", pictures);
		params.put("token", token);
		httpUtil.get(HttpAddress.AddEvent_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(arg2);
				Log.i(TAG, "onSuccess----->" + jsonString);
				if(!StringUtil.isBlank(jsonString)){
					CommonInfo comminfo = ParsingJsonUtil.getCommonInfo(jsonString);
					if ("1".equals(comminfo.getExecuteResult())) {
						ToastManager.getInstance(CommunityEventsAdded.this).ToastCustomize("发送成功");
						CommunityEventsAdded.this.finish();
					} else if ("2".equals(comminfo.getExecuteResult())) {
						StaticStateUtils.errorToken(CommunityEventsAdded.this);
					} else {
						ToastManager.getInstance(CommunityEventsAdded.this).showToast(comminfo.getExecuteMsg(),1);
					}
				}else{
					ToastManager.getInstance(CommunityEventsAdded.this).showToast("服务器异常，请稍后在试！", 1);
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + arg0);
				StaticStateUtils.connectionTimeout(CommunityEventsAdded.this);
			}
		});
	}
	
	/** 上传图片，等待上传结果 */
	public void uploadPic(byte[] buffer){
		// Runs on the upload thread. It starts the task on a new cached thread pool and blocks on
		// get() until uploadImage returns. On "error", a non-"1" result or an exception, no ID is
		// added, so pic_id_list can end up shorter than the picture list.
		Map<String, Object> head_picmap = new HashMap<String, Object>();
		// The same map supplies the byte buffer and is passed whole to uploadImage along with it.
		head_picmap.put("fileName", "jpg");
		head_picmap.put("buffer", buffer);
		try {
			String pic_jsonString = new uploadHeadPicAsyncTask().executeOnExecutor(Executors.newCachedThreadPool(),head_picmap).get();
			Log.i(TAG, "pic_jsonString------>"+pic_jsonString);
			if("error".equals(pic_jsonString)){
				ToastManager.getInstance(CommunityEventsAdded.this).showToast("服务器异常，请重试!",1);
			}else{
				HeadPicInfo headpicinfo = ParsingJsonUtil.getHeadPicInfo(pic_jsonString);
				if("1".equals(headpicinfo.getExecuteResult())){
					pic_id = headpicinfo.getFileID().toString();
	        		pic_url = headpicinfo.getFilePath().toString();
	        		pic_id_list.add(pic_id);
				}else{
					ToastManager.getInstance(CommunityEventsAdded.this).showToast("上传图像失败!",1);
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 上传图片异步数据请求 */
	public class uploadHeadPicAsyncTask extends AsyncTask<Map<String, Object>, Void, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Map<String, Object>... params) {
			String result = "";
			Map<String, Object> map = params[0];
			result = uploadUtil.uploadImage(HttpAddress.UPLOADEVENTPIC_PATH, (byte[])map.get("buffer"), map);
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
	 * Both dialogs start at the date and time when the screen was created, not when they are
	 * opened.
	 */
	public void initTimePicker(){
		calendar = Calendar.getInstance();
		datePickerDialog = DatePickerDialog.newInstance(CommunityEventsAdded.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), true);  // 当前日期
		timePickerDialog = TimePickerDialog.newInstance(CommunityEventsAdded.this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
				false, false);
	}
	
	public void startDatePicker(){
		datePickerDialog.setVibrate(false);
		datePickerDialog.setYearRange(1910, 2028);
		datePickerDialog.setCloseOnSingleTapDay(false);
		datePickerDialog.show(getSupportFragmentManager(), "datepicker");
	}
	public void startTimePicker(){
		timePickerDialog.setVibrate(false);
		timePickerDialog.setCloseOnSingleTapMinute(false);
		timePickerDialog.show(getSupportFragmentManager(), "timepicker");
	}
	@Override
	public void onDateSet(DatePickerDialog dialog, int year, int month, int day) { // 选择日期时响应该方法
		_year = year + "";
		if(month+1 < 10){
			_month = "0" + (month+1);
		}else{
			_month = (month+1) + "";
		}
		if(day < 10){
			_day = "0" + day;
		}else{
			_day = day + "";
		}
		startTimePicker();
	}
	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) { // 选择时间时响应该方法
		if(hourOfDay < 10){
			_hour = "0" + hourOfDay;
		}else{
			_hour = hourOfDay + "";
		}
		if(minute < 10){
			_minute = "0" + minute;
		}else{
			_minute = minute + "";
		}
        // Builds "yyyy-MM-dd HH:mm:00" with seconds always 00, the layout dateToLong expects.
        if(date_flag == 1){  // 报名截止日期
        	deadline = _year + "-" + _month + "-" + _day + " " + _hour + ":" + _minute + ":" + "00";
        	communityeventsadded_tv3.setText(deadline);
        	communityeventsadded_tv3.setTextColor(getResources().getColor(R.color.font_gray));
        }else if(date_flag == 2){  // 开始时间日期
        	stime = _year + "-" + _month + "-" + _day + " " + _hour + ":" + _minute + ":" + "00";
        	communityeventsadded_tv4.setText(stime);
        	communityeventsadded_tv4.setTextColor(getResources().getColor(R.color.font_gray));
        }else if(date_flag == 3){  // 结束时间日期
        	etime = _year + "-" + _month + "-" + _day + " " + _hour + ":" + _minute + ":" + "00";
        	communityeventsadded_tv5.setText(etime);
        	communityeventsadded_tv5.setTextColor(getResources().getColor(R.color.font_gray));
        }
	}
	
	/**
	 * Removes "-", ":" and spaces, so "yyyy-MM-dd HH:mm:ss" becomes the 14-digit number
	 * yyyyMMddHHmmss, whose numeric order matches time order. DateUtil.getCurrentDateTime must use
	 * the same layout, or parseLong throws NumberFormatException.
	 */
	public Long dateToLong(String date){
		return Long.parseLong(date.replaceAll("-", "").replaceAll(":", "").replaceAll(" ", ""));
	}
	
	/**
	 * The message is set only when the dialog is created, so a dialog that already exists keeps
	 * its earlier text.
	 */
	private void startProgressDialog(String msg) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}
	
	/**
	 * Nulled so the next start builds a fresh dialog carrying the new message.
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
	
	/**
	 * Reuses an existing dialog but resets its message and makes it non-cancellable either way, so
	 * it closes only through its buttons.
	 */
	private void startCustomDialog(String msg) {
		if (customDialogCharge == null) {
			customDialogCharge = CustomDialogCharge.createDialog(this);
			customDialogCharge.setMessage(msg);
			customDialogCharge.setCancelable(false);
		} else {
			customDialogCharge.setMessage(msg);
			customDialogCharge.setCancelable(false);
		}
		customDialogCharge.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the back icon: it releases the shared pictures before closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			StaticStateUtils.squareDynamicPicRelease();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Records values only on ACTION_MOVE and returns false, so the scroll view still handles the
	 * touch itself.
	 */
	public class scrollviewTouchListener implements OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			 case MotionEvent.ACTION_MOVE: 
				 scrollviewY = v.getScrollY();
				 screenheight = v.getHeight();
			break;
			}
			return false;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("新增小区活动");
	    MobclickAgent.onResume(mContext);
	    // Refreshes the grid after returning from the album, gallery or camera, then scrolls back
	    // 100 ms later through message 2.
	    igAdapter.update();
    	Message msg = Message.obtain();
		msg.what = 2;
		handler.sendMessageDelayed(msg, 100);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("新增小区活动");
	    MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target path so a recreated activity can still read the photo.
		if (file != null) {
			outState.putString("file", file.getAbsolutePath());
		}
	}

}
