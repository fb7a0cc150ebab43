/*
 * Shows and saves the signed-in user's profile: nickname, sex, birthday and head picture. onCreate
 * binds the views, builds the photo popup and starts a "getuser" POST whose reply fills the form
 * and the fields userid, sex, birthday and headpic_id, and builds the sex popup. Picking a photo
 * runs camera or gallery, then a square crop; the cropped bitmap is uploaded in an AsyncTask that
 * sets headpic_id and headpic_url. Tapping confirm sends the fields in an "updateuser" GET, and on
 * success writes them to the "login" and "personal" preferences and closes the screen. One
 * progress dialog at a time is shared by the load, the upload and the update.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.HeadPicInfo;
import com.example.wisdomhouse.entity.PersonalInformation;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.BitmapUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.PracticalUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.utils.UploadUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 编辑、修改个人信息主页面
 */
public class ModifyMineInformationActivity extends Activity implements
		OnClickListener {
	private static final String TAG = "ModifyMineInformationActivity";
	private ImageView modifymineinformation_iv, modifymineinformation_iv1;
	private EditText modifymineinformation_et1;
	private TextView modifymineinformation_tv2, modifymineinformation_tv3,
			modifymineinformation_tv1;
	private LinearLayout modifymineinformation_ll1, modifymineinformation_ll2;

	/**
	 * pop is built in onCreate, but sexpop stays null until a profile reply arrives, because its
	 * checkmark depends on the loaded sex.
	 */
	private PopupWindow pop, sexpop;
	private LinearLayout mi_popimage_ll,mi_popsex_ll;
	private ImageView mi_popsex_iv1, mi_popsex_iv2;// 性别选择

	private View ModifyMineInformationView;// 窗口布局

	private Context mContext;

	// 弹出框
	private AlertDialog.Builder builder;
	private DatePicker datePicker;
	/**
	 * monthOfYear is zero-based as in Calendar and DatePicker, so March is held as 2 here.
	 */
	private int year, monthOfYear, dayOfMonth;
	/**
	 * birthday holds year-month-day joined by "-" as shown in modifymineinformation_tv3; sex holds
	 * "1" for male and "0" for female.
	 */
	private String birthday, sex;

	/**
	 * userid and headpic_id come from the profile reply; headpic_url is set only by a successful
	 * upload.
	 */
	private String userid, headpic_id, headpic_url;
	private BitmapUtil bitmapUtil;
	private UploadUtil uploadUtil;
	private Bitmap bitmap;
	/**
	 * buffer holds the encoded cropped picture; setPicToView fills it before starting the upload
	 * task, whose background step reads it.
	 */
	private byte[] buffer;

	/**
	 * Only one dialog exists at a time; startProgressDialog reuses it and stopProgressDialog
	 * clears it.
	 */
	private CustomProgressDialog cProgressDialog;// 提示对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ModifyMineInformationView = getLayoutInflater().inflate(
				R.layout.activity_modifymineinformation, null);
		setContentView(ModifyMineInformationView);
		// The application context is kept for the MobclickAgent calls, which do not need this
		// Activity.
		mContext = getApplicationContext();

		MobclickAgent.setScenarioType(mContext,
				MobclickAgent.EScenarioType.E_UM_NORMAL);

		// The views must be bound before the profile request starts, because its reply writes into
		// them.
		initView();
		updateUI();
		initPopWidonw();
	}

	public void initView() {
		modifymineinformation_iv = (ImageView) findViewById(R.id.modifymineinformation_iv);
		modifymineinformation_iv1 = (ImageView) findViewById(R.id.modifymineinformation_iv1);
		modifymineinformation_et1 = (EditText) findViewById(R.id.modifymineinformation_et1);
		modifymineinformation_tv2 = (TextView) findViewById(R.id.modifymineinformation_tv2);
		modifymineinformation_tv3 = (TextView) findViewById(R.id.modifymineinformation_tv3);
		modifymineinformation_ll1 = (LinearLayout) findViewById(R.id.modifymineinformation_ll1);
		modifymineinformation_tv1 = (TextView) findViewById(R.id.modifymineinformation_tv1);
		modifymineinformation_ll2 = (LinearLayout) findViewById(R.id.modifymineinformation_ll2);

		modifymineinformation_iv.setOnClickListener(this);
		modifymineinformation_iv1.setOnClickListener(this);
		modifymineinformation_ll1.setOnClickListener(this);
		modifymineinformation_tv1.setOnClickListener(this);
		modifymineinformation_ll2.setOnClickListener(this);

		bitmapUtil = new BitmapUtil();
		uploadUtil = new UploadUtil();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modifymineinformation_iv:
			finish();
			break;

		case R.id.modifymineinformation_tv1:
			// A second tap within the debounce window of PracticalUtil.isFastClick only shows a
			// toast, so one update request is sent per tap.
			if (PracticalUtil.isFastClick()) {
				ToastManager.getInstance(this).showToast("请不要重复点击按钮！", 1);
			} else {
				String usename = modifymineinformation_et1.getText()
						.toString().trim();
				// The name comes from the text field, but sex, birthday and the head picture come
				// from fields set by the profile reply, the popups, the date dialog and the
				// upload.
				ConfirmUpdate(userid, usename, sex, birthday, headpic_id,
						headpic_url);
			}
			break;
		case R.id.modifymineinformation_iv1:
			// 更换头像
			mi_popimage_ll.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.pop_translate_in));
			// The slide-in animation is started on the inner layout just before the popup is shown
			// at the bottom of the root view.
			pop.showAtLocation(ModifyMineInformationView, Gravity.BOTTOM, 0, 0);
			break;

		// Until the profile reply has built sexpop, a tap here does nothing.
		case R.id.modifymineinformation_ll2:
			// 选择性别
			if (sexpop == null) {
				break;
			}
			mi_popsex_ll.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_translate_in));
			sexpop.showAtLocation(ModifyMineInformationView, Gravity.BOTTOM, 0, 0);
			break;

		// The current birthday is passed so the picker opens on it and not on today.
		case R.id.modifymineinformation_ll1:
			// 设置生日
			chooseBirthday(birthday);
			break;

		default:
			break;
		}
	}

	/**
	 * Nothing is loaded when no user is logged in; otherwise the "id" entry of the "login"
	 * preferences is sent as the user ID.
	 */
	public void updateUI() {
		if (StaticStateUtils.whetherLogin()) {
			// 获取用户信息
			personalInformation(StaticStateUtils.sPreferenceUtils
					.getSharePreference("login").get("id").toString());
		}
	}

	/**
	 * 选取生日
	 */
	public void chooseBirthday(String date) {
		// A non-blank value other than "0" is split on "-": "1990-5-3" gives year 1990,
		// monthOfYear 4 and dayOfMonth 3. Otherwise today's date is used.
		if (!StringUtil.isBlank(date)
				&& !"0".equals(date)) {
			String[] date_strs = date.split("-");
			year = Integer.parseInt(date_strs[0]);
			monthOfYear = Integer.parseInt(date_strs[1]) - 1;
			dayOfMonth = Integer.parseInt(date_strs[2]);
		} else {
			// 实例化日历对象(已经将此时的时分秒和毫秒值获取)
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			monthOfYear = calendar.get(Calendar.MONTH);
			dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		}

		// A new picker is made on each call, so the dialog never reuses one from an earlier
		// showing.
		datePicker = new DatePicker(this);
		datePicker.setCalendarViewShown(false);
		// 设置当前年月日和监听器
		datePicker.init(year, monthOfYear, dayOfMonth,
				new OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

					}
				});

		// The builder is rebuilt on each call and holds this call's picker as its only content.
		builder = new AlertDialog.Builder(this).setTitle("设置生日").setView(
				datePicker);
		// 点击确认事件监听器
		builder.setPositiveButton("设定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				datePicker.clearFocus(); // 提交输入框中的数值
				int v_year = datePicker.getYear();
				// DatePicker months run from 0, so one is added for display: choosing March 7,
				// 2000 gives 2 + 1 and the text "2000-3-7", with no zero padding.
				int v_monthOfYear = datePicker.getMonth() + 1;
				int v_dayOfMonth = datePicker.getDayOfMonth();

				birthday = new StringBuilder().append(v_year).append("-")
						.append(v_monthOfYear).append("-").append(v_dayOfMonth)
						.toString();
				modifymineinformation_tv3.setText(birthday);
				((ViewGroup) datePicker.getParent()).removeView(datePicker);
			}
		});
		// 点击否定事件监听器
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((ViewGroup) datePicker.getParent()).removeView(datePicker);
			}
		});
		// Nothing changes unless "设定" is pressed; "取消" or dismissing leaves birthday as it was.
		builder.create().show();
	}

	/**
	 * 初始化拍照/相册PopWindow
	 */
	public void initPopWidonw() {
		// Built once in onCreate and reused for every head picture change.
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(
				R.layout.pop_modifymineinformation_image, null);
		mi_popimage_ll = (LinearLayout) view
				.findViewById(R.id.mi_popimage_ll);

		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置pop的宽度是铺满屏幕
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//设置pop的高度是自适应
		// The background drawable is set together with focusable and outside-touchable so a tap
		// outside the popup closes it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout mi_popimage_rl = (RelativeLayout) view
				.findViewById(R.id.mi_popimage_rl);
		LinearLayout mi_popimage_ll1 = (LinearLayout) view
				.findViewById(R.id.mi_popimage_ll1);
		LinearLayout mi_popimage_ll2 = (LinearLayout) view
				.findViewById(R.id.mi_popimage_ll2);
		LinearLayout mi_popimage_ll3 = (LinearLayout) view
				.findViewById(R.id.mi_popimage_ll3);
		// Each of the four choices dismisses the popup and clears the slide-in animation, so the
		// next showing starts it afresh.
		mi_popimage_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回按钮
				pop.dismiss();
				mi_popimage_ll.clearAnimation();
			}
		});

		mi_popimage_ll1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拍照
				Log.i(TAG, "----->拍照了，哈哈！");
				// The camera or gallery Activity is launched first and the popup is dismissed
				// after, in the same tap.
				takePictures();
				pop.dismiss();
				mi_popimage_ll.clearAnimation();
			}
		});
		mi_popimage_ll2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 相册
				Log.i(TAG, "----->选相册了，哈哈！");
				takePictureFromAlbum();
				pop.dismiss();
				mi_popimage_ll.clearAnimation();
			}
		});

		mi_popimage_ll3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 取消
				pop.dismiss();
				mi_popimage_ll.clearAnimation();
			}
		});

	}

	/**
	 * 拍照
	 */
	public void takePictures() {

		// The camera is only launched while external storage is mounted, since the shot is written
		// there.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// The capture goes to a fixed file in the external storage root; onActivityResult
			// looks for the same name.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(),
							"wisdomhouse_headpic.jpg")));
			// Request code 1 marks a camera shot in onActivityResult.
			startActivityForResult(intent, 1);
		} else {
			ToastManager.getInstance(this).showToast("SD卡损坏，无读写权限!", 1);
		}
	}

	/**
	 * 从相册选择
	 */
	public void takePictureFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// Request code 2 marks a gallery pick.
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The codes chain the steps: 1 (camera) and 2 (gallery) both lead to a crop started with
		// code 5, and 5 hands the cropped result to setPicToView.
		switch (requestCode) {
		case 1:
			// 拍照---->裁剪拍得的原图
			File f = new File(Environment.getExternalStorageDirectory()
					+ "/wisdomhouse_headpic.jpg");
			// The camera returns no data here, so success is judged by the result code and the
			// presence of the written file.
			if (resultCode == RESULT_OK && f.exists()) {
				startPhotoZoom(Uri.fromFile(f));
			}
			break;
		case 2:
			// The picked image's URI comes from the returned intent; this case does not look at
			// resultCode.
			if (!StringUtil.isBlank(data)) {
				// 数据传入
				startPhotoZoom(data.getData());
			}
			break;
		case 5:
			// The crop returns its bitmap inside the intent extras, read by setPicToView.
			if (!StringUtil.isBlank(data)) {
				setPicToView(data);
			}
			break;
		default:
			break;
		}
		// The superclass is called after every case, whichever request code came back.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 照片的裁剪
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Log.i(TAG, "uri----->" + uri);
		// The crop intent asks for a 1:1 frame scaled to 300 by 300 pixels.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 是否可以裁剪
		intent.putExtra("crop", "true");
		// 裁剪框的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 输出图片的大小
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// 设置输出为真
		intent.putExtra("return-data", true);

		// With "return-data" set, the cropped bitmap comes back as the "data" extra, which
		// setPicToView reads under request code 5.
		startActivityForResult(intent, 5);
	}

	/**
	 * Shows a compressed copy of the cropped bitmap, but encodes the bitmap as returned into
	 * buffer for the upload.
	 */
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();

		if (!StringUtil.isBlank(bundle)) {
			// The bitmap is kept in a field as well as being shown and encoded.
			bitmap = bundle.getParcelable("data");
			// 调用bitmapUtil类进行压缩处理
			modifymineinformation_iv1.setImageBitmap(bitmapUtil
					.compressImage3(bitmap));
			// 将bitmap转变成byte数组
			buffer = bitmapUtil.Bitmap2Bytes(bitmap);
			// buffer must be set here, before the task starts, because doInBackground reads the
			// field and not a parameter.
			Log.i(TAG, "图片的大小：------>" + buffer.length);

			Map<String, Object> head_picmap = new HashMap<String, Object>();
			// Only the extension "jpg" is passed as the file name to the upload helper.
			head_picmap.put("fileName", "jpg");

			// 上传图片至服务器
			// The upload runs in the background; onPostExecute parses the reply and sets
			// headpic_id and headpic_url. Any exception there is only printed, and the old
			// values stay.
			new uploadHeadPicAsyncTask().execute(head_picmap);
		}

	}

	/**
	 * 上传头像多线程
	 */
	public class uploadHeadPicAsyncTask extends
			AsyncTask<Map<String, Object>, Void, String> {
		/**
		 * Runs on the UI thread before the upload and shows the shared progress dialog.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgressDialog("上传中...");
		}

		@Override
		protected String doInBackground(Map<String, Object>... params) {
			// Runs off the UI thread; the first map is the request data and the image bytes come
			// from the buffer field.
			Map<String, Object> map = params[0];
			String result = uploadUtil.uploadImage(HttpAddress.CHANGEHEADPIC_PATH,
					buffer, map);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgressDialog();
			try {
				Log.i(TAG, "head_pic------>" + result);

				// The literal "error" is the upload helper's failure reply; anything else is
				// parsed as JSON.
				if ("error".equals(result)) {
					ToastManager.getInstance(ModifyMineInformationActivity.this)
							.showToast("服务器异常，请重试!", 1);
				} else {
					// 解析json返回包
					HeadPicInfo headPicInfo = ParsingJsonUtil
							.getHeadPicInfo(result);
					// Only an executeResult of "1" replaces headpic_id and headpic_url, so a
					// rejected upload leaves the previous picture ID for the update.
					if ("1".equals(headPicInfo.getExecuteResult())) {
						headpic_id = headPicInfo.getFileID().toString();
						headpic_url = headPicInfo.getFilePath().toString();
					} else {
						ToastManager.getInstance(ModifyMineInformationActivity.this)
								.showToast("上传图像失败!", 1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 获取用户信息
	 * 
	 * @param userId
	 *            :用户ID
	 */
	public void personalInformation(String userId) {
		// The dialog shown here is closed by stopProgressDialog in both callbacks.
		startProgressDialog("加载中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		// The "action" value picks the server operation; this request reads the profile.
		params.put("action", "getuser");
		params.put("UserID", userId);

		httpUtil.post(HttpAddress.PERSONAL_PATH,
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->" + jsonString);

						if (!StringUtil.isBlank(jsonString)) {
							// 解析json报文
							PersonalInformation pInformation = ParsingJsonUtil
									.getPersonalInformation(jsonString);

							// An executeResult of "1" means the profile was found; otherwise the
							// server's message is shown.
							if ("1".equals(pInformation.getExecuteResult())) {
								// 更新各个页面
								modifymineinformation_et1
										.setText(pInformation.getUsername());

								// Any sex value other than "1", including null, is shown as female
								// and stored as "0".
								if ("1".equals(pInformation.getSex())) {
									modifymineinformation_tv2.setText("男");
									sex = "1";
								} else {
									modifymineinformation_tv2.setText("女");
									sex = "0";
								}
								// The sex popup is built here, after sex is set, so its checkmark
								// matches the loaded value.
								initSexPopWidonw();

								// 显示用户头像
								getPersonalHeadPic(pInformation.getPath(),
										modifymineinformation_iv1);// 图片显示

								// The stored thumb is taken as the current head picture ID, which
								// ConfirmUpdate sends unless a new upload replaces it.
								headpic_id = pInformation.getThumb();

								// The birthday arrives as a number parsed as a long, and DateUtil
								// turns it into the text shown and kept in birthday.
								birthday = DateUtil.getDateToString(Long
										.parseLong(pInformation.getBirthday()));
								modifymineinformation_tv3.setText(birthday);

								// userid is filled only from this reply, so ConfirmUpdate has an
								// ID to send only after a successful load.
								userid = pInformation.getId();

							} else {
								// The dialog was already closed above; this second call does
								// nothing because the field is now null.
								stopProgressDialog();
								ToastManager.getInstance(
										ModifyMineInformationActivity.this)
										.showToast(
												pInformation.getExecuteMsg(), 1);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(
									ModifyMineInformationActivity.this)
									.showToast("服务器异常，请稍后在试！", 1);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						// 连接超时显示
						StaticStateUtils
								.connectionTimeout(ModifyMineInformationActivity.this);
					}
				});
	}

	/**
	 * 修改用户信息
	 * 
	 * @param userid
	 *            :用户ID;usename:用户名称;sex:性别;birthday:生日;headImg:头像ID;headpic：头像路径
	 */
	public void ConfirmUpdate(String userid, final String usename,
			final String sex, String birthday, final String headImg, final String headpic) {
		// The parameters userid, sex and birthday shadow the fields, so the request and callbacks
		// use the values passed in at tap time.
		startProgressDialog("修改中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		// "updateuser" selects the write operation; the request goes as a GET with the fields as
		// query parameters.
		params.put("action", "updateuser");
		params.put("UserID", userid);
		params.put("nickName", usename);
		params.put("sex", sex);
		params.put("birthday", birthday);
		params.put("headImg", headImg);

		httpUtil.get(HttpAddress.UPDATEUSER_PATH,
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						if (!StringUtil.isBlank(jsonString)) {
							// 解析json报文
							CommonInfo commonInfo = ParsingJsonUtil
									.getCommonInfo(jsonString);

							// Only an executeResult of "1" updates the cached profile and closes
							// the screen; otherwise the server's message is shown and the form
							// stays open.
							if ("1".equals(commonInfo.getExecuteResult())) {
								// 更新各个页面
								Map<String, Object> login_map = new HashMap<String, Object>();
								// The "login" preferences get the new name, picture path and sex,
								// so other screens that read them see the change.
								login_map.put("username", usename);
								login_map.put("headpic", headpic);
								login_map.put("sex", sex);
								StaticStateUtils.sPreferenceUtils
										.saveSharePreference("login", login_map);
								
								// The picture ID is cached apart under "personal" as "thumb".
								Map<String, Object> personal_map = new HashMap<String, Object>();
								personal_map.put("thumb", headImg);
								StaticStateUtils.sPreferenceUtils
										.saveSharePreference("personal", personal_map);
								
								ToastManager.getInstance( ModifyMineInformationActivity.this)
										.showToast("编辑用户资料成功!", 1);
								// The Activity closes only after the preferences are written.
								finish();
							} else {
								// A repeat of the call above; it does nothing because the dialog
								// field is already null.
								stopProgressDialog();
								ToastManager.getInstance(
										ModifyMineInformationActivity.this)
										.showToast(
												commonInfo.getExecuteMsg(), 1);
							}
						} else {
							stopProgressDialog();
							ToastManager.getInstance(
									ModifyMineInformationActivity.this)
									.showToast("服务器异常，请稍后在试！", 1);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						// 连接超时显示
						StaticStateUtils
								.connectionTimeout(ModifyMineInformationActivity.this);
					}
				});
	}

	/**
	 * Called after each profile reply, so a new popup replaces sexpop each time the profile loads.
	 */
	public void initSexPopWidonw() {
		sexpop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.pop_modifymineinformation_sex,
				null);
		mi_popsex_ll = (LinearLayout) view
				.findViewById(R.id.mi_popsex_ll);

		sexpop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置pop的宽度是铺满屏幕
		sexpop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);//设置pop的高度是自适应
		sexpop.setBackgroundDrawable(new BitmapDrawable());
		sexpop.setFocusable(true);
		sexpop.setOutsideTouchable(true);
		sexpop.setContentView(view);

		RelativeLayout mi_popsex_rl = (RelativeLayout) view
				.findViewById(R.id.mi_popsex_rl);
		LinearLayout mi_popsex_ll1 = (LinearLayout) view
				.findViewById(R.id.mi_popsex_ll1);
		LinearLayout mi_popsex_ll2 = (LinearLayout) view
				.findViewById(R.id.mi_popsex_ll2);
		mi_popsex_iv1 = (ImageView) view
				.findViewById(R.id.mi_popsex_iv1);
		mi_popsex_iv2 = (ImageView) view
				.findViewById(R.id.mi_popsex_iv2);
		
		
		Log.i(TAG, "sex----->"+sex);
		
		// The checkmark matches the sex value at build time: "1" shows the first mark, anything
		// else the second.
		if ("1".equals(sex)) {
			mi_popsex_iv1.setVisibility(View.VISIBLE);
			mi_popsex_iv2.setVisibility(View.GONE);
		}else{
			mi_popsex_iv1.setVisibility(View.GONE);
			mi_popsex_iv2.setVisibility(View.VISIBLE);
		}
		
		mi_popsex_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回按钮
				sexpop.dismiss();
				mi_popsex_ll.clearAnimation();
			}
		});

		// Picking male updates the mark, the label and the sex field together, so the update
		// request sends "1".
		mi_popsex_ll1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 男
				mi_popsex_iv1.setVisibility(View.VISIBLE);
				mi_popsex_iv2.setVisibility(View.GONE);
				modifymineinformation_tv2.setText("男");
				sex = "1";
				sexpop.dismiss();
				mi_popsex_ll.clearAnimation();
			}
		});
		// Picking female does the same with "0".
		mi_popsex_ll2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 女
				mi_popsex_iv1.setVisibility(View.GONE);
				mi_popsex_iv2.setVisibility(View.VISIBLE);
				modifymineinformation_tv2.setText("女");
				sex = "0";
				sexpop.dismiss();
				mi_popsex_ll.clearAnimation();
			}
		});

	}

	/**
	 * 显示Dialog
	 */
	private void startProgressDialog(String str) {
		// The message is set only when a dialog is created; while one is showing, a new message is
		// ignored.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(str);
		}
		cProgressDialog.show();
	}

	/**
	 * 关闭Dialog
	 */
	private void stopProgressDialog() {
		// Clearing the field lets the next start create a dialog with its own message, and makes
		// repeated stop calls do nothing.
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	/**
	 * 设置头像等
	 * 
	 * @param url
	 * @param iv
	 */
	public void getPersonalHeadPic(String url, ImageView iv) {

		String headpicString;

		// A non-blank URL from the server is cached as "headpic" in the "login" preferences and
		// then shown.
		if (!StringUtil.isBlank(url)) {
			headpicString = url;
			Map<String, Object> headpic_map = new HashMap<String, Object>();
			headpic_map.put("headpic", headpicString);
			StaticStateUtils.sPreferenceUtils.saveSharePreference("login",
					headpic_map);
		} else {
			// With no URL in the reply, the path cached earlier under "login" is used instead.
			headpicString = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login").get("headpic").toString();
		}

		// The download and display of the image are left to the shared helper held in
		// StaticStateUtils.
		StaticStateUtils.downLoadImage.DownLoadPic(headpicString, iv);

	}

	@Override
	protected void onResume() {
		super.onResume();
		/** 友盟分析页面统计部分 */
		MobclickAgent.onPageStart("编辑、修改个人信息主页面"); // 统计页面
		MobclickAgent.onResume(mContext); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		/** 友盟分析页面统计部分 */
		MobclickAgent.onPageEnd("编辑、修改个人信息主页面");
		// onPause closes the timing session opened in onResume with the same context.
		MobclickAgent.onPause(mContext);
	}

}
