/*
 * Shared activity behaviour for every screen that extends this class. On create each instance adds
 * itself to the shared ApkUtil.activitys list, and on destroy it removes itself. It offers
 * navigation, soft-keyboard, spinner, toast and dialog helpers. Network callbacks enter through
 * serviceHelperDelegate, which parses the reply into the response field. On the UI thread it then
 * routes to the overridable onSucess, onError and tokenFailure hooks. A token-expired reply shows
 * a dialog whose confirm button finishes every registered activity.
 */
package framework.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasadex.wisdomtree.util.ApkUtil;
import com.brasadex.wisdomtree.util.DialogUtil;
import com.brasadex.wisdomtree.util.DipUtil;
import com.brasadex.wisdomtree.util.IDialogDelegate;
import com.brasadex.wisdomtree.util.LogUtil;
import com.brasadex.wisdomtree.util.ResUtil;
import com.brasadex.wisdomtree.util.Screen;
import com.brasadex.wisdomtree.util.UserInfo;
import com.brasadex.wisdomtree.view.ExchangePayCardAdapter;
import com.brasadex.wisdomtree.view.PasswordInputView;

import framework.util.JsonUtil;
import framework.znet.HttpConfig;
import framework.znet.InterfaceConfig.HttpHelperTag;
import framework.znet.ServiceHelper.ServiceHelperDelegate;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

/**
 * Subclasses pass serviceHelperDelegate to network calls and override onSucess, onFailed,
 * tokenFailure, httpError and the soft-input hooks to react; the defaults only log or do nothing.
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Last reply map parsed by gainDataSuccess, replaced on every non-null reply and read later on
	 * the UI thread and by subclasses.
	 */
	protected Map<String, Object> response;

    /**
     * InputMethodManager
     */
	private InputMethodManager imm;

    /**
     * viewDialog
     */
	private AlertDialog viewDialog;

    /**
     * newToast
     */
	private Toast newToast;

    /**
     * mToast
     */
	private Toast mToast;

    /**
     * pDialog
     */
	private ProgressDialog pDialog;

	/**
	 * okDialog
	 */
	AlertDialog okDialog;

	/**
	 * okAndCancelDialog
	 */
	AlertDialog okAndCancelDialog;

	/**
	 * delegate
	 */
	IDialogDelegate _delegate;

	/**
	 * Index
	 */
	int _index;


	/**
	 * tokenDialog
	 */
	private com.brasadex.wisdomtree.view.AlertDialog tokenDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content view is set, so subclasses have to call
		// super.onCreate before their own setContentView.
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The list is what tokenDisable walks to finish every open screen, so each activity must
		// be added here and removed in onDestroy.
		ApkUtil.activitys.add(this);

        /**
         * 设置软件盘弹出的模式
         */
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		/**
		 * 掉输入法管理器
		 */
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        /**
         * 状态栏设置颜色
         */
        buildStatusBar();

	}

	@Override
	protected void onDestroy() {
		// Removing first keeps a destroyed activity out of the list that tokenDisable walks.
		ApkUtil.activitys.remove(this);
		super.onDestroy();
	}

	/**
	 * buildStatusBar
	 */
	public void buildStatusBar() {
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		// Alpha 255 makes the status bar tint fully opaque.
		tintManager.setStatusBarAlpha(255);
		// The colour is looked up by resource name at runtime rather than by a generated id.
		tintManager.setStatusBarTintColor(ResUtil.getColor(this, "brasadex_nav_color_bg"));
	}

	/**
	 * toPage
	 * 
	 * @param targetClass
	 */
	public void toPage(Class<?> targetClass) {
		// The keyboard is hidden while this window still holds focus; after the new activity
		// starts, the focused view's token would belong to a window that is going away.
		hideInputFromwindow();
		Intent intent = new Intent(this, targetClass);
		// With CLEAR_TOP, if the target already runs in the task, every activity above it is
		// finished and the existing one is brought forward instead of stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * toPage
	 * 
	 * @param targetClass
	 * @param bundle
	 */
	public void toPage(Class<?> targetClass, Bundle bundle) {
		hideInputFromwindow();
		Intent intent = new Intent(this, targetClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * toPageForResult
	 * 
	 * @param targetClass
	 * @param bundle
	 * @param requestCode
	 */
	public void toPageForResult(Class<?> targetClass, Bundle bundle, int requestCode) {
		hideInputFromwindow();
		Intent intent = new Intent(this, targetClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Unlike toPage(Class, Bundle), a null bundle is allowed here and simply adds no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// The result comes back to onActivityResult under requestCode.
		startActivityForResult(intent, requestCode);
	}

	/**
	 * closePage
	 */
	public void closePage() {
		hideInputFromwindow();
		finish();
	}

	/**
	 * onTouchEvent
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches reach here only when no view consumed them, so tapping empty space hides the
		// keyboard; imm is the manager fetched in onCreate.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// getCurrentFocus is null when nothing has focus, and a focused view not yet attached
			// has no window token, so both are checked.
			if (BaseActivity.this.getCurrentFocus() != null && BaseActivity.this.getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(BaseActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * show input keyboard
	 */
	public void openSoftInput(View view) {
		// The view is made focusable and focused first because showSoftInput only shows the
		// keyboard for the view that holds focus.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) BaseActivity.this.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}

	/**
	 * hideInputFromwindow
	 */
	public void hideInputFromwindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Hides the keyboard now, only when the input method is active and a focused view has a
		// token. It differs by letter case from hideInputFromWindow, which only changes the
		// window's soft-input mode.
		if (imm.isActive() && BaseActivity.this.getCurrentFocus() != null && BaseActivity.this.getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(BaseActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * openSoftInput
	 */
	public void openSoftInput() {
		// Sets the window's soft-input mode instead of targeting a view, so the keyboard shows
		// whenever this window gets focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * hideInputFromWindow
	 */
	public void hideInputFromWindow() {
		// Hides by setting the window mode; compare hideInputFromwindow (lower-case w), which
		// hides at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * showLoading
	 * 
	 * @param message
	 * @param canBackCancel
	 */
	public void showLoading(String message, boolean canBackCancel) {
		// One ProgressDialog is reused; when one exists, it is dismissed before being
		// reconfigured, so repeated calls never stack spinners.
		if (pDialog == null) {
			pDialog = new ProgressDialog(this);
		} else {
			pDialog.dismiss();
		}
		// canBackCancel decides whether the back key can close the spinner.
		pDialog.setCancelable(canBackCancel);
		pDialog.setMessage(message);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.show();
	}

	/**
	 * cancelLoading
	 */
	public void cancelLoading() {
		// Does nothing when showLoading was never called.
		if (pDialog != null) {
			pDialog.dismiss();
		}
	}

	/**
	 * showToast
	 * 
	 * @param activity
	 * @param text
	 * @param showtime
	 */
	public void showToast(Activity activity, String text, int showtime) {
		if (activity == null || text == null) {
			return;
		}
		// Durations below 2000 are raised to 2000; for example the 200 passed by
		// showToastOnUiThread becomes 2000.
		if (showtime < 2000) {
			showtime = 2000;
		}
		if (activity == null || text == null) {
			return;
		}
		// A single Toast is reused, so a new message replaces the text of the current one instead
		// of queueing another toast.
		if (mToast == null) {
			mToast = Toast.makeText(activity, text, showtime);
		} else {
			mToast.setText(text);
			mToast.setDuration(showtime);
		}
		mToast.show();
	}

	/**
	 * showToastOnUiThread
	 * 
	 * @param content
	 */
	public void showToastOnUiThread(final String content) {
		// Posting to the UI thread lets background network callbacks show a toast.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToast(BaseActivity.this, content, 200);
			}
		});
	}

	/**
	 * onSucess
	 * 
	 * @param tag
	 * @param responseObj
	 */
	public void onSucess(HttpHelperTag tag, Object responseObj) {
		// Default success and failure hooks only log; subclasses override them to use the reply.
		LogUtil.w("sucess");
	}

	/**
	 * onFailed
	 * 
	 * @param tag
	 * @param responseObj
	 */
	public void onFailed(HttpHelperTag tag, Object responseObj) {
		LogUtil.w("failed");
	}

	/**
	 * onError
	 */
	public void onError() {
		// Shows a fixed network-or-system-error message and also cancels any open pay dialog held
		// in viewDialog.
		showDialogOK("网络或系统异常");
		viewDialogDissmiss();
	}

	/**
	 * tokenFailure
	 */
	public void tokenFailure() {
	}

	/**
	 * sendHandlerMessage
	 *
	 * @param what
	 * @param obj
	 *            message obj
	 * @param handler
	 */
	public void sendHandlerMessage(int what, Object obj, Handler handler) {
		// A null obj leaves msg.obj at its default; handler must not be null.
		Message msg = new Message();
		msg.what = what;
		if (obj != null) {
			msg.obj = obj;
		}
		handler.sendMessage(msg);
	}

	/**
	 * 
	 * tokenDisable
	 * 
	 */
	private void tokenDisable(String alertString) {
		// The message is padded with a blank line above and below. Confirm cancels the dialog,
		// then calls finish on each activity registered in ApkUtil.activitys.
		tokenDialog = new com.brasadex.wisdomtree.view.AlertDialog(this).builder().setMsg("\n" + alertString + "\n").setPositiveButton("确认", new OnClickListener() {

			@Override
			public void onClick(View v) {
				tokenDialog.cancel();
				for (Activity activity : ApkUtil.activitys) {
					activity.finish();
				}
			}
		});
		// Back and outside touches are both disabled, so the confirm button is the only way to
		// close the dialog.
		tokenDialog.setCancelable(false);
		tokenDialog.setCanceledOnTouchOutside(false);
		tokenDialog.show();
	}

	/**
	 * serviceHelperDelegate
	 */
	public ServiceHelperDelegate serviceHelperDelegate = new ServiceHelperDelegate() {

		// Server-side validation failures close the spinner and show the validation text in the
		// standard prompt dialog.
		public void validateFailed(HttpHelperTag tag, String validateInfo) {
			cancelLoading();
			showDialogOK(validateInfo);
		};

		@Override
		public void gainDataSuccess(final HttpHelperTag tag, final Object responseObj) {
			// The spinner is closed on the calling thread before any parsing or routing.
			cancelLoading();
			if (responseObj != null) {
				// The parsed map is stored in the shared response field, so it has to be assigned
				// before the UI-thread check runs.
				response = (Map<String, Object>) JsonUtil.jsonToObject(responseObj.toString(), Map.class);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Routing by transStat works like this. A null map or "E" goes to onError.
						// "A" runs tokenFailure, shows respMsg in the blocking dialog and clears
						// HttpConfig.tokenEnable. Any other value, even a missing one, calls
						// onSucess and sets tokenEnable. For example,
						// {"transStat":"A","respMsg":"x"} shows "x".
						if (response == null || (response != null && "E".equals(response.get("transStat")))) {
							onError();
						} else {
							if ("A".equals(response.get("transStat"))) {
								tokenFailure();
								// Concatenating with "" turns a missing respMsg into the text
								// "null" instead of throwing.
								tokenDisable(response.get("respMsg") + "");
								HttpConfig.tokenEnable = false;
							} else {
								// onSucess receives the raw reply object, while the parsed map
								// stays available in response.
								onSucess(tag, responseObj);
								HttpConfig.tokenEnable = true;
							}
						}
					}
				});
			} else {
				// A null reply skips parsing and calls onError on the callback's own thread.
				onError();
			}
		}

		@Override
		public void gainDataStart(final HttpHelperTag tag) {

		}

		@Override
		public void gainDataFailed(final HttpHelperTag tag, final String errorInfo) {
			cancelLoading();
			// The failure dialog appears for every failed request, after the spinner is dismissed,
			// and httpError lets the subclass reset its own state.
			showDialogOK(errorInfo);
			// httpError runs after the dialog is shown; the default does nothing.
			httpError();
		};
	};

	/**
	 * onSoftInputOpened 软键盘打开
	 * 
	 */
	public void onSoftInputOpened() {
		
	}

	/**
	 * onSoftInputClosed软键盘关闭
	 */
	public void onSoftInputClosed() {

	}

	/**
	 * addOnLayoutChangeListener 软键盘猴打开、关闭监听
	 * 
	 * @param viewRoot
	 *            contentView Root
	 */
	public void addOnLayoutChangeListener(View viewRoot) {
		// Screen height in pixels; for example 1920 gives a keyHeight of 640.
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// 布局高度变化超过屏幕高度的三分之一时视为软键盘打开或关闭
		final int keyHeight = screenHeight / 3;
		viewRoot.addOnLayoutChangeListener(new OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// Zero bottoms are skipped so the first layout pass, where old bounds are 0, is
				// not read as a keyboard change. With keyHeight 640, bottom dropping from 1800 to
				// 1000 (800) reports opened, and rising back reports closed.
				if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
					onSoftInputOpened();
				} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
					onSoftInputClosed();
				}
			}
		});
	}

	/**
	 * showDialogOK 显示提示框
	 * 
	 * @param message
	 */
	public void showDialogOK(String message) {
		// Every prompt uses the same fixed title; DialogUtil builds the dialog.
		DialogUtil.showDialogOK(this, message, "提示");
	}

	/**
	 * showAddBankCard
	 * 
	 * @param message
	 */
	public void showAddBankCard(String message) {
		DialogUtil.showAddBankCard(this, "该操作前必须先添加银行卡！", message);
	}

	/**
	 * showForgetPwdDialog
	 * 
	 * @param errorinfo
	 * @param dialogRetry
	 */
	public void showForgetPwdDialog(String errorinfo, final OnClickListener dialogRetry) {
		DialogUtil.showForgetPwdDialog(BaseActivity.this, errorinfo, dialogRetry);
	}

	/**
	 * showReleaseBankCard
	 * 
	 * @param listener
	 */
	public void showReleaseBankCard(final OnClickListener listener) {
		DialogUtil.showReleaseBankCard(this, listener);
	}

	/**
	 * showPayPasswordDialg
	 * 
	 * @param bankId
	 * @param moneyName
	 * @param myAmt
	 * @param crdNoFour 
	 * @param myonclicklistener
	 * @param myTextwatcher
	 */
	protected void showPayPasswordDialg(String bankId, String moneyName, String myAmt, String crdNoFour, OnClickListener myonclicklistener, TextWatcher myTextwatcher) {

		LayoutInflater inflaterDl = LayoutInflater.from(this);

        // 找到弹出框的布局
		int contentID = ResUtil.getLayoutID(this, "brasadex_paypasswordinputdialog");
		LinearLayout layout = (LinearLayout) inflaterDl.inflate(contentID, null);
		// viewDialog is shared with the exchange dialogs and onError. An existing one is
		// cancelled, then shown again with new content.
		if (viewDialog == null) {
			viewDialog = new AlertDialog.Builder(this).create();
		} else {
			viewDialogDissmiss();
		}
		// show comes before setContentView because AlertDialog installs its own layout when first
		// shown; setting the window content afterwards replaces it.
		viewDialog.show();
		// 清除该标志，使对话框中的输入框可以弹出软键盘
		viewDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		viewDialog.getWindow().setContentView(layout);
		// initScreen must run before Screen.getInstance supplies widthPixels.
		Screen.initScreen(this);

        // 计算弹出框的宽
		viewDialog.getWindow().setLayout(Screen.getInstance().widthPixels - DipUtil.dipToPixels(15) * 2, LayoutParams.WRAP_CONTENT);

        // 关闭按钮
		ImageView paypassworddialogcloseimg = (ImageView) layout.findViewById(ResUtil.getWidgetID(BaseActivity.this, "paypassworddialogcloseimg"));

        // 银行卡图片
		ImageView paypassworddialog_cardimg = (ImageView) layout.findViewById((ResUtil.getWidgetID(BaseActivity.this, "paypassworddialog_cardimg")));
		TextView paypassworddialogTitle = (TextView) layout.findViewById(ResUtil.getWidgetID(BaseActivity.this, "paypassworddialogTitle"));

        // 金额
		TextView paypassworddialogAmount = (TextView) layout.findViewById(ResUtil.getWidgetID(BaseActivity.this, "paypassworddialogAmount"));

		TextView paypassworddialog_card = (TextView) layout.findViewById(ResUtil.getWidgetID(BaseActivity.this, "paypassworddialog_card"));

		TextView paypassworddialog_exchange = (TextView) layout.findViewById(ResUtil.getWidgetID(BaseActivity.this, "paypassworddialog_exchange"));

        // 密码输入框
		PasswordInputView paypassworddialogInputView = (PasswordInputView) layout.findViewById(ResUtil.getWidgetID(BaseActivity.this, "paypassworddialogInputView"));

        // 设置图片
		findBankicon(paypassworddialog_cardimg, bankId == null || bankId.length() == 0 ? "wallet" : bankId);

        // 对话框标题
		paypassworddialogTitle.setText(moneyName);

        // 设置交易金额
		paypassworddialogAmount.setText(myAmt);
		paypassworddialog_card.setText(crdNoFour);
		paypassworddialogcloseimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				viewDialog.cancel();
			}
		});

		// setFlags replaces every paint flag with underline alone, so anti-aliasing is switched
		// back on in the next step.
		paypassworddialog_exchange.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		paypassworddialog_exchange.getPaint().setAntiAlias(true);
		paypassworddialog_exchange.setOnClickListener(myonclicklistener);
		// The caller's watcher receives each change to the password input, for example to act once
		// it is complete.
		paypassworddialogInputView.addTextChangedListener(myTextwatcher);
	}

	/**
	 * showExchangePayMethodDialg
	 * 
	 * @param transType
	 * @param myAmt
	 * @param title
	 * @param cardinfolist
	 * @param onClickListener
	 * @param onItemClickListener
	 */
	protected void showExchangePayMethodDialg(String transType, String myAmt, String title, List<Map<String, String>> cardinfolist, OnClickListener onClickListener,
			OnItemClickListener onItemClickListener) {
		LayoutInflater inflaterDl = LayoutInflater.from(this);

		int contentId = ResUtil.getLayoutID(this, "brasadex_exchangepaymethoddialog");
		LinearLayout layout = (LinearLayout) inflaterDl.inflate(contentId, null);
		// This variant always creates a new dialog and blocks back and outside touches, so only
		// the caller's close listener dismisses it.
		viewDialog = new AlertDialog.Builder(BaseActivity.this).create();
		viewDialog.setCancelable(false);
		viewDialog.show();
		// 清除该标志，使对话框中的输入框可以弹出软键盘
		viewDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		viewDialog.getWindow().setContentView(layout);
		viewDialog.setCanceledOnTouchOutside(false);
		Screen.initScreen(this);
		int windowHeight = 0;
		// Height grows with the card count up to four cards: 3 cards give 3*45+50 = 185dp. Five or
		// more cards, or a null list, use a fixed 275dp, and the list scrolls inside.
		if (cardinfolist != null && cardinfolist.size() < 5) {
			windowHeight = DipUtil.dipToPixels(cardinfolist.size() * 45 + 50);
		} else {
			windowHeight = DipUtil.dipToPixels(275);
		}
		viewDialog.getWindow().setLayout(Screen.getInstance().widthPixels - DipUtil.dipToPixels(15) * 2, windowHeight);

		ImageView paypassworddialogcloseimg = (ImageView) layout.findViewById(ResUtil.getWidgetID(this, "exchangepaymetholddialog_closeimg"));

		TextView paypassworddialogTitle = (TextView) layout.findViewById(ResUtil.getWidgetID(this, "exchangepaymetholddialog_Title"));
		paypassworddialogTitle.setText(title);
		paypassworddialogcloseimg.setOnClickListener(onClickListener);

		ListView carinfolistview = (ListView) layout.findViewById(ResUtil.getWidgetID(this, "exchangepaymetholddialog_listview"));
		// The adapter also gets the amount, unlike the overload below.
		ExchangePayCardAdapter exchangePayCardAdapter = new ExchangePayCardAdapter(this, cardinfolist, myAmt);
		carinfolistview.setAdapter(exchangePayCardAdapter);
		carinfolistview.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * showExchangePayMethodDialg
	 * 
	 * @param title
	 * @param cardinfolist
	 * @param onClickListener
	 * @param onItemClickListener
	 */
	protected void showExchangePayMethodDialg(String title, List<Map<String, String>> cardinfolist, OnClickListener onClickListener, OnItemClickListener onItemClickListener) {
		LayoutInflater inflaterDl = LayoutInflater.from(this);

		int contentId = ResUtil.getLayoutID(this, "brasadex_exchangepaymethoddialog");
		LinearLayout layout = (LinearLayout) inflaterDl.inflate(contentId, null);
		viewDialog = new AlertDialog.Builder(BaseActivity.this).create();
		// Same layout as the overload above, but the dialog stays cancellable by back and outside
		// touches and its adapter gets no amount.
		viewDialog.show();
		// 清除该标志，使对话框中的输入框可以弹出软键盘
		viewDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		viewDialog.getWindow().setContentView(layout);
		Screen.initScreen(this);
		int windowHeight = 0;
		if (cardinfolist != null && cardinfolist.size() < 5) {
			windowHeight = DipUtil.dipToPixels(cardinfolist.size() * 45 + 50);
		} else {
			windowHeight = DipUtil.dipToPixels(275);
		}
		viewDialog.getWindow().setLayout(Screen.getInstance().widthPixels - DipUtil.dipToPixels(15) * 2, windowHeight);

		ImageView paypassworddialogcloseimg = (ImageView) layout.findViewById(ResUtil.getWidgetID(this, "exchangepaymetholddialog_closeimg"));

		TextView paypassworddialogTitle = (TextView) layout.findViewById(ResUtil.getWidgetID(this, "exchangepaymetholddialog_Title"));
		paypassworddialogTitle.setText(title);
		paypassworddialogcloseimg.setOnClickListener(onClickListener);

		ListView carinfolistview = (ListView) layout.findViewById(ResUtil.getWidgetID(this, "exchangepaymetholddialog_listview"));
		ExchangePayCardAdapter exchangePayCardAdapter = new ExchangePayCardAdapter(BaseActivity.this, cardinfolist);
		carinfolistview.setAdapter(exchangePayCardAdapter);
		carinfolistview.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * showNewToast
	 * 
	 * @param activity
	 * @param text
	 * @param showtime
	 * @param imageResourceID
	 */
	public void showNewToast(Activity activity, String text, int showtime, int imageResourceID) {
		if (activity == null || text == null) {
			return;
		}
		if (showtime < 2000) {
			showtime = 2000;
		}
		if (activity == null || text == null) {
			return;
		}
		// The Toast object is created once, but each call inflates a fresh view so the new text
		// and image replace the old ones.
		if (newToast == null) {
			View layout = LayoutInflater.from(this).inflate(ResUtil.getLayoutID(this, "brasadex_my_toast_view"), null);
			TextView toastText = (TextView) layout.findViewById(ResUtil.getWidgetID(this, "my_toast_text"));
			ImageView mImageView = (ImageView) layout.findViewById(ResUtil.getWidgetID(this, "my_toast_img"));

			// The image is set as the view's background, not its source bitmap.
			mImageView.setBackgroundResource(imageResourceID);

			toastText.setText(text);
			newToast = new Toast(this);
			newToast.setGravity(Gravity.CENTER, 0, 0);
			newToast.setDuration(showtime);
			newToast.setView(layout);
		} else {
			View layout = LayoutInflater.from(this).inflate(ResUtil.getLayoutID(this, "brasadex_my_toast_view"), null);
			TextView toastText = (TextView) layout.findViewById(ResUtil.getWidgetID(this, "my_toast_text"));
			ImageView mImageView = (ImageView) layout.findViewById(ResUtil.getWidgetID(this, "my_toast_img"));

			mImageView.setBackgroundResource(imageResourceID);

			toastText.setText(text);
			newToast.setGravity(Gravity.CENTER, 0, 0);
			newToast.setDuration(showtime);
			newToast.setView(layout);
		}
		newToast.show();
	}

	/**
	 * viewDialogDissmiss
	 */
	protected void viewDialogDissmiss() {
		if (viewDialog != null) {
			// cancel rather than dismiss, so any cancel listener on the dialog also fires.
			viewDialog.cancel();

		}
	}

	/**
	 * findBankicon
	 * 
	 * @param imageview
	 * @param cardbankid
	 */
	public void findBankicon(ImageView imageview, String cardbankid) {
		// Throws if imageview is null; the id comes from findBankIcon.
		imageview.setImageResource(findBankIcon(cardbankid));
	}

	/**
	 * 
	 * findBankIcon
	 * 
	 */
	public int findBankIcon(String cardbankid) {
		// The drawable name is built as "brasadex_logo" + id + "bank"; for example, "wallet" becomes
		// "brasadex_logowalletbank".
		return ResUtil.getDrawableID(this, "brasadex_logo" + cardbankid + "bank");
	}

	/**
	 * getResources 手机端设置字体不随着系统设置字体大小变化
	 */
	@Override
	public Resources getResources() {
		// Each call resets the configuration to defaults, which puts font scale back to 1.0, so
		// text ignores the system font-size setting.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	/**
	 * permissionValiidate
	 * 
	 * @param message
	 * @param validateTransPwd
	 * @param validateBindCard
	 * @return
	 */
	protected boolean permissionValiidate(String message, boolean validateTransPwd, boolean validateBindCard) {
		// Returns true when a blocking dialog was shown, telling the caller to stop. The
		// transaction-password check comes first, so at most one dialog appears. The bank-card
		// check reads isHaveIdChk.
		boolean result = false;
		if (validateTransPwd && !UserInfo.getInstance(this).isHaveTransPwd()) {
			DialogUtil.showSetTransPwd(this, "该操作前必须先设置交易密码！", message);
			result = true;
		} else if (validateBindCard && !UserInfo.getInstance(this).isHaveIdChk()) {
			DialogUtil.showAddBankCard(this, "请在该操作前绑定银行卡！", message);
			result = true;
		}
		return result;
	}

	/**
	 * getOrderId
	 * 
	 * @return
	 */
	public String getOrderId() {
		// The timestamp pattern yyyyMMddHHmmssSSS yields 17 digits, so an id of nine or more
		// characters gives a 26-character order id.
		long time = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String id = UserInfo.getInstance(this).getCustId();
		if (!TextUtils.isEmpty(id)) {
			// The last nine characters of the customer id (all of it if shorter) are joined with
			// the 17-character timestamp; without a customer id, nine zeros take their place.
			id = id.substring(Math.max(0, id.length() - 9), id.length());
			// For example, custId "12345678901" keeps "345678901", while "1234" stays whole and
			// gives a 21-character id.
			id = id + format.format(time);
		} else {
			id = "000000000" + format.format(time);
		}
		return id;
	}

	/**
	 * Hook run after each failed request's error dialog; the default does nothing.
	 */
	protected void httpError() {
	}

}
