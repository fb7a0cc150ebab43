/*
 * Shows the signed-in user's houses in a list and lets them switch which one is the default.
 * onCreate reads the user id from the "login" preference and calls getchooseAddress, whose success
 * handler stores the returned rows in list and binds them to a new adapter; the item click handler
 * reads the same rows by position. Picking a row that is not the default opens a confirmation
 * dialog, and its OK button calls setDefaultRoom. On success that method writes the chosen
 * community, house and usertype to preferences, refreshes push tags, closes the dialog and reloads
 * the list. The progress dialog and the confirmation dialog each live in a field that is set to
 * null after dismissal, so the next use builds a fresh one.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.ChooseAddressAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomDialog1;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.ChooseAddressInfo;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 选择住址的activity；
 * 点击列表项后设置默认房间
 *
 */
public class ChooseAddressActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "ChooseAddressActivity";
    private Context mContext;
    /**
     * 其他
     **/
    private CustomProgressDialog cProgressDialog;
    /**
     * Rebuilt on every successful load, including the reload after a default change.
     */
    private ChooseAddressAdapter cAddressAdapter;
    private String UserID;
    /**
     * One map per house from the last successful load, null until then; the click handler indexes
     * it by the clicked position.
     */
    private List<Map<String, Object>> list;
    /**
     * Shared by startCustomDialog and the button listeners; null means no confirmation dialog
     * exists, so the next startCustomDialog creates one.
     */
    private CustomDialog1 customDialog1 = null;
    /**
     * 控件
     **/
    private ImageView chooseaddress_iv;
    private ListView chooseaddress_listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseaddress);

        // The application context is used for every analytics call in onCreate, onResume and
        // onPause.
        mContext = getApplicationContext();
        // 设置普通场景类型
        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);

        // Must run before the item listener below is attached, since it looks up
        // chooseaddress_listview.
        initView();

        // Only a logged-in user has an id in the "login" preference; otherwise no request is made
        // and list stays null.
        if (StaticStateUtils.whetherLogin()) {
            UserID = StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("id").toString();
            getchooseAddress(UserID);
        }
        /**
         * listview的点击事件
         */
        chooseaddress_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                //点击后更换为默认房间
                final String CommunityName = list.get(position).get("CommunityName").toString();
                final String community_id = list.get(position).get("community_id").toString();
                final String CityName = list.get(position).get("CityName").toString();
                final String house_id = list.get(position).get("house_id").toString();
                final String relation = list.get(position).get("relation_id").toString();
                final String usertype = list.get(position).get("usertype").toString();
                // IsDefault "1" marks the current default. For example, clicking a row with "1"
                // only shows a toast, while a row with "0" opens the confirmation dialog.
                final String IsDefault = list.get(position).get("IsDefault").toString();

                if ("1".equals(IsDefault)) {
                    ToastManager.getInstance(ChooseAddressActivity.this).showToast("已经是默认房间", 1);
                } else {
                    // The listeners are set after each show, so the OK button always uses this
                    // row's values.
                    startCustomDialog("确定更换家庭住址？");
                    customDialog1.getloadingmsgButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog stays open during the request; setDefaultRoom dismisses
                            // it only when the server reports success.
                            setDefaultRoom(UserID, relation, CommunityName, CityName,
                                    community_id, house_id, usertype);
                        }
                    });
                    customDialog1.getloadingmsgButton1().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customDialog1.dismiss();
                            // Nulling the field makes the next selection build a new dialog.
                            customDialog1 = null;
                        }
                    });
                }
            }
        });
    }

    public void initView() {
        chooseaddress_iv = (ImageView) findViewById(R.id.chooseaddress_iv);
        chooseaddress_listview = (ListView) findViewById(R.id.chooseaddress_listview);
        //点击事件
        chooseaddress_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chooseaddress_iv://返回
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 这是获取我的房间列表接口
     *
     * @param UserID
     */
    public void getchooseAddress(String UserID) {
        // startProgressDialog sets the text only when it creates the dialog; stopProgressDialog
        // nulls the field, so each request normally gets a new dialog showing this text.
        startProgressDialog("加载中 ...");
        new HttpUtil();
        RequestParams params = new RequestParams();
        // Sent as query parameters on a GET through HttpUtil; the only inputs are action and
        // UserID.
        params.put("action", "validhouse");
        params.put("UserID", UserID);

        HttpUtil.get(HttpAddress.MYHOUSE_PATH, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // The dialog is closed first, so every branch below leaves it hidden; the
                        // later stopProgressDialog calls find the field null and do nothing.
                        stopProgressDialog();
                        String str = StringUtil.byte2String(responseBody);
                        LogUtil.i("onSuccess--validhouse--->" + str);
                        if (!StringUtil.isBlank(str)) {
                            ChooseAddressInfo chooseAddressInfo = ParsingJsonUtil
                                    .getChooseAddressInfo(str);
                            // ExecuteResult "1" means success. Any other value shows the server's
                            // ExecuteMsg and leaves list and the adapter from the previous load
                            // unchanged.
                            if ("1".equals(chooseAddressInfo.getExecuteResult())) {

                                // Kept for the click handler, which reads CommunityName, house_id,
                                // relation_id, IsDefault and other keys from the clicked row.
                                list = chooseAddressInfo.getList();

                                cAddressAdapter = new ChooseAddressAdapter(chooseAddressInfo.getList(), ChooseAddressActivity.this);
                                chooseaddress_listview.setAdapter(cAddressAdapter);
                                // A new adapter replaces the old one on every reload, so the
                                // IsDefault flags shown come from this response.
                                cAddressAdapter.notifyDataSetChanged();

                            } else {
                                stopProgressDialog();
                                ToastManager.getInstance(ChooseAddressActivity.this).showToast(chooseAddressInfo.getExecuteMsg(), 1);
                            }
                        } else {
                            stopProgressDialog();
                            ToastManager.getInstance(ChooseAddressActivity.this).showToast("服务器异常，请稍后在试！", 1);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        stopProgressDialog();
                        Log.i(TAG, "onFailure----->" + statusCode);
                        // Every failure, whatever the status code, goes to connectionTimeout.
                        StaticStateUtils.connectionTimeout(ChooseAddressActivity.this);
                    }
                });
    }

    /**
     * 设置默认房间
     *
     * @param UserID
     * @param relation
     * @param CommunityName
     * @param CityName
     * @param community_id
     * @param house_id
     * @param usertype
     */
    public void setDefaultRoom(final String UserID, String relation, final String CommunityName,
                               final String CityName, final String community_id, final String house_id,
                               final String usertype) {
        startProgressDialog("设置中 ...");
        new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("action", "defaulthouse");
        params.put("UserID", UserID);
        // relation is the row's relation_id. Only action, UserID and relation go to the server;
        // the other arguments are used after success to update local preferences.
        params.put("relation", relation);
        HttpUtil.get(HttpAddress.DEFAULTHOUSE_PATH, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        stopProgressDialog();
                        String str = StringUtil.byte2String(responseBody);
                        Log.i(TAG, "onSuccess----->" + str);
                        if (!StringUtil.isBlank(str)) {
                            CommonInfo commonInfo = ParsingJsonUtil.getCommonInfo(str);
                            // On success the chosen house becomes the local default: city,
                            // community name and id are saved, with the id stored under both
                            // community_id and defaultcommunity_id, then house_id, then usertype
                            // under "login".
                            if ("1".equals(commonInfo.getExecuteResult())) {
                                Map<String, Object> community_map = new HashMap<String, Object>();//小区信息
                                community_map.put("name", CommunityName);
                                community_map.put("city", CityName);
                                community_map.put("community_id", community_id);
                                community_map.put("defaultcommunity_id", community_id);
                                StaticStateUtils.sPreferenceUtils.saveSharePreference("community", community_map);
                                Map<String, Object> house_map = new HashMap<String, Object>();//房间信息
                                house_map.put("house_id", house_id);
                                StaticStateUtils.sPreferenceUtils.saveSharePreference("house", house_map);
                                Map<String, Object> login_inmation = new HashMap<String, Object>();
                                login_inmation.put("usertype", usertype);
                                StaticStateUtils.sPreferenceUtils.saveSharePreference("login", login_inmation);
                                // 设置推送标签
                                StaticStateUtils.setTags(ChooseAddressActivity.this);
                                customDialog1.dismiss();
                                // Nulling the field lets the next selection build a new dialog.
                                customDialog1 = null;
                                // The reload shows the new IsDefault flags and opens its own
                                // progress dialog, because the one above is already stopped.
                                getchooseAddress(UserID);
                            } else {
                                stopProgressDialog();
                                ToastManager.getInstance(ChooseAddressActivity.this).showToast(commonInfo.getExecuteMsg(), 1);
                            }
                        } else {
                            stopProgressDialog();
                            ToastManager.getInstance(ChooseAddressActivity.this).showToast("服务器异常，请稍后在试！", 1);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        stopProgressDialog();
                        Log.i(TAG, "onFailure----->" + statusCode);
                        StaticStateUtils.connectionTimeout(ChooseAddressActivity.this);
                    }
                });
    }

    /**
     * If a dialog already exists, only show() is repeated and str is ignored.
     */
    private void startProgressDialog(String str) {
        if (cProgressDialog == null) {
            cProgressDialog = CustomProgressDialog.createDialog(this);
            cProgressDialog.setMessage(str);
        }
        cProgressDialog.show();
    }

    /**
     * Repeat calls do nothing once the field is null.
     */
    private void stopProgressDialog() {
        if (cProgressDialog != null) {
            cProgressDialog.dismiss();
            cProgressDialog = null;
        }
    }

    /**
     * 自定义的对话框；
     *
     * @param str
     */
    private void startCustomDialog(String str) {
        // Both branches set the message and make the dialog non-cancelable, so the back key does
        // not close it; its own buttons dismiss it.
        if (customDialog1 == null) {
            customDialog1 = CustomDialog1.createDialog(this);
            customDialog1.setMessage(str);
            customDialog1.setCancelable(false);
        } else {
            customDialog1.setMessage(str);
            customDialog1.setCancelable(false);
        }
        customDialog1.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //umeng  页面统计开始
        MobclickAgent.onPageStart("选择房屋地址主页面");
        // Paired with onPageEnd and onPause in onPause, so the page's visible time is measured
        // between them.
        MobclickAgent.onResume(mContext);    // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 页面统计
        MobclickAgent.onPageEnd("选择房屋地址主页面");
        MobclickAgent.onPause(mContext);
    }
}
