/*
 * Lets a logged-in user change their password with an SMS verification code. onCreate reads the
 * stored phone and id from the "login" preferences. The send-code button builds a signed payload
 * from a timestamp and the phone and posts it through sendCode. On success, sendCode starts
 * TimeCount, which keeps that button locked during a 60-second countdown. The submit button runs
 * changePwd, which checks the four input fields in order and posts the change. After a successful
 * change the stored login file is deleted and the process exits. The progress dialog field is
 * shared by both requests and is nulled after every dismissal.
 */
package com.example.wisdomhouse.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomDialog;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.fragment.MainFragmentSecond;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.CheckUtil;
import com.example.wisdomhouse.utils.PracticalUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgent.EScenarioType;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends Activity implements
        OnClickListener {

    private static final String TAG = "ChangePasswordActivity";
    /**
     * Created in onCreate and started only after the server confirms a code was sent. onDestroy
     * cancels it.
     */
    private TimeCount timeCount;
    /**
     * Null whenever no progress dialog is showing, because stopProgressDialog clears it. The next
     * startProgressDialog therefore builds a fresh dialog carrying the new message.
     */
    private CustomProgressDialog cProgressDialog;
    /**
     * Created lazily on the first successful password change, then reused with its message and
     * cancelable flag reset each time.
     */
    private CustomDialog customDialog;
    private ImageView changepassword_iv;
    /**
     * From onClick: et1 holds the old password, et2 the new one, et3 the confirmation and et4 the
     * verification code.
     */
    private EditText changepassword_et1;
    private EditText changepassword_et2;
    private EditText changepassword_et3;
    private EditText changepassword_et4;
    /**
     * btn1 submits the change. btn requests a code and shows the countdown text.
     */
    private Button changepassword_btn1;
    private Button changepassword_btn;
    private TextView changepassword_tv1;
    /**
     * Passed to StaticStateUtils.finalCodeMD5 together with the timestamp, key and phone when the
     * code request payload is built.
     */
    private String type = "3";
    /**
     * Set only in onCreate and only when whetherLogin is true; otherwise both stay null.
     */
    private String phone, id;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        // The application context is kept for the MobclickAgent calls in onCreate, onResume and
        // onPause.
        mContext = getApplicationContext();
        MobclickAgent.setScenarioType(mContext,
                EScenarioType.E_UM_NORMAL);
        initView();
        if (StaticStateUtils.whetherLogin()) {
            Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
                    .getSharePreference("login");
            // Both "phone" and "id" must be present in the login preferences, since toString is
            // called on each looked-up value.
            phone = login_map.get("phone").toString();
            id = login_map.get("id").toString();
            changepassword_tv1.setText(phone);
        }
        // 60000 ms in total with a tick every 1000 ms, so the send button stays locked for about a
        // minute.
        timeCount = new TimeCount(60000, 1000);

    }

    /**
     * Must run after setContentView so that findViewById can resolve the layout views. It
     * registers this activity as the click listener of the back image and both buttons.
     */
    public void initView() {
        changepassword_iv = (ImageView) findViewById(R.id.changepassword_iv);
        changepassword_et1 = (EditText) findViewById(R.id.changepassword_et1);
        changepassword_et2 = (EditText) findViewById(R.id.changepassword_et2);
        changepassword_et3 = (EditText) findViewById(R.id.changepassword_et3);
        changepassword_et4 = (EditText) findViewById(R.id.changepassword_et4);
        changepassword_btn1 = (Button) findViewById(R.id.changepassword_btn1);
        changepassword_btn = (Button) findViewById(R.id.changepassword_btn);
        changepassword_tv1 = (TextView) findViewById(R.id.changepassword_tv1);
        changepassword_iv.setOnClickListener(this);
        changepassword_btn1.setOnClickListener(this);
        changepassword_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.changepassword_iv:
            finish();
            break;
        case R.id.changepassword_btn1:
            // isFastClick guards against repeated taps. A rejected tap shows a toast and sends
            // nothing.
            if (!PracticalUtil.isFastClick()) {
                String pwd = changepassword_et2.getText().toString().trim();
                String oldpwd = changepassword_et1.getText().toString().trim();
                String confirmpwd = changepassword_et3.getText().toString()
                        .trim();
                String code = changepassword_et4.getText().toString().trim();
                // The argument order matches changePwd's signature: phone, new, confirmation, old,
                // id, code.
                changePwd(phone, pwd, confirmpwd, oldpwd, id, code);
            } else {
                ToastManager.getInstance(this).showToast("请不要重复点击按钮！",
                        Toast.LENGTH_LONG);
            }

            break;
        case R.id.changepassword_btn:
        	// Millisecond timestamp as a decimal string. The same value feeds both codeMD5 and
        	// finalCodeMD5.
        	String time = Long.toString(System.currentTimeMillis());// 时间戳
			// Keeps the last 8 characters, e.g. "13800001234" gives "00001234". phone must be set
			// and at least 8 characters long here, because this runs before sendCode's own checks.
			String moblie = phone.substring(phone.length() - 8,
					phone.length());
			String MD5key = StaticStateUtils.codeMD5(time, moblie);
			// The resulting string is sent unchanged as the single "data" field of the code
			// request.
			String finaJsonStr = StaticStateUtils.finalCodeMD5(time, type, MD5key, phone, this);
			sendCode(phone,finaJsonStr);
            break;
        default:
            break;
        }
    }

    public void changePwd(String phone, String pwd, String confirmpwd,
            String oldpwd, String id, String code) {
        // Checks run in a fixed order. The first failure shows its toast, and no request is made.
        if (StringUtil.isBlank(code)) {
            ToastManager.getInstance(this).showToast("验证码不能为空!",
                    Toast.LENGTH_LONG);
        } else if (StringUtil.isBlank(oldpwd)) {
            ToastManager.getInstance(this).showToast("旧密码不能为空!",
                    Toast.LENGTH_LONG);
        } else {
            // The first character may be any non-whitespace character, followed by 5 or more
            // letters or digits, so 6 characters at least. "ab1234" and "#abcde" match, while
            // "abc12" (5 characters) does not.
            String pwdRegex = "\\S[a-zA-Z0-9]{5,}";
            Pattern pattern = Pattern.compile(pwdRegex);
            Matcher matcher = pattern
                    .matcher(oldpwd.toLowerCase());
            if (!matcher.matches()) {
                ToastManager.getInstance(this).showToast("旧密码格式为6位以上数字或字母!",
                        Toast.LENGTH_LONG);
            } else if (StringUtil.isBlank(pwd)) {
                ToastManager.getInstance(this).showToast("新密码不能为空!",
                        Toast.LENGTH_LONG);
            } else if (!Pattern.compile("[a-zA-Z0-9]{6,}").matcher(pwd.toLowerCase()).matches()) {
                ToastManager.getInstance(this).showToast("新密码格式为6位以上数字或字母!",
                        Toast.LENGTH_LONG);
            } else if (!pwd.equals(confirmpwd)) {
                ToastManager.getInstance(this).showToast("两次输入的密码不一致！",
                        Toast.LENGTH_LONG);
            } else {
                // The dialog stays up until one of the callbacks below dismisses it.
                startProgressDialog("修改中...");
                new HttpUtil();
                RequestParams params = new RequestParams();
                // The user's phone and id come from the login preferences, not from the form.
                params.put("action", "changepwd");
                params.put("phone", phone);
                params.put("UserID", id);
                params.put("pwd", pwd);
                params.put("oldpwd", oldpwd);
                params.put("code", code);
                HttpUtil.post(HttpAddress.CHANGEPWD_PATH, params,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode,
                                    Header[] headers, byte[] responseBody) {
                                // Dismissed at the start of every success path. The later
                                // stopProgressDialog calls find the field null and do nothing.
                                stopProgressDialog();
                                String jsonString = StringUtil
                                        .byte2String(responseBody);
                                Log.i(TAG, "onSuccess----->" + jsonString);
                                if (!StringUtil.isBlank(jsonString)) {
                                    CommonInfo commonInfo = ParsingJsonUtil
                                            .getCommonInfo(jsonString);
                                    // The constant comes first, so a null result counts as failure
                                    // rather than throwing.
                                    if ("1".equals(commonInfo
                                            .getExecuteResult())) {
                                        // The dialog is not cancelable, so the button handler
                                        // below is the only way forward after a successful change.
                                        startCustomDialog("成功修改密码！");
                                        customDialog
                                                .getloadingmsgButton()
                                                .setOnClickListener(
                                                        new OnClickListener() {

                                                            @Override
                                                            public void onClick(
                                                                    View v) {
                                                                customDialog
                                                                        .dismiss();
                                                                // Deletes the stored login file and opens
                                                                // MainFragmentSecond with FLAG_ACTIVITY_CLEAR_TOP,
                                                                // clearing any activities above it in the task. It
                                                                // then finishes this screen and ends the process
                                                                // with System.exit(0).
                                                                StaticStateUtils.sPreferenceUtils
                                                                        .delSharedFile("login.xml");
                                                                Intent intent3 = new Intent(
                                                                        ChangePasswordActivity.this,
                                                                        MainFragmentSecond.class);
                                                                intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                startActivity(intent3);
                                                                ChangePasswordActivity.this
                                                                        .finish();
                                                                System.exit(0);
                                                            }
                                                        });
                                    } else {
                                        // A no-op, because the dialog was already stopped at the
                                        // top of onSuccess.
                                        stopProgressDialog();
                                        // Shows the server's own message for a rejected change,
                                        // e.g. a wrong code or old password.
                                        ToastManager.getInstance(
                                                ChangePasswordActivity.this)
                                                .showToast(
                                                        commonInfo.getExecuteMsg(),
                                                        Toast.LENGTH_LONG);
                                    }

                                } else {
                                    // An empty or blank body is treated as a server error, and
                                    // nothing is parsed.
                                    stopProgressDialog();
                                    ToastManager.getInstance(
                                            ChangePasswordActivity.this).showToast(
                                            "服务器异常，请稍后在试！",
                                            Toast.LENGTH_LONG);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode,
                                    Header[] headers, byte[] responseBody,
                                    Throwable error) {
                                // Any transport or HTTP error ends here. The dialog is closed
                                // first, then connectionTimeout handles the activity.
                                stopProgressDialog();
                                Log.i(TAG, "onFailure----->" + statusCode);
                                StaticStateUtils
                                        .connectionTimeout(ChangePasswordActivity.this);
                            }

                        });
            }

        }
    }

    public void sendCode(String phone, String minJsonStr) {
        // An empty phone and a phone rejected by CheckUtil.isMobileNO both stop here without a
        // request.
        if (StringUtil.isBlank(phone)) {
            ToastManager.getInstance(this).showToast("手机号不能为空!",
                    Toast.LENGTH_LONG);
        } else if (!CheckUtil.isMobileNO(phone)) {
            ToastManager.getInstance(this).showToast("手机号格式不正确!",
                    Toast.LENGTH_LONG);
        } else {
            startProgressDialog("发送中...");
            new HttpUtil();
            RequestParams params = new RequestParams();
        	// The whole signed string from onClick travels in this one field.
        	params.put("data", minJsonStr);
            HttpUtil.post(HttpAddress.PHONECODENEW_PATH, params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                byte[] responseBody) {
                            stopProgressDialog();
                            String jsonString = StringUtil
                                    .byte2String(responseBody);

                            if (!StringUtil.isBlank(jsonString)) {
                                CommonInfo commonInfo = ParsingJsonUtil
                                        .getCommonInfo(jsonString);
                                if ("1".equals(commonInfo
                                        .getExecuteResult())) {
                                    stopProgressDialog();
                                    // The countdown starts only after a confirmed send, so a
                                    // failed attempt leaves the button usable.
                                    timeCount.start();
                                    ToastManager.getInstance(
                                            ChangePasswordActivity.this)
                                            .showToast(
                                                    "验证码发送成功，请查收！",
                                                    Toast.LENGTH_LONG);
                                } else {
                                    // A rejected send leaves the countdown idle and shows the
                                    // server's message.
                                    stopProgressDialog();
                                    Log.i(TAG, "Success："
                                            + "StatusCode----->" + statusCode);
                                    ToastManager.getInstance(
                                            ChangePasswordActivity.this)
                                            .showToast(
                                                    commonInfo.getExecuteMsg(),
                                                    Toast.LENGTH_LONG);
                                }
                            } else {
                                // An empty response counts as a server error, as in changePwd.
                                stopProgressDialog();
                                ToastManager.getInstance(ChangePasswordActivity.this)
                                        .showToast("服务器异常，请稍后在试！",
                                                Toast.LENGTH_LONG);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                byte[] responseBody, Throwable error) {
                            // The failure handling matches changePwd: close the dialog, log the
                            // status and call connectionTimeout.
                            stopProgressDialog();
                            Log.i(TAG, "onFailure----->" + statusCode);
                            StaticStateUtils
                                    .connectionTimeout(ChangePasswordActivity.this);
                        }

                    });
        }

    }

    private void startProgressDialog(String msg) {
        // The message is applied only when the dialog is created, which is always the case here
        // because stopProgressDialog nulls the field.
        if (cProgressDialog == null) {
            cProgressDialog = CustomProgressDialog
                    .createDialog(ChangePasswordActivity.this);
            cProgressDialog.setMessage(msg);
        }

        cProgressDialog.show();
    }

    private void stopProgressDialog() {
        if (cProgressDialog != null) {
            cProgressDialog.dismiss();
            // Clearing the reference makes repeated stop calls harmless and forces the next start
            // to build a new dialog.
            cProgressDialog = null;
        }
    }

    private void startCustomDialog(String msg) {
        // Both branches reset the message and make the dialog non-cancelable, so a reused dialog
        // shows the current text.
        if (customDialog == null) {
            customDialog = CustomDialog
                    .createDialog(ChangePasswordActivity.this);
            customDialog.setMessage(msg);
            customDialog.setCancelable(false);
        } else {
            customDialog.setMessage(msg);
            customDialog.setCancelable(false);
        }
        customDialog.show();
    }

    // 定义一个倒计时的内部类
    @SuppressLint("NewApi")
	class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Runs once per interval: it locks the button and swaps in the disabled background on
            // every tick.
            changepassword_btn.setClickable(false);
            changepassword_btn.setBackground(getResources().getDrawable(R.drawable.code_bg2));
            // Integer division drops the remainder, e.g. 45300 ms remaining shows "45秒重发验证码".
            changepassword_btn.setText(millisUntilFinished / 1000 + "秒重发验证码");
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label, click handling and normal background once the 60 seconds run
            // out.
            changepassword_btn.setText("发送验证码");
            changepassword_btn.setClickable(true);
            changepassword_btn.setBackground(getResources().getDrawable(R.drawable.code_bg));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause, so that the visit is
        // paired.
        MobclickAgent.onPageStart("修改密码主页面"); // 统计页面
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改密码主页面"); // 保证 onPageEnd 在onPause
                                      // 之前调用,因为 onPause 中会保存信息
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks and onFinish from touching the button after the activity
        // is destroyed.
        timeCount.cancel();
        super.onDestroy();
    }

}
