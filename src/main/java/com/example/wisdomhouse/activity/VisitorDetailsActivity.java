/*
 * Loads one visitor's record and fills six text views with it. onCreate finds the views, reads the
 * "guest_id" extra and calls getVisitorDetails. That method shows a progress dialog and sends an
 * asynchronous GET with action "guest". Its callback hides the dialog and then either fills the
 * fields or shows a toast. startProgressDialog creates the dialog only when the field is null, and
 * stopProgressDialog dismisses it and sets the field back to null, so each load builds a fresh
 * dialog.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.VisitorDetailsInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/** 
 * 访客详细信息页面
 */
public class VisitorDetailsActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "VisitorDetailsActivity";
	
	private ImageView visitordetails_iv;
	
	private TextView visitordetails_tv1,visitordetails_tv2,visitordetails_tv3,
		visitordetails_tv4,visitordetails_tv5,visitordetails_tv6;
	
	/**
	 * Non-null only while a load is showing its dialog; stopProgressDialog resets it to null.
	 */
	private CustomProgressDialog cProgressDialog;
	
	private String guestid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitordetails);
		
		initView();
		
		// The id comes from the intent that launched this screen and is sent unchanged as the
		// guestID request parameter.
		guestid = getIntent().getStringExtra("guest_id");
		getVisitorDetails(guestid);
		
	}

	public void initView(){
		visitordetails_iv = (ImageView)findViewById(R.id.visitordetails_iv);
		visitordetails_tv1 = (TextView)findViewById(R.id.visitordetails_tv1);
		visitordetails_tv2 = (TextView)findViewById(R.id.visitordetails_tv2);
		visitordetails_tv3 = (TextView)findViewById(R.id.visitordetails_tv3);
		visitordetails_tv4 = (TextView)findViewById(R.id.visitordetails_tv4);
		visitordetails_tv5 = (TextView)findViewById(R.id.visitordetails_tv5);
		visitordetails_tv6 = (TextView)findViewById(R.id.visitordetails_tv6);
		visitordetails_iv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.visitordetails_iv:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 根据访客ID获取访客具体信息接口
	 * @param guestID
	 */
	public void getVisitorDetails(String guestID){
		startProgressDialog("加载中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "guest");
		params.put("guestID", guestID);
	    HttpUtil.get(HttpAddress.GUEST_PATH, params, new AsyncHttpResponseHandler() {
	        @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	        	// Runs before any parsing, so the dialog closes on every success path, including
	        	// blank or rejected responses.
	        	stopProgressDialog();
	        	String JsonString = StringUtil.byte2String(responseBody);
            	Log.i(TAG, "onSuccess----->"+JsonString);
            	if(!StringUtil.isBlank(JsonString)){
            		VisitorDetailsInfo vDetailInfo = ParsingJsonUtil.getVisitorDetailsInfo(JsonString);
            		// Only "1" counts as success; any other result shows the server's message
            		// instead of filling the fields.
            		if("1".equals(vDetailInfo.getExecuteResult())){
            			visitordetails_tv1.setText(vDetailInfo.getGuest_name());
            			visitordetails_tv2.setText(vDetailInfo.getGuest_mobile());
            			// Any value other than "1", null included, displays 女.
            			if("1".equals(vDetailInfo.getSex())){
            				visitordetails_tv3.setText("男");
            			}else{
            				visitordetails_tv3.setText("女");
            			}
            			// expected_time must be a whole-number string for Long.parseLong; the
            			// resulting long is turned into display text by DateUtil.getDateToString.
            			visitordetails_tv4.setText(DateUtil.getDateToString(Long.parseLong(vDetailInfo.getExpected_time())));
            			visitordetails_tv5.setText(vDetailInfo.getRealname());
            			// The four address parts are joined with no separator, so the community,
            			// building, unit and house names run straight together.
            			visitordetails_tv6.setText(vDetailInfo.getCommunityName()+vDetailInfo.getBuildingName()+
            					vDetailInfo.getUnitName()+vDetailInfo.getHouseName());
            		}else{
            			// The dialog was already dismissed and nulled at the top of onSuccess, so
            			// this call finds null and does nothing.
            			stopProgressDialog();
            			ToastManager.getInstance(VisitorDetailsActivity.this).showToast(vDetailInfo.getExecuteMsg(), 1);
            		}
            	}else{
            		stopProgressDialog();
            		ToastManager.getInstance(VisitorDetailsActivity.this).showToast("服务器异常，请稍后在试！", 1);
            	}
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            	stopProgressDialog();
            	Log.i(TAG, "onFailure----->"+statusCode);
            	// Network and HTTP errors end here: the dialog is closed, the status code is
            	// logged, and the activity is passed to StaticStateUtils.connectionTimeout.
            	StaticStateUtils.connectionTimeout(VisitorDetailsActivity.this);
            }
	    });
	}
	

	private void startProgressDialog(String value) {
		// The message is set only when the dialog is built; a call while a dialog already exists
		// reshows it with its earlier message.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(VisitorDetailsActivity.this);
			cProgressDialog.setMessage(value);
		}
		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
}
