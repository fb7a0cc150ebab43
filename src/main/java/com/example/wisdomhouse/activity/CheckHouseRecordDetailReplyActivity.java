/*
 * Screen where the user writes a reply to a house-inspection record, attaches photos from the
 * camera or from an album screen, and submits the reply. Selected images live in the static list
 * BitmapUtil.tempSelectBitmap, which the grid adapter, the album and gallery screens and this
 * activity all read and change. On submit, a GUID is chosen first. If images are selected, a
 * handler message starts a worker thread that compresses and uploads each image one by one under
 * that GUID, then returns to the UI thread to post the comment. With no images, the comment is
 * posted at once. The camera's output file path is kept across recreation through the saved
 * instance state.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.umeng.analytics.MobclickAgent.EScenarioType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class CheckHouseRecordDetailReplyActivity extends Activity implements
		OnClickListener {
	private static final String TAG = "CheckHouseRecordDetailReplyActivity";
	private Context mContext;
	private View checkhouserecorddetailreplyview;
	private TextView checkhouserecorddetailreply_tv1;
	private ImageView checkhouserecorddetailreply_iv;
	private EditText checkhouserecorddetailreply_et1;
	private String UserID;
	private String token;
	/**
	 * Never reassigned here, so every comment request sends userType "0".
	 */
	private String userType = "0";
	private String content;
	/**
	 * Key shared by the uploaded images and the comment request; it is null until the first submit
	 * click.
	 */
	private UUID fileGUID;
	private String pic_id;
	private String pic_url;
	/**
	 * Collects the server file id from each upload that reports success.
	 */
	private List<String> pic_id_list = new ArrayList<String>();
	
	private UploadUtil uploadUtil;
	private ProgressDialog dialog;
	private GridView checkhouserecorddetailreply_gv;
	private static String filename;
	private File fileFolder;
	/**
	 * Target file for the camera shot; onActivityResult reads it back after the camera returns.
	 */
	private File file;
	private ImageGridAdapter1 igAdapter;
	private PopupWindow pop2;
	private LinearLayout homerepair_pop_ll2;
	private CustomProgressDialog cProgressDialog;
	
	private String inspection_id;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restoring the path before anything else lets a camera result that arrives after the
		// activity was recreated still find the photo.
		if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
			file = new File(savedInstanceState.getString("file"));
		}
		checkhouserecorddetailreplyview = getLayoutInflater().inflate(
				R.layout.activity_checkhouserecorddetailreply, null);
		setContentView(checkhouserecorddetailreplyview);
		mContext = getApplicationContext();
		MobclickAgent.setScenarioType(mContext, EScenarioType.E_UM_NORMAL);
		initView();
		
		inspection_id = getIntent().getStringExtra("inspection_id");
		
		// When no one is logged in, UserID and token stay null and are sent that way.
		if (StaticStateUtils.whetherLogin()) {
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login");
			UserID = login_map.get("id").toString();
			token = login_map.get("token").toString();
		}
		
		// The adapter builds its cells from the shared static image list, so update() must run
		// again whenever that list changes.
		igAdapter = new ImageGridAdapter1(this);
		igAdapter.update();
		checkhouserecorddetailreply_gv.setAdapter(igAdapter);
		
		checkhouserecorddetailreply_gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on the cell whose index equals the number of selected images opens the
				// photo-source menu. For example, with 2 images selected, position 2 opens the
				// menu and positions 0 and 1 open the gallery at that image.
				if(position ==BitmapUtil.tempSelectBitmap.size()){
					homerepair_pop_ll2.startAnimation(AnimationUtils.loadAnimation(CheckHouseRecordDetailReplyActivity.this, R.anim.pop_translate_in));
					pop2.showAtLocation(checkhouserecorddetailreplyview, Gravity.BOTTOM, 0, 0);
				}else{
					Intent intent=new Intent(CheckHouseRecordDetailReplyActivity.this,GalleryActivity.class);
					intent.putExtra("picid_sequence", position);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					startActivity(intent);
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	public void initView() {
		initPopWidonw2();
		uploadUtil = new UploadUtil();
		// The dialog is not cancelable, so the user cannot leave it while the upload thread is
		// still running.
		dialog = new ProgressDialog(this);
		dialog.setTitle("");
		dialog.setCancelable(false);
		dialog.setMessage("正在上传图片...");

		checkhouserecorddetailreply_tv1 = (TextView) findViewById(R.id.checkhouserecorddetailreply_tv1);
		checkhouserecorddetailreply_iv = (ImageView) findViewById(R.id.checkhouserecorddetailreply_iv);
		checkhouserecorddetailreply_et1 = (EditText) findViewById(R.id.checkhouserecorddetailreply_et1);
		checkhouserecorddetailreply_gv = (GridView) findViewById(R.id.checkhouserecorddetailreply_gv);

		checkhouserecorddetailreply_tv1.setOnClickListener(this);
		checkhouserecorddetailreply_iv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkhouserecorddetailreply_iv:
			// The same release call runs on the back key and after uploads finish, so the shared
			// selection does not carry into the next screen that uses it.
			StaticStateUtils.squareDynamicPicRelease();
			finish();
			break;
		case R.id.checkhouserecorddetailreply_tv1:
			//为了防止同一时间快速点击两次
			if(PracticalUtil.isFastClick()){
				ToastManager.getInstance(this).showToast("请不要重复点击按钮！", 1);
				return;
			}
			
			content = checkhouserecorddetailreply_et1.getText().toString().trim();
			// A new GUID is made on a submit click with images to upload, and on the first. A
			// click that sends again without new images keeps the GUID of the images uploaded
			// before. The same value tags the uploaded images and the comment, which links them
			// on the server.
			if (fileGUID == null || BitmapUtil.tempSelectBitmap.size() != 0) {
				fileGUID = UUID.randomUUID();
			}
			
			// A blank reply sends nothing, but the GUID has already been set for this click.
			if (StringUtil.isBlank(content)) {
				ToastManager.getInstance(this).showToast("回复内容不能为空！",
						1);
			}else if(BitmapUtil.tempSelectBitmap.size()!=0){
				dialog.show();
				Message message = Message.obtain();
				message.what = 1;
				message.obj = UserID;
				// The uploads start 100 ms later on a thread that handler starts, after the
				// progress dialog has been shown. The user id travels in msg.obj, but the handler
				// reads the UserID field instead.
				handler.sendMessageDelayed(message, 100);
			}else {
				AddInspectionComment(UserID, fileGUID+"", inspection_id, content,userType,token);
			}
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// A separate thread is needed because uploadPic blocks on the upload result,
					// and blocking the UI thread would freeze the screen.
					new Thread() {
						@Override
						public void run() {
							// Images are uploaded strictly in order, each one waiting for the
							// previous one. A failed upload only shows a toast, and the loop still
							// goes on and the comment is still posted.
							for (int i = 0; i < BitmapUtil.tempSelectBitmap.size(); i++) {
								byte[] buffer=StaticStateUtils.bitmapUtil.compressImage2(BitmapUtil.tempSelectBitmap.get(i).getBitmap());
								Log.i(TAG, "图片的大小：------>"+buffer.length);
								uploadPic(buffer);
							}
							// Dismissing the dialog and starting the HTTP request both touch the
							// UI, so they are posted back to the main thread once every upload has
							// returned.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dialog.dismiss();
									StaticStateUtils.squareDynamicPicRelease();//回收操作
									AddInspectionComment(UserID, fileGUID+"", inspection_id, content,userType,token);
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
	

	/**
	 * 加载底部弹出菜单
	 */
	public void initPopWidonw2() {
		pop2 = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.pop_modifymineinformation_image, null);
		homerepair_pop_ll2 = (LinearLayout) view.findViewById(R.id.mi_popimage_ll);

		pop2.setWidth(LayoutParams.MATCH_PARENT);
		pop2.setHeight(LayoutParams.WRAP_CONTENT);
		// Giving the popup a background drawable, together with outside-touchable and focusable,
		// lets a touch outside the popup or the back key dismiss it.
		pop2.setBackgroundDrawable(new BitmapDrawable());
		pop2.setFocusable(true);
		pop2.setOutsideTouchable(true);
		pop2.setContentView(view);

		RelativeLayout mi_popimage_rl = (RelativeLayout) view.findViewById(R.id.mi_popimage_rl);
		LinearLayout mi_popimage_ll1 = (LinearLayout) view.findViewById(R.id.mi_popimage_ll1);
		LinearLayout mi_popimage_ll2 = (LinearLayout) view.findViewById(R.id.mi_popimage_ll2);
		LinearLayout mi_popimage_ll3 = (LinearLayout) view.findViewById(R.id.mi_popimage_ll3);

		// The overlay area and the third option do the same thing: they only close the menu and
		// stop its slide-in animation.
		mi_popimage_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});

		mi_popimage_ll1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "----->拍照了，哈哈！");
				takePictures();
				pop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});

		mi_popimage_ll2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "----->选相册了，哈哈！");
				takePictureFromAlbum();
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

	// 拍照上传
	public void takePictures() {
		// The photo is written to external storage, so capture only starts when that storage is
		// mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的储存路径
			filename = System.currentTimeMillis() + ".jpg";
			fileFolder = new File(Environment.getExternalStorageDirectory()+ "/WisdomHousePic/");
			if (!fileFolder.exists()) {
				fileFolder.mkdirs();
			}
			file = new File(fileFolder, filename);
			Uri uri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Request code 1 is the only case onActivityResult handles.
			startActivityForResult(intent, 1);
		} else {
			ToastManager.getInstance(this).showToast("SD卡损坏，无读写权限!",1);
		}
	}

	// 从相册选取照片
	public void takePictureFromAlbum() {
		Intent intent = new Intent(this, AlbumActivity.class);
		// Passes 3 as the photo count to the album screen.
		intent.putExtra("photonum", 3);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// A shot is added only while fewer than 3 images are selected. With 2 selected, a new
			// shot makes 3, and every later shot is ignored, including the gallery refresh.
			if (BitmapUtil.tempSelectBitmap.size() < 3
					&& resultCode == Activity.RESULT_OK && file != null) {
				if (file.exists()) {
					try {
						// If reading or compressing the file throws IOException, the photo is
						// simply not added, but it is still registered with the gallery below.
						Bitmap bitmap1 = StaticStateUtils.bitmapUtil.compressImage3(BitmapUtil.revitionImageSize(file.getAbsolutePath()));
						ImageItem takePhoto = new ImageItem();
						takePhoto.setBitmap(bitmap1);
						BitmapUtil.tempSelectBitmap.add(takePhoto);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				StaticStateUtils.updateGallery(file, this);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 然后将选中的照片上传 */
	public void uploadPic(byte[] buffer) {
		// The whole map goes to the upload call. doInBackground pulls the raw bytes out of the
		// "buffer" entry, and the other entries travel with them.
		Map<String, Object> head_picmap = new HashMap<String, Object>();
		head_picmap.put("fileName", "jpg");
		head_picmap.put("fileGUID", ""+fileGUID);
		head_picmap.put("buffer", buffer);
		try {
			// Each call creates a new cached thread pool, and get() blocks the calling thread
			// until the server answers. That is why this method is called only from the worker
			// thread.
			String jsonString = new uploadHeadPicAsyncTask().executeOnExecutor(Executors.newCachedThreadPool(), head_picmap).get();//多线程
			Log.i(TAG, "pic_jsonString------>" + jsonString);

			// The upload helper returns the literal "error" when the request fails, and this is
			// checked before any JSON parsing.
			if ("error".equals(jsonString)) {
				ToastManager.getInstance(this).showToast("服务器异常，请重试!", 1);
			} else {
				HeadPicInfo headPicInfo = ParsingJsonUtil.getHeadPicInfo(jsonString);
				String executeResult = headPicInfo.getExecuteResult();
				// Only an executeResult of "1" counts as success. Any other value shows a failure
				// toast and records no id.
				if ("1".equals(executeResult)) {
					pic_id = headPicInfo.getFileID().toString();
					pic_url = headPicInfo.getFilePath().toString();
					pic_id_list.add(pic_id);
				} else {
					ToastManager.getInstance(this).showToast("上传图像失败!", 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	  
	/**
	 * The pre-execute, progress and post-execute overrides only call super, so the result reaches
	 * uploadPic through get().
	 */
	public class uploadHeadPicAsyncTask extends AsyncTask<Map<String, Object>, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Map<String, Object>... params) {
			Map<String, Object> map = params[0];
			// The image bytes are passed both on their own and inside the map.
			String result = uploadUtil.uploadImage1(HttpAddress.UPLOADCHECKHOUSEREPLYPIC_PATH,(byte[]) map.get("buffer"), map);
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
	 * 添加验房记录的回复
	 * @param UserID
	 * @param commentGUID
	 * @param inspectionID
	 * @param reContent
	 * @param userType
	 * @param token
	 */
	public void AddInspectionComment(String UserID,String commentGUID,String inspectionID,String reContent,String userType,String token){
		// Shows the "submitting" dialog, sends every field as a GET request, and each callback
		// below dismisses the dialog before handling the outcome.
		startProgressDialog("提交中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "AddInspectionComment");
		params.put("UserID", UserID);
		params.put("commentGUID", commentGUID);
		params.put("inspectionID", inspectionID);
		params.put("reContent", reContent);
		params.put("userType", userType);
		params.put("token", token);
		HttpUtil.get(HttpAddress.ADDINSPECTIONCOMMENT_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1,byte[] arg2) {
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(arg2);
				Log.i(TAG, "onSuccess--AddInspectionComment--->" + jsonString);
				if(!StringUtil.isBlank(jsonString)){
					CommonInfo commonInfo = ParsingJsonUtil.getCommonInfo(jsonString);
					String executeResult = commonInfo.getExecuteResult();
					// "1" means success: the detail screen for the same inspection is reopened
					// with CLEAR_TOP and this screen closes. "2" is passed to the token-error
					// handler. Any other code shows the server's message.
					if("1".equals(executeResult)){
						ToastManager.getInstance(CheckHouseRecordDetailReplyActivity.this).showToast("提交成功！", 1);
						Intent intent=new Intent(CheckHouseRecordDetailReplyActivity.this,CheckHouseRecordDetailActivity.class);
						intent.putExtra("inspection_id", inspection_id);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
						startActivity(intent);
						finish();
					}else if("2".equals(executeResult)){
						StaticStateUtils.errorToken(CheckHouseRecordDetailReplyActivity.this);
					}else{
						ToastManager.getInstance(CheckHouseRecordDetailReplyActivity.this).showToast(commonInfo.getExecuteMsg(), 1);
					}
				}else{
					// An empty response body is treated as a server error.
					ToastManager.getInstance(CheckHouseRecordDetailReplyActivity.this).showToast("服务器异常，请稍后在试！", 1);
				}
			};
			@Override
			public void onFailure(int arg0, Header[] arg1,byte[] arg2, Throwable arg3) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + arg0);
				// Any transport failure, timeout or non-success status goes to the shared
				// connection-timeout handler.
				StaticStateUtils.connectionTimeout(CheckHouseRecordDetailReplyActivity.this);
			}
		});
	}
	
	private void startProgressDialog(String msg) {
		// The message is set only when a dialog is created. Because stop sets the field back to
		// null, the next start builds a fresh dialog with its own message.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 返回键
			// The back key releases the selected images and finishes directly, without calling
			// super, so true is returned to mark the event as consumed.
			StaticStateUtils.squareDynamicPicRelease();
			finish();
			res = true;
			break;
		default:
			res = super.onKeyDown(keyCode, event);
			break;
		}
		return res;
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("验房记录详情记录回复页面"); 
		MobclickAgent.onResume(mContext);
		// Returning from the album, the gallery or the camera may have changed the shared image
		// list, so the grid is rebuilt on every resume.
		igAdapter.update();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("验房记录详情记录回复页面"); 
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the camera target path is saved. Picked images stay in the static list and are not
		// part of the instance state.
		if (file != null) {
			outState.putString("file", file.getAbsolutePath());
		}
	}

}
