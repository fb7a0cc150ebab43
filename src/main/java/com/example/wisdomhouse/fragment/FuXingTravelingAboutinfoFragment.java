/*
 * Fetches a web address from the server and shows that page in a WebView. After the host activity
 * is created, initView finds the WebView and enables JavaScript, file access and zoom controls.
 * getfuxingData then sends action "fuxing" and loads the returned address; the WebView field must
 * be set before that response arrives. One progress dialog field is shared by the start and stop
 * helpers, and onResume and onPause bracket the page for MobclickAgent.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.TravelingDomesticInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * 福行旅游-关于福行
 */
public class FuXingTravelingAboutinfoFragment  extends Fragment {
    private final String TAG = "FuXingTravelingAboutinfoFragment";
    private Activity mActivity;
    private CustomProgressDialog cProgressDialog;
    private WebView webview;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because view lookup, the dialog and every toast in the response handler go
        // through this activity reference.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travelingaboutfuxing,
                container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run first, because the success handler calls loadUrl on the webview field that
        // initView assigns.
        initView();
        getfuxingData();
    }

    private void initView() {
        // The view is looked up through the activity, not the inflated view, so the fragment's
        // layout must already be attached to the activity's hierarchy; that holds by
        // onActivityCreated.
        webview = (WebView) mActivity
                .findViewById(R.id.travel_aboutinfo_web);
        WebSettings webSettings =webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
    }

    /**
     * 福行旅游-关于福行网络请求
     */
    public void getfuxingData() {
        startProgressDialog("加载中...");
        HttpUtil httpUtil = new HttpUtil();
        RequestParams map = new RequestParams();
        map.put("action", "fuxing");
        HttpUtil.get(HttpAddress.FUXINGTRAVELING_PATH,
                map, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1,
                                          byte[] responseBody) {
                        stopProgressDialog();
                        String result = StringUtil.byte2String(responseBody);
                        Log.i(TAG, "----->getfuxingData--" + result);

                        if (!StringUtil.isBlank(result)){
                            TravelingDomesticInfo domesticInfo = ParsingJsonUtil.getTravelingDomesticInfo(result);
                            // Result "1" means success, and the value field is the page address;
                            // "2" goes to StaticStateUtils.errorToken; any other code shows the
                            // server's message as a toast.
                            if ("1".equals(domesticInfo.getExecuteResult())) {
                                String url = domesticInfo.getResultValue();
                                webview.loadUrl(url);
                                // The client is installed only on success, so later link taps
                                // inside the loaded page are handled by webViewClient.
                                webview.setWebViewClient(new webViewClient());
                            } else if("2".equals(domesticInfo.getExecuteResult())) {
                                StaticStateUtils.errorToken(mActivity);
                            } else {
                                // The dialog was already dismissed at the top of onSuccess and its
                                // field nulled, so this call does nothing.
                                stopProgressDialog();
                                ToastManager.getInstance(mActivity).showToast(
                                        domesticInfo.getExecuteMsg(), 1);
                            }

                        }else {
                            stopProgressDialog();
                            ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", 1);
                        }

                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1,
                                          byte[] arg2, Throwable arg3) {
                        stopProgressDialog();
                        Log.i(TAG, "onFailure----->" + arg0);
                        StaticStateUtils.connectionTimeout(mActivity);
                    }
                });
    }
    /**
     * Loads every requested address in the same view and returns true, so navigation never leaves
     * this WebView.
     */
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,String url) {
            view.loadUrl(url);
            return true;
        }
    }

    private void startProgressDialog(String string) {
        // The dialog is created and given its message only when none exists; a second start while
        // one is showing just calls show again with the old message.
        if (cProgressDialog == null) {
            cProgressDialog = CustomProgressDialog.createDialog(mActivity);
            cProgressDialog.setMessage(string);
        }
        cProgressDialog.show();
    }

    private void stopProgressDialog() {
        if (cProgressDialog != null) {
            cProgressDialog.dismiss();
            // Nulling the field makes repeated stops harmless and makes the next start build a
            // fresh dialog.
            cProgressDialog = null;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the page's visible time is recorded under this name.
        MobclickAgent.onPageStart("福行旅游之关于福行界面"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("福行旅游之关于福行界面");
    }
}
