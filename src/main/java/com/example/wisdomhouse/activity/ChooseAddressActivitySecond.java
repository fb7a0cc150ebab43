/*
 * Shows the logged-in user's houses, fetched from the server, in a list and returns the tapped
 * house's address parts to the calling activity. onCreate sets up the views and calls
 * getchooseAddress only when StaticStateUtils.whetherLogin() is true, using the stored user id.
 * getchooseAddress shows a progress dialog and sends an asynchronous GET. Its success callback
 * stores the parsed rows in list and binds them through ChooseAddressAdapterSecond, and the item
 * click listener later reads list by position to build the result. The two dialog helpers share
 * cProgressDialog, which is null whenever no dialog is showing.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.ChooseAddressAdapterSecond;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.ChooseAddressInfo;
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

public class ChooseAddressActivitySecond extends Activity implements View.OnClickListener {
    private LinearLayout chooseaddressactivitysecond_ll1;
    private ListView chooseaddressactivitysecond_lv;
    /**
     * Rows of the last successful response, keyed by the server's field names; null until one
     * arrives, and read by position in the item click listener.
     */
    private List<Map<String, Object>> list;
    private ChooseAddressAdapterSecond caaAdapter;
    private CustomProgressDialog cProgressDialog;
    private String UserID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseaddressactivitysecond);
        initView();

        if (StaticStateUtils.whetherLogin())
        {
            // The id is read from the map stored under "login". A user who is not logged in sends
            // no request and sees an empty list.
            UserID = StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("id")
                    .toString();
            getchooseAddress(UserID);
        }

        chooseaddressactivitysecond_lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            // Every key read below must hold a value because toString is called on each one. The
            // row's house_id goes back under the key houseid, and the other values keep their
            // names.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 城市
                String CityName = list.get(position).get("CityName").toString();
                // 小区
                String CommunityName = list.get(position).get("CommunityName")
                        .toString();
                // 楼栋
                String BuildingName = list.get(position).get("BuildingName")
                        .toString();
                // 单元
                String UnitName = list.get(position).get("UnitName").toString();
                String houseid = list.get(position).get("house_id").toString();
                // 房间号
                String HouseName = list.get(position).get("HouseName").toString();
                // 默认地址
                String IsDefault = list.get(position).get("IsDefault").toString();
                // 业主姓名
                String Realname = list.get(position).get("Realname").toString();
                Intent intent1 = new Intent();
                intent1.putExtra("CommunityName", CommunityName);
                intent1.putExtra("BuildingName", BuildingName);
                intent1.putExtra("UnitName", UnitName);
                intent1.putExtra("HouseName", HouseName);
                intent1.putExtra("houseid", houseid);
                intent1.putExtra("Realname", Realname);
                intent1.putExtra("CityName", CityName);
                // The caller gets result code 1001 with these extras in its result callback, and
                // finish closes this screen at once.
                setResult(1001, intent1);
                finish();
            }
        });
    }

    public void initView() {
        chooseaddressactivitysecond_ll1 = (LinearLayout) findViewById(R.id.chooseaddressactivitysecond_ll1);
        chooseaddressactivitysecond_lv = (ListView) findViewById(R.id.chooseaddressactivitysecond_lv);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sends action=validhouse and the user id to MYHOUSE_PATH. The response arrives later in the
     * handler, so this method returns before list is filled.
     */
    public void getchooseAddress(String UserID) {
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
                        // Dismissing the dialog first closes it on every success path. The later
                        // calls in the else branches find cProgressDialog null and do nothing.
                        stopProgressDialog();
                        String jsonString = StringUtil
                                .byte2String(responseBody);
                        LogUtil.i("onSuccess----->" + jsonString);

                        // A blank body counts as a server error. Otherwise the parsed info means
                        // success only when its execute result is exactly "1".
                        if (!StringUtil.isBlank(jsonString)) {

                            ChooseAddressInfo info = ParsingJsonUtil
                                    .getChooseAddressInfo(jsonString);

                            if ("1".equals(info.getExecuteResult())) {
                                // list and the adapter are both filled from info.getList(), so a
                                // row's position in the ListView indexes list.
                                list = info.getList();
                                caaAdapter = new ChooseAddressAdapterSecond(info.getList(),
                                        ChooseAddressActivitySecond.this);
                                chooseaddressactivitysecond_lv
                                        .setAdapter(caaAdapter);
                                caaAdapter.notifyDataSetChanged();
                                // The container is made visible only after a successful load. Any
                                // other outcome leaves it at its layout visibility.
                                chooseaddressactivitysecond_ll1
                                        .setVisibility(View.VISIBLE);
                            } else {
                                stopProgressDialog();
                                ToastManager.getInstance(
                                        ChooseAddressActivitySecond.this).showToast(
                                        info.getExecuteMsg(),
                                        1);
                            }

                        } else {
                            stopProgressDialog();
                            ToastManager.getInstance(ChooseAddressActivitySecond.this)
                                    .showToast("服务器异常，请稍后在试！",
                                            1);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // For a failed request, the status code is logged and control passes to
                        // StaticStateUtils.connectionTimeout with this activity.
                        stopProgressDialog();
                        LogUtil.i("onFailure----->" + statusCode);
                        StaticStateUtils.connectionTimeout(ChooseAddressActivitySecond.this);
                    }
                });
    }

    /**
     * 显示Progress弹框
     */
    private void startProgressDialog(String msg) {
        // The message is set only when a dialog is created. Because stopProgressDialog nulls the
        // field, each start after a stop builds a new dialog with the new text, while a second
        // start without a stop reuses the old dialog and its text.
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
        // Nulling the field makes repeated calls do nothing and lets the next start create a new
        // dialog.
        if (cProgressDialog != null) {
            cProgressDialog.dismiss();
            cProgressDialog = null;
        }
    }
}
