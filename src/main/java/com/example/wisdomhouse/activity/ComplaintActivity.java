/*
 * Runs the complaint form: the user picks a complaint category and one of their bound houses from
 * two horizontally scrolling grids filled by HTTP requests, types text capped at 100 characters,
 * and attaches photos from the camera or an album picker. Photos are held in the static list
 * BitmapUtil.tempSelectBitmap, which the photo grid adapter is refreshed from on every resume. On
 * submit, after validation, a handler message starts a worker thread that compresses and uploads
 * each photo in turn, blocking on each upload and collecting the returned file IDs in pic_id_list.
 * Only after all uploads finish does submitComplaint send the form with those IDs joined by
 * commas. The category and house fields are set only by grid taps, so both lists must have loaded
 * before a valid submit is possible.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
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
import com.example.wisdomhouse.adapter.GridViewHorizontalSlideAdapter;
import com.example.wisdomhouse.adapter.GridViewHorizontalSlideAdapter2;
import com.example.wisdomhouse.adapter.ImageGridAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.HeadPicInfo;
import com.example.wisdomhouse.entity.HomeRepairBindHouseInfo;
import com.example.wisdomhouse.entity.HomeRepairTypeInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.BitmapUtil;
import com.example.wisdomhouse.utils.ImageItem;
import com.example.wisdomhouse.utils.PracticalUtil;
import com.example.wisdomhouse.utils.ScreenUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.utils.UploadUtil;
import com.example.wisdomhouse.view.GridViewForScrollView;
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

/**
 * @ClassName: ComplaintActivity.java
 * @Description: 投诉主页面.
 *
 */
public class ComplaintActivity extends Activity implements OnClickListener {

	private static final String TAG = "ComplaintActivity";
	private View ComplaintView;
	private ImageView complaint_iv;
	private Button complaint_btn1;

	/**
	 * Set by takePictures to the current time in milliseconds plus ".jpg", naming the camera
	 * output inside fileFolder.
	 */
	private static String filename;
	private PopupWindow pop2;
	private LinearLayout homerepair_pop_ll2;
	private Context mContext;
	private GridViewHorizontalSlideAdapter gvhsAdapter;
	private GridViewHorizontalSlideAdapter2 gvhsAdapter2;
	private File fileFolder; // 图片存放的文件夹
	/**
	 * Camera output target; its path is written to the saved state and read back in onCreate so
	 * onActivityResult can still find the photo after the activity is recreated.
	 */
	private File file;
	private ProgressDialog dialog = null;
	/**
	 * Maximum length of the complaint text; the text watcher cuts anything longer back to this
	 * many characters.
	 */
	private int overlength = 100;
	private ImageGridAdapter igAdapter;
	private GridViewForScrollView complaint_gv;
	private EditText complaint_et2;
	private GridView complaint_gv1,complaint_gv2;
	private LinearLayout complaint_ll;
	private TextView complaint_tv1;
	private String UserID;
	private UploadUtil uploadUtil;
	private String pic_id;
	private String pic_url;
	private String community_id;
	private String house_id;
	private String category;
	private String content;
	/**
	 * Comma-joined upload IDs, rebuilt on every submitComplaint call.
	 */
	private String pictures = "";
	private String title = "";
	private CustomProgressDialog cProgressDialog;
	/**
	 * list1 holds category rows keyed by "id"; list2 holds house rows keyed by "house_id" and
	 * "community_id". Both are null until their request succeeds, and grid taps index into them.
	 */
	private List<Map<String, Object>> list1,list2;
	private HorizontalScrollView complaint_hscrollview,complaint_hscrollview2;
	
	/**
	 * Only message 1, sent from onClick 100 ms after the upload dialog is shown and only when at
	 * least one photo is selected, is handled.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Emptied first so IDs collected by an earlier submit attempt are not sent again
				// with this one.
				pic_id_list.clear();
				// The uploads run on a separate thread because uploadPic waits on AsyncTask.get(),
				// which would stall the UI if run on the main thread.
				new Thread() {
					@Override
					public void run() {
						for (int i = 0; i < BitmapUtil.tempSelectBitmap.size(); i++) {
							byte[] buffer = StaticStateUtils.bitmapUtil
									.compressImage2(BitmapUtil.tempSelectBitmap.get(i)
											.getBitmap());
							Log.i(TAG, "图片的大小：------>" + buffer.length);
							// Each call returns only after its upload completes; a failed upload
							// adds no ID, so pic_id_list can end up shorter than the photo list.
							uploadPic(buffer); // 上传图片
						}
						// Dismissing the dialog and starting the HTTP request both touch the UI,
						// so they are posted back to the main thread once every photo has been
						// tried.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								// Called after the uploads and before the submit request, the same
								// call the back icon and back key make before finishing.
								StaticStateUtils.squareDynamicPicRelease();
								submitComplaint(UserID, community_id, category, content, pic_id_list,title,house_id);//提交投诉请求
							}
						});
					}
				}.start();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the pending camera file path saved by onSaveInstanceState.
		if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
			file = new File(savedInstanceState.getString("file"));
		}
		ComplaintView = (View) getLayoutInflater().inflate(R.layout.activity_complaint, null);
		setContentView(ComplaintView);
		mContext = getApplicationContext();
		MobclickAgent.setScenarioType(mContext,
				MobclickAgent.EScenarioType.E_UM_NORMAL);

		// 初始化布局
		initView();
		// The user ID is read once from the "login" preferences and reused for the house request
		// and the submission.
		UserID = StaticStateUtils.sPreferenceUtils.getSharePreference("login")
				.get("id").toString();

		igAdapter = new ImageGridAdapter(this);
		// Loads the current photo selection into the adapter before it is attached to the grid.
		igAdapter.update();
		complaint_gv.setAdapter(igAdapter);

		complaint_gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions below the photo count open that photo in GalleryActivity by index; the
				// position equal to the count is the cell after the last photo and opens the
				// add-photo popup with a slide-in animation.
				if (position == BitmapUtil.tempSelectBitmap.size()) {
					homerepair_pop_ll2.startAnimation(AnimationUtils
							.loadAnimation(ComplaintActivity.this,
									R.anim.pop_translate_in));
					pop2.showAtLocation(ComplaintView, Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(ComplaintActivity.this,
							GalleryActivity.class);
					intent.putExtra("picid_sequence", position);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
		
		//请求投诉分类
		getComplaintType();
		complaint_gv1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Highlights the tapped category and stores its id, which submit requires to be
				// non-blank.
				gvhsAdapter.setSeclection(position);
				gvhsAdapter.notifyDataSetChanged();
				category = list1.get(position).get("id").toString();
			}
		});
		//请求房间地址
		getBindHouse(UserID);
		complaint_gv2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				gvhsAdapter2.setSeclection(position);
				gvhsAdapter2.notifyDataSetChanged();
				// Both IDs come from the same row so the house and its community always stay
				// paired.
				house_id = list2.get(position).get("house_id").toString();//房间house_id
				community_id = list2.get(position).get("community_id").toString();//小区community_id
			}
		});
	}

	/**
	 * @Description: 初始化布局及控件.
	 * @Parameters :
	 * @Return : void
	 */
	public void initView() {
		uploadUtil = new UploadUtil();

		// ------------------------------ 添加图片弹出菜单的控件 ----------------------------
		initPopWidonw2();

		// Not cancelable, so it stays up until the upload thread's UI runnable dismisses it.
		dialog = new ProgressDialog(this);
		dialog.setTitle("");
		dialog.setCancelable(false);
		dialog.setMessage("正在上传图片...");

		complaint_tv1 = (TextView) findViewById(R.id.complaint_tv1);
		complaint_iv = (ImageView) findViewById(R.id.complaint_iv);
		complaint_ll = (LinearLayout) findViewById(R.id.complaint_ll);
		complaint_et2 = (EditText) findViewById(R.id.complaint_et2);
		complaint_gv = (GridViewForScrollView) findViewById(R.id.complaint_gv);
		complaint_hscrollview = (HorizontalScrollView) findViewById(R.id.complaint_hscrollview);
		complaint_hscrollview2 = (HorizontalScrollView) findViewById(R.id.complaint_hscrollview2);
		complaint_gv1 = (GridView) findViewById(R.id.complaint_gv1);
		complaint_gv2 = (GridView) findViewById(R.id.complaint_gv2);
		complaint_btn1 = (Button) findViewById(R.id.complaint_btn1);
		complaint_et2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Editable editable = complaint_et2.getText();
				int len = editable.length();
				// Example: pasting text that makes the field 105 characters long gives len 105, so
				// the text is cut to its first 100 characters. A cursor at 105 is then clamped to
				// 100. The setText call fires this listener again, but with len 100 the branch is
				// skipped, so it does not loop.
				if (len > overlength) {
					ToastManager.getInstance(ComplaintActivity.this).showToast(
							"超出100个字数限制!", Toast.LENGTH_LONG);
					// The cursor position is read before setText, because setText resets the
					// selection.
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					// 截取新字符串
					String newStr = str.substring(0, overlength);
					complaint_et2.setText(newStr);
					editable = complaint_et2.getText();
					// 新字符串的长度
					int newLen = editable.length();
					// 旧光标位置超过字符串长度
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					// 设置新光标所在的位置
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
		complaint_iv.setOnClickListener(this);
		complaint_btn1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complaint_iv:
			StaticStateUtils.squareDynamicPicRelease();
			finish();
			break;
		case R.id.complaint_btn1:
			// isFastClick guards against repeated taps starting duplicate submissions.
			if (PracticalUtil.isFastClick()) { // 是否快速点击
				ToastManager.getInstance(ComplaintActivity.this).showToast(
						"请不要重复点击按钮！", Toast.LENGTH_LONG);
			} else {
				// Checks run in order: blank text, fewer than 10 characters after trimming, no
				// category, no house. The first failure shows a toast and nothing is sent.
				content = complaint_et2.getText().toString().trim();
				if(StringUtil.isBlank(content)){
					ToastManager.getInstance(this).showToast("投诉内容不能为空！", Toast.LENGTH_LONG);
				}else if(content.length()<10){
					ToastManager.getInstance(this).showToast("内容不少于10个字！", Toast.LENGTH_LONG);
				}else if(StringUtil.isBlank(category)) {
					ToastManager.getInstance(this).showToast("请选择故障类型！", Toast.LENGTH_LONG);
				}else if(StringUtil.isBlank(house_id)) {
					ToastManager.getInstance(this).showToast("请选择房间住址！", Toast.LENGTH_LONG);
				}else{
					// With photos, the handler path uploads them first. Without photos, the form
					// is submitted at once with pic_id_list, which only the upload path fills.
					if (BitmapUtil.tempSelectBitmap.size() != 0) { // 如果不为0
						dialog.show();
						Message message = Message.obtain();
						message.what = 1;
						message.obj = UserID;
						handler.sendMessageDelayed(message, 100);
					}else{
						submitComplaint(UserID, community_id, category, content, pic_id_list,title,house_id);//提交投诉请求
					}
				}
			}
			break;
		}
	}
	
	// ------------------- 添加图片弹出菜单 ---------------------
	// 初始化图片添加弹出菜单ImagePop
	public void initPopWidonw2() {
		// The background drawable, together with focusable and outside-touchable, lets a tap
		// outside the popup or the back key close it.
		pop2 = new PopupWindow(this);
		View view = getLayoutInflater().inflate(
				R.layout.pop_modifymineinformation_image, null);
		homerepair_pop_ll2 = (LinearLayout) view
				.findViewById(R.id.mi_popimage_ll);
		pop2.setWidth(LayoutParams.MATCH_PARENT);
		pop2.setHeight(LayoutParams.WRAP_CONTENT);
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
		// Every option, including the dimmed background area, dismisses the popup and clears the
		// slide-in animation started by the photo grid tap.
		mi_popimage_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});

		// 拍照
		mi_popimage_ll1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "----->拍照了，哈哈！");
				takePictures();

				pop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});
		// 挑选相片
		mi_popimage_ll2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "----->选相册了，哈哈！");
				takePictureFromAlbum();

				pop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});
		// 取消
		mi_popimage_ll3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});
	}
	
	// ------------------ 图片 ------------------
	/**
	 * @Description: 拍照.
	 * @Parameters :
	 * @Return : void
	 */
	public void takePictures() {
		String sdStatus = Environment.getExternalStorageState();
		// The camera is only launched when external storage is mounted, since the photo is written
		// to a folder there.
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			filename = System.currentTimeMillis() + ".jpg";
			fileFolder = new File(Environment.getExternalStorageDirectory()
					+ "/WisdomHousePic/");
			if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
				fileFolder.mkdirs();
			}
			// Stored in the field so onActivityResult (request code 1) can read the captured image
			// back from this path.
			file = new File(fileFolder, filename);
			Uri uri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri); // 指定图片输出地址

			startActivityForResult(intent, 1); // 启动照相
		} else {
			ToastManager.getInstance(this).showToast("SD卡损坏，无读写权限!",
					Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * @Description: 从相册中获取图片.
	 * @Parameters :
	 * @Return : void
	 */
	public void takePictureFromAlbum() {
		Intent intent = new Intent(this, AlbumActivity.class);
		// Passes a limit of 9 photos, the same cap the camera result path enforces.
		intent.putExtra("photonum", 9);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1: { // 相机
			// A camera photo is kept only when fewer than 9 photos are selected, the capture
			// succeeded and the target file is known. The image is downscaled by
			// revitionImageSize, then compressImage3, and wrapped in an ImageItem; onResume's
			// igAdapter.update then shows it.
			if (BitmapUtil.tempSelectBitmap.size() < 9
					&& resultCode == RESULT_OK && file != null) {
				if (file.exists()) {
					try {
						Bitmap bitmap = StaticStateUtils.bitmapUtil
								.compressImage3(BitmapUtil
										.revitionImageSize(file
												.getAbsolutePath()));
						ImageItem takePhoto = new ImageItem();
						takePhoto.setBitmap(bitmap);
						BitmapUtil.tempSelectBitmap.add(takePhoto);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Runs whenever the result passed the checks above, even if the file does not
				// exist.
				StaticStateUtils.updateGallery(file, this);
			}
		}

			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	};
	
	/**
	 * @Description: 刷新GrideView.
	 * @Parameters : @param size 列表项
	 * @Parameters : @param rownum 行数
	 * @Parameters : @param griditemwidth GrideView每列单元格的宽度
	 * @Parameters : @param griditemheight GrideView每行单元格的高度
	 * @Return : void
	 */
	private void refreshGridview(int size, int rownum, int griditemwidth, int griditemheight,GridView gridView,HorizontalScrollView hScrollView) {
		hScrollView.setVisibility(View.VISIBLE);
		// Half the screen density is used as the scale; for example, a density of 3.0 gives 1.5.
		float screenscale = ScreenUtil.getScreenDensity(this) / 2.0f; // 屏幕密度
		float rowNum = rownum; //行数
		int gridItemWidth = (int) (griditemwidth * screenscale); //每列单元格的宽度
		int gridItemHeight = (int) (griditemheight * screenscale); //每行单元格的高度
		int gap = getResources().getDimensionPixelSize(R.dimen.gridview_gap);//列间距

		// Worked case for the category grid: 7 items over 2 rows gives 3.5, rounded to 4 columns.
		// At scale 1.5, each cell is 390 wide, so the width is (390 + 135) × 4 + gap = 2100 + gap.
		// The height is 150 × 2 = 300. A total narrower than the screen is widened to the screen
		// width.
		int columnNum = Math.round(size / rowNum); //列数
		int gridViewWidth = (((int) (gridItemWidth + 90 * screenscale)) * columnNum)
				+ gap; //GrideView宽度
		int gridViewHeight = gridItemHeight * (int) rowNum; //GrideView高度
		
		if(gridViewWidth < ScreenUtil.getScreenWidth(this)){
			gridViewWidth = ScreenUtil.getScreenWidth(this);
		}
		// 设置 GridView 的布局属性
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridViewWidth, gridViewHeight);
		gridView.setLayoutParams(params);
		// 设置一列单元格的宽度,包括图标和名称区域高度
		gridView.setColumnWidth(gridItemWidth);
		// The 90 × scale spacing matches the 90 × scale added per column when the grid width is
		// computed, so the columns fit inside that width.
		gridView.setHorizontalSpacing((int) (90 * screenscale)); // 两个单元格间的水平间距
		gridView.setVerticalSpacing((int) (50 * screenscale)); // 两个单元格间的垂直间距
		gridView.setStretchMode(GridView.NO_STRETCH); // 设置默认拉伸模式
		gridView.setNumColumns(columnNum); // 设置列数
	}
	
	// ----------------------------------- 提交投诉部分------------------------------------------
	/**
	 * @Description: 请求投诉分类.
	 * @Parameters :
	 * @Return : void
	 */
	public void getComplaintType(){
		// Only this request shows the loading dialog; getBindHouse runs alongside it without one.
		startProgressDialog("加载中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "category");
		httpUtil.get(HttpAddress.CATEGORY_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(responseBody);
				Log.i("ComplaintActivity", "onSuccess--category--->" + jsonString);
				if (!StringUtil.isBlank(jsonString)) {
					HomeRepairTypeInfo homeRepairTypeInfo = ParsingJsonUtil.getHomeRepairTypeInfo(jsonString);
					// A result of "1" means success. The category list then feeds the adapter, the
					// label shows the server's count, and the grid is sized for 2 rows.
					if ("1".equals(homeRepairTypeInfo.getExecuteResult())) {
						list1 = homeRepairTypeInfo.getList();

						gvhsAdapter = new GridViewHorizontalSlideAdapter(list1,ComplaintActivity.this);
						complaint_gv1.setAdapter(gvhsAdapter);
						gvhsAdapter.notifyDataSetChanged();
						complaint_tv1.setText("全部"+homeRepairTypeInfo.getExecuteCount()+"类");

						//通过投诉查询问题数量动态设置GrideView宽高度和一行单元格数量等相关属性
						refreshGridview(list1.size(), 2, 260, 100,complaint_gv1,complaint_hscrollview);
					}else{
						// Calling stopProgressDialog again is harmless because it checks for null.
						stopProgressDialog();
						ToastManager.getInstance(ComplaintActivity.this).showToast(homeRepairTypeInfo.getExecuteMsg(),Toast.LENGTH_LONG);
					}
				} else {
					stopProgressDialog();
					ToastManager.getInstance(ComplaintActivity.this).showToast(
							"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + statusCode);
				// Any transport failure is passed to connectionTimeout with this activity.
				StaticStateUtils.connectionTimeout(ComplaintActivity.this);
			}
		});
	}

	/**
	 * @Description: 请求我的绑定房间.
	 * @Parameters :
	 * @Return : void
	 */
	public void getBindHouse(String UserID){
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "validhouse");
		params.put("UserID", UserID);
		httpUtil.get(HttpAddress.VALIDHOUSE_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String jsonString = StringUtil.byte2String(responseBody);
				Log.i("ComplaintActivity", "onSuccess--validhouse--->" + jsonString);
				if (!StringUtil.isBlank(jsonString)) {
					HomeRepairBindHouseInfo homeRepairBindHouseInfo = ParsingJsonUtil.getHomeRepairBindHouseInfo(jsonString);
					if ("1".equals(homeRepairBindHouseInfo.getExecuteResult())) {
						
						// The house section is shown on any successful response, even when the
						// list is empty.
						complaint_ll.setVisibility(View.VISIBLE);
						
						// With no houses, list2 stays null and house_id stays blank, so submit
						// stops at the house check.
						if(homeRepairBindHouseInfo.getList().size()==0){
							ToastManager.getInstance(ComplaintActivity.this).showToast("暂无房屋数据！",Toast.LENGTH_LONG);
						}else{
							list2 = homeRepairBindHouseInfo.getList();

							gvhsAdapter2 = new GridViewHorizontalSlideAdapter2(list2,ComplaintActivity.this);
							complaint_gv2.setAdapter(gvhsAdapter2);
							gvhsAdapter2.notifyDataSetChanged();
	
							//通过获取房屋数量动态设置GrideView宽高度和一行单元格数量等相关属性
							refreshGridview(list2.size(), 1, 260, 200,complaint_gv2,complaint_hscrollview2);
						}
					}else{
						ToastManager.getInstance(ComplaintActivity.this).showToast(homeRepairBindHouseInfo.getExecuteMsg(),Toast.LENGTH_LONG);
					}
				} else {
					ToastManager.getInstance(ComplaintActivity.this).showToast(
							"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Log.i(TAG, "onFailure----->" + statusCode);
				StaticStateUtils.connectionTimeout(ComplaintActivity.this);
			}
		});
	}
	
	// ---------------------上传图片--------------------------
	public void uploadPic(byte[] buffer) {
		// The whole map, including the "jpg" file name and the byte buffer, is handed to
		// uploadImage.
		Map<String, Object> head_picmap = new HashMap<String, Object>();
		head_picmap.put("fileName", "jpg");
		head_picmap.put("buffer", buffer);

		String jsonString;
		try {
			// A new cached thread pool is created for each upload. get() blocks the calling worker
			// thread until doInBackground returns the server's reply as a string.
			jsonString = new uploadHeadPicAsyncTask().executeOnExecutor(
					Executors.newCachedThreadPool(), head_picmap).get();
			// ------- 如果执行成功-------
			Log.i(TAG, "pic_jsonString------>" + jsonString);
			if ("error".equals(jsonString)) { // 服务器异常
				ToastManager.getInstance(this).showToast("服务器异常，请重试!",
						Toast.LENGTH_LONG);

			} else {

				HeadPicInfo headPicInfo = ParsingJsonUtil
						.getHeadPicInfo(jsonString);
				// On success the file ID is appended. pic_url is overwritten on each upload, so it
				// holds only the last path.
				if ("1".equals(headPicInfo.getExecuteResult())) {
					pic_id = headPicInfo.getFileID().toString();
					pic_url = headPicInfo.getFilePath().toString();
					pic_id_list.add(pic_id);
				
				} else {
					ToastManager.getInstance(this).showToast("上传图像失败!",
							Toast.LENGTH_LONG);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// ---------------------------------------------------- 网络请求 内部类 -------------------------------------------------------------------------------------------------------------------------------------------------------------------

	/**
	 * @Description: 上传图片的异步操作.
	 */
	public class uploadHeadPicAsyncTask extends
			AsyncTask<Map<String, Object>, Void, String> {
		// 执行任务之前调用
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// 执行任务时调用,仅有一个参数.
		@Override
		protected String doInBackground(Map<String, Object>... params) {
			// Only the first map is used; execute is given exactly one per upload.
			Map<String, Object> map = params[0];
			String result = uploadUtil.uploadImage(
					HttpAddress.COMPLAINTPICUPDATE_PATH,
					(byte[]) map.get("buffer"), map);
			return result;
		}

		// 进度更新时调用
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		// 执行完成之后调用
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Written by uploadPic on the upload thread and read by submitComplaint on the UI thread,
	 * after every upload has finished.
	 */
	private List<String> pic_id_list = new ArrayList<String>();
	
	/**
	 * @Description: 提交投诉.
	 * @Parameters :
	 * @Return : void
	 */
	public void submitComplaint(String UserID,String community,String category,String content,List<String> pic_id_list,String title,String house){
		
		// One ID is sent as it is; several are each followed by a comma, so IDs a, b and c become
		// "a,b,c,". No IDs gives an empty string.
		if(pic_id_list.size()!=0){
			if(pic_id_list.size()==1){
				pictures = pic_id_list.get(0).toString();
			}else{
				pictures = "";
				for (int i = 0; i < pic_id_list.size(); i++) {
					pictures+=pic_id_list.get(i)+",";
				}
			}
		}else{
			pictures = "";
		}
		
		startProgressDialog("提交中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		// A GET request with action "addmy" carrying the user, community, category, title,
		// content, house and picture IDs.
		params.put("action", "addmy");
		params.put("UserID", UserID);
		params.put("community", community); // 小区ID
		params.put("category", category); // 故障类型
		params.put("title", title);
		params.put("content", content);
		params.put("house", house); //房间地址
		params.put("pictures", pictures); //图片ID
		httpUtil.get(HttpAddress.ADDMY_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(responseBody);
				Log.i("ComplaintActivity", "onSuccess--addmy--->" + jsonString);
				if (!StringUtil.isBlank(jsonString)) {
					CommonInfo commonInfo = ParsingJsonUtil.getCommonInfo(jsonString);
					if ("1".equals(commonInfo.getExecuteResult())) {
						ToastManager.getInstance(ComplaintActivity.this).showToast("投诉提交成功！",Toast.LENGTH_LONG);
						// The form closes only when the server returns "1"; otherwise the server's
						// message is shown and the user can retry.
						finish();
					}else{
						ToastManager.getInstance(ComplaintActivity.this).showToast(commonInfo.getExecuteMsg(),Toast.LENGTH_LONG);
					}
				} else {
					ToastManager.getInstance(ComplaintActivity.this).showToast(
							"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + statusCode);
				StaticStateUtils.connectionTimeout(ComplaintActivity.this);
			}
		});
	}
	
	/**
	 * @Description: 开起进度框.
	 * @Parameters :
	 * @Return : void
	 */
	private void startProgressDialog(String msg) {
		// The message is applied only when a new dialog is created. Because stopProgressDialog
		// nulls the field, each start that follows a stop shows its own text, but a start while a
		// dialog is already up keeps the earlier text.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/**
	 * @Description: 停止进度框.
	 * @Parameters :
	 * @Return : void
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	/**
	 * @Description: 监听Back键按下事件.
	 * @Parameters : @param keyCode
	 * @Parameters : @param event
	 * @Parameters : @return
	 * @Return : boolean
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key does the same as the back icon, releasing the picture state before
		// finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			StaticStateUtils.squareDynamicPicRelease();
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("投诉主页面");
		MobclickAgent.onResume(mContext);
		// Refreshed on every resume so photos added by the album picker or the camera result
		// appear in the grid.
		igAdapter.update();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("投诉主页面");
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pending camera target so onCreate can restore it if the activity is recreated
		// while the camera is open.
		if (file != null) {
			outState.putString("file", file.getAbsolutePath());
		}
	}

}
