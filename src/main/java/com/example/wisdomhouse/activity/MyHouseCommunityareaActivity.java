/*
 * Shows the community areas the server returns for the community_id passed in the launching
 * intent, and hands the tapped area back to the caller. onCreate binds the views and starts
 * getCommunityarea. That method sends a GET with action "communityarea". When the result is "1",
 * it installs a new adapter and keeps the same row list in the list field. The item click listener
 * reads name and communityarea_id from that field, returns them with result code 1005 and
 * finishes. A progress dialog held in cProgressDialog is shown for the request and dismissed when
 * either callback runs.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.MyHouseCommunityareaAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.MyHouseCommunityareaInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * @describe 小区
 */
public class MyHouseCommunityareaActivity extends Activity implements View.OnClickListener{

	private ImageView myhousecommunityarea_iv,myhousecommunityarea_iv1;
	private EditText myhousecommunityarea_et1;
	private ListView myhousecommunityarea_listview;
	private MyHouseCommunityareaAdapter mhcaadapter;
	/**
	 * Null until a successful response; it holds the same list the adapter shows, so a click
	 * position maps straight to its row.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * load after a dismissal builds a fresh dialog.
	 */
	private CustomProgressDialog cProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhousecommunityarea);
		initView();
		// Sent unchanged as the communityid parameter, even when the extra is absent and this is
		// null.
		String community_id=getIntent().getStringExtra("community_id");
		getCommunityarea(community_id);
		myhousecommunityarea_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Each row map must hold non-null "name" and "communityarea_id" values, because
				// toString is called on them directly.
				String name=list.get(position).get("name").toString();
				String communityarea_id=list.get(position).get("communityarea_id").toString();
				Intent intent=new Intent();
				intent.putExtra("name", name);
				intent.putExtra("communityarea_id", communityarea_id);
				// The caller reads name and communityarea_id from this intent together with result
				// code 1005.
				setResult(1005,intent);
				finish();
				
			}
		});
	}
	public void initView(){
		myhousecommunityarea_iv=(ImageView)findViewById(R.id.myhousecommunityarea_iv);
		myhousecommunityarea_iv1=(ImageView)findViewById(R.id.myhousecommunityarea_iv1);
		myhousecommunityarea_et1=(EditText)findViewById(R.id.myhousecommunityarea_et1);
		myhousecommunityarea_listview=(ListView)findViewById(R.id.myhousecommunityarea_listview);
		myhousecommunityarea_iv.setOnClickListener(this);
		myhousecommunityarea_iv1.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myhousecommunityarea_iv:
			// Closing here sets no result, so the caller gets Android's default canceled result.
			finish();
			break;
		default:
			break;
		}
	}
	public void getCommunityarea(String communityid){
		// The dialog shown here is dismissed at the start of onSuccess and onFailure.
		startProgressDialog("加载中...");
		HttpUtil httpUtil=new HttpUtil();
		RequestParams params=new RequestParams();
		params.put("action", "communityarea");
		params.put("communityid", communityid);
		httpUtil.get(HttpAddress.COMMUNITYAREA_PATH, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				stopProgressDialog();
			  // The raw body is decoded before checking; a blank body goes to the server-error
			  // toast below.
			  String jsonString=StringUtil.byte2String(arg2);
			   LogUtil.i("onSuccess--communityarea--->"+jsonString);
			   if (!StringUtil.isBlank(jsonString)) {
					MyHouseCommunityareaInfo mhca=ParsingJsonUtil.getMyHouseCommunityareaInfo(jsonString);
					// Only an execute result of "1" fills the list; any other value shows the
					// server's own message.
					if ("1".equals(mhca.getExecuteResult())) {
					  mhcaadapter=new MyHouseCommunityareaAdapter(mhca.getList(),MyHouseCommunityareaActivity.this);
					  myhousecommunityarea_listview.setAdapter(mhcaadapter);
					  mhcaadapter.notifyDataSetChanged();
					  // Assigned the same object the adapter was built on, so clicks and displayed
					  // rows stay in step.
					  list=mhca.getList();
					}else {
						
						ToastManager.getInstance(MyHouseCommunityareaActivity.this).showToast(mhca.getExecuteMsg(), Toast.LENGTH_LONG);
					}
				}else {
					ToastManager.getInstance(MyHouseCommunityareaActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				stopProgressDialog();
				LogUtil.i("onFailure----->"+arg0);
				// Reached on network errors and non-success HTTP statuses alike.
				StaticStateUtils.connectionTimeout(MyHouseCommunityareaActivity.this);
				
			}
			
		});
		
	}
	private void startProgressDialog(String str) {
		// The message is set only when the dialog is created, so a second call while a dialog
		// exists keeps the first text.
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
}
