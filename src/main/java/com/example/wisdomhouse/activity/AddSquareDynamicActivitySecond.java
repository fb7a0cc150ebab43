/*
 * Lets the user write a post for the community square, pick one of three sections, attach up to
 * nine photos from the camera or an album screen, and publish it. Selected photos live in the
 * static list BitmapUtil.tempSelectBitmap, which the grid adapter shows after igAdapter.update()
 * runs in onCreate and onResume. On publish with photos, a Handler message starts a background
 * thread that compresses and uploads each photo in turn, collecting returned file IDs in
 * pic_id_list. It then calls addNewDynamic on the UI thread to post the topic. Without photos,
 * addNewDynamic is called at once with an empty list.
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
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.wisdomhouse.Emoji.EmojiParser;
import com.example.wisdomhouse.Emoji.ParseEmojiMsgUtil;
import com.example.wisdomhouse.Emoji.SelectFaceHelper;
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
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.PracticalUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.utils.UploadUtil;
import com.example.wisdomhouse.view.GridViewForScrollView;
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
import java.util.concurrent.Executors;

import org.apache.http.Header;

/**
 * The activity is its own click listener: onClick dispatches by view id for the back icon, the
 * three section toggles and the publish button.
 */
public class AddSquareDynamicActivitySecond extends Activity implements
		OnClickListener {

	private static final String TAG = "AddSquareDynamicActivitySecond";

	private View SquareDynamicReleaseView;
	private GridViewForScrollView gridView;
	private ImageGridAdapter igAdapter;
	private ImageView imageViewcomeback;
	private Button button_introduce;
	private CheckedTextView communityshare_ctv, secondary_market_ctv,
			neighbor_Mutual_ctv;

	private PopupWindow repairpop2;
	private LinearLayout homerepair_pop_ll2;
	private EditText edit_content;
	private UploadUtil uploadUtil;
	private Context mContext;
	private String UserID, communityID, pic_id, pic_url, token, content;
	private CustomProgressDialog cProgressDialog;
	private ProgressDialog dialog;
	/**
	 * Maximum number of characters the text watcher lets the content field keep; longer text is
	 * cut to this length.
	 */
	private int overlength=300;
	/**
	 * type stays empty until a section is picked, and publishing is refused while it is blank;
	 * userType and from are sent to the server unchanged.
	 */
	private String type = "", userType = "0", from = "";
	/**
	 * Built by addNewDynamic from pic_id_list just before the post request.
	 */
	private String pictures = "";
	/**
	 * Filled by uploadPic with one file ID per successful upload, and cleared before each upload
	 * batch.
	 */
	private List<String> pic_id_list = new ArrayList<String>();

	/** 表情选择器帮助类 */
	private SelectFaceHelper mFaceHelper;
	private Button btn_to_face;
	private View add_tool;
	/** 表情面板是否显示 */
	private boolean isVisbilityFace;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output file after the activity is recreated, so onActivityResult can
		// still find the photo; onSaveInstanceState writes this key.
		if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
			file = new File(savedInstanceState.getString("file"));
		}
		SquareDynamicReleaseView = getLayoutInflater().inflate(
				R.layout.activity_add_squaredynamic_second, null);
		setContentView(SquareDynamicReleaseView);
		// The application context is used for analytics calls in onCreate, onResume and onPause.
		mContext = getApplicationContext();
		MobclickAgent.setScenarioType(mContext, EScenarioType.E_UM_NORMAL);
		// initView must run first: initAdapter needs gridView, and initListener needs the views
		// and the popup that initView creates.
		initView();
		initAdapter();
		initListener();
	}

	private void initListener() {
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position just past the last selected image opens the picker popup; with 2
				// images, taps on 0 or 1 open the gallery at that image, and a tap on 2 shows the
				// popup.
				if (position == BitmapUtil.tempSelectBitmap.size()) {
					homerepair_pop_ll2.startAnimation(AnimationUtils
							.loadAnimation(AddSquareDynamicActivitySecond.this,
									R.anim.pop_translate_in));
					repairpop2.showAtLocation(SquareDynamicReleaseView,
							Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(
							AddSquareDynamicActivitySecond.this,
							GalleryActivity.class);
					intent.putExtra("picid_sequence", position);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}

		});
		imageViewcomeback.setOnClickListener(this);
		button_introduce.setOnClickListener(this);
		communityshare_ctv.setOnClickListener(this);
		secondary_market_ctv.setOnClickListener(this);
		neighbor_Mutual_ctv.setOnClickListener(this);

	}

	private void initAdapter() {
		igAdapter = new ImageGridAdapter(this);
		// update is called before the adapter is attached and again in onResume, so the grid
		// reflects the shared selection list each time the screen returns.
		igAdapter.update();
		gridView.setAdapter(igAdapter);
	}

	private void initView() {
		uploadUtil = new UploadUtil();
		gridView = (GridViewForScrollView) findViewById(R.id.noScrollgridview_Addsquaresecond);
		imageViewcomeback = (ImageView) findViewById(R.id.img_Addsquaresecond_comeback);
		button_introduce = (Button) findViewById(R.id.bt_Addsquaresecond_introduce);
		edit_content = (EditText) findViewById(R.id.edit_Addsquaresecond_content);
		communityshare_ctv = (CheckedTextView) findViewById(R.id.ck_tv_Addsquaresecond_communityshare);
		secondary_market_ctv = (CheckedTextView) findViewById(R.id.ck_tv_Addsquaresecond_secondary_market);
		neighbor_Mutual_ctv = (CheckedTextView) findViewById(R.id.ck_tv_Addsquaresecond_neighbor_Mutual);
		btn_to_face = (Button) findViewById(R.id.btn_to_face);
		add_tool = findViewById(R.id.add_tool);
		
		
		btn_to_face.setOnClickListener(faceClick);
		// Touching the text field closes the emoji panel so it and the keyboard are not shown
		// together; returning false lets the field still take focus and place the cursor.
		edit_content.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isVisbilityFace=false;
				add_tool.setVisibility(View.GONE);
				return false;
			}
		});
		// Non-cancelable dialog shown by onClick while photos upload and dismissed by the upload
		// thread once all uploads are done.
		dialog = new ProgressDialog(this);
		dialog.setTitle("");
		dialog.setCancelable(false);
		dialog.setMessage("正在上传图片...");
		initPopWidonw2();
		edit_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				Editable editable = edit_content.getText();
				int len = editable.length();
				// Calling setText inside onTextChanged triggers this watcher again, but the new
				// length is exactly overlength, so no second cut happens. If a paste brings the
				// text to 310 characters with the cursor at 310, the text is cut to 300 and the
				// cursor is clamped to 300; a cursor at 50 stays at 50.
				if(len > overlength)
				{
					ToastManager.getInstance(AddSquareDynamicActivitySecond.this).showToast("超出300个字数限制!", Toast.LENGTH_LONG);
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					String newStr = str.substring(0,overlength);
					edit_content.setText(newStr);
					editable = edit_content.getText();
					
					int newLen = editable.length();
					if(selEndIndex > newLen)
					{
						selEndIndex = editable.length();
					}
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
	}
	/**
	 * 点击表情按钮
	 */
	OnClickListener faceClick = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// The helper is created lazily on the first tap and draws its panel inside add_tool;
			// emoji picks and deletes come back through mOnFaceOprateListener.
			if (mFaceHelper == null)
			{
				mFaceHelper = new SelectFaceHelper(
						AddSquareDynamicActivitySecond.this, add_tool);
				mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
			}
			if (isVisbilityFace)
			{
				isVisbilityFace = false;
				add_tool.setVisibility(View.GONE);
			} else
			{
				isVisbilityFace = true;
				add_tool.setVisibility(View.VISIBLE);
				// Opening the panel hides the soft keyboard so the panel has the space.
				hideInputManager(AddSquareDynamicActivitySecond.this);
			}
		}

	};
	// 表情操作监听--SelectFaceHelper
	SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener()
	{
		@Override
		public void onFaceSelected(SpannableString spanEmojiStr)
		{
			if (spanEmojiStr != null)
			{
				// append always adds the emoji at the end of the text, not at the cursor.
				edit_content.append(spanEmojiStr);
			}
		}

		@Override
		public void onFaceDeleted()
		{
			int selection = edit_content.getSelectionStart();
			String text = edit_content.getText().toString();
			// With the cursor at position 0 there is nothing before it, so nothing is deleted.
			if (selection > 0)
			{
				// This substring runs to the end of the text, so it equals "]" only when the
				// cursor is at the end and the last character is "]". If there is a "[", everything from
				// the last "[" up to the cursor is removed: "hi[smile]" with the cursor at 9
				// leaves "hi". In every other case one character before the cursor is deleted.
				String text2 = text.substring(selection - 1);
				if ("]".equals(text2))
				{
					// lastIndexOf searches the whole text, so the removed range starts at the last
					// "[" anywhere in it.
					int start = text.lastIndexOf("[");
					int end = selection;
					if (start >= 0)
					{
						edit_content.getText().delete(start, end);
						return;
					}
				}
				edit_content.getText().delete(selection - 1, selection);
			}
		}
	};
	/*********************************** 隐藏键盘 ****************************************/

	public void hideInputManager(Context ct) {
		// getCurrentFocus returns null when no view has focus; the resulting exception is caught
		// and only logged.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(((Activity) ct).getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			LogUtil.i("----->hideInputManager Catch error,skip it!");
		}
	}

	public void initPopWidonw2() {
		// 创建图片选择器的界面
		repairpop2 = new PopupWindow(this);
		View view = getLayoutInflater().inflate(
				R.layout.pop_modifymineinformation_image, null);

		homerepair_pop_ll2 = (LinearLayout) view
				.findViewById(R.id.mi_popimage_ll);
		repairpop2.setWidth(LayoutParams.FILL_PARENT);
		repairpop2.setHeight(LayoutParams.WRAP_CONTENT);
		// An empty background drawable is set so outside touches and the back key can dismiss the
		// popup on older Android versions.
		repairpop2.setBackgroundDrawable(new BitmapDrawable());
		// 使其聚集
		repairpop2.setFocusable(true);
		// 设置允许在外点击消失
		repairpop2.setOutsideTouchable(true);
		// 设置布局
		repairpop2.setContentView(view);
		RelativeLayout mi_popimage_rl = (RelativeLayout) view
				.findViewById(R.id.mi_popimage_rl);
		LinearLayout mi_popimage_ll1 = (LinearLayout) view
				.findViewById(R.id.mi_popimage_ll1);
		LinearLayout mi_popimage_ll2 = (LinearLayout) view
				.findViewById(R.id.mi_popimage_ll2);
		LinearLayout mi_popimage_ll3 = (LinearLayout) view
				.findViewById(R.id.mi_popimage_ll3);
		// Both the surrounding area and the third row only close the popup.
		mi_popimage_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				repairpop2.dismiss();
			}
		});
		mi_popimage_ll1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.i("----->拍照了，哈哈！");
				// The camera or album screen is started first, then the popup is closed.
				takePictures();
				repairpop2.dismiss();
			}
		});
		mi_popimage_ll2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtil.i("----->选相册了，哈哈！");
				takePictureFromAlbum();
				repairpop2.dismiss();
			}
		});
		mi_popimage_ll3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				repairpop2.dismiss();
			}
		});
	}

	/**
	 * filename is static, so it is shared by every instance of this activity; only file is saved
	 * and restored across recreation.
	 */
	private static String filename;
	private File fileFolder;
	private File file;

	public void takePictures() {

		// The camera is only launched when external storage is mounted; otherwise a toast is shown
		// and nothing starts.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// Names the photo after the current time in milliseconds so each capture gets a new
			// file in WisdomHousePic.
			filename = System.currentTimeMillis() + ".jpg";

			fileFolder = new File(Environment.getExternalStorageDirectory()
					.toString() + "/WisdomHousePic/");

			if (!fileFolder.exists()) {
				fileFolder.mkdirs();
			}
			// Kept in a field because onActivityResult reads it to load the photo and
			// onSaveInstanceState saves its path.
			file = new File(fileFolder, filename);
			Uri uri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Request code 1 is the only case onActivityResult handles.
			startActivityForResult(intent, 1);
		} else {
			ToastManager.getInstance(this).showToast(
					"SD卡损坏，无读写权限!", Toast.LENGTH_LONG);
		}

	}

	public void takePictureFromAlbum() {
		Intent intent = new Intent(AddSquareDynamicActivitySecond.this,
				AlbumActivity.class);
		// Passes 9 as the photo count, the same cap onActivityResult applies to camera photos.
		intent.putExtra("photonum", 9);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			Intent data) {
		switch (requestCode) {

		case 1:
			// A camera photo is accepted only when fewer than 9 images are selected, the result is
			// RESULT_OK (-1) and the output file is known; with 9 already selected the new photo
			// is ignored.
			if (BitmapUtil.tempSelectBitmap.size() < 9
					&& resultCode == -1 && file != null) {
				if (file.exists()) {
					try {
						// The photo is reduced by revitionImageSize and compressImage3 before
						// being added to the shared list; the grid shows it when onResume calls
						// igAdapter.update.
						Bitmap imageBitmap = StaticStateUtils.bitmapUtil
								.compressImage3(BitmapUtil
										.revitionImageSize(file
												.getAbsolutePath()));
						ImageItem takePhoto = new ImageItem();
						takePhoto.setBitmap(imageBitmap);
						BitmapUtil.tempSelectBitmap.add(takePhoto);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The gallery update runs whenever the outer checks pass, even if the file does
				// not exist or decoding failed.
				StaticStateUtils.updateGallery(file, this);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// The back key clears the temporary photo selection before finishing, matching the back
		// icon in onClick.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 清除临时文件
			StaticStateUtils.squareDynamicPicRelease();
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("广场上传动态界面");
		MobclickAgent.onResume(mContext);
		// Refreshes the grid after returning from the camera, the album or the gallery screen,
		// since they may change the shared selection.
		igAdapter.update();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("广场上传动态界面");
		MobclickAgent.onPause(mContext);
	}

	private void startProgressDialog(String msg) {
		// The dialog and its message are set only when created; stopProgressDialog nulls the
		// field, so the next call makes a new one with the new message.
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
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.img_Addsquaresecond_comeback:
			// 清除临时文件
			StaticStateUtils.squareDynamicPicRelease();
			finish();
			break;
		case R.id.ck_tv_Addsquaresecond_communityshare:
			// All three toggles are unchecked first, so toggle always leaves the tapped one
			// checked and type is set to its code 1, 2 or 3; at most one section is checked at a
			// time.
			NocheckTextview();
			communityshare_ctv.toggle();
			if (communityshare_ctv.isChecked()) {
				type = "1";
			}
			break;
		case R.id.ck_tv_Addsquaresecond_secondary_market:
			NocheckTextview();
			secondary_market_ctv.toggle();
			if (secondary_market_ctv.isChecked()) {
				type = "2";
			}
			break;
		case R.id.ck_tv_Addsquaresecond_neighbor_Mutual:
			NocheckTextview();
			neighbor_Mutual_ctv.toggle();
			if (neighbor_Mutual_ctv.isChecked()) {
				type = "3";
			}
			break;
		case R.id.bt_Addsquaresecond_introduce:
			// A quick second tap is rejected so the post is not sent twice.
			if(PracticalUtil.isFastClick()){
				ToastManager.getInstance(AddSquareDynamicActivitySecond.this).showToast("请不要重复点击按钮！", Toast.LENGTH_LONG);
				break;
			}
			// Expects the login preferences to hold id and token and the community preferences to
			// hold community_id; a missing key makes toString throw.
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login");
			UserID = login_map.get("id").toString();
			token = login_map.get("token").toString();
			communityID = StaticStateUtils.sPreferenceUtils
					.getSharePreference("community")
					.get("community_id").toString();
			// The trimmed text is used only for the blank check; the value actually sent is
			// converted from the untrimmed editable below.
			content = edit_content.getText().toString().trim();
			if (StringUtil.isBlank(content)) {
				ToastManager.getInstance(AddSquareDynamicActivitySecond.this)
						.showToast("发布的内容不能为空！", Toast.LENGTH_LONG);
				break;
			}
			// The editable, including its emoji spans, goes through ParseEmojiMsgUtil and then
			// EmojiParser, and that result replaces content for the post.
			String msgStr = ParseEmojiMsgUtil.convertToMsg(
					edit_content.getText(), AddSquareDynamicActivitySecond.this);
			String unicode = EmojiParser.getInstance(
					AddSquareDynamicActivitySecond.this).parseEmoji(msgStr);
			content = unicode;
			if (StringUtil.isBlank(type)) {
				ToastManager.getInstance(AddSquareDynamicActivitySecond.this)
						.showToast("请选择发布版块哦！", Toast.LENGTH_LONG);
				break;
			}
			if (BitmapUtil.tempSelectBitmap.size() != 0) {
				// The uploads run later on a thread the handler starts, not inside this click, so
				// the dialog shown here stays on screen while they run.
				dialog.show();
				Message message = Message.obtain();
				message.what = 1;
				message.obj = UserID;
				// The handler acts on what == 1 after a 100 ms delay; the user ID in obj is not
				// read there.
				handler.sendMessageDelayed(message, 100);
			} else {
				// Without photos the post is sent at once with the still-empty ID list.
				addNewDynamic(UserID, userType, communityID, content,
						pic_id_list, type, from, token);
			}

			break;
		default:
			break;

		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 这里只有当tempSelectBitmap里面不为空的时候才会运行到
				pic_id_list.clear();
				// The thread uploads images in list order, and each upload blocks until done, so
				// pic_id_list follows the image order with failed uploads simply missing.
				new Thread() {
					@Override
					public void run() {
						for (int i = 0; i < BitmapUtil.tempSelectBitmap.size(); i++) {
							byte[] buffer = StaticStateUtils.bitmapUtil
									.compressImage2(BitmapUtil.tempSelectBitmap.get(i)
											.getBitmap());
							LogUtil.i("图片的大小：5555555555------>" + buffer.length);
							uploadPic(buffer);
						}
						// Back on the UI thread: close the upload dialog, clear the temporary
						// selection, then send the post with the collected IDs.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								StaticStateUtils.squareDynamicPicRelease();
								addNewDynamic(UserID, userType, communityID, content,
										pic_id_list, type, from, token);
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

	public void uploadPic(byte[] buffer) {
		// The map is handed to the upload task both as the form fields and as the carrier of the
		// image bytes.
		Map<String, Object> head_picmap = new HashMap<String, Object>();
		head_picmap.put("fileName", "jpg");
		head_picmap.put("buffer", buffer);
		try {
			// get() waits for the task's result, so uploadPic returns only after this image's
			// upload finishes; each call creates a new cached thread pool.
			String jsonString = new uploadHeadPicAsyncTask().executeOnExecutor(
					Executors.newCachedThreadPool(), head_picmap).get();
			LogUtil.i("uploadPic:jsonString------>" + jsonString);
			// The literal result "error" is treated as a server failure and no ID is added.
			if ("error".equals(jsonString)) {
				ToastManager.getInstance(AddSquareDynamicActivitySecond.this)
						.showToast("服务器异常，请重试!", Toast.LENGTH_LONG);
			} else {
				HeadPicInfo headPicInfo = ParsingJsonUtil
						.getHeadPicInfo(jsonString);
				// Only executeResult "1" adds a file ID; any other value shows a toast and the
				// list ends up shorter than the image count.
				if ("1".equals(headPicInfo.getExecuteResult())) {
					pic_id = headPicInfo.getFileID().toString();
					pic_url = headPicInfo.getFilePath().toString();
					pic_id_list.add(pic_id);
				} else {
					ToastManager.getInstance(
							AddSquareDynamicActivitySecond.this).showToast(
							"上传图像失败!", Toast.LENGTH_LONG);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only doInBackground does work; the other overrides just call super, and the result is read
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
			// Sends the bytes and the map to the topic image upload address and returns the
			// server's response string.
			String result = uploadUtil.uploadImage(
					HttpAddress.UPDATETOPIC_PATH, (byte[]) map.get("buffer"),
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
	 * Clears all three section toggles; onClick calls it before toggling the tapped one.
	 */
	private void NocheckTextview() {
		communityshare_ctv.setChecked(false);
		neighbor_Mutual_ctv.setChecked(false);
		secondary_market_ctv.setChecked(false);
	}

	public void addNewDynamic(String UserID, String userType,
			String communityID, String content, List<String> pic_id_list,
			String type, String from, String token) {
		// Builds the pictures field: one ID "a" gives "a", two IDs "a" and "b" give "a,b," with a
		// trailing comma, and none gives "".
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
		// The progress dialog stays up until one of the response callbacks stops it.
		startProgressDialog("提交中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "AddTopic");
		params.put("UserID", UserID);
		params.put("userType", userType);
		params.put("communityID", communityID);
		params.put("content", content);
		params.put("pictures", pictures);
		params.put("type", type);
		params.put("from", from);
		params.put("token", token);
		HttpUtil.post(HttpAddress.ADDTOPIC_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(arg2);
						LogUtil.i("onSuccess--AddTopic--->" + jsonString);
						if (StringUtil.isBlank(jsonString)) {
							stopProgressDialog();
							ToastManager
									.getInstance(
											AddSquareDynamicActivitySecond.this)
									.showToast("服务器异常，请稍后在试！",
											Toast.LENGTH_LONG);
						} else {
							CommonInfo commonInfo = ParsingJsonUtil
									.getCommonInfo(jsonString);
							if ("1".equals(commonInfo.getExecuteResult())) {
								ToastManager
										.getInstance(
												AddSquareDynamicActivitySecond.this)
										.ToastCustomize("发送成功");
								StaticStateUtils.dynamicRefresh_flag=true;
								finish();
							} else if ("2".equals(commonInfo.getExecuteResult())) {
								StaticStateUtils
										.errorToken(AddSquareDynamicActivitySecond.this);
							} else {
								stopProgressDialog();
								ToastManager
										.getInstance(
												AddSquareDynamicActivitySecond.this)
										.showToast(
												commonInfo.getExecuteMsg(),
												Toast.LENGTH_LONG);
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// Any failure, whatever the status code, closes the dialog and is reported
						// through connectionTimeout.
						stopProgressDialog();
						LogUtil.i("onFailure----->" + arg0);
						StaticStateUtils
								.connectionTimeout(AddSquareDynamicActivitySecond.this);
					}
				});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (file != null) {
			outState.putString("file", file.getAbsolutePath());
		}
	}

}
