/*
 * Shows the user's profile page: name, head picture, selected community and a set of rows that
 * open other screens. Login and community state come from the shared-preference store in
 * StaticStateUtils. onActivityCreated binds the views through initView, and onResume refreshes the
 * login-dependent widgets and the community label each time the page is shown. Most rows open
 * their screen only for a logged-in user and send everyone else to LoginActivity. The community
 * phone lookup and the logout request share one progress dialog field, which startProgressDialog
 * creates on demand and stopProgressDialog clears.
 */
package com.example.wisdomhouse.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.AboutLifeWisdomActivity;
import com.example.wisdomhouse.activity.ChangePasswordActivity;
import com.example.wisdomhouse.activity.ComplaintDisplayActivity;
import com.example.wisdomhouse.activity.FeedbackActivity;
import com.example.wisdomhouse.activity.LoginActivity;
import com.example.wisdomhouse.activity.ModifyMineInformationActivity;
import com.example.wisdomhouse.activity.MyHouseActivity;
import com.example.wisdomhouse.activity.MyHouseCommunityActivity;
import com.example.wisdomhouse.activity.QRCodeActivity;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomDialog1;
import com.example.wisdomhouse.dialog.CustomDialogExit;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.CustomerPhoneInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.CheckUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.view.FastBlur;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Registers itself as the single click listener for every tappable view, and onClick tells them
 * apart by view id.
 */
public class MineFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "MineFragment";
	/**
	 * Host activity, captured in onCreate; used as the context for intents, dialogs and toasts,
	 * including inside the asynchronous HTTP callbacks.
	 */
	private Activity mActivity;
	private ImageView mine_iv1;
	private ImageView mine_iv2;
	private TextView blurry_text;
	private TextView mine_tv1;
	private Button mine_btn1;
	private LinearLayout mine_ll3;
	private LinearLayout mine_ll4;
	private LinearLayout mine_ll5;
	private LinearLayout mine_ll8;
	private LinearLayout mine_ll9;
	private LinearLayout mine_ll10;
	private LinearLayout mine_ll11;
	private TextView mine_tv2;
	/**
	 * Phone-number dialog, built on first use and reused afterwards with a new message each time.
	 */
	private CustomDialog1 customDialog1;
	/**
	 * Set back to null after every dismiss, so each request gets a fresh dialog carrying its own
	 * message.
	 */
	private CustomProgressDialog cProgressDialog;
	/**
	 * Logout confirmation dialog; both its first button and exitUser null it, so the next logout
	 * tap builds a new one.
	 */
	private CustomDialogExit customdialogexit;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this.getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_mine, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before the login check, because it assigns mine_btn1, mine_tv1 and mine_iv2,
		// which the check uses; getView is non-null here because onCreateView has returned the
		// layout.
		initView();
		if (StaticStateUtils.whetherLogin()) {
			mine_btn1.setVisibility(Button.VISIBLE);
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login");
			// A true whetherLogin is taken to mean the login preferences hold both username and
			// headpic; if either key were absent, toString would throw.
			mine_tv1.setText(login_map.get("username").toString());
			getPersonalHeadPic(login_map.get("headpic").toString(), mine_iv2);
		} else {
			mine_btn1.setVisibility(Button.GONE);
		}
	}

	/**
	 * Looks up every view from the inflated layout and attaches this fragment as the click
	 * listener, so it must run after onCreateView.
	 */
	public void initView() {
		mine_iv1 = (ImageView) getView().findViewById(R.id.mine_iv1);
		mine_iv2 = (ImageView) getView().findViewById(R.id.mine_iv2);
		blurry_text = (TextView) getView().findViewById(R.id.blurry_text);
		mine_tv1 = (TextView) getView().findViewById(R.id.mine_tv1);
		mine_btn1 = (Button) getView().findViewById(R.id.mine_btn1);
		mine_ll3 = (LinearLayout) getView().findViewById(R.id.mine_ll3);
		mine_ll4 = (LinearLayout) getView().findViewById(R.id.mine_ll4);
		mine_ll8 = (LinearLayout) getView().findViewById(R.id.mine_ll8);
		mine_ll9 = (LinearLayout) getView().findViewById(R.id.mine_ll9);
		mine_ll10 = (LinearLayout) getView().findViewById(R.id.mine_ll10);
		mine_ll11 = (LinearLayout) getView().findViewById(R.id.mine_ll11);
		mine_ll5 = (LinearLayout) getView().findViewById(R.id.mine_ll5);
		mine_tv2 = (TextView) getView().findViewById(R.id.mine_tv2);

		mine_tv1.setOnClickListener(this);
		mine_iv2.setOnClickListener(this);
		mine_btn1.setOnClickListener(this);
		mine_ll3.setOnClickListener(this);
		mine_ll4.setOnClickListener(this);
		mine_ll8.setOnClickListener(this);
		mine_ll9.setOnClickListener(this);
		mine_ll10.setOnClickListener(this);
		mine_ll11.setOnClickListener(this);
		mine_ll5.setOnClickListener(this);

	}

	private void applyBlur() {
		// Blur once the image has been laid out and can be drawn
		mine_iv1.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						// Removing the listener first makes the blur run once, not on every frame.
						mine_iv1.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						// The drawing cache holds the image view's rendered pixels, which become
						// the source for the blur.
						mine_iv1.buildDrawingCache();

						Bitmap bmp = mine_iv1.getDrawingCache();
						blur(bmp, blurry_text);
						// Returning true lets the current frame go on drawing.
						return true;
					}
				});
	}

	/**
	 * setBackground needs API 16, which is why the NewApi lint warning is suppressed.
	 */
	@SuppressLint("NewApi")
	private void blur(Bitmap bkg, View view) {
		long startMs = System.currentTimeMillis();
		float radius = 20;
		float scaleFactor = 1;
		// The overlay has the target view's measured size divided by scaleFactor; with a factor of
		// 1, a 400x80 view gives a 400x80 bitmap, and a factor of 4 would give 100x20.
		Bitmap overlay = Bitmap.createBitmap(
				(int) (view.getMeasuredWidth() / scaleFactor),
				(int) (view.getMeasuredHeight() / scaleFactor),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// Shifting by the view's left and top puts the part of the source bitmap that lies behind
		// the view at the overlay's origin; a view at left 30, top 100 gets source pixel (30,100)
		// at (0,0).
		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);
		Paint paint = new Paint();
		// Bitmap filtering smooths the pixels when the canvas scale is not 1.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bkg, 0, 0, paint);
		overlay = FastBlur.doBlur(overlay, (int) radius, true);

		// The blurred overlay replaces the target view's background.
		view.setBackground(new BitmapDrawable(getResources(), overlay));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the name does something only when logged out, opening the login screen; when
		// logged in it does nothing.
		case R.id.mine_tv1:
			if (!StaticStateUtils.whetherLogin()) {
				Intent intent = new Intent(mActivity, LoginActivity.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, if the target activity is already in the task, the
				// activities above it are closed instead of a second copy being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}
			break;
		case R.id.mine_iv2:
			if (StaticStateUtils.whetherLogin()) {
				Intent intent1 = new Intent(mActivity,
						ModifyMineInformationActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent1);
			} else {
				Intent intent2 = new Intent(mActivity, LoginActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent2);
			}
			break;
		case R.id.mine_btn1:
			// The dialog is shown first and its buttons are wired afterwards, on every tap, so the
			// listeners always refer to the current dialog instance.
			StartCustomDialogExit();
			// The first button only dismisses and discards the dialog; the second goes on to the
			// server logout in exitUser.
			customdialogexit.getButton1().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							customdialogexit.dismiss();
							customdialogexit = null;
						}
					});
			customdialogexit.getButton2().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							 exitUser();
						}
					});
			break;
		case R.id.mine_ll3:
			if (StaticStateUtils.whetherLogin()) {
				Intent intent2 = new Intent(mActivity, MyHouseActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent2);
			} else {
				Intent intent1 = new Intent(mActivity, LoginActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent1);
			}
			break;
		case R.id.mine_ll4:
			if (StaticStateUtils.whetherLogin()) {
				Intent intent3 = new Intent(mActivity,
						ChangePasswordActivity.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent3);
			} else {
				Intent intent2 = new Intent(mActivity, LoginActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent2);
			}
			break;
		case R.id.mine_ll5:
			if (StaticStateUtils.whetherLogin()) {
				Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils
						.getSharePreference("personal");
				// Goes on only when the personal preferences hold a non-blank houseflag; if it is
				// blank, the tap does nothing at all.
				if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
					String houseflag = personal_map.get("houseflag").toString();
					// Only the exact string "true" opens the complaint screen; any other value
					// shows a toast instead.
					if ("true".equals(houseflag)) {
						Intent intent4 = new Intent(mActivity,
								ComplaintDisplayActivity.class);
						intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mActivity.startActivity(intent4);
					} else {
						ToastManager.getInstance(mActivity).showToast(
								"\u623f\u5c4b\u8fd8\u672a\u8ba4\u8bc1\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\u8ba4\u8bc1\uff01", 1);
					}
				}

			} else {
				Intent intent5 = new Intent(mActivity, LoginActivity.class);
				intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent5);
			}
			break;
		case R.id.mine_ll8:
			if (StaticStateUtils.whetherLogin()) {
				Intent intent4 = new Intent(mActivity, FeedbackActivity.class);
				intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent4);
			} else {
				Intent intent5 = new Intent(mActivity, LoginActivity.class);
				intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent5);
			}
			break;
		case R.id.mine_ll9:
			// This row checks whetherCommunity, not the login state; with no stored community it
			// opens the community picker and passes the classification extra.
			if (StaticStateUtils.whetherCommunity()) {
				String communityid = StaticStateUtils.sPreferenceUtils
						.getSharePreference("community").get("community_id")
						.toString();
				getCustomerPhone(communityid);
			} else {
				Intent intent5 = new Intent(mActivity,
						MyHouseCommunityActivity.class);
				intent5.putExtra("classification", "save_community_xml");
				intent5.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent5);
			}
			break;
		case R.id.mine_ll10:
			// The QR code screen opens whether or not the user is logged in.
			Intent intent10 = new Intent(mActivity, QRCodeActivity.class);
			intent10.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent10);
			break;
		case R.id.mine_ll11:
			if (StaticStateUtils.whetherLogin()) {
				Intent intent = new Intent(mActivity,
						AboutLifeWisdomActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			} else {
				Intent intent1 = new Intent(mActivity, LoginActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent1);
			}
			break;
		}
	}

	/**
	 * A non-blank headpic is written back to the login preferences before the download; a blank
	 * one is replaced by the stored value, so the image is loaded from whatever the preferences
	 * hold.
	 */
	public void getPersonalHeadPic(String headpic, final ImageView imageView) {
		if (!StringUtil.isBlank(headpic)) {
			Map<String, Object> headpic_map = new HashMap<String, Object>();
			headpic_map.put("headpic", headpic);
			StaticStateUtils.sPreferenceUtils.saveSharePreference("login",
					headpic_map);
		} else {
			headpic = StaticStateUtils.sPreferenceUtils.getSharePreference(
					"login").get("headpic").toString();
		}
		// The download targets the given view, so the same call can fill any image view.
		StaticStateUtils.downLoadImage.DownLoadPic(headpic, imageView);

	}

	/**
	 * Message and non-cancelable state are set on every call, because a reused dialog still
	 * carries the previous message.
	 */
	private void startCustomDialog(String msg) {
		if (customDialog1 == null) {
			customDialog1 = CustomDialog1.createDialog(mActivity);
			customDialog1.setMessage(msg);
			customDialog1.setCancelable(false);
		} else {
			customDialog1.setMessage(msg);
			customDialog1.setCancelable(false);
		}
		customDialog1.show();
	}

	/**
	 * Non-cancelable, so the user can leave only through the dialog's own buttons.
	 */
	private void StartCustomDialogExit() {
		if (customdialogexit == null) {
			customdialogexit = CustomDialogExit.createDialog(mActivity);
			customdialogexit.setCancelable(false);
		} else {
			customdialogexit.setCancelable(false);
		}
		customdialogexit.show();
	}

	// Fetches the community's service phone and offers to call it
	public void getCustomerPhone(String community) {
		// Shown before the request; every callback path dismisses it through stopProgressDialog.
		startProgressDialog("\u83b7\u53d6\u4e2d...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "communityphone");
		params.put("community", community);
		// The loopj handler delivers its callbacks on the thread that created it, here the UI
		// thread, so the callbacks can touch dialogs and views directly.
		HttpUtil.post(HttpAddress.COMMUNITYPHONE_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

						stopProgressDialog();
						// A blank body goes to the server-error toast branch instead of being
						// parsed.
						String jsonString = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess----->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							CustomerPhoneInfo info = ParsingJsonUtil
									.getCustomerPhoneInfo(jsonString);
							String executeResult = info.getExecuteResult();
							// Only the result "1" shows the phone dialog; any other value shows
							// the server's executeMsg.
							if ("1".equals(executeResult)) {
								final String name = info.getName();
								final String tel = info.getTel();

								// The message reads "name:tel"; for example, name "Desk" and tel
								// "5551234" give "Desk:5551234", and String.valueOf turns a null
								// name into "null".
								startCustomDialog(new StringBuilder(String.valueOf(name))
										.append(":").append(tel).toString());
								// The call starts only if CheckUtil.isTelephoneNO accepts the
								// number; ACTION_CALL dials at once instead of opening the dialer,
								// and it needs the CALL_PHONE permission.
								customDialog1.getloadingmsgButton()
										.setOnClickListener(
												new View.OnClickListener() {

													@Override
													public void onClick(
															View arg0) {
														if (CheckUtil
																.isTelephoneNO(tel)) {
															Intent intent = new Intent(
																	Intent.ACTION_CALL,
																	Uri.parse("tel:"
																			+ tel));
															mActivity
																	.startActivity(intent);
														} else {
															ToastManager
																	.getInstance(
																			mActivity)
																	.showToast(
																			"\u7535\u8bdd\u53f7\u7801\u4e0d\u7b26\u5408\u89c4\u5219",
																			1);
														}

													}
												});
								// The second button dismisses the dialog but keeps the field, so
								// the next lookup reuses the same dialog.
								customDialog1.getloadingmsgButton1()
										.setOnClickListener(
												new View.OnClickListener() {

													@Override
													public void onClick(
															View arg0) {
														customDialog1.dismiss();
													}
												});

							} else {
								stopProgressDialog();
								ToastManager.getInstance(mActivity).showToast(
										info.getExecuteMsg(), 1);
							}
						} else {
							stopProgressDialog();
							ToastManager
									.getInstance(mActivity)
									.showToast("\u670d\u52a1\u5668\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u5728\u8bd5\uff01", 1);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + arg0);
						// The status code is only logged; the user-facing handling is left to
						// StaticStateUtils.connectionTimeout.
						StaticStateUtils.connectionTimeout(mActivity);
					}
				});

	}

	// Logs the user out on the server, clears local data and exits the app
	public void exitUser() {
		// The confirmation dialog is closed and discarded before the request, so a later logout
		// tap builds a new one.
		customdialogexit.dismiss();
		customdialogexit = null;
		// The user id stored at login is sent as the UserID query parameter of a GET request.
		String UserID = StaticStateUtils.sPreferenceUtils.getSharePreference(
				"login").get("id").toString();
		startProgressDialog("\u9000\u51fa\u4e2d...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "exitUser");
		params.put("UserID", UserID);
		HttpUtil.get(HttpAddress.EXITUSER_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess----->" + jsonString);

						if (!StringUtil.isBlank(jsonString)) {
							CommonInfo commonInfo = ParsingJsonUtil
									.getCommonInfo(jsonString);
							String executeResult = commonInfo
									.getExecuteResult();
							// Results "1" and "2" clear local state the same way and end the
							// process; they differ only in the toast text.
							if ("1".equals(executeResult)) {
								// Deletes the login, community and house preference files, then
								// any stored key-lock rows, then the personal preference file.
								StaticStateUtils.sPreferenceUtils
										.delSharedFile("login.xml");
								StaticStateUtils.sPreferenceUtils
										.delSharedFile("community.xml");
								StaticStateUtils.sPreferenceUtils
										.delSharedFile("house.xml");
								// Remove stored key locks, if any
								List<Map<String, String>> list = WisdomHouseApplication.dbManagement
										.queryMultiMaps(
												StaticStateUtils.SQL_SELECT_KEYLOCK2,
												null);
								// The delete statement runs only when the select returns at least
								// one row.
								if (list.size() != 0) {
									WisdomHouseApplication.dbManagement
											.updateBySQL1(StaticStateUtils.SQL_DELETE_KEYLOCK);
								}
								StaticStateUtils.sPreferenceUtils
										.delSharedFile("personal.xml");
								Intent intent3 = new Intent(mActivity,
										MainFragment.class);
								intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								// The new screen is started and the host finished before
								// System.exit(0) ends the whole process.
								mActivity.startActivity(intent3);
								mActivity.finish();
								Toast.makeText(mActivity, "\u9000\u51fa\u6210\u529f\uff01", Toast.LENGTH_LONG)
										.show();
								System.exit(0);
							} else if ("2".equals(executeResult)) {
								StaticStateUtils.sPreferenceUtils
										.delSharedFile("login.xml");
								StaticStateUtils.sPreferenceUtils
										.delSharedFile("community.xml");
								StaticStateUtils.sPreferenceUtils
										.delSharedFile("house.xml");
								// Remove stored key locks, if any
								List<Map<String, String>> list = WisdomHouseApplication.dbManagement
										.queryMultiMaps(
												StaticStateUtils.SQL_SELECT_KEYLOCK2,
												null);
								if (list.size() != 0) {
									WisdomHouseApplication.dbManagement
											.updateBySQL1(StaticStateUtils.SQL_DELETE_KEYLOCK);
								}
								StaticStateUtils.sPreferenceUtils
										.delSharedFile("personal.xml");
								Intent intent3 = new Intent(mActivity,
										MainFragment.class);
								intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent3);
								mActivity.finish();
								Toast.makeText(mActivity, "\u7528\u6237\u4e0d\u5b58\u5728\uff01",
										Toast.LENGTH_LONG).show();
								System.exit(0);
							} else {
								// For any other result the login data is kept and only the
								// server's message is shown; the progress dialog was already
								// dismissed at the top of onSuccess.
								ToastManager.getInstance(mActivity).showToast(
										commonInfo.getExecuteMsg(), 1);
							}

						} else {
							stopProgressDialog();
							ToastManager
									.getInstance(mActivity)
									.showToast("\u670d\u52a1\u5668\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u5728\u8bd5\uff01", 1);
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						stopProgressDialog();

						Log.i(TAG, "onFailure----->" + arg0);
						StaticStateUtils.connectionTimeout(mActivity);

					}
				});
	}

	/**
	 * Builds a dialog only when the field is null; if it is called twice without a stop in
	 * between, the second message is ignored and the existing dialog is shown again.
	 */
	private void startProgressDialog(String msg) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mActivity);
			cProgressDialog.setMessage(msg);
		}

		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		// The null check lets several callback paths call this one after another, and only the
		// first call has any effect.
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeats the refresh from onActivityCreated, so the name, picture and logout button show
		// the new state after returning from the login or edit screens; on the first display both
		// methods run.
		if (StaticStateUtils.whetherLogin()) {
			mine_btn1.setVisibility(Button.VISIBLE);
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login");
			mine_tv1.setText(login_map.get("username").toString());
			getPersonalHeadPic(login_map.get("headpic").toString(), mine_iv2);
		} else {
			mine_btn1.setVisibility(Button.GONE);
		}
		// Show the selected community as "city:name"
		if (StaticStateUtils.whetherCommunity()) {
			Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("community");
			String communityname = community_map.get("name").toString();
			String city = community_map.get("city").toString();
			mine_tv2.setText(new StringBuilder(String.valueOf(city)).append(":")
					.append(communityname).toString());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
