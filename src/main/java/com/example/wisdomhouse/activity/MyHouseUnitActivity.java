/*
 * Lists the units of the building whose building_id arrives in the launching intent, optionally
 * narrowed by a name typed into the search field, and hands the tapped unit back to the caller.
 * onCreate loads with an empty name. The search image and the keyboard's search action both empty
 * the current rows and then call getUnit again with the trimmed text. Each successful response
 * builds a new adapter and replaces the list field with the same row list. Item clicks read name,
 * building_id and unit_id from that field and return them with result code 1003.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.MyHouseUnitAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.MyHouseUnitInfo;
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
 * @describe 单元
 */
public class MyHouseUnitActivity extends Activity implements View.OnClickListener,TextView.OnEditorActionListener{
	private static final String TAG="MyHouseUnitActivity";
	private ListView myhouseunit_listview;
	private ImageView myhouseunit_iv,myhouseunit_iv1;
	private EditText myhouseunit_et1;
	/**
	 * Kept from the intent so that every later search reuses the same building.
	 */
	private String building_id;
	private MyHouseUnitAdapter mhuadapter;
	/**
	 * Null until the first successful response; the adapter holds this same object, so clearing it
	 * in place empties the visible list.
	 */
	private List<Map<String, Object>> list;
	private CustomProgressDialog cProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhouseunit);
		initView();
		building_id=getIntent().getStringExtra("building_id");
		// The first load sends an empty name.
		getUnit(building_id,"");
		myhouseunit_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name=list.get(position).get("name").toString();
				// This local shadows the field and comes from the tapped row, not from the intent.
				String building_id=list.get(position).get("building_id").toString();
				String unit_id=list.get(position).get("unit_id").toString();
				Intent intent=new Intent();
				intent.putExtra("name", name);
				intent.putExtra("building_id", building_id);
				intent.putExtra("unit_id", unit_id);
				// The caller receives name, building_id and unit_id with result code 1003.
				setResult(1003, intent);
				finish();
				
			}
		});
	}
	/**
	 * 初始化
	 */
	public void initView(){
		myhouseunit_listview=(ListView)findViewById(R.id.myhouseunit_listview);
		myhouseunit_iv=(ImageView)findViewById(R.id.myhouseunit_iv);
		myhouseunit_iv1=(ImageView)findViewById(R.id.myhouseunit_iv1);
		myhouseunit_et1=(EditText)findViewById(R.id.myhouseunit_et1);
		myhouseunit_et1.setOnEditorActionListener(this);
		myhouseunit_iv.setOnClickListener(this);
		myhouseunit_iv1.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myhouseunit_iv:
			finish();
			break;
		case R.id.myhouseunit_iv1:
			// A non-null list implies mhuadapter is set too, since onSuccess assigns both
			// together.
			if (list != null) {
				// The rows vanish at once while the new request runs; if that request fails, the
				// list stays empty.
				list.clear();
				mhuadapter.notifyDataSetChanged();
			}
			// Trimmed before sending, so "  3 " is searched as "3".
			String name=myhouseunit_et1.getText().toString().trim();
			getUnit(building_id,name);
			break;
		default:
			break;
		}
	}
	/**
	 * 单元查询
	 * @param buildingid 楼栋id
	 */
	public void getUnit(String buildingid,String name){
		// If an earlier request is still pending, the existing dialog is reused, and whichever
		// response arrives first dismisses it.
		startProgressDialog("加载中...");
		HttpUtil httpUtil=new HttpUtil();
		RequestParams params=new RequestParams();
		params.put("action", "unit");
		params.put("name", name);
		params.put("buildingid", buildingid);
		httpUtil.get(HttpAddress.UNIT_PATH, params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				stopProgressDialog();
				
		       String jsonString=StringUtil.byte2String(arg2);
			   LogUtil.i("onSuccess--unit--->"+jsonString);
			   if (!StringUtil.isBlank(jsonString)) {
					MyHouseUnitInfo mhu=ParsingJsonUtil.getMyHouseUnitInfo(jsonString);
					if ("1".equals(mhu.getExecuteResult())) {
					  // A fresh adapter per response replaces the old one rather than refilling
					  // it.
					  mhuadapter=new MyHouseUnitAdapter(mhu.getList(),MyHouseUnitActivity.this);
					  myhouseunit_listview.setAdapter(mhuadapter);
					  mhuadapter.notifyDataSetChanged();
					  list=mhu.getList();
					}else {
						stopProgressDialog();
						ToastManager.getInstance(MyHouseUnitActivity.this).showToast(mhu.getExecuteMsg(), Toast.LENGTH_LONG);
					}
				}else {
					stopProgressDialog();
					ToastManager.getInstance(MyHouseUnitActivity.this).showToast("服务器异常，请稍后在试！", Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Log.i(TAG, "onFailure----->"+arg0);
				stopProgressDialog();
				StaticStateUtils.connectionTimeout(MyHouseUnitActivity.this);
				
			}
			
		});
		
	}
	private void startProgressDialog(String str) {
		if (cProgressDialog == null){
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(str);
		}
		cProgressDialog.show();
	}
	
	private void stopProgressDialog() {
		if (cProgressDialog != null){
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		// Runs the same clear-and-reload path as the search image.
		case EditorInfo.IME_ACTION_SEARCH: {
			if (list != null) {
				list.clear();
				mhuadapter.notifyDataSetChanged();
			}
			String name=myhouseunit_et1.getText().toString().trim();
			getUnit(building_id,name);
			break;
		}
		}
		// True is returned for every editor action, so all of them are consumed, not only search.
		return true;
	}
}
