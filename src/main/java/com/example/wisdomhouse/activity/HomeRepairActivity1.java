/*
 * Runs the home repair request screen, where the user picks a fault category, one bound house, a
 * visit time, a description and up to nine photos, then submits everything in one request.
 * onCreate loads the categories and the houses from the server into two sideways-scrolling grids.
 * Tapping a cell stores the chosen ids in fields. The date picker then the time picker build
 * _date. The submit button checks the inputs and may show a one-time fee notice; with photos
 * selected, a handler message starts a background thread that uploads each photo, gathers the
 * returned ids in pic_id_list and then calls submitHomeRepair on the UI thread. Selected photos
 * live in the static BitmapUtil.tempSelectBitmap list, which this screen shares with the album and
 * gallery screens.
 */
package com.example.wisdomhouse.activity;

import android.annotation.SuppressLint;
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
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.GridViewHorizontalSlideAdapter2;
import com.example.wisdomhouse.adapter.GridViewHorizontalSlideAdapter3;
import com.example.wisdomhouse.adapter.ImageGridAdapter;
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
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.ImageItem;
import com.example.wisdomhouse.utils.PracticalUtil;
import com.example.wisdomhouse.utils.ScreenUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.utils.UploadUtil;
import com.example.wisdomhouse.view.GridViewForScrollView;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class HomeRepairActivity1 extends FragmentActivity implements
		OnClickListener,DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener{
	
	// 弹出的popupwindow2上面的控件
	private LinearLayout homerepair_pop_ll2; // 拍照选择区域
	// 弹出popupwindow2的控件
	private PopupWindow pop2;
	
	/**
	 * Each scroll view wraps one grid: the first holds the categories and the second holds the
	 * houses. refreshGridview makes each grid wider than the screen so it scrolls sideways.
	 */
	private HorizontalScrollView homerepair_hscrollview,homerepair_hscrollview2;
	/**
	 * gv1 lists the fault categories and gv3 lists the bound houses. gv2, declared below, shows
	 * the selected photos plus an add cell.
	 */
	private GridView homerepair_gv1,homerepair_gv3;
	private GridViewForScrollView homerepair_gv2;
	
	private static final String TAG = "HomeRepairActivity1";
	private Context mContext;

	private View homeRepairView;
	/**
	 * Read from the "login" preference in onCreate and sent with the house request and the submit
	 * request.
	 */
	private String UserID;
	
	private LinearLayout homerepair_ll,homerepair_ll1;
	private TextView homerepair_tv1,homerepair_tv2;
	/**
	 * list1 holds the category rows, each with an "id" key. list2 holds the house rows, each with
	 * "house_id" and "community_id". Both stay null until their responses arrive, so the grid
	 * click listeners only work after loading.
	 */
	private List<Map<String, Object>> list1, list2;
	private GridViewHorizontalSlideAdapter3 gvhsAdapter;
	private GridViewHorizontalSlideAdapter2 gvhsAdapter2;
	private ImageGridAdapter igAdapter;
	private EditText homerepair_et2;
	private Button homerepair_btn1;
	private ImageView homerepair_iv;
	/**
	 * All four start as null. category and house_id are set by grid taps and checked before
	 * submit. community_id is set together with house_id. content is read from the text box at
	 * submit time.
	 */
	private String category,community_id,house_id,content;   // 故障类型,小区ID,房屋ID,报修内容
	/**
	 * One shared loading dialog. startProgressDialog creates it lazily and stopProgressDialog
	 * dismisses it and sets it to null, so each request's callback can close it whichever request
	 * opened it.
	 */
	private CustomProgressDialog cProgressDialog; 
	private CustomDialogCharge customDialogCharge;
	/**
	 * Not cancelable. It is shown for the whole photo upload run and dismissed on the UI thread
	 * once the loop ends.
	 */
	private ProgressDialog dialog;
	private BitmapUtil bitmapUtil;
	/**
	 * Mirrors the "chargeflag" preference. The notice checkbox changes it, but it is written back
	 * only when the confirm button is pressed.
	 */
	boolean promptchargeflag;
	
	/**
	 * filename and file are set by takePictures just before the camera starts. pic_id and pic_url
	 * hold the last successful upload's result.
	 */
	private String filename, pic_id, pic_url;
	private UploadUtil uploadUtil;
	private File fileFolder, file;
	
	private Calendar calendar;
	private DatePickerDialog datePickerDialog;
	private TimePickerDialog timePickerDialog;
	/**
	 * Each part is a zero-padded string, so the assembled _date keeps a fixed width for
	 * dateToLong.
	 */
	private String _year, _month, _day,_hour, _minute,_date; // 日期时间拾取器的变量
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path saved in onSaveInstanceState. If the activity was
		// recreated while the camera app was open, onActivityResult can still find the photo.
		if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
			file = new File(savedInstanceState.getString("file"));
		}
		homeRepairView = getLayoutInflater().inflate(R.layout.activity_homerepair1, null);
		setContentView(homeRepairView);
		
		// Uses the application context for the analytics calls here and in onResume and onPause.
		mContext=getApplicationContext();
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);

		// Must run before the listeners and requests below, because they all use the views and the
		// popup that initView sets up.
		initView();
		

		// 获取UserID
		UserID = StaticStateUtils.sPreferenceUtils.getSharePreference(
				"login").get("id").toString();
		// The category and house requests run at the same time and share cProgressDialog, so the
		// first response to arrive closes the loading dialog.
		getHomeRepairType();

		homerepair_gv1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Moves the highlight to the tapped cell. notifyDataSetChanged redraws the grid so
				// the old highlight is cleared.
				gvhsAdapter.setSeclection(position);
				gvhsAdapter.notifyDataSetChanged();

				category = list1.get(position).get("id").toString(); // 获取对应的故障类型ID
			}
		});
		
		// The adapter renders BitmapUtil.tempSelectBitmap. update() is called again in onResume,
		// so photos picked on other screens show up here.
		igAdapter = new ImageGridAdapter(this);
		igAdapter.update();
		homerepair_gv2.setAdapter(igAdapter);
		homerepair_gv2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position equal to the photo count is the cell after the last photo, which
				// opens the camera/album popup. A lower position is an existing photo, and its
				// index is passed to GalleryActivity.
				if(position==BitmapUtil.tempSelectBitmap.size()){
					//点击"添加图片"
					homerepair_pop_ll2.startAnimation(AnimationUtils.loadAnimation(
							HomeRepairActivity1.this, R.anim.pop_translate_in));
					// The popup content slides in from the bottom edge of the whole screen view.
					pop2.showAtLocation(homeRepairView, Gravity.BOTTOM, 0, 0);
				}else{
					Intent intent=new Intent(HomeRepairActivity1.this, GalleryActivity.class);
					intent.putExtra("picid_sequence", position);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});

		getBindHouse(UserID); // 加载绑定房屋数据

		homerepair_gv3.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// house_id and community_id are always taken from the same row, so they stay
				// consistent with each other.
				gvhsAdapter2.setSeclection(position);
				gvhsAdapter2.notifyDataSetChanged();

				house_id = list2.get(position).get("house_id").toString(); // 获取对应的房屋ID
				community_id = list2.get(position).get("community_id").toString(); // 获取对应的小区ID
			}
		});
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		// Both helpers build objects once for the life of the screen. The popup is reused on every
		// add tap and the pickers on every time tap.
		uploadUtil = new UploadUtil();
		initPopWidonw2();
		initTimePicker();

		// Shown only around photo uploads. The separate cProgressDialog covers the network
		// requests.
		dialog = new ProgressDialog(this);
		dialog.setTitle("");
		dialog.setCancelable(false);
		dialog.setMessage("正在上传图片...");
		homerepair_iv = (ImageView) findViewById(R.id.homerepair_iv);
		homerepair_ll = (LinearLayout) findViewById(R.id.homerepair_ll);
		homerepair_ll1 = (LinearLayout) findViewById(R.id.homerepair_ll1);
		homerepair_tv1 = (TextView) findViewById(R.id.homerepair_tv1);
		homerepair_tv2 = (TextView) findViewById(R.id.homerepair_tv2);
		homerepair_et2 = (EditText) findViewById(R.id.homerepair_et2);
		homerepair_btn1 = (Button) findViewById(R.id.homerepair_btn1);
		homerepair_hscrollview = (HorizontalScrollView) findViewById(R.id.homerepair_hscrollview);
		homerepair_hscrollview2 = (HorizontalScrollView) findViewById(R.id.homerepair_hscrollview2);
		homerepair_gv1 = (GridView) findViewById(R.id.homerepair_gv1);
		homerepair_gv2= (GridViewForScrollView) findViewById(R.id.homerepair_gv2);
		homerepair_gv3 = (GridView) findViewById(R.id.homerepair_gv3);
		
		// Enforces the overlength limit of 100 characters while the user types or pastes.
		homerepair_et2.addTextChangedListener(new TextWatcher() {  
		     
		    @Override  
		    public void onTextChanged(CharSequence s, int start, int before,  
		            int count) {  
		        Editable editable = homerepair_et2.getText();  
		        int len = editable.length();  
		        // Example: pasting text that makes 105 characters with the caret at 105 keeps the
		        // first 100 characters and moves the caret to 100.
		        if ( len > overlength)  
		        {  
	                ToastManager.getInstance(HomeRepairActivity1.this).showToast("超出100个字数限制!", Toast.LENGTH_LONG);
		            int selEndIndex = Selection.getSelectionEnd(editable);  
		            String str = editable.toString();  
		            //截取新字符串  
		            String newStr = str.substring(0,overlength);  
		            // setText fires this watcher again, but the new length is exactly overlength,
		            // so the check fails and there is no loop.
		            homerepair_et2.setText(newStr);  
		            editable = homerepair_et2.getText();  
		                
		            //新字符串的长度  
		            int newLen = editable.length();  
		            //旧光标位置超过字符串长度  
		            if(selEndIndex > newLen)  
		            {     
		                // Clamps the caret, because setSelection past the end of the text would
		                // throw.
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
		
		// The activity's onClick handles these three views by id: close, time picker and submit.
		homerepair_iv.setOnClickListener(this);
		homerepair_ll1.setOnClickListener(this);
		homerepair_btn1.setOnClickListener(this);
	}
	
	/**
	 * Rebuilt from pic_id_list on every submit and sent as the "pictures" parameter.
	 */
	private String pictures="";
	/**
	 * Declared here but read by the text watcher created in initView. The limit toast text states
	 * the same 100.
	 */
	private int overlength=100;
	/**
	 * The handler is created while the activity is built on the main thread, so handleMessage runs
	 * there. It is used only to start the photo upload run for message 1.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch(msg.what)
            {
                case 1:
            		// The handler runs on the main thread, so the uploads go to a background thread.
            		pic_id_list.clear();
            		new Thread() {
            			@Override
            			public void run() {
            				// Each uploadPic call blocks until its upload returns, so pic_id_list is
            				// filled in selection order before the submit below. An image whose upload
            				// fails is left out of the list.
            				for (int i = 0; i < BitmapUtil.tempSelectBitmap.size(); i++) {
            					// Each selected bitmap is compressed into a byte array before
            					// upload. The array length is logged.
            					byte[] buffer = StaticStateUtils.bitmapUtil.compressImage2(BitmapUtil.tempSelectBitmap.get(i).getBitmap());
            					Log.i(TAG, "图片的大小：------>"+buffer.length);
            					uploadPic(buffer);
            				}
            				// The dialog and the network request touch views, so they are posted
            				// back to the main thread after all uploads finish.
            				runOnUiThread(new Runnable() {
            					@Override
            					public void run() {
            						dialog.dismiss();
            						StaticStateUtils.squareDynamicPicRelease();
            						// Only ids from successful uploads are in pic_id_list. If
            						// every upload fails, the repair is still sent with an empty
            						// pictures value.
            						submitHomeRepair(UserID, community_id, house_id, "1", category, content, pic_id_list,"",_date); // 提交数据
            					}
            				});
            			}
            		}.start();
            	break;

                default:
                    break;
            }
        }
    };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homerepair_iv:
			StaticStateUtils.squareDynamicPicRelease();
			finish();
			break;
		case R.id.homerepair_ll1:
			startDatePicker();
			break;
		case R.id.homerepair_btn1:
			// Stops repeated taps from starting a second submit while the first one is running.
			if (PracticalUtil.isFastClick()) {
				ToastManager.getInstance(this).showToast("请不要重复点击按钮！", Toast.LENGTH_LONG);
				break;
			}

			// Trimmed before checking, so text made only of spaces counts as blank. The length
			// rule below is applied to the trimmed text.
			content = homerepair_et2.getText().toString().trim();
			if (StringUtil.isBlank(category)) {
				ToastManager.getInstance(this).showToast("请选择故障类型！", Toast.LENGTH_LONG);
				break;
			}else if(StringUtil.isBlank(content)){
				ToastManager.getInstance(this).showToast("报修内容不能为空！", Toast.LENGTH_LONG);
				break;
			}else if (content.length() < 10) {
				// Example: "  short text  " trims to 10 characters and passes, while a 9-character
				// trimmed text is rejected.
				ToastManager.getInstance(this).showToast("内容不少于10个字！", Toast.LENGTH_LONG);
				break;
			}else if (StringUtil.isBlank(house_id)) {
				ToastManager.getInstance(this).showToast("请选择房屋！", Toast.LENGTH_LONG);
				break;
			}
			
			
			// The "chargeflag" entry in this private preference file remembers that the user
			// ticked "don't show again" on the fee notice.
			final SharedPreferences chargePreferences=getSharedPreferences("homerepaircharge", Context.MODE_PRIVATE);
			promptchargeflag = chargePreferences.getBoolean("chargeflag", false);
			// Until the flag is saved as true, submitting waits on the notice dialog. The break
			// below stops the click handler from also submitting right away.
			if (!promptchargeflag) 
			{
				startCustomDialog("您好，家庭报修为上门服务，将会收取一部分费用。");
				
				// The checkbox only updates the field. Nothing is saved until the confirm button
				// is pressed.
				customDialogCharge.getCheckBox().setOnCheckedChangeListener(
						new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton chargeflag, boolean ischecked) {
								promptchargeflag = ischecked;
							}
						});
				
				// This button closes the notice without submitting and without saving the checkbox
				// state.
				customDialogCharge.getButton().setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v)
					{
						customDialogCharge.dismiss();
						customDialogCharge=null;
					}
				});
				
				// This button confirms: it submits by the same two paths used below, then saves
				// the checkbox state so a ticked box skips the notice next time.
				customDialogCharge.getButton1().setOnClickListener(new OnClickListener() 
				{

					@Override
					public void onClick(View v)
					{
						if (BitmapUtil.tempSelectBitmap.size()!=0) 
						{
							dialog.show();
							Message message=Message.obtain();
							message.what=1;
							message.obj=UserID;
							handler.sendMessageDelayed(message, 100);
						} 
						else 
						{
							submitHomeRepair(UserID, community_id, house_id, "1",
									category, content, pic_id_list, "",_date); // 提交数据
						}
						
						SharedPreferences.Editor editor=chargePreferences.edit();
						editor.putBoolean("chargeflag", promptchargeflag);
						// commit writes the flag to storage before the dialog is closed.
						editor.commit();
						
						customDialogCharge.dismiss();
						customDialogCharge=null;
					}
				});
				
				break;
			}
			
			// Reached only when the notice was turned off earlier. With photos, the upload runs
			// first. Without photos, the form is sent at once with an empty id list.
			if (BitmapUtil.tempSelectBitmap.size()!=0) 
			{
				dialog.show();
				Message message=Message.obtain();
				message.what=1;
				message.obj=UserID;
				handler.sendMessageDelayed(message, 100);
			} 
			else 
			{
				submitHomeRepair(UserID, community_id, house_id, "1",
						category, content, pic_id_list, "",_date); // 提交数据
			}
			
			break;
		}
	}

	/**
	 * 获取家庭报修类型
	 */
	public void getHomeRepairType() {
		// Fetches the fault categories that fill gv1. category stays unset until one is tapped.
		startProgressDialog("加载中...");

		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "familytype");
		HttpUtil.get(HttpAddress.FAMILYTYPE_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil
								.byte2String(responseBody);
						Log.i(TAG, "onSuccess--familytype--->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							HomeRepairTypeInfo info = ParsingJsonUtil
									.getHomeRepairTypeInfo(jsonString);
							// The server signals success with an execute result of "1". Any other
							// value shows the server's own message.
							if ("1".equals(info.getExecuteResult())) {
								list1 = info.getList();

								gvhsAdapter = new GridViewHorizontalSlideAdapter3(
										list1, HomeRepairActivity1.this);
								homerepair_gv1.setAdapter(gvhsAdapter);
								gvhsAdapter.notifyDataSetChanged();

								// The header shows the count reported by the server, not
								// list1.size().
								homerepair_tv1.setText("全部"
										+ info.getExecuteCount() + "类");

								// Lays out every category in one row with a base cell size of 150
								// by 200, scaled by screen density.
								refreshGridview(list1.size(), 1, 150, 200,
										homerepair_gv1, homerepair_hscrollview);
							} else {
								stopProgressDialog();

								ToastManager.getInstance(
										HomeRepairActivity1.this).showToast(
										info.getExecuteMsg(),
										Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(HomeRepairActivity1.this)
									.showToast("服务器异常，请稍后在试！",
											Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						// On any network failure, the loading dialog is closed and the shared
						// timeout handling in StaticStateUtils runs.
						StaticStateUtils.connectionTimeout(HomeRepairActivity1.this);
					}
				});
	}

	/**
	 * 获取绑定的房屋
	 */
	public void getBindHouse(String UserID) {
		startProgressDialog("加载中...");

		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "validhouse");
		params.put("UserID", UserID);
		HttpUtil.get(HttpAddress.VALIDHOUSE_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil
								.byte2String(responseBody);
						Log.i(TAG, "onSuccess--validhouse--->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							HomeRepairBindHouseInfo info = ParsingJsonUtil
									.getHomeRepairBindHouseInfo(jsonString);
							if ("1".equals(info.getExecuteResult())) {
								// The house section becomes visible on any successful response,
								// even when the list is empty. In that case the grid is not filled
								// and a toast says there are no houses.
								homerepair_ll.setVisibility(View.VISIBLE);

								if (info.getList().size() != 0) {
									list2 = info.getList();

									gvhsAdapter2 = new GridViewHorizontalSlideAdapter2(
											list2, HomeRepairActivity1.this);
									homerepair_gv3.setAdapter(gvhsAdapter2);
									gvhsAdapter2.notifyDataSetChanged();

									// Houses use a wider base cell of 260 so the longer house
									// labels fit in one row.
									refreshGridview(list2.size(), 1, 260, 200,
											homerepair_gv3,
											homerepair_hscrollview2);
								} else {
									ToastManager.getInstance(
											HomeRepairActivity1.this).showToast(
											"暂无房屋数据！", Toast.LENGTH_LONG);
								}
							} else {
								stopProgressDialog();

								ToastManager.getInstance(
										HomeRepairActivity1.this).showToast(
										info.getExecuteMsg(),
										Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(HomeRepairActivity1.this)
									.showToast("服务器异常，请稍后在试！",
											Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						StaticStateUtils.connectionTimeout(HomeRepairActivity1.this);
					}
				});
	}

	/**
	 * Filled only by uploadPic and cleared at the start of each upload run. It stays empty when
	 * the repair has no photos.
	 */
	private List<String> pic_id_list = new ArrayList<String>();

	/**
	 * 提交家庭报修申请
	 */
	public void submitHomeRepair(String UserID, String community, String house,
			String type, String category, String content,
			List<String> pic_id_list,String title, String visit_time) {

		// A single id is sent as it is. Several ids are appended one after another, each followed
		// by a comma, so two ids a and b become "a,b,". pictures is emptied first, so a second
		// submit does not repeat the ids.
		if (pic_id_list.size() != 0) {
			// The list is rebuilt from scratch in every branch, so ids from an earlier run never
			// leak into this request.
			if (pic_id_list.size() == 1) {
				pictures = pic_id_list.get(0).toString();
			} else {
				pictures = "";
				for (int i = 0; i < pic_id_list.size(); i++) {
					pictures = pictures + pic_id_list.get(i) + ",";
				}
			}
		} else
		{
			pictures = "";
		}

		startProgressDialog("提交中...");

		new HttpUtil();
		RequestParams params = new RequestParams();
		// The type is always "1" from both call sites. title is always empty, and visit_time is
		// whatever _date holds at that moment.
		params.put("action", "addrepair");
		params.put("UserID", UserID);
		params.put("community", community);
		params.put("house", house);
		params.put("type", type);
		params.put("category", category);
		params.put("content", content);
		params.put("pictures", pictures);
		params.put("title", title);
		params.put("visit_time", visit_time);
		
		// Sent as a GET request, so all fields, including the description, travel as query
		// parameters.
		HttpUtil.get(HttpAddress.ADDREPAIR_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil
								.byte2String(responseBody);
						Log.i(TAG, "onSuccess--addrepair--->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							CommonInfo info = ParsingJsonUtil
									.getCommonInfo(jsonString);
							if ("1".equals(info.getExecuteResult())) {
								ToastManager.getInstance(
										HomeRepairActivity1.this).showToast(
										"家庭报修提交成功！", Toast.LENGTH_LONG);

								// On success, the list screen is opened with CLEAR_TOP and this
								// screen finishes, so back does not return to the filled-in form.
								Intent intent = new Intent(HomeRepairActivity1.this,
										HomeRepairDisplayActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							} else {
								stopProgressDialog();

								ToastManager.getInstance(
										HomeRepairActivity1.this).showToast(
										info.getExecuteMsg(),
										Toast.LENGTH_LONG);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(HomeRepairActivity1.this)
									.showToast("服务器异常，请稍后在试！",
											Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						StaticStateUtils.connectionTimeout(HomeRepairActivity1.this);
					}
				});
	}

	/**
	 * 初始化弹出的 popupwindow2
	 */
	public void initPopWidonw2() {
		// The popup offers take photo, choose from album and cancel. It is shown from the gv2 add
		// cell.
		pop2 = new PopupWindow(this);
		View view = getLayoutInflater().inflate(
				R.layout.pop_modifymineinformation_image, null);

		// 获取控件
		homerepair_pop_ll2 = (LinearLayout) view.findViewById(R.id.mi_popimage_ll);

		pop2.setWidth(LayoutParams.MATCH_PARENT);
		pop2.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable, together with focusable and outside touchable, lets a tap outside
		// the popup or the back key dismiss it.
		pop2.setBackgroundDrawable(new BitmapDrawable());
		pop2.setFocusable(true);
		pop2.setOutsideTouchable(true);
		pop2.setContentView(view);

		RelativeLayout mi_popimage_rl = (RelativeLayout) view
				.findViewById(R.id.mi_popimage_rl);
		LinearLayout mi_popimage_ll1 = (LinearLayout) view
				.findViewById(R.id.mi_popimage_ll1);
		LinearLayout mi_popimage_ll2 = (LinearLayout) view
				.findViewById(R.id.mi_popimage_ll2);
		LinearLayout mi_popimage_ll3 = (LinearLayout) view
				.findViewById(R.id.mi_popimage_ll3);

		// The outer layout acts as a backdrop, so tapping it closes the popup like the cancel row
		// does.
		mi_popimage_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop2.dismiss();
				// Clears the slide-in animation started when the popup was shown, so the next show
				// starts from the beginning again.
				homerepair_pop_ll2.clearAnimation();
			}
		});

		mi_popimage_ll1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "----->拍照了，哈哈！");
				takePictures(); // 启动拍照
				pop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});

		mi_popimage_ll2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(TAG, "----->选相册了，哈哈！");
				takePictureFromAlbum(); // 启动相册
				pop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});

		mi_popimage_ll3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});
	}

	/**
	 * 启动拍照
	 */
	public void takePictures() {
		// The camera writes to external storage, so without mounted storage only a toast is shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// A millisecond timestamp name gives each shot its own file in the WisdomHousePic
			// folder.
			filename = System.currentTimeMillis() + ".jpg";
			fileFolder = new File(Environment.getExternalStorageDirectory()
					+ "/WisdomHousePic/");
			if (!fileFolder.exists()) {
				fileFolder.mkdirs();
			}
			file = new File(fileFolder, filename);

			// EXTRA_OUTPUT makes the camera write the full image to this file. Request code 1 is
			// the one onActivityResult handles.
			Uri uri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, 1);
			Log.i(TAG, "file11111----->" + file.getAbsolutePath());
		} else {
			ToastManager.getInstance(this).showToast("SD卡损坏，无读写权限!",
					Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * 从相册选照片
	 */
	public void takePictureFromAlbum() {
		Intent intent = new Intent(HomeRepairActivity1.this,
				AlbumActivity.class);
		// Passes 9 as the photo count, the same cap onActivityResult applies to camera shots.
		intent.putExtra("photonum", 9);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Bitmap bm=null;
		switch (requestCode) {
		case 1:
			// -1 is Activity.RESULT_OK. Once nine photos are selected, new shots are not added.
			// file can be null if the activity was recreated without a saved path.
			if ((BitmapUtil.tempSelectBitmap.size() < 9) && (resultCode
					== -1) && file != null) {
				Log.i(TAG, "file22222----->" + file.getAbsolutePath());
				if (file.exists()) {
					try {
						// The photo is read back by path and passed through two BitmapUtil steps.
						// On an IOException the shot is skipped and nothing is added.
						bm =StaticStateUtils.bitmapUtil.compressImage3(BitmapUtil.revitionImageSize(file.getAbsolutePath()));
						ImageItem takePhoto = new ImageItem();
						takePhoto.setBitmap(bm);
						BitmapUtil.tempSelectBitmap.add(takePhoto);
						
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				// Runs whether or not the file exists, as long as the result was OK and the cap
				// was not reached.
				StaticStateUtils.updateGallery(file, this);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 上传图片
	 */
	public void uploadPic(byte[] buffer) {
		// The whole map goes to uploadImage. "fileName" holds the extension and "buffer" holds the
		// bytes.
		Map<String, Object> head_picmap = new HashMap<String, Object>();
		head_picmap.put("fileName", "jpg");
		head_picmap.put("buffer", buffer);

		try {
			uploadHeadPicAsyncTask task = new uploadHeadPicAsyncTask();
			// 创建可重用的线程池
			ExecutorService exec = Executors.newCachedThreadPool();
			// get() blocks the calling thread until doInBackground returns. That is why uploadPic
			// is only called from the upload thread and never from the main thread.
			String pic_jsonString = task.executeOnExecutor(exec, head_picmap).get();
			Log.i(TAG, "pic_jsonString------>" + pic_jsonString);
			// A result equal to "error" counts as a failed request. The photo is left out of the
			// list and the loop moves on.
			if ("error".equals(pic_jsonString)) {
				ToastManager.getInstance(HomeRepairActivity1.this).showToast("服务器异常，请重试!",Toast.LENGTH_LONG);
			} else {
				HeadPicInfo headPicInfo = ParsingJsonUtil.getHeadPicInfo(pic_jsonString);
				if ("1".equals(headPicInfo.getExecuteResult())) {
					// Only the file id is collected for the submit. pic_url keeps the last path
					// but is not sent.
					pic_id=headPicInfo.getFileID().toString();
					pic_url=headPicInfo.getFilePath().toString();
					pic_id_list.add(pic_id);
				} else {
					ToastManager.getInstance(HomeRepairActivity1.this).showToast("上传图像失败!",Toast.LENGTH_LONG);
				}
			}
		} catch (Exception e) {
			// Any failure while waiting for or parsing the result skips this photo without
			// stopping the remaining uploads.
			e.printStackTrace();
		}
	}
	
	/**
	 * Only doInBackground does work. The other overrides just call super, and the result is read
	 * through get() in uploadPic.
	 */
	public class uploadHeadPicAsyncTask extends
	AsyncTask<Map<String, Object>, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(Map<String, Object>... params) {
			Map<String, Object> map = params[0];
			String result = uploadUtil.uploadImage(
					HttpAddress.PICUPDATE_PATH, (byte[]) map.get("buffer"),
					map);
			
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
	 * The message is set only when a new dialog is created. If one is already open, a different
	 * message is not applied.
	 */
	private void startProgressDialog(String msg) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/**
	 * Setting the field to null makes the next start create a new dialog. Calling this when no
	 * dialog is open does nothing.
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
	
	/**
	 * The notice is always not cancelable, so it closes only through its own buttons. The click
	 * handlers set the field to null after dismissing it.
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

	/**
	 * GridView适配横线滑动效果做的适配
	 */
	private void refreshGridview(int size, int _rownum, int griditemwidth, // 基准值
			int griditemheight, // 基准值
			GridView gridView, HorizontalScrollView hScrollView) {
		// Sizes a grid so all its items sit in _rownum rows inside the horizontal scroll view. The
		// base sizes are scaled by half the screen density, so a density of 2.0 keeps them as
		// given.
		hScrollView.setVisibility(View.VISIBLE);

		// 计算屏幕比率
		// 基准密度
		float scale = ScreenUtil.getScreenDensity(this) / 2.0F;
		float rowNum = _rownum;
		int gridItemWidth = (int) (griditemwidth * scale);
		int gridItemHeight = (int) (griditemheight * scale);
		int gap = this.getResources().getDimensionPixelSize(
				R.dimen.gridview_gap);
		
		// Example: 5 categories in 1 row gives 5 columns. With 7 items in 2 rows, 3.5 rounds to 4.
		int columnNum = Math.round(size / rowNum);
		
		// Example with a scale of 1.5 and 5 columns: each cell is 225 wide plus 37.5 spacing, cast
		// to 262, so the width is 1310 plus the gap.
		int gridViewWidth = (int) (gridItemWidth + 25 * scale)
				* columnNum + gap;
		int gridViewHeight = gridItemHeight * (int) rowNum;
		// A short list still fills the screen width, so cells start at the left edge instead of
		// leaving a narrow grid.
		if (gridViewWidth < ScreenUtil.getScreenWidth(this)) {
			gridViewWidth = ScreenUtil.getScreenWidth(this);
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridViewWidth, gridViewHeight);
		gridView.setLayoutParams(params); // 设置GridView的具体宽高
		gridView.setColumnWidth(gridItemWidth);
		gridView.setHorizontalSpacing((int) (25 * scale)); // 水平间距
		gridView.setVerticalSpacing((int) (50 * scale));
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(columnNum); // 列数
	}
	
	/********************** 日期和时间拾取的方法 ***************************/
	public void initTimePicker() {
		// 开启监听以拾取用户的日期和时间
		calendar = Calendar.getInstance();
		// Both pickers start at the current date and time. onDateSet opens the time picker, so one
		// tap on the time row goes through both.
		datePickerDialog = DatePickerDialog.newInstance(this,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), true);
		timePickerDialog = TimePickerDialog.newInstance(this,
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), false, false);
	}

	public void startDatePicker() {
		datePickerDialog.setVibrate(false);
		// The year range allows past years here. Past times are caught later in onTimeSet.
		datePickerDialog.setYearRange(1910, 2028);
		datePickerDialog.setCloseOnSingleTapDay(false);
		datePickerDialog.show(getSupportFragmentManager(), "datepicker");
	}

	public void startTimePicker() {
		timePickerDialog.setVibrate(false);
		timePickerDialog.setCloseOnSingleTapMinute(false);
		timePickerDialog.show(getSupportFragmentManager(), "timepicker");
	}
	
	@Override
	public void onDateSet(DatePickerDialog datePickerDialog, int year,
			int month, int day) {
		// The month arrives zero-based, as in Calendar, so 0 becomes "01". Days and months below
		// 10 get a leading zero.
		_year = (year + "").toString();

		if ((month + 1) < 10) {
			_month = "0" + (month + 1);
		} else {
			_month = (month + 1) + "";
		}

		if (day < 10) {
			_day = "0" + day + "";
		} else {
			_day = day + "";
		}

		// The visit time is finished only after the time picker calls onTimeSet.
		startTimePicker();
	}

	@Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
		if (hourOfDay < 10) {
			_hour = "0" + hourOfDay;
		} else {
			_hour = hourOfDay + "";
		}

		if (minute < 10) {
			_minute = "0" + minute;
		} else {
			_minute = minute + "";
		}
		// Example: 9 h and 5 min give "09:05:00" after the date part. Seconds are always "00".
		_date=_year + "-" + _month + "-" + _day + " " + _hour+ ":" + _minute + ":" + "00";

		String currentdate = DateUtil.getCurrentDateTime();
		// A time earlier than now empties _date, so the label keeps its old text but submit sends
		// an empty visit time.
		if(dateToLong(_date)<dateToLong(currentdate)){
			ToastManager.getInstance(this).showToast("所选时间不能比当前时间小", Toast.LENGTH_LONG);
			_date="";
		}else{
			homerepair_tv2.setText(_date);
		}
	}
	
	// 比较时间大小并"-"或":" 替换为空
	public Long dateToLong(String date) {
		// Strips separators so a "YYYY-MM-DD hh:mm:ss" string becomes one 14-digit number. Numeric
		// order matches time order only when both strings use this same zero-padded layout.
		return Long.parseLong(date.replaceAll("-", "").replaceAll(":", "").replaceAll(" ", ""));
	}
	/**
	 * Fixed category names and drawable ids. The two methods below wrap each entry in a one-key
	 * map, "tv" or "iv", in array order.
	 */
	private String[] tv = { "水电维修", "房屋维修", "家居维修", "家电维修", "电脑维修" };
	private int[] iv = { R.drawable.test_one, R.drawable.test_two,
			R.drawable.test_queque, R.drawable.add_head_default };

	public List<Map<String, Object>> getDateSource() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < tv.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tv", tv[i]);
			list.add(map);
		}

		return list;
	}

	public List<Map<String, Object>> getDateSource1() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < iv.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("iv", iv[i]);
			list.add(map);
		}

		return list;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back is handled here and returns true, so the default back handling never runs. It
		// follows the same exit steps as the close icon.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			StaticStateUtils.squareDynamicPicRelease();
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		MobclickAgent.onPageStart("家庭报修主页面(新版20160725)");
		MobclickAgent.onResume(mContext);
		
		// Refreshes the photo grid each time the screen returns, including after the album,
		// gallery and camera screens.
		igAdapter.update();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd("家庭报修主页面(新版20160725)");
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the camera target path only when a shot has been started. onCreate reads it back
		// under the same "file" key.
		if (file != null) {
			outState.putString("file", file.getAbsolutePath());
		}
	}

}
