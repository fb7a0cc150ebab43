/*
 * Lists the signed-in user's houses, loaded the same way as in ChooseAddressActivity, and hands
 * the picked house back to the calling activity instead of changing any default. After a
 * confirmation dialog, the chosen row's community, building, unit, house name, house id and
 * Realname go into an Intent returned with result code 1001, and the activity finishes. It reuses
 * the activity_chooseaddress layout and its view ids. The confirmation dialog stays in
 * customDialog1 and is reused across clicks, while the progress dialog is nulled after each
 * dismissal.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

/**
 * 物业费选择房屋地址的页面；
 *
 */
public class ChooseAddressActivity1 extends Activity implements View.OnClickListener {

    private static final String TAG = "ChooseAddressActivity1";
    private Context mContext;
    /**
     * 其他
     **/
    private CustomProgressDialog cProgressDialog;
    private ChooseAddressAdapter cAddressAdapter;
    private String UserID;
    /**
     * Rows from the last successful load, null until then; the click handler reads them by
     * position.
     */
    private List<Map<String, Object>> list;
    /**
     * Created on the first click and never set back to null here, so later clicks reuse the same
     * dialog.
     */
    private CustomDialog1 customDialog1 = null;
    /**
     * 控件
     **/
    private ImageView chooseaddress1_iv;
    private ListView chooseaddress1_listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same layout as ChooseAddressActivity, which is why initView looks up chooseaddress_iv
        // and chooseaddress_listview.
        setContentView(R.layout.activity_chooseaddress);

        mContext = getApplicationContext();
        // 设置普通场景类型
        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);

        initView();

        // Without a login there is no user id, so nothing is loaded and list stays null.
        if (StaticStateUtils.whetherLogin()) {
            UserID = StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("id").toString();
            getchooseAddress(UserID);
        }
        /**
         * listview的点击事件
         */
        chooseaddress1_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //确认后把所选房屋地址返回给上一页面
                final String CommunityName = list.get(position).get("CommunityName").toString();
                final String BuildingName = list.get(position).get("BuildingName").toString();
                final String UnitName = list.get(position).get("UnitName").toString();
                final String houseid = list.get(position).get("house_id").toString();
                final String HouseName = list.get(position).get("HouseName").toString();
                list.get(position).get("IsDefault").toString();
                final String Realname = list.get(position).get("Realname").toString();

                // Every row opens the dialog, including the one marked as default.
                startCustomDialog("确定选择该房屋地址？");
                // On the reused dialog these calls replace the listeners from an earlier click, so
                // OK returns this row's values.
                customDialog1.getloadingmsgButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        i.putExtra("CommunityName", CommunityName);
                        i.putExtra("BuildingName", BuildingName);
                        i.putExtra("UnitName", UnitName);
                        i.putExtra("HouseName", HouseName);
                        i.putExtra("houseid", houseid);
                        i.putExtra("Realname", Realname);
                        // The caller receives 1001 as the result code, with the extras keyed
                        // CommunityName, BuildingName, UnitName, HouseName, houseid and Realname.
                        setResult(1001, i);
                        customDialog1.dismiss();
                        // The dialog is dismissed before finish, so its window does not outlive
                        // the activity.
                        finish();
                    }
                });
                customDialog1.getloadingmsgButton1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only hides the dialog; the object stays in customDialog1 for the next
                        // click.
                        customDialog1.dismiss();
                    }
                });

            }
        });
    }

    public void initView() {
        chooseaddress1_iv = (ImageView) findViewById(R.id.chooseaddress_iv);
        chooseaddress1_listview = (ListView) findViewById(R.id.chooseaddress_listview);
        //点击事件
        chooseaddress1_iv.setOnClickListener(this);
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
        // The progress dialog gets this text only when it is newly created, which is the usual
        // case because stopProgressDialog nulls the field.
        startProgressDialog("加载中 ...");
        new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("action", "validhouse");
        params.put("UserID", UserID);

        HttpUtil.get(HttpAddress.MYHOUSE_PATH, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // The dialog is closed before parsing, so every branch leaves it hidden;
                        // the later stopProgressDialog calls do nothing.
                        stopProgressDialog();
                        String str = StringUtil.byte2String(responseBody);
                        Log.i(TAG, "onSuccess----->" + str);
                        if (!StringUtil.isBlank(str)) {
                            ChooseAddressInfo chooseAddressInfo = ParsingJsonUtil
                                    .getChooseAddressInfo(str);
                            // ExecuteResult "1" means success. Any other value shows ExecuteMsg
                            // and keeps the previous list and adapter.
                            if ("1".equals(chooseAddressInfo.getExecuteResult())) {

                                list = chooseAddressInfo.getList();

                                // A new adapter replaces the previous one on every successful
                                // load.
                                cAddressAdapter = new ChooseAddressAdapter(chooseAddressInfo.getList(), ChooseAddressActivity1.this);
                                chooseaddress1_listview.setAdapter(cAddressAdapter);
                                cAddressAdapter.notifyDataSetChanged();

                            } else {
                                stopProgressDialog();
                                ToastManager.getInstance(ChooseAddressActivity1.this).showToast(chooseAddressInfo.getExecuteMsg(), 1);
                            }
                        } else {
                            stopProgressDialog();
                            ToastManager.getInstance(ChooseAddressActivity1.this).showToast("服务器异常，请稍后在试！", 1);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        stopProgressDialog();
                        Log.i(TAG, "onFailure----->" + statusCode);
                        // Every failure, whatever the status code, goes to connectionTimeout.
                        StaticStateUtils.connectionTimeout(ChooseAddressActivity1.this);
                    }
                });
    }

    /**
     * An existing dialog is shown again with its old text, and str is ignored.
     */
    private void startProgressDialog(String str) {
        if (cProgressDialog == null) {
            cProgressDialog = CustomProgressDialog.createDialog(this);
            cProgressDialog.setMessage(str);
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
     * 自定义的对话框；
     *
     * @param str
     */
    private void startCustomDialog(String str) {
        // Both branches set the message and make the dialog non-cancelable, so only its buttons
        // close it.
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
        MobclickAgent.onPageStart("物业缴费选择房屋地址主页面");
        // Paired with onPageEnd and onPause in onPause, so the page's visible time is measured
        // between them.
        MobclickAgent.onResume(mContext);    // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 页面统计
        MobclickAgent.onPageEnd("物业缴费选择房屋地址主页面");
        MobclickAgent.onPause(mContext);
    }
}
