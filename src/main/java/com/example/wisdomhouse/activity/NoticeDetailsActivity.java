/*
 * Shows one notification's title, time and content. It fetches them for the log_id from the
 * launching intent, using the user id and token stored under the "login" preference. A result of
 * "1" fills the three text views, "2" is passed to StaticStateUtils.errorToken, and any other
 * value shows the server's message. Both the back image and the hardware back key start
 * NoticeActivity with FLAG_ACTIVITY_CLEAR_TOP and then finish this screen. A progress dialog held
 * in cProgressDialog covers the request.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.NoticeListInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.view.MyTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;

/**
 * @describe 通知详情
 */
public class NoticeDetailsActivity extends Activity implements View.OnClickListener {
	private ImageView noticedetails_iv;
	private TextView noticedetails_tv1,noticedetails_tv3;
	private MyTextView noticedetails_tv2;
	private static final String TAG="NoticeDetailsActivity";
	/**
	 * Filled in onCreate and sent as request parameters; none of them change afterwards.
	 */
	private String  log_id,UserID,token;//消息id
	private CustomProgressDialog cProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_noticedetails);
		initView();
		log_id=getIntent().getStringExtra("log_id");
		// The "login" preference must contain "id" and "token"; toString on a missing entry throws
		// NullPointerException before any request is sent.
		Map<String, ?> login_map=StaticStateUtils.sPreferenceUtils.getSharePreference("login");
		UserID=login_map.get("id").toString();
		token=login_map.get("token").toString();
		getNoticeDetails(UserID,log_id,token);
	}
	/**
	 * 初始化
	 */
	public void initView(){
		noticedetails_iv=(ImageView)findViewById(R.id.noticedetails_iv);
		noticedetails_tv1=(TextView)findViewById(R.id.noticedetails_tv1);
		noticedetails_tv3=(TextView)findViewById(R.id.noticedetails_tv3);
		noticedetails_tv2=(MyTextView)findViewById(R.id.noticedetails_tv2);
		noticedetails_iv.setOnClickListener(this);
	}
	/**
	 * 通知详情
	 * @param UserID 当前用户id
	 * @param log_id 消息id
	 */
	public void getNoticeDetails(String UserID,String log_id,String token){
		startProgressDialog("加载中...");
		HttpUtil httpUtil=new HttpUtil();
		RequestParams params=new RequestParams();
		params.put("action", "GetNotificationInfo");
		params.put("UserID", UserID);
		params.put("token", token);
		params.put("log_id", log_id);
		// Sent as a GET with action GetNotificationInfo and the user, token and log_id parameters.
		httpUtil.get(HttpAddress.GETNOTIFICATIONINFO_PATH, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				stopProgressDialog();
			  String jsonString=StringUtil.byte2String(arg2);
			  Log.i(TAG, "onSuccess----->"+jsonString);
			   if (!StringUtil.isBlank(jsonString)) {
				   NoticeListInfo nListInfo=ParsingJsonUtil.getNoticeDetailsInfo(jsonString);
					// "1" means success; "2" is handled as a token error; anything else shows the
					// server's message.
					if ("1".equals(nListInfo.getExecuteResult())) {
					  noticedetails_tv1.setText(nListInfo.getTitle());
					  // create_time must be a numeric millisecond string; a non-numeric value
					  // makes Long.parseLong throw NumberFormatException.
					  noticedetails_tv3.setText(DateUtil.getDateToString(Long.parseLong(nListInfo.getCreate_time())));
					  // Eight leading spaces indent the first line of the content.
					  noticedetails_tv2.setText("        "+nListInfo.getContent());
					}else if("2".equals(nListInfo.getExecuteResult())){
						StaticStateUtils.errorToken(NoticeDetailsActivity.this);
					}else {
						stopProgressDialog();
						ToastManager.getInstance(NoticeDetailsActivity.this).showToast(nListInfo.getExecuteMsg(),Toast.LENGTH_LONG);
					}
				}else {
					stopProgressDialog();
					ToastManager.getInstance(NoticeDetailsActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->"+arg0);
				StaticStateUtils.connectionTimeout(NoticeDetailsActivity.this);
			}
			
		});
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.noticedetails_iv:
			Intent intent7=new Intent(NoticeDetailsActivity.this,NoticeActivity.class);
			// With CLEAR_TOP, any activities above an existing NoticeActivity in the task are
			// cleared, so repeated visits don't stack copies.
			intent7.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent7);
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same path as the back image, so both leave the same task state.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent7=new Intent(NoticeDetailsActivity.this,NoticeActivity.class);
			intent7.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent7);
			finish();
			return true;
		}
		// True is returned for the back key only; every other key reaches the default handling.
		return super.onKeyDown(keyCode, event);
	}
	//进度对话框开始
	private void startProgressDialog(String str) {
		// The message is set only when the dialog is first created; a reused dialog keeps its
		// earlier text.
		if (cProgressDialog == null){
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(str);
		}
		cProgressDialog.show();
	}
	
	private void stopProgressDialog() {
		// A repeated call finds null and does nothing.
		if (cProgressDialog != null){
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
	//进度对话框结束
}
