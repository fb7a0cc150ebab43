/*
 * Builds a scrolling page from two server requests. The "homepage_foreign" request fills a banner
 * image and a recommendation list. The "recommendlist" request fills a second list in pages of
 * four. Both run from onActivityCreated, and each pull-up asks for the next page. Fetched pages
 * are merged into listmoreinfo, which the list adapter also holds, and page tracks the next index
 * to ask for. Because the lists sit inside a scroll view, setListViewHeightBasedOnChildren gives a
 * list its full content height after data changes. Tapping the recommendation area opens
 * TravelingDomesticActivity with type "travellist_foreign".
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.TravelingDomesticActivity;
import com.example.wisdomhouse.adapter.TravelingDomesticAdapter;
import com.example.wisdomhouse.adapter.TravelingDomesticGoodAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.TravelingDomesticInfo;
import com.example.wisdomhouse.entity.TravelingMoreinfoListInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.DownLoadImage;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.view.ListViewForScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class FuXingTravelingCrossbordertourismFragment  extends Fragment implements View.OnClickListener {
    private final String TAG = "FuXingTravelingDomesticGoodFragment";
    private Activity mActivity;
    private ImageView img_banner;
    private ListViewForScrollView list_domestic;
    private ListView list_moreinfo;
    private CustomProgressDialog cProgressDialog;
    private TravelingDomesticAdapter travelingDomesticAdapter;
    /**
     * Written by both responses from their execute count, so it holds whichever response parsed
     * last.
     */
    private int count;
    private RelativeLayout Rlayout_domestic;
    private LinearLayout layout_moreinfo;
    private PullToRefreshScrollView pullToRefreshScrollView;
    private TravelingDomesticGoodAdapter domesticGoodAdapter;
    /**
     * The next page index to request. It starts at 1 and goes up by one after each successful page
     * that was requested with arge other than 1.
     */
    private int page = 1;
    private DownLoadImage downLoadImage;
    private List<Map<String, Object>> listdomestic = new ArrayList<Map<String, Object>>();
    /**
     * The same list instance is handed to domesticGoodAdapter, and addList appends to it in place,
     * so notifyDataSetChanged is enough to show new rows; assigning a new list here would leave
     * the adapter on the old one.
     */
    private List<Map<String,Object>> listmoreinfo = new ArrayList<Map<String, Object>>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_travelingcrossborder,
                container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        getDommesticGood();
        // Sends pageIndex "1" with arge 0, so success moves page to 2. The handler runs after this
        // method returns, when domesticGoodAdapter below already exists.
        getMoreInfoList(String.valueOf(page), 0);
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        pullToRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                                          @Override
                                          public void onPullDownToRefresh(
                                                  PullToRefreshBase<ScrollView> refreshView) {
                                          }

                                          @Override
                                          public void onPullUpToRefresh(
                                                  PullToRefreshBase<ScrollView> refreshView) {
                                              // Each pull-up requests the current page. If the
                                              // request fails, page stays the same, so the next
                                              // pull retries that page.
                                              getMoreInfoList(String.valueOf(page), 0);
                                          }

                                      }
                );
        // The adapter starts over the still-empty listmoreinfo, so the height set just below is 0
        // until the first page arrives.
        domesticGoodAdapter = new TravelingDomesticGoodAdapter(mActivity, listmoreinfo);
        list_moreinfo.setAdapter(domesticGoodAdapter);
        setListViewHeightBasedOnChildren(list_moreinfo);
        domesticGoodAdapter.notifyDataSetChanged();
    }

    private void initView() {
        pullToRefreshScrollView = (PullToRefreshScrollView) mActivity
                .findViewById(R.id.Scroolview_crossborder_fuxingTraveling);
        img_banner = (ImageView) mActivity
                .findViewById(R.id.img_crossborder_fuxing_banner);
        Rlayout_domestic = (RelativeLayout) mActivity
                .findViewById(R.id.travel_crossborder_homepage_recommend_rl);
        list_domestic = (ListViewForScrollView) mActivity
                .findViewById(R.id.list_crossborder_fuxing_domestic);
        list_moreinfo = (ListView) mActivity
                .findViewById(R.id.list_crossborder_traveling_moreinfo);
        Rlayout_domestic.setOnClickListener(this);
    }

    /**
     * 福行旅游首页出境及港澳台数据
     */
    public void getDommesticGood() {
        startProgressDialog("加载中...");
        HttpUtil httpUtil = new HttpUtil();
        RequestParams map = new RequestParams();
        map.put("action", "homepage_foreign");
        HttpUtil.get(HttpAddress.FUXINGTRAVELING_PATH,
                map, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1,
                                          byte[] responseBody) {
                        stopProgressDialog();
                        String result = StringUtil.byte2String(responseBody);
                        Log.i(TAG, "----->getDommesticGood--" + result);
                        if (!StringUtil.isBlank(result)){
                            TravelingDomesticInfo domesticInfo = ParsingJsonUtil.getTravelingDomesticInfo(result);
                            if ("1".equals(domesticInfo.getExecuteResult())) {
                                // The count string is parsed directly; a non-numeric value throws
                                // NumberFormatException inside the handler, and the adapter lines
                                // below are skipped.
                                count = Integer.parseInt(domesticInfo.getExecuteCount().toString());
                                String url = domesticInfo.getBannerImgUrl();
                                downLoadImage = new DownLoadImage(mActivity);
                                // Downloads the banner from the returned URL into img_banner.
                                downLoadImage.DownLoadPic4(url, img_banner);
                                listdomestic = domesticInfo.getRecommendList();
                                // The recommendation list gets a new adapter on each response,
                                // built over the list the parser returned.
                                travelingDomesticAdapter = new TravelingDomesticAdapter(mActivity, domesticInfo.getRecommendList());
                                list_domestic.setAdapter(travelingDomesticAdapter);
                                setListViewHeightBasedOnChildren(list_moreinfo);
                            } else if("2".equals(domesticInfo.getExecuteResult())) {
                                StaticStateUtils.errorToken(mActivity);
                            } else {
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
     * 获取更多信息列表
     * @param index 页码
     * @param arge 为1时不翻页
     */
    public void getMoreInfoList(final String index, final int arge) {
        startProgressDialog("加载中...");
        HttpUtil httpUtil = new HttpUtil();
        RequestParams map = new RequestParams();
        map.put("action", "recommendlist");
        // Together with pageSize "4", this asks for one page. For example, page 2 sends pageIndex
        // "2", and success makes page 3.
        map.put("pageIndex", index);
        map.put("pageSize", "4");
        HttpUtil.get(HttpAddress.FUXINGTRAVELING_PATH,
                map, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1,
                                          byte[] responseBody) {
                        stopProgressDialog();
                        String result = StringUtil.byte2String(responseBody);
                        Log.i(TAG, "----->getDommesticGood--" + result);
                        pullToRefreshScrollView.onRefreshComplete();
                        if (!StringUtil.isBlank(result)){
                           TravelingMoreinfoListInfo moreinfoListInfo = ParsingJsonUtil.getTravelingMoreinfoListInfo(result);
                            if ("1".equals(moreinfoListInfo.getExecuteResult())) {
                                count = Integer.parseInt(moreinfoListInfo.getExecuteCount().toString());
                                // Only items not already present are appended. Maps compare by
                                // entries, so a returned row equal to one already held is skipped,
                                // and a page that repeats earlier rows adds nothing.
                                addList(listmoreinfo, moreinfoListInfo.getMoreInfoList());
                                // arge 1 reloads without advancing, so the next pull-up asks for
                                // the same index again.
                                if(arge!=1){
                                    page++;
                                }
                                domesticGoodAdapter.notifyDataSetChanged();
                                // The height must be recomputed after the new rows are counted, or
                                // the scroll view would keep the old, shorter list height.
                                setListViewHeightBasedOnChildren(list_moreinfo);
                                // Releases the pull-up indicator. It is also released above for
                                // every response.
                                pullToRefreshScrollView.onRefreshComplete();
                            } else if("2".equals(moreinfoListInfo.getExecuteResult())) {
                                StaticStateUtils.errorToken(mActivity);
                            } else {
                                stopProgressDialog();
                                ToastManager.getInstance(mActivity).showToast(
                                        moreinfoListInfo.getExecuteMsg(), 1);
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
                        // The pull-up indicator is released on failure too; otherwise it would
                        // stay in its refreshing state.
                        pullToRefreshScrollView.onRefreshComplete();
                        StaticStateUtils.connectionTimeout(mActivity);
                    }
                });
    }

    /**
     * 合并两个list集合，并去除相同数据
     */
    public <T> List<T> addList(List<T> list1, List<T> list2) {

        // Mutates and returns list1. Each element of list2 is checked with contains against the
        // growing list1, so duplicates inside list2 are also added only once.
        for (T t : list2) {
            if (!list1.contains(t)) {
                list1.add(t);
            }
        }
        return list1;
    }

    /**
     * 根据子项计算listview高度,解决ScrollView嵌套listview的冲突问题
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Returns without change when there is no list or no adapter.
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with no recycled view and measured with measure(0, 0), so
            // every row is given unbounded space and reports its natural height.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Row heights are added to one divider between each pair of rows. For example, four rows
        // of 100 px with 2 px dividers give 400 + 2 × 3 = 406; an empty adapter gives 0.
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    private void startProgressDialog(String string) {
        // Creates the dialog and sets its message only when none exists; overlapping requests
        // reuse the showing dialog.
        if (cProgressDialog == null) {
            cProgressDialog = CustomProgressDialog.createDialog(mActivity);
            cProgressDialog.setMessage(string);
        }
        cProgressDialog.show();
    }

    private void stopProgressDialog() {
        if (cProgressDialog != null) {
            cProgressDialog.dismiss();
            // The first response to finish dismisses the shared dialog and nulls it, so it can
            // close while the other request is still running.
            cProgressDialog = null;
        }
    }


    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // Only the recommendation area is registered with this listener in initView, so it is
            // the only case handled.
            case R.id.travel_crossborder_homepage_recommend_rl:
                intent = new Intent(mActivity, TravelingDomesticActivity.class);
                intent.putExtra("type","travellist_foreign");
                startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the page's visible time is recorded under this name.
        MobclickAgent.onPageStart("福行旅游之跨境旅游界面"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("福行旅游之跨境旅游界面");
    }
}
