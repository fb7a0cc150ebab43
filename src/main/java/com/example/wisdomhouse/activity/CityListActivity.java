/*
 * Lets the user pick a city from a list supplied by the server, optionally filtered by a typed
 * name, and returns the chosen city's id and name to the caller. onCreate sends a first request
 * with an empty name, and the search button repeats the same request with the trimmed text from
 * citylist_et1. Each successful response rebinds the ListView and replaces list, and the item
 * click listener reads list by position to build the result intent. A progress dialog covers each
 * request, and Umeng page tracking starts in onResume and ends in onPause under one page name.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.CityListAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CityListInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class CityListActivity extends Activity implements View.OnClickListener {
    private final static String TAG = "CityListActivity";
    private ImageView citylist_iv;
    private Button citylist_btn1;
    private ListView citylist_listview;
    /**
     * Replaced after each successful request, so clicks resolve against the rows currently shown;
     * null before the first success.
     */
    private List<Map<String, Object>> list;
    private CustomProgressDialog cProgressDialog;
    private CityListAdapter cListAdapter;
    private EditText citylist_et1;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citylist);

        // The application context is passed to the analytics calls in onCreate, onResume and
        // onPause.
        mContext = getApplicationContext();
        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
        initView();
        getCityList("", "");
        citylist_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Sends back the row's id as city_id together with its name under result code 1001,
            // then closes the screen.
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 城市ID
                String city_id = list.get(position).get("id").toString();
                // 城市名称
                String name = list.get(position).get("name").toString();

                Intent intent1 = new Intent();
                intent1.putExtra("city_id", city_id);
                intent1.putExtra("name", name);
                CityListActivity.this.setResult(1001, intent1);
                finish();
            }
        });
    }

    public void initView() {
        citylist_iv = (ImageView) findViewById(R.id.citylist_iv);
        citylist_btn1 = (Button) findViewById(R.id.citylist_btn1);
        citylist_listview = (ListView) findViewById(R.id.citylist_listview);
        citylist_et1 = (EditText) findViewById(R.id.citylist_et1);

        citylist_iv.setOnClickListener(this);
        citylist_btn1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.citylist_iv:
                finish();
                break;
            case R.id.citylist_btn1:
                // The text is trimmed so surrounding spaces are not sent. An empty field sends an
                // empty name, which is the same request as the first load.
                String name = citylist_et1.getText().toString().trim();
                getCityList(name, "");
                break;
        }
    }

    /**
     * Sends action=city and the name to CITY_PATH. Results arrive later in the handler below, so
     * the list changes only after this method has returned.
     */
    public void getCityList(String name, String id) {
        startProgressDialog("加载中...");
        new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("action", "city");
        params.put("name", name);

        HttpUtil.get(HttpAddress.CITY_PATH, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        stopProgressDialog();
                        String jsonString = StringUtil
                                .byte2String(responseBody);
                        Log.i(TAG, "onSuccess----->" + jsonString);

                        if (!(StringUtil.isBlank(jsonString))) {
                            CityListInfo info = ParsingJsonUtil
                                    .getCityListInfo(jsonString);

                            // Only an execute result of exactly "1" rebinds the list. Any other
                            // result keeps the previous adapter and list and shows the server's
                            // message.
                            if ("1".equals(info.getExecuteResult())) {
                                cListAdapter = new CityListAdapter(
                                        info.getList(), CityListActivity.this);
                                citylist_listview.setAdapter(cListAdapter);
                                cListAdapter.notifyDataSetChanged();
                                // This is set in the same callback as the adapter, so the click
                                // listener indexes the rows now on screen.
                                list = info.getList();
                            } else {
                                stopProgressDialog();
                                ToastManager.getInstance(CityListActivity.this)
                                        .showToast(info.getExecuteMsg(),
                                                1);
                            }
                        } else {
                            stopProgressDialog();
                            ToastManager.getInstance(CityListActivity.this)
                                    .showToast("服务器异常，请稍后在试！",
                                            1);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // For a failed request, the status code is logged and
                        // StaticStateUtils.connectionTimeout receives this activity.
                        stopProgressDialog();
                        Log.i(TAG, "onFailure----->" + statusCode);
                        StaticStateUtils.connectionTimeout(CityListActivity.this);
                    }
                });
    }

    /**
     * 显示Progress弹框
     */
    private void startProgressDialog(String msg) {
        // The message is applied only to a newly created dialog. After stopProgressDialog nulls
        // the field, the next search gets a fresh dialog.
        if (cProgressDialog == null) {
            cProgressDialog = CustomProgressDialog.createDialog(this);
            cProgressDialog.setMessage(msg);
        }
        cProgressDialog.show();
    }

    /**
     * 隐藏Progress弹框
     */
    private void stopProgressDialog() {
        // Nulling the field lets the second call in the failure branches of onSuccess do nothing.
        if (cProgressDialog != null) {
            cProgressDialog.dismiss();
            cProgressDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This page name must match the one passed to onPageEnd so Umeng pairs the start and end
        // of the page view.
        MobclickAgent.onPageStart("城市列表主页面");
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("城市列表主页面");
        MobclickAgent.onPause(mContext);
    }
}
