/*
 * Shows the signed-in user's profile header and a menu of rows, and sends each row tap to a
 * screen, a login prompt, a logout request, an update check or a payment chain. Once initView has
 * run from onActivityCreated, onResume refills the header from the "login", "personal" and
 * "community" shared-preference maps, and onClick uses the same maps to decide where a tap goes.
 * Most rows need a login, and several also need the stored houseflag to equal "true". Logout goes
 * through a confirm dialog, then exitUser, which clears stored user state when the server agrees.
 * The payment row chains GetUserShellPayStatus, then RegisterShellPay if needed, then the payment
 * activity.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.AboutLifeWisdomActivity;
import com.example.wisdomhouse.activity.ChangePasswordActivity;
import com.example.wisdomhouse.activity.CommunityRepairDisplayActivity;
import com.example.wisdomhouse.activity.ComplaintDisplayActivity;
import com.example.wisdomhouse.activity.ExpressCollectionActivity;
import com.example.wisdomhouse.activity.FeedbackActivity;
import com.example.wisdomhouse.activity.HomeRepairDisplayActivity;
import com.example.wisdomhouse.activity.LoginActivity;
import com.example.wisdomhouse.activity.ModifyMineInformationActivity;
import com.example.wisdomhouse.activity.MyHouseActivity;
import com.example.wisdomhouse.activity.QRCodeActivitySecond;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomDialogExit;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.AppVersionInfoSecond;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.NetUtils;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brasadex.wisdomtree.act.BrasadexPayMain;
import com.ixdevia.update.UpdateHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 我的Fragment - 第二版
 */
public class MineFragmentSecond extends Fragment implements View.OnClickListener {
	/**
	 * Log tag for the exitUser request logs; the other handlers log through LogUtil instead.
	 */
	private static final String TAG="MineFragmentSecond";
	private FragmentManager fm;
	/**
	 * Host activity captured in onCreate; every intent, dialog, toast, analytics call and HTTP
	 * callback in this class uses it as its Context.
	 */
	private Activity mActivity;
	/**
	 * Built lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * progress run after a stop gets a new dialog with its own message.
	 */
	private CustomProgressDialog cProgressDialog;
	/**
	 * customdialogexit is the logout confirm dialog; both of its button paths null it after
	 * dismissing, so the next logout tap builds a new one.
	 */
	private CustomDialogExit customdialogexit,customdialogexit1;	
	/**
	 * iv2 receives the downloaded head picture, iv3 the sex icon, and iv4 is shown only for a
	 * verified house.
	 */
	private ImageView minefragmentsecond_iv2, minefragmentsecond_iv3,
			minefragmentsecond_iv4;
	/**
	 * tv1 shows the username, tv2 the user-type label and tv3 either "city:community" or the
	 * choose-community prompt.
	 */
	private TextView minefragmentsecond_tv1, minefragmentsecond_tv2,
			minefragmentsecond_tv3;
	/**
	 * Menu rows that initView binds to this fragment as click listener; onClick tells them apart
	 * by view id.
	 */
	private LinearLayout minefragmentsecond_ll2, minefragmentsecond_ll4,
			minefragmentsecond_ll5, minefragmentsecond_ll6,
			minefragmentsecond_ll7, minefragmentsecond_ll8,
			minefragmentsecond_ll9, minefragmentsecond_ll10,
			minefragmentsecond_ll11, minefragmentsecond_ll12,
			minefragmentsecond_ll13, minefragmentsecond_ll14,
			minefragmentsecond_ll15;	
	/**
	 * Header area; tapping it opens profile editing, or login when signed out.
	 */
	private RelativeLayout minefragmentsecond_rl;
	/**
	 * Logout button; onResume makes it visible only while logged in.
	 */
	private Button minefragmentsecond_btn1;
	@Override
	public void onAttach(Activity activity) {		
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// getActivity is non-null here because onCreate runs after attachment; the reference is
		// kept for later callbacks.
		mActivity = getActivity();
		// Sets the analytics scenario before onResume starts the page and session timing.
		MobclickAgent.setScenarioType(mActivity, MobclickAgent.EScenarioType.E_UM_NORMAL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_minefragmentsecond, container,false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		// initView needs getView(), which exists only after onCreateView has returned, so the
		// lookups run here rather than in onCreate.
		initView();
	}

	/** 初始化View **/
	public void initView() {
		// Child fragment manager kept in fm for fragments nested inside this one.
		fm = getChildFragmentManager();
		// Each lookup casts to the widget type; if the layout declares another type under this id,
		// the cast throws ClassCastException.
		minefragmentsecond_iv2 = (ImageView) getView().findViewById(
				R.id.minefragmentsecond_iv2);
		minefragmentsecond_iv3 = (ImageView) getView().findViewById(
				R.id.minefragmentsecond_iv3);
		minefragmentsecond_iv4 = (ImageView) getView().findViewById(
				R.id.minefragmentsecond_iv4);

		minefragmentsecond_tv1 = (TextView) getView().findViewById(
				R.id.minefragmentsecond_tv1);
		minefragmentsecond_tv2 = (TextView) getView().findViewById(
				R.id.minefragmentsecond_tv2);
		minefragmentsecond_tv3 = (TextView) getView().findViewById(
				R.id.minefragmentsecond_tv3);
		

		minefragmentsecond_ll2 = (LinearLayout) getView().findViewById(
				R.id.minefragmentsecond_ll2);
		minefragmentsecond_ll4 = (LinearLayout) getView().findViewById(
				R.id.minefragmentsecond_ll4);
		minefragmentsecond_ll5 = (LinearLayout) getView().findViewById(
				R.id.minefragmentsecond_ll5);
		minefragmentsecond_ll6 = (LinearLayout) getView().findViewById(
				R.id.minefragmentsecond_ll6);
		minefragmentsecond_ll7 = (LinearLayout) getView().findViewById(
				R.id.minefragmentsecond_ll7);
		minefragmentsecond_ll8 = (LinearLayout) getView().findViewById(
				R.id.minefragmentsecond_ll8);
		minefragmentsecond_ll9 = (LinearLayout) getView().findViewById(
				R.id.minefragmentsecond_ll9);
		minefragmentsecond_ll10 = (LinearLayout) getView().findViewById(
				R.id.minefragmentsecond_ll10);
		minefragmentsecond_ll11 = (LinearLayout) getView().findViewById(
				R.id.minefragmentsecond_ll11);
		minefragmentsecond_ll12 = (LinearLayout) getView().findViewById(
				R.id.minefragmentsecond_ll12);
		minefragmentsecond_ll13 = (LinearLayout) getView().findViewById(
				R.id.minefragmentsecond_ll13);
		minefragmentsecond_ll15 = (LinearLayout) getView().findViewById(
				R.id.minefragmentsecond_ll15);

		minefragmentsecond_rl = (RelativeLayout) getView().findViewById(
				R.id.minefragmentsecond_rl);

		minefragmentsecond_btn1 = (Button) getView().findViewById(
				R.id.minefragmentsecond_btn1);

		
		
		// One listener serves every row, the header and the button; onClick does all the routing.
		minefragmentsecond_rl.setOnClickListener(this);
		
		minefragmentsecond_ll2.setOnClickListener(this);
		minefragmentsecond_ll4.setOnClickListener(this);
		minefragmentsecond_ll5.setOnClickListener(this);
		minefragmentsecond_ll6.setOnClickListener(this);
		minefragmentsecond_ll7.setOnClickListener(this);
		minefragmentsecond_ll8.setOnClickListener(this);
		minefragmentsecond_ll9.setOnClickListener(this);
		minefragmentsecond_ll10.setOnClickListener(this);
		minefragmentsecond_ll11.setOnClickListener(this);
		minefragmentsecond_ll12.setOnClickListener(this);
		minefragmentsecond_ll13.setOnClickListener(this);	
		minefragmentsecond_ll15.setOnClickListener(this);
		minefragmentsecond_btn1.setOnClickListener(this);
	}

	/** 点击事件的处理 **/
	@Override
	public void onClick(View v) {
		// Each branch except ll15 first records an analytics event, then checks login state where
		// needed.
		switch (v.getId()) {
		case R.id.minefragmentsecond_rl:
			MobclickAgent.onEvent(mActivity, "fx48");
			// Login gate used by most rows: when signed out, LoginActivity opens instead of the
			// target.
			if (StaticStateUtils.whetherLogin()) {
				Intent intent1 = new Intent(mActivity,
						ModifyMineInformationActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of the
				// target in the task instead of stacking a duplicate.
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent1);
			} else {
				Intent intent1 = new Intent(mActivity, LoginActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent1);
			}
			break;
		
		case R.id.minefragmentsecond_ll2:
			MobclickAgent.onEvent(mActivity, "fx49");
			if (StaticStateUtils.whetherLogin()) {
				Intent intent = new Intent(mActivity, MyHouseActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			} else {
				Intent intent1 = new Intent(mActivity, LoginActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent1);
			}
			break;
		case R.id.minefragmentsecond_ll13:
			MobclickAgent.onEvent(mActivity, "fx50");
			if (StaticStateUtils.whetherLogin()) {
				// When offline this branch does nothing at all, with no toast.
				if (NetUtils.isNetworkConnected(mActivity)) {
					// The "login" map must contain id, token and phone; calling toString on a
					// missing key would throw NullPointerException.
					Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
					String UserID = login_map.get("id").toString();
					String token = login_map.get("token").toString();
					String phone = login_map.get("phone").toString();
					String merId = "YOUR_MER_ID";
					// This starts a chain: status query, then registration only if needed, then
					// BrasadexPayMain.
					GetUserShellPayStatus(UserID,token,phone,merId);
				}
					
			} else {
				Intent intent1 = new Intent(mActivity, LoginActivity.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent1);
			}
			break;
		case R.id.minefragmentsecond_ll15:
			// Logs only; no screen opens.
			LogUtil.i("我的金融----->");
			break;
		case R.id.minefragmentsecond_ll4:
			MobclickAgent.onEvent(mActivity, "fx52");
			if (StaticStateUtils.whetherLogin()) {
				Intent intent3 = new Intent(mActivity,
						ChangePasswordActivity.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Uses the fragment's startActivity, which hands the launch to the host activity,
				// unlike the other rows that call mActivity directly.
				startActivity(intent3);
			} else {
				Intent intent = new Intent(mActivity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}
			break;
		case R.id.minefragmentsecond_ll5:
			MobclickAgent.onEvent(mActivity, "fx53");
			if (StaticStateUtils.whetherLogin()) {
				Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");
				// Three outcomes: a blank houseflag does nothing, "true" opens the screen, and any
				// other value, e.g. "false", shows the house-not-verified toast.
				if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
					String houseflag = personal_map.get("houseflag").toString();
					if ("true".equals(houseflag)) {
						Intent intent = new Intent(mActivity,
								ComplaintDisplayActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mActivity.startActivity(intent);
					} else {						
						ToastManager.getInstance(mActivity).showToast(
								"房屋还未认证，请联系管理员认证！", Toast.LENGTH_LONG);
					}
				}
			} else {
				Intent intent = new Intent(mActivity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}
			break;
		case R.id.minefragmentsecond_ll6:
			MobclickAgent.onEvent(mActivity, "fx54");
			if (StaticStateUtils.whetherLogin()) {
				Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");
				if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
					String houseflag = personal_map.get("houseflag").toString();
					if ("true".equals(houseflag)) {
						Intent intent = new Intent(mActivity,
								HomeRepairDisplayActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {						
						ToastManager.getInstance(mActivity).showToast(
								"房屋还未认证，请联系管理员认证！", Toast.LENGTH_LONG);
					}
				}
			} else {
				Intent intent = new Intent(mActivity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}
			break;
		case R.id.minefragmentsecond_ll7:
			MobclickAgent.onEvent(mActivity, "fx55");
			if (StaticStateUtils.whetherLogin()) {
				Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");
				if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
					String houseflag = personal_map.get("houseflag").toString();
					if ("true".equals(houseflag)) {
						Intent intent = new Intent(mActivity,
								CommunityRepairDisplayActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mActivity.startActivity(intent);
					} else {						
						ToastManager.getInstance(mActivity).showToast(
								"房屋还未认证，请联系管理员认证！", Toast.LENGTH_LONG);
					}
				}
			} else {
				Intent intent = new Intent(mActivity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}
			break;
		case R.id.minefragmentsecond_ll8:
			MobclickAgent.onEvent(mActivity, "fx56");
			if (StaticStateUtils.whetherLogin()) {
				Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");
				if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
					String houseflag = personal_map.get("houseflag").toString();
					if ("true".equals(houseflag)) {
						Intent intent = new Intent(mActivity,
								ExpressCollectionActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mActivity.startActivity(intent);
					} else {
						ToastManager.getInstance(mActivity).showToast(
								"房屋还未认证，请联系管理员认证！", Toast.LENGTH_LONG);
					}
				}
			} else {
				Intent intent = new Intent(mActivity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}
			break;
		case R.id.minefragmentsecond_ll9:
			MobclickAgent.onEvent(mActivity, "fx57");
			if (StaticStateUtils.whetherLogin()) {
				Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");
				if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
					String houseflag = personal_map.get("houseflag").toString();
					if ("true".equals(houseflag)) {
						Intent intent = new Intent(mActivity,
								FeedbackActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mActivity.startActivity(intent);
					} else {						
						ToastManager.getInstance(mActivity).showToast(
								"房屋还未认证，请联系管理员认证！", Toast.LENGTH_LONG);
					}
				}
			} else {
				Intent intent = new Intent(mActivity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}
			break;
		case R.id.minefragmentsecond_ll10:
			MobclickAgent.onEvent(mActivity, "fx58");
			// QR code and About rows open without any login check.
			Intent intent10 = new Intent(mActivity, QRCodeActivitySecond.class);
			intent10.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent10);
			break;
		case R.id.minefragmentsecond_ll11:
			MobclickAgent.onEvent(mActivity, "fx59");
			Intent intent = new Intent(mActivity,
					AboutLifeWisdomActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(intent);
			break;
		case R.id.minefragmentsecond_ll12:
			MobclickAgent.onEvent(mActivity, "fx60");
			checkUpdate();
			break;
		case R.id.minefragmentsecond_btn1:
			MobclickAgent.onEvent(mActivity, "fx61");
			// The dialog is shown first and then gets new listeners on every tap, so reused and
			// newly built dialogs behave the same way.
			StartCustomDialogExit();
			customdialogexit.getButton1().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cancel dismisses the dialog and drops the reference, so
							// StartCustomDialogExit creates a new one next time.
							customdialogexit.dismiss();
							customdialogexit = null;
						}
					});
			customdialogexit.getButton2().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Confirm hands over to exitUser, which dismisses this dialog itself.
							exitUser();
						}
					});
			break;
		default:
			break;
		}
	}

	/** 获取个人头像 **/
	public void getPersonalHeadPic(String headpic, ImageView imageView) {
		// A non-blank headpic is stored under "login" as the cached picture; a blank one falls
		// back to that cache, e.g. "" loads whatever path was saved last.
		if (!StringUtil.isBlank(headpic)) {
			Map<String, Object> headpic_map = new HashMap<String, Object>();
			headpic_map.put("headpic", headpic);
			StaticStateUtils.sPreferenceUtils.saveSharePreference("login",headpic_map);
		} else {
			// This fallback needs a stored headpic; a missing key makes toString throw.
			headpic = StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("headpic").toString();
		}
		// The download helper loads the picture into the given view asynchronously.
		StaticStateUtils.downLoadImage.DownLoadPic(headpic,imageView);
	}

	/*************************** CustomProgressDialog 处理 **************************/
	private void startProgressDialog(String msg) {
		// The message is set only when the dialog is created, so calling start twice without a
		// stop keeps the first message.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(mActivity);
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

	/**
	 * Builds a second, non-cancelable dialog with the pay question as title; on reuse it only
	 * reapplies non-cancelable and shows it.
	 */
	private void StartCustomDialogExit1() {
		if (customdialogexit1 == null) {
			customdialogexit1 = CustomDialogExit.createDialog(mActivity);
			customdialogexit1.setCancelable(false);

			customdialogexit1.setTitile1("是否使用小贝支付?");
		} else {
			customdialogexit1.setCancelable(false);
		}
		customdialogexit1.show();
	}

	/**
	 * Same lazy build-and-show pattern for the logout dialog; non-cancelable forces the user to
	 * choose one of its two buttons.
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

	/** 退出用户 **/
	public void exitUser() {
		// The dialog is dismissed before the request; in the shown flow exitUser runs only from
		// the dialog's confirm button, so customdialogexit is set here.
		customdialogexit.dismiss();
		customdialogexit = null;

		Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
		String UserID = login_map.get("id").toString();
		startProgressDialog("退出中...");
		// The HttpUtil instance is discarded; the request goes through the static get.
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "exitUser");
		params.put("UserID", UserID);
		// GET request carrying action "exitUser" and the stored user id.
		HttpUtil.get(HttpAddress.EXITUSER_PATH, params,new AsyncHttpResponseHandler() {					
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// Stopping the progress first closes it on every success path, whatever
						// the result code.
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(arg2);
						Log.i(TAG,"onSuccess----->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							CommonInfo common_info=ParsingJsonUtil.getCommonInfo(jsonString);
							// Result "1" means logout succeeded and "2" means the user does not
							// exist; both wipe the same local state, and any other code keeps it
							// and shows the server's message.
							if ("1".equals(common_info.getExecuteResult())) {
								// Local state is removed in a fixed order: login, community and
								// house preference files, then key-lock rows, then the personal
								// file.
								StaticStateUtils.sPreferenceUtils.delSharedFile("login.xml");
								StaticStateUtils.sPreferenceUtils.delSharedFile("community.xml");
								StaticStateUtils.sPreferenceUtils.delSharedFile("house.xml");
								// The delete statement runs only when the key-lock query returns
								// at least one row.
								List<Map<String, String>> list1 = WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_KEYLOCK2, null);
								if(list1.size()!=0){
									WisdomHouseApplication.dbManagement.updateBySQL1(StaticStateUtils.SQL_DELETE_KEYLOCK);
								}
								StaticStateUtils.sPreferenceUtils.delSharedFile("personal.xml");
								
								// Opens login, finishes the host activity, toasts, and then
								// System.exit ends the whole process.
								Intent intent3 = new Intent(mActivity,LoginActivity.class);
								intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent3);
								mActivity.finish();
								Toast.makeText(mActivity, "退出成功！", Toast.LENGTH_LONG).show();
								System.exit(0);
								MobclickAgent.onProfileSignOff();
								// 杀掉进程
								MobclickAgent.onKillProcess(mActivity);
							} else if ("2".equals(common_info.getExecuteResult())) {
								StaticStateUtils.sPreferenceUtils.delSharedFile("login.xml");
								StaticStateUtils.sPreferenceUtils.delSharedFile("community.xml");
								StaticStateUtils.sPreferenceUtils.delSharedFile("house.xml");
								List<Map<String, String>> list = WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_KEYLOCK2, null);
								if(list.size()!=0){
									WisdomHouseApplication.dbManagement.updateBySQL1(StaticStateUtils.SQL_DELETE_KEYLOCK);
								}
								StaticStateUtils.sPreferenceUtils.delSharedFile("personal.xml");
								
								Intent intent3 = new Intent(mActivity,LoginActivity.class);
								intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent3);
								mActivity.finish();
								Toast.makeText(mActivity, "用户不存在！", Toast.LENGTH_LONG).show();
								System.exit(0);
							} else {
								ToastManager.getInstance(mActivity).showToast(common_info.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						} else {
							// Blank response body: the progress is stopped (a no-op if already
							// null) and a generic server-error toast is shown.
							stopProgressDialog();
							ToastManager.getInstance(mActivity).showToast(
									"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + arg0);
						// Network or HTTP failure goes to the shared timeout handler; stored state
						// is left as it was.
						StaticStateUtils.connectionTimeout(mActivity);
					}
				});
	}

	// 检查以及自动更新
	public void checkUpdate() {
		// Fetches version info from the update URL first and starts UpdateHelper with that same
		// URL only when the server reports a newer version.
		new HttpUtil();
		RequestParams params=new RequestParams();
		HttpUtil.get(HttpAddress.UPDATEHELPER_PATH, params, new AsyncHttpResponseHandler() {					
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String jsonString = StringUtil.byte2String(arg2);
						LogUtil.i("onSuccess----->"+jsonString);
						try {
							//获取当前包名
							String pkName = mActivity.getPackageName();
							//获取当前版本
							int versionCode = mActivity.getPackageManager().getPackageInfo(pkName, 0).versionCode;
							AppVersionInfoSecond appversioninfo_second=ParsingJsonUtil.getAppVersionInfoSecond(jsonString);
							// Example: installed 12 with server "13" starts the updater; server
							// "12" or "11" shows the up-to-date toast. A non-numeric server value
							// makes parseInt throw, which the catch below handles.
							if (versionCode < Integer.parseInt(appversioninfo_second.getVersionCode())) {
								//只需要传入检测地址即可实现功能了
								UpdateHelper updatehelper=new UpdateHelper.Builder(mActivity).checkUrl(HttpAddress.UPDATEHELPER_PATH).isAutoInstall(true).build();
								updatehelper.check();
								return;
							} else {
								ToastManager.getInstance(mActivity).showToast("该版本为最新版本！", Toast.LENGTH_LONG);
							}
						} catch (Exception e) {
							LogUtil.i("checkUpdate--Exception--->"+e.getMessage());
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// Update-check failures are logged only; no toast or timeout handler runs.
						LogUtil.i("onFailure----->"+arg0);
					}
				});
	}
	
	/**
	 * Only action, UserID and token are sent; phone and merId are never posted and are only passed
	 * on as extras to BrasadexPayMain.
	 */
	public void GetUserShellPayStatus(final String UserID,final String token,final String phone,final String merId) {
		// POST whose result picks the next step: "1" opens the payment activity, "0" registers
		// first through RegisterShellPay, and any other code shows the server message.
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "GetUserShellPayStatus");
		params.put("UserID", UserID);			
		params.put("token", token);			
		HttpUtil.post(HttpAddress.GETUSERSHELLPAYSTATUS_PATH, params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String jsonString = StringUtil.byte2String(arg2);
				LogUtil.i("onSuccess--GetUserShellPayStatus--->" + jsonString);
				if (!StringUtil.isBlank(jsonString)) {
					CommonInfo common_info=ParsingJsonUtil.getCommonInfo(jsonString);
					if ("1".equals(common_info.getExecuteResult())) {
						Intent intent3 = new Intent(mActivity, BrasadexPayMain.class);
						intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The phone number goes under the extra key "usrMap" and the merchant id
						// under "merId" for the payment activity.
						intent3.putExtra("usrMap", phone);
						intent3.putExtra("merId", merId);
						mActivity.startActivity(intent3);
					} else if ("0".equals(common_info.getExecuteResult())) {
						// All four values are passed on, so registration can reuse phone and merId
						// when it launches the payment activity.
						RegisterShellPay(UserID,token,phone,merId);
					} else {
						ToastManager.getInstance(mActivity).showToast(common_info.getExecuteMsg(), Toast.LENGTH_LONG);
					}
				} else {
					// Blank response body: generic server-error toast and no further step.
					ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				LogUtil.i("onFailure----->" + arg0);
				// Failure ends the chain through the shared timeout handler.
				StaticStateUtils.connectionTimeout(mActivity);
			}
		});
	}
	
	/**
	 * Registration POST with action, UserID and token; on "1" it launches the same payment
	 * activity as the status check, and any other code only shows the server message.
	 */
	public void RegisterShellPay(String UserID,String token,final String phone,final String merId) {
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "RegisterShellPay");
		params.put("UserID", UserID);			
		params.put("token", token);			
		HttpUtil.post(HttpAddress.REGISTERSHELLPAY_PATH, params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String jsonString = StringUtil.byte2String(arg2);
				LogUtil.i("onSuccess--RegisterShellPay--->" + jsonString);
				if (!StringUtil.isBlank(jsonString)) {
					CommonInfo common_info=ParsingJsonUtil.getCommonInfo(jsonString);
					if ("1".equals(common_info.getExecuteResult())) {
						Intent intent3 = new Intent(mActivity, BrasadexPayMain.class);
						intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent3.putExtra("usrMap", phone);
						intent3.putExtra("merId", merId);
						mActivity.startActivity(intent3);
					} else {
						ToastManager.getInstance(mActivity).showToast(common_info.getExecuteMsg(), Toast.LENGTH_LONG);
					}
				} else {
					ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				LogUtil.i("onFailure----->" + arg0);
				StaticStateUtils.connectionTimeout(mActivity);
			}
		});
	}

	@Override
	public void onStart() {		
		super.onStart();
	}

	@Override
	public void onResume() {		
		super.onResume();
		// Page timing starts here and is paired with onPageEnd under the same page name in
		// onPause.
		MobclickAgent.onPageStart("慧生活我的主页");
		MobclickAgent.onResume(mActivity);// 统计时长
		// Login state is re-read on every resume, so the header changes after the user returns
		// from login or logout.
		if (StaticStateUtils.whetherLogin()) {
			minefragmentsecond_btn1.setVisibility(View.VISIBLE);
			// ll14 is never looked up in initView, so it may be unset
			if (minefragmentsecond_ll14 != null) {
				minefragmentsecond_ll14.setVisibility(View.VISIBLE);
			}
			
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
			// The "login" map must contain username here; a missing key throws.
			minefragmentsecond_tv1.setText(login_map.get("username").toString());

			// Mapping: blank usertype gives "业主", "1"/"2"/"3" give "业主"/"家属"/"租户", and any other
			// value, e.g. "4", leaves an empty label.
			String usertype="";
			if (!StringUtil.isBlank(login_map.get("usertype"))) {
				if ("1".equals(login_map.get("usertype").toString())) {
					usertype = "业主";
				} else if ("2".equals(login_map.get("usertype").toString())) {
					usertype = "家属";
				} else if ("3".equals(login_map.get("usertype").toString())) {
					usertype = "租户";
				}
			} else {
				usertype = "业主";
			}
			minefragmentsecond_tv2.setText(usertype);

			// "1" shows the male icon and any other stored sex value shows the female icon; iv3 is
			// made visible in both cases.
			if ("1".equals(login_map.get("sex").toString())) {
				minefragmentsecond_iv3.setVisibility(View.VISIBLE);
				minefragmentsecond_iv3.setImageResource(R.drawable.male_second);
			} else {
				minefragmentsecond_iv3.setVisibility(View.VISIBLE);
				minefragmentsecond_iv3.setImageResource(R.drawable.female_second);
			}
			
			// Passing the stored headpic back makes getPersonalHeadPic save it again when
			// non-blank before downloading it.
			getPersonalHeadPic(login_map.get("headpic").toString(),minefragmentsecond_iv2);

			Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");
			// The verified icon and the user-type label appear only when houseflag is exactly
			// "true"; otherwise both are hidden.
			if (!StringUtil.isBlank(personal_map.get("houseflag")) && "true".equals(personal_map.get("houseflag").toString())) {
				minefragmentsecond_iv4.setVisibility(View.VISIBLE);
				minefragmentsecond_tv2.setVisibility(View.VISIBLE);				
			} else {
				minefragmentsecond_iv4.setVisibility(View.GONE);
				minefragmentsecond_tv2.setVisibility(View.GONE);
			}
		} else {
			// Signed out: sex icon, verified icon, type label and logout button are all hidden,
			// while tv1 and iv2 keep their previous content.
			minefragmentsecond_iv3.setVisibility(View.GONE);
			minefragmentsecond_iv4.setVisibility(View.GONE);
			minefragmentsecond_tv2.setVisibility(View.GONE);
			minefragmentsecond_btn1.setVisibility(View.GONE);
			if (minefragmentsecond_ll14 != null) {
				minefragmentsecond_ll14.setVisibility(View.GONE);
			}
		}

		// Community line: with a community stored and houseflag "true", city "A" and name "B" give
		// "A:B"; a non-"true" flag or no community gives "选择小区"; a blank flag leaves tv3
		// unchanged.
		if (StaticStateUtils.whetherCommunity()) {			
			Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");
			if (!StringUtil.isBlank(personal_map.get("houseflag"))) {
				String houseflag = personal_map.get("houseflag").toString();
				if ("true".equals(houseflag)) {
					Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils.getSharePreference("community");
					String communityname = community_map.get("name").toString();
					String city = community_map.get("city").toString();
					minefragmentsecond_tv3.setText(city + ":" + communityname);
				} else {
					minefragmentsecond_tv3.setText("选择小区");
				}
			}
		} else {
			minefragmentsecond_tv3.setText("选择小区");
		}
	}

	@Override
	public void onPause() {		
		super.onPause();
		// Ends the page timing and session started in onResume.
		MobclickAgent.onPageEnd("慧生活我的主页");
		MobclickAgent.onPause(mActivity);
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
