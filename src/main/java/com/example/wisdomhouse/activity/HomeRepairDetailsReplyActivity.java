/*
 * Lets the user write a reply to a repair record, attach photos from the camera or an album
 * screen, and submit it. Photos are held in the static list BitmapUtil.tempSelectBitmap, which the
 * grid adapter, the camera result handler and the upload thread all read.
 * StaticStateUtils.squareDynamicPicRelease clears that list on the back button, on the back key
 * and after uploading. On submit with photos, onClick posts a delayed message to the handler,
 * whose worker thread compresses and uploads each photo in turn through uploadPic and collects the
 * returned file IDs in pic_id_list. addRepairComment then sends the reply with those IDs. A
 * successful reply reopens the home or community repair details screen, chosen by the activityname
 * extra.
 */
package com.example.wisdomhouse.activity;

import android.annotation.SuppressLint;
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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.ImageGridAdapter1;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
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
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class HomeRepairDetailsReplyActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG="HomeRepairDetailsReplyActivity";
	
	private Context mContext;
	private View HomeRepairDetailsReplyView;	//布局view
	private TextView homerepairdetailsreply_tv1;	//完成
	private ImageView homerepairdetailsreply_iv;	//返回
	private EditText  homerepairdetailsreply_et1;	//活动主题
	private GridView homerepairdetailsreply_gv;	//相册
	
	private PopupWindow pop2;	//选择照片
	private LinearLayout homerepair_pop_ll2;
	
	private ImageGridAdapter1 igAdapter;
	
	private File fileFolder;	//调用照相机时，存放临时的图片文件夹
	/**
	 * Restored in onCreate from the saved state, so the camera output path survives if the
	 * activity is recreated while the camera app is in front.
	 */
	private File file;	//调用照相机时，保存的图片文件
	/**
	 * Static, so the last camera file name is shared by every instance; only takePictures writes
	 * it.
	 */
	private static String filename;	//文件名
	
	private UploadUtil uploadUtil;
	
	/**
	 * Set only when StaticStateUtils.whetherLogin() is true during onCreate; otherwise both stay
	 * null.
	 */
	private String UserID,token;
	
	private String repair_id;
	private String content;
	
	private ProgressDialog dialog;
	
	/**
	 * Overwritten on each successful upload; only pic_id is also appended to pic_id_list.
	 */
	private String pic_id,pic_url;
	
	/**
	 * Comma-joined photo IDs, rebuilt by addRepairComment on every submit.
	 */
	private String pictures="";
	
	private CustomProgressDialog cProgressDialog;
	
	/**
	 * Replaced in onCreate by the "activityname" extra. After a successful reply it decides which
	 * details screen is opened.
	 */
	private String activityname="";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Re-creates the camera target file from the path that onSaveInstanceState stored under
		// "file".
		if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
			file = new File(savedInstanceState.getString("file"));
		}
		HomeRepairDetailsReplyView = getLayoutInflater().inflate(R.layout.activity_homerepairdetailsreply, null);
		setContentView(HomeRepairDetailsReplyView);
		// The application context is kept for the analytics calls in onCreate, onResume and
		// onPause.
		mContext = getApplicationContext(); 
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
		
		initView();
		
		//获取报修ID
		Intent intent = getIntent();
		repair_id = intent.getStringExtra("repair_id");
		activityname = intent.getStringExtra("activityname");
		
		//是否登录
		if(StaticStateUtils.whetherLogin()){
			// The stored login values are read by the keys "id" and "token".
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
			//获取用户ID号
			UserID = login_map.get("id").toString();
			token = login_map.get("token").toString();
		}		
		
		igAdapter = new ImageGridAdapter1(this);
		igAdapter.update();
		homerepairdetailsreply_gv.setAdapter(igAdapter);
		homerepairdetailsreply_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions 0 to size-1 are photos and the position equal to size is the add
				// cell. With two photos, position 2 opens the picker and positions 0 or 1 open the
				// gallery at that index.
				if (position == BitmapUtil.tempSelectBitmap.size()) { //点击添加图片按钮
					homerepair_pop_ll2.startAnimation(AnimationUtils.loadAnimation(HomeRepairDetailsReplyActivity.this, R.anim.pop_translate_in)); //pop动画
					pop2.showAtLocation(HomeRepairDetailsReplyView, Gravity.BOTTOM, 0, 0);	//底部弹出pop
				} else { //点击查看图片
					Intent intent = new Intent(HomeRepairDetailsReplyActivity.this,GalleryActivity.class);
					intent.putExtra("picid_sequence", position);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
	}
	
	@SuppressWarnings("deprecation")
	public void initView() {
		
		uploadUtil = new UploadUtil();
		
		initPopWidonw2();	//选择照片
		
		// This dialog is not cancelable and covers only the photo upload phase; the worker thread
		// dismisses it on the UI thread after its loop.
		dialog = new ProgressDialog(this);
		dialog.setTitle("");
		dialog.setCancelable(false);
		dialog.setMessage("正在上传图片...");
		
		homerepairdetailsreply_tv1 = (TextView) findViewById(R.id.homerepairdetailsreply_tv1);
		homerepairdetailsreply_iv = (ImageView) findViewById(R.id.homerepairdetailsreply_iv);
		homerepairdetailsreply_et1 = (EditText) findViewById(R.id.homerepairdetailsreply_et1);
		homerepairdetailsreply_gv = (GridView) findViewById(R.id.homerepairdetailsreply_gv);
		
		homerepairdetailsreply_tv1.setOnClickListener(this);
		homerepairdetailsreply_iv.setOnClickListener(this);
		
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homerepairdetailsreply_iv:   //返回
			StaticStateUtils.squareDynamicPicRelease();	//释放图片资源
			finish();
			break;
			
		case R.id.homerepairdetailsreply_tv1:   //完成
			// A rapid second tap only shows a toast, so a reply is not submitted twice.
			if (PracticalUtil.isFastClick()) {	//防止重复点击
				ToastManager.getInstance(this).showToast("请不要重复点击按钮！", 1);			
				break;
			}
			content = homerepairdetailsreply_et1.getText().toString().trim();
			if(StringUtil.isBlank(content)){
				ToastManager.getInstance(this).showToast("活动主题不能为空！", 1);
				break;
			}
			//点击完成按钮先上传图片后提交回复
			if(BitmapUtil.tempSelectBitmap.size()!=0){   //有图的情况
				//上传图片
				dialog.show();
				// what = 1 is the only case the handler acts on.
				Message message = Message.obtain();
				message.what = 1;
				message.obj = UserID;
				// The 100 ms delay lets the progress dialog appear before the handler starts the
				// uploads on a background thread.
				handler.sendMessageDelayed(message, 100);
			}else{    //未选择图片的情况
				//添加报修回复
				addRepairComment(UserID,repair_id,content,pic_id_list,token);
			}
			break;
		}
	}
	
	//上传图片Handler
	private Handler handler = new Handler(){
		@SuppressWarnings("rawtypes")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				pic_id_list.clear();
				// A separate thread is needed because uploadPic blocks on AsyncTask.get() until
				// each upload finishes.
				new Thread() {
					@Override
					public void run() {
						// Photos are compressed and uploaded strictly one after another, so IDs
						// enter pic_id_list in photo order.
						for(int i=0;i<BitmapUtil.tempSelectBitmap.size();i++){
							byte[] buffer = StaticStateUtils.bitmapUtil.compressImage2(BitmapUtil.tempSelectBitmap.get(i).getBitmap());
							Log.i(TAG, "图片的大小：------>"+buffer.length);	
							uploadPic(buffer);
						}
						// Dialog, photo release and the reply request all have to run on the UI
						// thread. The photos are released before the reply is sent.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								//释放静态变量里面的图片
								StaticStateUtils.squareDynamicPicRelease();
								//添加报修回复
								addRepairComment(UserID,repair_id,content,pic_id_list,token);
							}
						});
					}
				}.start();
				break;
			}
		}
	};
	
	/**
	 * Holds the IDs of successful uploads only. A failed upload is skipped, so the list can be
	 * shorter than the photo list.
	 */
	private List<String> pic_id_list = new ArrayList<String>();
	
	//选择照片
	@SuppressLint("InflateParams") 
	public void initPopWidonw2() {
		pop2 = new PopupWindow(this);
		View view = getLayoutInflater().inflate(
				R.layout.pop_modifymineinformation_image, null);
		homerepair_pop_ll2 = (LinearLayout) view
				.findViewById(R.id.mi_popimage_ll);
		// 配置pop2的窗口属性
		pop2.setWidth(LayoutParams.MATCH_PARENT);
		pop2.setHeight(LayoutParams.WRAP_CONTENT);
		// The background drawable, together with focusable and outside-touchable, lets touches
		// outside the popup and the back key dismiss it.
		pop2.setBackgroundDrawable(new BitmapDrawable());
		pop2.setFocusable(true);
		pop2.setOutsideTouchable(true);
		pop2.setContentView(view);

		// 配置pop2里面控件的事件方法(点击区域外消失、拍照、相册、取消)
		RelativeLayout mi_popimage_rl = (RelativeLayout) view
				.findViewById(R.id.mi_popimage_rl);
		LinearLayout mi_popimage_ll1 = (LinearLayout) view
				.findViewById(R.id.mi_popimage_ll1);
		LinearLayout mi_popimage_ll2 = (LinearLayout) view
				.findViewById(R.id.mi_popimage_ll2);
		LinearLayout mi_popimage_ll3 = (LinearLayout) view
				.findViewById(R.id.mi_popimage_ll3);
		// Each handler also clears the slide-in animation that the grid's add cell started on
		// homerepair_pop_ll2.
		mi_popimage_rl.setOnClickListener(new View.OnClickListener() { // 点击区域外消失
					@Override
					public void onClick(View v) {
						pop2.dismiss();
						homerepair_pop_ll2.clearAnimation();
					}
				});

		mi_popimage_ll1.setOnClickListener(new View.OnClickListener() { // 启动照相机
					@Override
					public void onClick(View v) {
						Log.i(TAG, "----->拍照了，哈哈！");
						takePictures();
						pop2.dismiss();
						homerepair_pop_ll2.clearAnimation();
					}
				});
		mi_popimage_ll2.setOnClickListener(new View.OnClickListener() { // 选择相册
					@Override
					public void onClick(View v) {
						Log.i(TAG, "----->选相册了，哈哈！");
						takePictureFromAlbum();
						pop2.dismiss();
						homerepair_pop_ll2.clearAnimation();
					}
				});
		mi_popimage_ll3.setOnClickListener(new View.OnClickListener() { // 取消
					@Override
					public void onClick(View v) {
						pop2.dismiss();
						homerepair_pop_ll2.clearAnimation();
					}
				});
	}
	
	//拍照
	public void takePictures() {
		// 保存文件判断SD卡是否存在并挂载
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// The action string is the standard image-capture action. Writing the output to a
			// known file means onActivityResult reads the file rather than the returned intent.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			filename = System.currentTimeMillis() + ".jpg";	//照片命名
			// The folder is created on demand under external storage.
			fileFolder = new File(Environment.getExternalStorageDirectory() + "/WisdomHousePic/");	//临时存放照片的文件夹
			if(!fileFolder.exists()){
				fileFolder.mkdirs();
			}
			file = new File(fileFolder, filename);
			Uri uri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Request code 1 matches the only case handled in onActivityResult.
			startActivityForResult(intent, 1);
		} else {
			ToastManager.getInstance(this).showToast("SD卡损坏，无读写权限!", 1);
		}
	}
	
	//选择相册
	public void takePictureFromAlbum() {
		// No result is awaited here; onResume refreshes the grid when the user comes back.
		Intent intent = new Intent(this, AlbumActivity.class);
		intent.putExtra("photonum", 3);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:     //拍照返回
			// -1 is Activity.RESULT_OK. When three photos are already held, a new shot is not
			// added to the list.
			if ((BitmapUtil.tempSelectBitmap.size() < 3) && resultCode == -1 ) { //拍照返回并执行
				if (file.exists()) {		
					Bitmap bitmap;
					try {
						//压缩图片
						bitmap = StaticStateUtils.bitmapUtil.compressImage3(BitmapUtil.revitionImageSize(file.getAbsolutePath()));
						ImageItem takePhoto = new ImageItem();
						takePhoto.setBitmap(bitmap);
						BitmapUtil.tempSelectBitmap.add(takePhoto);
					} catch (IOException e) {	
						e.printStackTrace();
					}	
				}
				//刷新相册
				StaticStateUtils.updateGallery(file,this);	
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//上传照片
	public void uploadPic(byte[] buffer){
		// The map carries a "jpg" file name and the bytes, and the whole map is also passed to
		// uploadImage.
		Map<String,Object> head_picmap = new HashMap<String, Object>();
		head_picmap.put("fileName","jpg");
		head_picmap.put("buffer",buffer);
		try {
			// Each call builds a new cached thread pool. get() blocks the calling worker thread
			// until doInBackground returns.
			String jsonString = new uploadHeadPicAsyncTask().executeOnExecutor(Executors.newCachedThreadPool(), head_picmap).get();
			Log.i(TAG, "pic_jsonString------>" + jsonString);	
			// A result of "error" counts as a server failure; any other text is parsed as JSON.
			if ("error".equals(jsonString)) {
				ToastManager.getInstance(this).showToast("服务器异常，请重试!", 1);
			} else {
				HeadPicInfo  headPicInfo = ParsingJsonUtil.getHeadPicInfo(jsonString);
				// "1" means the upload succeeded, and only then is the returned file ID recorded.
				if ("1".equals(headPicInfo.getExecuteResult())) {
					pic_id = headPicInfo.getFileID().toString();
					pic_url = headPicInfo.getFilePath().toString();
					pic_id_list.add(pic_id);
				}else{
					ToastManager.getInstance(this).showToast("上传图像失败!", 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//上传图片和图片信息AsyncTask
	public class uploadHeadPicAsyncTask extends AsyncTask<Map<String, Object>, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@SuppressWarnings("unchecked")
		@Override
		protected String doInBackground(Map<String, Object>... params) {
			Map<String, Object> map = params[0];
			// The bytes are passed both directly and inside the map given to uploadImage.
			String result = uploadUtil.uploadImage(HttpAddress.REPAIRREPLYPIC_PATH,(byte[]) map.get("buffer"), map);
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
	
	//添加报修回复
	public void addRepairComment(String UserID,String repairid,String content,List<String> pic_id_list,String token){
		//组合图片id(1,2,3,4,5,)
		if(pic_id_list.size()!=0){
			if(pic_id_list.size()==1){
				pictures=pic_id_list.get(0).toString();
			}else{
				pictures="";
				for(int i=0;i<pic_id_list.size();i++){
					pictures+=pic_id_list.get(i)+",";
				}
			}
		}else{
			pictures="";
		}
		//加载等待动画
		startProgressDialog("提交中...");
		//实例化客户端
		HttpUtil client = new HttpUtil();
		//将参数存入到RequestParams中
		RequestParams params = new RequestParams();
		params.put("action", "AddComment");
		params.put("UserID", UserID);
		params.put("repairid", repairid);
		params.put("content", content);
		params.put("pictures", pictures);
		params.put("token", token);
		// The reply is sent as a GET request with all fields as query parameters.
		client.get(HttpAddress.REPAIRADDCOMMENT_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(responseBody);
				Log.i(TAG, "onSuccess--AddComment--->" + jsonString);
				//判断返回的数据是否为空
				if (!StringUtil.isBlank(jsonString)) {
					CommonInfo commonInfo = ParsingJsonUtil.getCommonInfo(jsonString);
					// "1" means success and "2" is passed to StaticStateUtils.errorToken; any
					// other result shows the server's own message.
					if ("1".equals(commonInfo.getExecuteResult())) {
						ToastManager.getInstance(HomeRepairDetailsReplyActivity.this).showToast("提交成功！", 1);
						// Only the value "HomeRepairDetailsActivity" leads back to the home
						// details screen; any other value, including an empty one, opens the
						// community details screen.
						if(activityname.equals("HomeRepairDetailsActivity")){
							Intent intent = new Intent(HomeRepairDetailsReplyActivity.this,HomeRepairDetailsActivity.class);
							intent.putExtra("repair_id", repair_id);
							// CLEAR_TOP brings back an existing details screen below this one, if
							// there is one, and repair_id goes with it.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}else{
							Intent intent = new Intent(HomeRepairDetailsReplyActivity.this,CommunityRepairDetailsActivity.class);
							intent.putExtra("repair_id", repair_id);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
						// finish() runs after startActivity on both branches, so this screen is
						// removed either way.
						finish();
					} else {
						if("2".equals(commonInfo.getExecuteResult())){
							StaticStateUtils.errorToken(HomeRepairDetailsReplyActivity.this);
						}else{
							ToastManager.getInstance(HomeRepairDetailsReplyActivity.this).showToast(commonInfo.getExecuteMsg(), 1);
						}
					}
				} else {
					ToastManager.getInstance(HomeRepairDetailsReplyActivity.this).showToast("服务器异常，请稍后在试！", 1);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + statusCode);
				// Every failure, whatever its status code, is handled as a connection timeout.
				StaticStateUtils.connectionTimeout(HomeRepairDetailsReplyActivity.this);
			}
		});
	}
	
	//创建进度条
	private void startProgressDialog(String message) {
		// The message is applied only when a dialog is created. stopProgressDialog sets the field
		// back to null, so each call after it builds a new dialog with the new message.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(message);
		}
		cProgressDialog.show();
	}
	//关闭进度条
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean return2;
		// The back key does the same as the back button: shared photos are released before
		// finishing. Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {	//返回键
			StaticStateUtils.squareDynamicPicRelease();	//释放图片资源
			finish();
			return2 = true;
		} else {
			return2 = super.onKeyDown(keyCode, event);
		}
		return return2;
	}

	@Override
	protected void onResume() {
		super.onResume();
		//页面开始
		MobclickAgent.onPageStart("家庭报修（社区报修）详情回复主页面");
		MobclickAgent.onResume(mContext);
		//刷新缩略图
		igAdapter.update();
	}

	@Override
	protected void onPause() {
		super.onPause();
		//页面结束
		MobclickAgent.onPageEnd("家庭报修（社区报修）详情回复主页面");
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The path is saved only when a camera file was set in this instance or restored into it;
		// onCreate reads it back.
		if (file != null) {
			outState.putString("file", file.getAbsolutePath());
		}
	}

}
