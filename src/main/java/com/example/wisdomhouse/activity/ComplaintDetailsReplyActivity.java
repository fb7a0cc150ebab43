/*
 * Lets the user write a reply to a complaint, attach photos from the camera or an album screen,
 * upload those photos, and then submit the reply with the returned picture ids. onCreate reads the
 * user id from the "login" preferences and complaints_id from the launching intent. The selected
 * photos live in the shared static list BitmapUtil.tempSelectBitmap. The reply button either
 * submits straight away or, when photos are selected, sends message 1 to the handler. That message
 * starts a worker thread that compresses and uploads each photo in turn, collects the ids in
 * pic_id_list, and then calls sendReply on the UI thread. A successful submit returns result code
 * 1001 and finishes the activity.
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

/**
 * 投诉详情回复主页面
 * 
 */
public class ComplaintDetailsReplyActivity extends Activity implements
		OnClickListener {
	/**
	 * Holds the application context rather than the activity, and is only used for the analytics
	 * calls.
	 */
	private Context mContext;
	private static final String TAG = "ComplaintDetailsReplyActivity";
	/**
	 * Root view kept so the photo popup can be anchored to the bottom of this screen.
	 */
	private View ComplaintDetailsReplyView;

	private ImageView complaintdetailsreply_iv;// 返回按钮
	private TextView complaintdetailsreply_tv1;// 回复按钮
	private EditText complaintdetailsreply_et1;
	private GridView complaintdetailsreply_gv;

	private ImageGridAdapter1 hrgvAdapter;
	private PopupWindow pop2;
	private UploadUtil uploadUtil;
	/**
	 * Target file for the camera shot; it is saved in onSaveInstanceState and restored in onCreate
	 * so onActivityResult can still find the photo if the activity was recreated meanwhile.
	 */
	private File file;
	private File fileFolder;
	private BitmapUtil bitmapUtil;
	private LinearLayout homerepair_pop_ll2;
	private String complaints_id;// 投诉ID
	/**
	 * Rebuilt on every sendReply call from pic_id_list.
	 */
	private String pictures = "";// 图片ID
	private String UserID;
	private String content;// 回复的内容
	private static String filename;
	private Handler handler;
	private ProgressDialog dialog; // 上传图片弹窗
	private String pic_id, pic_url;// 保存上传后的图片id和图片的完整地址路径
	private CustomProgressDialog cProgressDialog;
	/**
	 * Written by uploadPic on the worker thread, cleared at the start of each upload round, and
	 * read by sendReply on the UI thread only after all uploads finish.
	 */
	private List<String> pic_id_list = new ArrayList<String>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
			file = new File(savedInstanceState.getString("file"));
		}
		ComplaintDetailsReplyView = getLayoutInflater().inflate(
				R.layout.activity_complaintdetailsreply, null);
		setContentView(ComplaintDetailsReplyView);
		mContext = this.getApplicationContext();
		MobclickAgent.setScenarioType(mContext,
				MobclickAgent.EScenarioType.E_UM_NORMAL);

		initView();
		// Throws if no "id" entry is stored under "login", so this screen expects a logged-in
		// user.
		UserID = StaticStateUtils.sPreferenceUtils.getSharePreference("login")
				.get("id").toString();
		complaints_id = getIntent().getStringExtra("complaints_id");
		hrgvAdapter = new ImageGridAdapter1(this);// 初始化适配器
		hrgvAdapter.update();// 初始化适配器数据
		complaintdetailsreply_gv.setAdapter(hrgvAdapter);
		complaintdetailsreply_gv
				.setOnItemClickListener(new OnItemClickListener() {

					@SuppressLint("NewApi")
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The grid has one cell past the selected photos: with 2 photos, positions
						// 0 and 1 open the gallery and position 2 opens the add-photo popup.
						if (position == BitmapUtil.tempSelectBitmap.size()) {// 如果点击了“加号”按钮，则开始选择图片
							homerepair_pop_ll2.startAnimation(AnimationUtils
									.loadAnimation(ComplaintDetailsReplyActivity.this,
											R.anim.pop_translate_in));
							pop2.showAtLocation(ComplaintDetailsReplyView, Gravity.BOTTOM, 0, 0);
						} else {
							Intent intent = new Intent(ComplaintDetailsReplyActivity.this,
									GalleryActivity.class);
							// Tells the gallery which selected photo was tapped.
							intent.putExtra("picid_sequence", position);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}

					}
				});
		// Runs on the main thread: message 1 starts the upload round and message 2 only closes the
		// submit progress dialog.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// Clears ids from an earlier attempt so they are not sent again with this
					// reply.
					pic_id_list.clear();
					// Uploading happens on a separate thread because uploadPic blocks until each
					// upload completes, which would freeze the UI on the main thread.
					new Thread() {
						@Override
						public void run() {
							// Photos are uploaded one at a time in selection order; a failed
							// upload adds no id, so the reply is still sent with the remaining
							// ids.
							for (int i = 0; i < BitmapUtil.tempSelectBitmap.size(); i++) {
								// 图片压缩:质量压缩
								byte[] buffer = StaticStateUtils.bitmapUtil
										.compressImage2(BitmapUtil.tempSelectBitmap
												.get(i).getBitmap());
								Log.i(TAG, "图片的大小：------>" + buffer.length);

								uploadPic(buffer);
							}
							// Dismissing the dialog and starting the request must happen on the UI
							// thread, and only after the loop has filled pic_id_list.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									dialog.dismiss();
									StaticStateUtils.squareDynamicPicRelease();
									sendReply(UserID, complaints_id, content, pic_id_list);
								}
							});
						}
					}.start();
					break;
				case 2:
					stopProgressDialog();
					break;

				default:
					break;
				}
			};
		};
	}

	// 通过findViewById()获得相应的控件对象
	public void initView() {
		bitmapUtil = new BitmapUtil();
		uploadUtil = new UploadUtil();
		initPopWidonw2();
		complaintdetailsreply_iv = (ImageView) findViewById(R.id.complaintdetailsreply_iv);
		complaintdetailsreply_tv1 = (TextView) findViewById(R.id.complaintdetailsreply_tv1);
		complaintdetailsreply_et1 = (EditText) findViewById(R.id.complaintdetailsreply_et1);
		complaintdetailsreply_gv = (GridView) findViewById(R.id.complaintdetailsreply_gv);
		complaintdetailsreply_iv.setOnClickListener(this);
		complaintdetailsreply_tv1.setOnClickListener(this);
		// The upload dialog cannot be cancelled, so the user cannot act on the screen while photos
		// are uploading.
		dialog = new ProgressDialog(this);
		dialog.setTitle("");
		dialog.setCancelable(false);
		dialog.setMessage("正在上传图片...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complaintdetailsreply_iv:// 返回键
			finish();
			break;
		case R.id.complaintdetailsreply_tv1:// 回复按钮
			// Kept in a field because the upload thread later passes it to sendReply.
			content = complaintdetailsreply_et1.getText().toString().trim();
			if (StringUtil.isBlank(content)) {
				ToastManager.getInstance(ComplaintDetailsReplyActivity.this).showToast("回复的内容不能为空!", 1);
				return;
			}
			if (BitmapUtil.tempSelectBitmap.size() != 0) {// 先将图片上传后可得到图片ID，并将id上传
				dialog.show();
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = UserID;
				// Handled by case 1 of the handler 100 ms later, after the upload dialog has been
				// shown.
				handler.sendMessageDelayed(msg, 100);
			} else {
				sendReply(UserID, complaints_id, content, pic_id_list);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 初始化选择图片的弹窗
	 */
	public void initPopWidonw2() {
		// Focusable and outside-touchable together with a background drawable let taps outside the
		// popup and the back key close it.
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

		// ll1 opens the camera and ll2 opens the album; rl and ll3 only close the popup. Each
		// handler also clears the slide-in animation started from the grid click.
		RelativeLayout mi_popimage_rl = (RelativeLayout) view.findViewById(R.id.mi_popimage_rl);
		LinearLayout mi_popimage_ll1 = (LinearLayout) view.findViewById(R.id.mi_popimage_ll1);
		LinearLayout mi_popimage_ll2 = (LinearLayout) view.findViewById(R.id.mi_popimage_ll2);
		LinearLayout mi_popimage_ll3 = (LinearLayout) view.findViewById(R.id.mi_popimage_ll3);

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
				// 启动相机
				Log.i(TAG, "----->拍照了，哈哈！");
				takePictures();
				pop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});

		mi_popimage_ll2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 启动相册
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

	/**
	 * 提交投诉的回复
	 * 
	 * @param UserID
	 * @param complaints
	 * @param comment
	 * @param pic_id_list
	 */
	public void sendReply(String UserID, String complaints, String comment,
			List<String> pic_id_list) {
		// Joins the ids: one id gives "12"; ["12","15"] gives "12,15," with a trailing comma; an
		// empty list gives "".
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
		// Shown before the request and stopped in both callbacks.
		startProgressDialog("提交中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "addcomment");
		params.put("complaints", complaints);
		params.put("UserID", UserID);
		params.put("comment", comment);
		params.put("pictures", pictures);
		Log.i(TAG, "complaints----->" + complaints);
		Log.i(TAG, "UserID----->" + UserID);
		Log.i(TAG, "comment----->" + comment);
		Log.i(TAG, "pictures----->" + pictures);
		httpUtil.get(HttpAddress.ADDCOMMENT_PATH, params,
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
							// "1" means success; the caller receives result code 1001 together
							// with complaints_id.
							if ("1".equals(commonInfo.getExecuteResult())) {// 提交成功
								Intent intent = new Intent();
								intent.putExtra("complaints_id", complaints_id);
								setResult(1001, intent);
								finish();
							} else {// 提交失败
								// Safe to call again because stopProgressDialog nulls the field
								// after dismissing.
								stopProgressDialog();
								ToastManager.getInstance(
										ComplaintDetailsReplyActivity.this)
										.showToast(
												commonInfo.getExecuteMsg(), 1);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(
									ComplaintDetailsReplyActivity.this)
									.showToast("服务器异常，请稍后在试！", 1);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						// Failure handling is delegated to the shared timeout helper.
						StaticStateUtils
								.connectionTimeout(ComplaintDetailsReplyActivity.this);
					}
				});
	}

	public void takePictures() {
		// The camera is only launched when external storage is mounted, because the photo is
		// written there.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// A millisecond-based name gives each shot its own file in the WisdomHousePic folder.
			filename = System.currentTimeMillis() + ".jpg";
			// 创建File对象用于存储拍照的图片 SD卡根目录
			fileFolder = new File(Environment.getExternalStorageDirectory()
					+ "/WisdomHousePic/");
			if (!fileFolder.exists()) { // 如果目录不存在，则创建一个目录
				fileFolder.mkdirs();
			}
			file = new File(fileFolder, filename);
			// 将File对象转换为Uri并启动照相程序
			Uri uri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Request code 1 matches the case handled in onActivityResult.
			startActivityForResult(intent, 1); // 照相
		} else {
			ToastManager.getInstance(this).showToast("SD卡损坏，无读写权限!", 1);
		}
	}

	public void takePictureFromAlbum() {
		Intent intent = new Intent(this, AlbumActivity.class);
		// Passes the limit of 3 photos to the album screen.
		intent.putExtra("photonum", 3);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// A camera photo is only added while fewer than three are selected; resultCode -1 is
			// RESULT_OK.
			if (BitmapUtil.tempSelectBitmap.size() < 3) {
				if (resultCode == -1 && file != null) {
					if (file.exists()) {
						try {
							// 图片压缩：比例压缩
							Bitmap dealBitmap = StaticStateUtils.bitmapUtil
									.compressImage3(BitmapUtil
											.revitionImageSize(file
													.getAbsolutePath()));
							ImageItem takePhoto = new ImageItem();
							takePhoto.setBitmap(dealBitmap);
							BitmapUtil.tempSelectBitmap.add(takePhoto);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Runs whenever the camera returned OK, even if the file was not found.
					StaticStateUtils.updateGallery(file,
							ComplaintDetailsReplyActivity.this);
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上传图片
	 * 
	 * @param buffer
	 */
	public void uploadPic(byte[] buffer) {
		// The map carries the extension "jpg" and the compressed bytes, and it is handed whole to
		// uploadImage.
		Map<String, Object> head_picmap = new HashMap<String, Object>();
		head_picmap.put("fileName", "jpg");
		head_picmap.put("buffer", buffer);
		try {
			// get() blocks the calling thread until the upload returns, so this method must not
			// run on the main thread; here it is called from the handler's worker thread. Each
			// call creates a new cached thread pool.
			String pic_jsonString = new uploadHeadPicAsyncTask()
					.executeOnExecutor(Executors.newCachedThreadPool(),
							head_picmap).get();
			Log.i(TAG, "pic_jsonString------>" + pic_jsonString);
			// The literal "error" is the upload helper's failure result.
			if ("error".equals(pic_jsonString)) {
				ToastManager.getInstance(ComplaintDetailsReplyActivity.this).showToast(
						"服务器异常，请重试!", 1);
			} else {
				HeadPicInfo headPicInfo = ParsingJsonUtil
						.getHeadPicInfo(pic_jsonString);
				// On "1" the file id is appended to pic_id_list; pic_url is stored but not sent
				// with the reply.
				if ("1".equals(headPicInfo.getExecuteResult())) {
					pic_id = headPicInfo.getFileID().toString();
					pic_url = headPicInfo.getFilePath().toString();
					pic_id_list.add(pic_id);
				} else {
					ToastManager.getInstance(ComplaintDetailsReplyActivity.this).showToast(
							"上传图像失败!", 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传图片异步任务
	 * 
	 *
	 */
	public class uploadHeadPicAsyncTask extends
			AsyncTask<Map<String, Object>, Void, String> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		protected String doInBackground(Map<String, Object>... params) {
			String jsonStr;
			// Only the first map passed to execute is used.
			Map<String, Object> updateInfoMap = params[0];
			byte[] mbyte = (byte[]) updateInfoMap.get("buffer");
			jsonStr = uploadUtil.uploadImage(
					HttpAddress.COMPLAINTCOMMENTPICUPDATE_PATH, mbyte,
					updateInfoMap);

			return jsonStr;
		}

		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * 显示等待对话框
	 */
	private void startProgressDialog(String str) {
		// The message is only set when a new dialog is created; because stopProgressDialog nulls
		// the field, the next show after a stop builds a new dialog with the new text.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(str);
		}
		cProgressDialog.show();
	}

	/**
	 * 取消等待对话框
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back releases the selected photos and finishes instead of using the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			StaticStateUtils.squareDynamicPicRelease();// 释放图片
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计访问页面开始、结束、当前Activity
		MobclickAgent.onPageStart("投诉详情回复主页面");
		MobclickAgent.onResume(mContext);
		// Refreshes the grid on every resume so photos added by the album screen or the camera
		// appear.
		hrgvAdapter.update();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计访问页面开始、结束、当前Activity
		MobclickAgent.onPageEnd("投诉详情回复主页面");
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (file != null) {
			// Saves only the camera file path; the selected bitmaps stay in the static list.
			outState.putString("file", file.getAbsolutePath());
		}
	}

}
