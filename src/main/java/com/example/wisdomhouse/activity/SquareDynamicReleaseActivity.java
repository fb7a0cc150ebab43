/*
 * Lets the user post a topic to the community square: trimmed text plus up to nine images, taken
 * with the camera or picked in the album screen. Picked images live in the static list
 * BitmapUtil.tempSelectBitmap, which the grid adapter shows and which is released on leaving. When
 * the user sends, each image is compressed and uploaded one by one on a worker thread, collecting
 * server file ids in pic_id_list. Then an AddTopic request carries the text and the joined ids.
 * The response code decides whether the screen closes, the token error handler runs, or a message
 * is shown.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.ImageGridAdapter;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class SquareDynamicReleaseActivity extends Activity implements OnClickListener{

	private static final String	TAG									= "SquareDynamicReleaseActivity";
	
	private  View SquareDynamicReleaseView;
	private ImageView squaredynamicrelease_iv;
	private TextView squaredynamicrelease_tv;
	private EditText squaredynamicrelease_et1;
	private GridView squaredynamicrelease_gv;
	
	private String UserID;
	/**
	 * userType, type and from are never reassigned here, so every AddTopic request sends "0", "0"
	 * and "" for them.
	 */
	private String userType = "0";
	private String communityID;
	private String content;
	/**
	 * Rebuilt by addNewDynamic from pic_id_list on each send.
	 */
	private String pictures = "";
	private String type = "0";
	private String from = "";
	private String token;
	
	/**
	 * Holds the id of the most recent successful upload only; the full set is kept in pic_id_list.
	 */
	private String pic_id;
	private String pic_url;
	
	private ImageGridAdapter igAdapter;
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs on
	 * the UI thread; message 1 is the only one acted on.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Runs on a background thread. Each uploadPic call waits for its upload to finish
				// before the next starts, so pic_id_list keeps the order of tempSelectBitmap. An
				// image whose upload fails adds no id, and the topic is still sent with the rest.
				// Ids from an earlier send that was refused are dropped: the picked images are
				// what is sent now.
				pic_id_list.clear();
				new Thread() {
					@Override
					public void run() {
						for (int i = 0; i < BitmapUtil.tempSelectBitmap.size(); i++) {
							// compressImage2 turns each picked bitmap into the byte array that is
							// uploaded, and its length is logged.
							byte[] buffer = StaticStateUtils.bitmapUtil.compressImage2(BitmapUtil.tempSelectBitmap.get(i).getBitmap());
							Log.i(TAG, "图片的大小："+"------>"+buffer.length);
							uploadPic(buffer);
						}
						// Runs only after every uploadPic call has returned, because each one
						// blocks this worker thread. The dialog and the request are then handled
						// back on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								// The picked images are released once their ids are gathered; the
								// send uses only pic_id_list.
								StaticStateUtils.squareDynamicPicRelease();
								addNewDynamic(UserID, userType, communityID, content, pic_id_list, type, from, token);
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
	 * Filled by uploadPic and cleared at the start of each upload round.
	 */
	private List<String> pic_id_list = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output path saved in onSaveInstanceState, so onActivityResult can
		// still find the photo if the activity was recreated while the camera was open.
		if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
			file = new File(savedInstanceState.getString("file"));
		}
		SquareDynamicReleaseView = getLayoutInflater().inflate(R.layout.activity_squaredynamicrelease, null);
		setContentView(SquareDynamicReleaseView);
		initView();
		
		igAdapter = new ImageGridAdapter(this);
		// onResume calls update again, so images picked in the album screen appear on return.
		igAdapter.update();
		squaredynamicrelease_gv.setAdapter(igAdapter);
		
		// 最后一格弹出选图框，其余打开图片预览
		squaredynamicrelease_gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid has one cell more than there are images. With 3 images, positions 0 to
				// 2 open the preview and position 3 opens the picker popup.
				if(position == BitmapUtil.tempSelectBitmap.size()){
							
					homerepair_pop_ll2.startAnimation(AnimationUtils.loadAnimation(SquareDynamicReleaseActivity.this, R.anim.pop_translate_in));
					repairpop2.showAtLocation(SquareDynamicReleaseView, Gravity.BOTTOM, 0, 0);
					
				}else{
					Intent intent = new Intent(SquareDynamicReleaseActivity.this, GalleryActivity.class);
					// The index of the tapped image tells the gallery which image to show.
					intent.putExtra("picid_sequence", position);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
	}
	
	private PopupWindow repairpop2;
	private LinearLayout homerepair_pop_ll2;
	
	public void initView(){
		// Used by uploadHeadPicAsyncTask.doInBackground, so it must exist before any upload.
		uploadUtil = new UploadUtil();
		
		squaredynamicrelease_iv = (ImageView) findViewById(R.id.squaredynamicrelease_iv);
		squaredynamicrelease_tv = (TextView) findViewById(R.id.squaredynamicrelease_tv);
		squaredynamicrelease_et1 = (EditText) findViewById(R.id.squaredynamicrelease_et1);
		squaredynamicrelease_gv = (GridView) findViewById(R.id.squaredynamicrelease_gv);
		
		squaredynamicrelease_iv.setOnClickListener(this);
		squaredynamicrelease_tv.setOnClickListener(this);
		
		initPopWidonw2();
		dialog = new ProgressDialog(this);
		dialog.setTitle("");
		// Not cancelable, so the back key cannot hide the dialog while uploads are running.
		dialog.setCancelable(false);
		dialog.setMessage("正在上传图片...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.squaredynamicrelease_iv:
			// The back arrow does the same as the back key: it releases the picked images before
			// closing.
			StaticStateUtils.squareDynamicPicRelease();
			finish();
			break;
		case R.id.squaredynamicrelease_tv:
			
			// Repeated taps within the window checked by isFastClick are refused, so one tap
			// cannot start two sends.
			if(PracticalUtil.isFastClick()){
				ToastManager.getInstance(this).showToast("请不要重复点击按钮！", Toast.LENGTH_LONG);
				return;
			}else{
				// The "login" preferences must hold "id" and "token", and "community" must hold
				// "community_id". Map.get returns null for a missing key, and toString then
				// throws.
				Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
				UserID = login_map.get("id").toString();
				token = login_map.get("token").toString();
				communityID = StaticStateUtils.sPreferenceUtils.getSharePreference("community").get("community_id").toString();
				content = squaredynamicrelease_et1.getText().toString().trim();
				if(StringUtil.isBlank(this.content)){
					ToastManager.getInstance(this).showToast("发布的内容不能为空！", Toast.LENGTH_LONG);
					return;
				}else{
					// With images, the uploads run first and the topic is sent after them. Without
					// images, the topic is sent at once.
					if(BitmapUtil.tempSelectBitmap.size() != 0){
						dialog.show();
						Message message = Message.obtain();
						message.what = 1;
						message.obj = UserID;
						// Posting through the handler lets this click return first, so the
						// progress dialog can appear before the uploads run. The uploads then run
						// on a background thread that handleMessage starts.
						handler.sendMessageDelayed(message, 100);
					}else{
						addNewDynamic(UserID, userType, communityID, content, pic_id_list, type, from, token);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 弹出框PopupWindow：拍照或从相册选择图片
	 */
	public void initPopWidonw2(){
		repairpop2 = new PopupWindow(this);
		View views = getLayoutInflater().inflate(R.layout.pop_modifymineinformation_image, null);
		homerepair_pop_ll2 = (LinearLayout) views.findViewById(R.id.mi_popimage_ll);
		repairpop2.setWidth(LayoutParams.FILL_PARENT);
		repairpop2.setHeight(LayoutParams.WRAP_CONTENT);
		// A background is set so that touches outside the popup can dismiss it.
		repairpop2.setBackgroundDrawable(new BitmapDrawable());
		repairpop2.setFocusable(true);//设置PopupWindow可获得焦点
		repairpop2.setOutsideTouchable(true);//设置PopupWindow外部区域可触摸
		repairpop2.setContentView(views);
		
		RelativeLayout mi_popimage_rl = (RelativeLayout) views.findViewById(R.id.mi_popimage_rl);
		LinearLayout mi_popimage_ll1 = (LinearLayout) views.findViewById(R.id.mi_popimage_ll1);
		LinearLayout mi_popimage_ll2 = (LinearLayout) views.findViewById(R.id.mi_popimage_ll2);
		LinearLayout mi_popimage_ll3 = (LinearLayout) views.findViewById(R.id.mi_popimage_ll3);
		
	    // Each of the four handlers dismisses the popup and clears the slide-in animation started
	    // when the popup opened. Only the camera and album choices do anything more.
	    mi_popimage_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				repairpop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});
	    mi_popimage_ll1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "----->拍照了，哈哈！");
				takePictures();
				repairpop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});
	    mi_popimage_ll2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "----->选相册了，哈哈！");
				takePictureFromAlbum();
				repairpop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});
	    mi_popimage_ll3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				repairpop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});
	}
	
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog.
	 */
	private CustomProgressDialog cProgressDialog;
	
	public void addNewDynamic(String UserID, String userType, String communityID, String content, List<String> pic_id_list, String type, String from, String token){
		// One id is sent as is. With several ids, each one gets a trailing comma: ["12","34"]
		// becomes "12,34,".
		if ((pic_id_list.size()) != 0) {
			if (pic_id_list.size() == 1) {
				this.pictures = pic_id_list.get(0).toString();
			} else {
				// The field keeps the value from the last send, so it is emptied before the ids
				// are appended with +=.
				pictures = "";
				for (int i = 0; i < pic_id_list.size(); i++) {
					pictures += pic_id_list.get(i) + ",";
				}
			}
		}else{
			pictures = "";
		}
		
		startProgressDialog("提交中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "AddTopic");
		params.put("UserID", UserID);
		params.put("userType", userType);
		params.put("communityID", communityID);
		params.put("content", content);
		params.put("pictures", pictures);
		params.put("type", type);
		params.put("from", from);
		params.put("token",token);
		// The async-http client delivers these callbacks on the UI thread, so the dialog and
		// toasts can be touched directly.
		HttpUtil.get(HttpAddress.ADDTOPIC_PATH, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				stopProgressDialog();
				
				String jsonString = StringUtil.byte2String(responseBody);
				Log.i(TAG, "onSuccess----->" + jsonString);
				if (!StringUtil.isBlank(jsonString)) {
					
					CommonInfo cinfo = ParsingJsonUtil.getCommonInfo(jsonString);
					// Result "1" means the topic was saved, "2" goes to the token error handler,
					// and any other value shows the server's message.
					if ("1".equals(cinfo.getExecuteResult())) {
						
						ToastManager.getInstance(SquareDynamicReleaseActivity.this).ToastCustomize("发送成功");
						
						// The shared static refresh flag is raised before the screen closes.
						StaticStateUtils.dynamicRefresh_flag = true;
						finish();
						
					}else if("2".equals(cinfo.getExecuteResult())){
						StaticStateUtils.errorToken(SquareDynamicReleaseActivity.this);
					} else {
						// stopProgressDialog has already set the field to null above, so this
						// second call does nothing.
						stopProgressDialog();
						ToastManager.getInstance(SquareDynamicReleaseActivity.this).showToast(cinfo.getExecuteMsg(), Toast.LENGTH_LONG);
					}
				} else {
					stopProgressDialog();
					ToastManager.getInstance(SquareDynamicReleaseActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->" + statusCode);
				StaticStateUtils.connectionTimeout(SquareDynamicReleaseActivity.this);
			}
			
		});
	}
	
	public void takePictures() {
		String state = Environment.getExternalStorageState();
		// Requires mounted external storage; otherwise only a toast is shown.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// A name built from the current time in milliseconds, such as 1700000000000.jpg, gives
			// each photo its own file in WisdomHousePic. EXTRA_OUTPUT makes the camera write the
			// full image there, and request code 1 is matched in onActivityResult.
			filename = System.currentTimeMillis() + ".jpg";
			fileFolder = new File(Environment.getExternalStorageDirectory() + "/WisdomHousePic/");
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

	public void takePictureFromAlbum() {
		Intent intent = new Intent(this, AlbumActivity.class);
		// Passes the same limit of 9 images that onActivityResult applies to camera photos.
		intent.putExtra("photonum", 9);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * <p>结果返回：拍照完成后将图片加入已选列表
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// A photo is added only while fewer than 9 images are picked, the camera returned
			// RESULT_OK, and the target file is known.
			if (BitmapUtil.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK && file != null) {
				if (file.exists()) {
					try {
						// revitionImageSize loads the photo from its path and compressImage3
						// shrinks it. An IOException leaves the picked list unchanged.
						Bitmap bt = StaticStateUtils.bitmapUtil.compressImage3(BitmapUtil.revitionImageSize(file.getAbsolutePath()));
						ImageItem takePhoto = new ImageItem();
						takePhoto.setBitmap(bt);
						BitmapUtil.tempSelectBitmap.add(takePhoto);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The photo file is handed to updateGallery whether or not it could be added to
				// the list.
				StaticStateUtils.updateGallery(file, this);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private ProgressDialog dialog;
	private UploadUtil uploadUtil;
	
	/**
	 * Static, so it is shared by all instances of this activity; it is only used to build file.
	 */
	private static String filename;
	private File fileFolder;
	private File file;

	/**
	 * Blocks its caller until the upload finishes, because get() waits on the task. It must
	 * therefore run off the UI thread, as it does from the handler's worker thread. A failed
	 * upload shows a toast and adds no id.
	 */
	public void uploadPic(byte[] buffer) {
		
		Map<String, Object> head_picmap = new HashMap<String, Object>();
		head_picmap.put("fileName", "jpg");
		head_picmap.put("buffer", buffer);
		try {
			uploadHeadPicAsyncTask upHPATask = new uploadHeadPicAsyncTask();
			// Each call creates a new cached thread pool to run a single task.
			String pic_jsonString = upHPATask.executeOnExecutor(Executors.newCachedThreadPool(), head_picmap).get();
			Log.i(TAG, "pic_jsonString"+"------>" + pic_jsonString);
			// The literal "error" is taken as an upload failure, before any JSON is parsed.
			if ("error".equals(pic_jsonString)) {
				ToastManager.getInstance(this).showToast("服务器异常，请重试!", Toast.LENGTH_LONG);
			} else {
				HeadPicInfo hpInfo = ParsingJsonUtil.getHeadPicInfo(pic_jsonString);
				if ("1".equals(hpInfo.getExecuteResult())) {
					pic_id = hpInfo.getFileID().toString();
					pic_url = hpInfo.getFilePath().toString();
					pic_id_list.add(pic_id);
				} else {
					ToastManager.getInstance(this).showToast("上传图像失败!", Toast.LENGTH_LONG);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	/**
	 * Runs only the upload in doInBackground; the other overrides just call super, and the result
	 * is read through get() in uploadPic.
	 */
	public class uploadHeadPicAsyncTask extends AsyncTask<Map<String, Object>, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Map<String, Object>... params) {
			Map<String, Object> picmap = params[0];
			// The map carries the byte buffer and the "fileName" value "jpg"; both are handed to
			// uploadImage.
			String result = uploadUtil.uploadImage(HttpAddress.UPDATETOPIC_PATH, (byte[]) picmap.get("buffer"), picmap);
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
	 * The message is set only when the dialog is created. stopProgressDialog nulls the field, so
	 * each call after a stop builds a new dialog with the new message.
	 */
	private void startProgressDialog(String msg){
        if (cProgressDialog == null){
        	cProgressDialog = CustomProgressDialog.createDialog(this);
        	cProgressDialog.setMessage(msg);
        }
 
        cProgressDialog.show();
	}
	
    private void stopProgressDialog(){
        if (cProgressDialog != null){
        	cProgressDialog.dismiss();
        	cProgressDialog = null;
        }
    }
    /**
     * <p>按下返回键后释放已选图片并关闭界面
     * @param keyCode
     * @param event
     * @return 返回键时为true
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key after releasing the picked images, so the default back handling
		// does not also run.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			StaticStateUtils.squareDynamicPicRelease();
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
    
    /**
     * 恢复界面时刷新已选图片
     */
    @Override
    protected void onResume(){
        super.onResume();
        // Reloads the grid from the shared picked-image list, including images added by the album
        // screen or the camera result.
        igAdapter.update();
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera output path across recreation; onCreate reads it back under the same
		// "file" key.
		if (file != null) {
			outState.putString("file", file.getAbsolutePath());
		}
	}

}
