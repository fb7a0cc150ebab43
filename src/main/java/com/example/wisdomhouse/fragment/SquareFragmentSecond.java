/*
 * Shows a rotating banner of community pictures above a four-page tab pager: neighbour,
 * flea-market, neighbourhood-help and about-me fragments, kept in step with four radio buttons.
 * onCreateView builds the views and the tab pager through initView. initID then picks the banner,
 * listeners and add-button behaviour from the login and house-binding state, and starts the banner
 * timer. onResume replays a pending tab request while isfirst is -1, -2 or -3; otherwise it resets
 * to the first tab and restores the about-me red point from the "login" preferences and the
 * server. It requests banner pictures when the chosen community differs from the last one
 * requested. The banner timer ticks on a single-thread executor and posts to handler, and
 * picisAutoPlay gates startPlay and stopPlay so they alternate.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.AddSquareDynamicActivitySecond;
import com.example.wisdomhouse.adapter.ImgAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.entity.CommunityPictureInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.NetUtils;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.webview.SlideShowWebView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself so the four tab radio buttons share one onClick.
 */
public class SquareFragmentSecond extends Fragment implements OnClickListener {

    private static final String TAG = "SquareFragmentSecond";
    private View view;
    private ImageView localImageView;
    private List<View> dotViewsList;// 轮转图上的点号
    private ImgAdapter imgAdapter = null;
    private LinearLayout ll_focus_indicator_container = null;
    private int preSelImgIndex = 0;// 当前选中的点号的位置
    private List<String> imgList = new ArrayList<String>();// 图片地址的list

    private String UserID, token;
    private String communityID, community_id, communityid;

    private ViewPager tickynavlayout_viewpager;
    private RadioButton ck_tv_community_neighbor,
            ck_tv_neighbor_Mutual, ck_tv_related_to_me,
            ck_tv_secondary_market;
    /**
     * initView fills this with four pages in tab order: 0 neighbour, 1 flea market, 2
     * neighbourhood help, 3 about me. refrash swaps one entry in place, and the adapters report a
     * fixed count of 4 against it.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private FragmentPagerAdapter fragmentAdapter;
    private LinearLayout square_dotLayout;
    private ImageView square_second_add_iv, square_second_back_iv, square_second_red_point_iv;
    private View square_second_line_1, square_second_line_2,
            square_second_line_3;

    private ViewPager viewpager_banner;
    /**
     * Community id whose banner pictures were last requested. onResume fetches only when the
     * selected community differs, and the default banner resets it to "".
     */
    private String initialcommunityid = "";

    private Activity mActivity;
    /**
     * While this is -1, -2 or -3, the next onResume honours a pending module switch instead of
     * resetting to the first tab. Every onResume sets it to 0 at the end.
     */
    public static int isfirst = -1;

    // 轮播图
    private List<ImageView> portImg;

    private PagerAdapter mypageradapter;
    /**
     * Banner pages shared by MyPagerAdapter and SlideShowTask; initRotatePicture clears and
     * refills it.
     */
    private List<ImageView> imageViewsList;

    /**
     * Bound to the looper of the thread that constructs the fragment, so SlideShowTask, running on
     * the executor thread, can move the banner through it. what == 2 means "show currentItem".
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    viewpager_banner.setCurrentItem(currentItem);
                    break;

                default:
                    break;
            }
        }

        ;
    };

    /**
     * Index the timer last advanced the banner to. Manual swipes do not change it, because
     * MyPageChangeListener.onPageSelected is empty.
     */
    private int currentItem = 0;
    /**
     * True while no slideshow timer is running: startPlay sets it false and stopPlay sets it true.
     * onResume, onPause, initID and the banner listener check it so starts and stops alternate.
     */
    private boolean picisAutoPlay = true;

    /**
     * Replaced by a new executor on every startPlay. It is null until the first start, so stopPlay
     * needs a prior startPlay.
     */
    private ScheduledExecutorService scheduledExecutorService;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here; every toast, intent and Umeng call in the class uses this activity.
        mActivity = getActivity();
        MobclickAgent.setScenarioType(mActivity,
                MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_square_second, container,
                false);
        // initView must run first, since initID uses the pager and buttons it looks up.
        initView();
        initID();
        return view;
    }

    /**
     * Listeners for logged-in users: page changes sync the radio buttons, and the add button opens
     * the post editor.
     */
    private void initListener() {
        tickynavlayout_viewpager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Positions follow fragmentList order. Each case logs its own Umeng event, clears
                // all buttons with setCheck, then checks the matching one.
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(mActivity, "fx42");
                        setCheck();
                        ck_tv_community_neighbor.setChecked(true);
                        break;
                    case 1:
                        MobclickAgent.onEvent(mActivity, "fx43");
                        setCheck();
                        ck_tv_secondary_market.setChecked(true);
                        break;
                    case 2:
                        MobclickAgent.onEvent(mActivity, "fx44");
                        setCheck();
                        ck_tv_neighbor_Mutual.setChecked(true);
                        break;
                    case 3:
                        MobclickAgent.onEvent(mActivity, "fx45");
                        setCheck();
                        ck_tv_related_to_me.setChecked(true);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        square_second_add_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mActivity, "fx47");
                // A logged-out user gets no response here; initListener1 covers that state with a
                // login prompt.
                if (StaticStateUtils.whetherLogin()) {
                    String UserID = StaticStateUtils.sPreferenceUtils
                            .getSharePreference("login").get("id").toString();
                    boolean isBind = StaticStateUtils
                            .whetherHouseBind(UserID);
                    // Only a user whose house is bound may post; an unbound user is told to have
                    // the house certified.
                    if (isBind) {
                        Intent intent = new Intent(mActivity,
                                AddSquareDynamicActivitySecond.class);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mActivity, "房屋还未认证，请联系物管认证!",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Chooses setup by state. A bound user gets listeners, then data, and the banner waits for
     * onResume's picture request. A logged-in but unbound user gets the default banner, data, then
     * the full listeners. A logged-out user gets the default banner, data and prompt-only
     * listeners.
     */
    private void initID() {
        if (StaticStateUtils.whetherLogin()) {
            String UserID = StaticStateUtils.sPreferenceUtils
                    .getSharePreference("login").get("id").toString();
            boolean isBind = StaticStateUtils.whetherHouseBind(UserID);
            if (isBind) {
                initListener();
                initData();
            } else {
                initRotatePicture(null);
                initData();
                initListener();
            }
        } else {
            initRotatePicture(null);
            initData();
            initListener1();
        }
        // Starts the timer only if none is running. When onResume calls this again after its own
        // startPlay, the flag is false and no second executor is created.
        if (picisAutoPlay) {
            startPlay();
        }
    }

    /**
     * Same tab sync as initListener but without analytics events, and the add button only asks the
     * user to log in.
     */
    private void initListener1() {
        tickynavlayout_viewpager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        setCheck();
                        ck_tv_community_neighbor.setChecked(true);
                        break;
                    case 1:
                        setCheck();
                        ck_tv_secondary_market.setChecked(true);
                        break;
                    case 2:
                        setCheck();
                        ck_tv_neighbor_Mutual.setChecked(true);
                        break;
                    case 3:
                        setCheck();
                        ck_tv_related_to_me.setChecked(true);
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        square_second_add_iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(mActivity, "请先登录哦！", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Recreates the first page and shows it through refrash(0).
     */
    public void initData() {
        refrash(0);
    }

    /**
     * Queries the server for new comments only for a logged-in user whose house is bound;
     * otherwise the badge is left as it is.
     */
    public void aboutMeRedPoint() {
        if (StaticStateUtils.whetherLogin()) {
            Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
                    .getSharePreference("login");
            String UserID = login_map.get("id").toString();
            String token = login_map.get("token").toString();
            boolean isBind = StaticStateUtils.whetherHouseBind(UserID);
            if (isBind) {
                getCommentStatus(UserID, token);
            }
        }
    }

    /**
     * Sends a GET request with action GetCommentStatus, the user id and the token, and updates the
     * about-me badge from the reply.
     */
    private void getCommentStatus(final String UserID, final String token) {
        HttpUtil httputil = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("action", "GetCommentStatus");
        params.put("UserID", UserID);
        params.put("token", token);
        HttpUtil.get(HttpAddress.GETTOPICLIST_PATH, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String jsonString = StringUtil.byte2String(responseBody);
                        Log.i("SquareFragmentSecond", "onSuccess--GetCommentStatus--->"
                                + jsonString);
                        if (!StringUtil.isBlank(jsonString)) {
                            try {
                                JSONObject info = new JSONObject(jsonString);
                                // ExecuteResult "1" with ResultValue "1" shows the badge and
                                // stores isRedPoint "true" so onResume can restore it; any other
                                // ResultValue leaves the badge unchanged. ExecuteResult "2" is
                                // only logged, and any other result shows the server's ExecuteMsg.
                                if ("1".equals(info.getString("ExecuteResult"))) {
                                    if (info.getString("ResultValue").equals("1")) {
                                        square_second_red_point_iv.setVisibility(View.VISIBLE);
                                        // Reads the stored login map, adds the flag, and writes
                                        // the whole map back under "login".
                                        Map<String, Object> login_map = (Map<String, Object>) StaticStateUtils.sPreferenceUtils
                                                .getSharePreference("login");
                                        String isRedPoint = "true";
                                        login_map.put("isRedPoint", isRedPoint);
                                        StaticStateUtils.sPreferenceUtils
                                                .saveSharePreference("login", login_map);
                                    }
                                } else if ("2".equals(info.getString("ExecuteResult"))) {
                                    Log.i("SquareFragmentSecond", "onSuccess--CommentStatus--->"
                                            + jsonString);
                                } else {
                                    ToastManager
                                            .getInstance(mActivity)
                                            .showToast(
                                                    info.getString("ExecuteMsg"),
                                                    Toast.LENGTH_LONG);
                                }
                            } catch (JSONException e) {
                                // A body that is not JSON, or lacks ExecuteResult or ResultValue,
                                // ends here and is only printed.
                                e.printStackTrace();
                            }

                        } else {
                            ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！",
                                    Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // Network failures are logged without telling the user.
                        Log.i("SquareFragmentSecond", "onFailure----->" + statusCode);
                    }
                });
    }

    /**
     * Replaces the page at index i with a new instance of the same type, installs a new adapter
     * over fragmentList and selects i. For example, refrash(2) swaps index 2 for a new
     * NeighborhoodHelpFragmentSecond and shows the third tab. Values outside 0 to 3 swap nothing
     * but still rebuild the adapter.
     */
    public void refrash(int i) {
        FragmentPagerAdapter fragmentAdapter = null;
        switch (i) {
            case 0:
                fragmentList.remove(0);
                fragmentList.add(0, new NeighbourFragmentSecond());
                break;
            case 1:
                fragmentList.remove(1);
                fragmentList.add(1, new FleaMarketFragmentSecond());
                break;
            case 2:
                fragmentList.remove(2);
                fragmentList.add(2, new NeighborhoodHelpFragmentSecond());
                break;
            case 3:
                fragmentList.remove(3);
                fragmentList.add(3, new AboutMeFragmentSecond());
                break;
            default:
                break;
        }
        // getCount is fixed at 4, matching the four entries kept in fragmentList.
        fragmentAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return 4;
            }
        };
        tickynavlayout_viewpager.setAdapter(fragmentAdapter);
        tickynavlayout_viewpager.setCurrentItem(i);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Looks up every view, wires the tab buttons, builds the four pages and their adapter, and
     * refreshes the badge. It must run before initID.
     */
    public void initView() {

        viewpager_banner = (ViewPager) view
                .findViewById(R.id.id_stickynavlayout_viewpager_banner);

        ck_tv_community_neighbor = (RadioButton) view
                .findViewById(R.id.ck_tv_community_neighbor);
        ck_tv_secondary_market = (RadioButton) view
                .findViewById(R.id.ck_tv_secondary_market);
        ck_tv_neighbor_Mutual = (RadioButton) view
                .findViewById(R.id.ck_tv_neighbor_Mutual);
        ck_tv_related_to_me = (RadioButton) view
                .findViewById(R.id.ck_tv_related_to_me);
        // Matches the pager, which starts on page 0 below.
        ck_tv_community_neighbor.setChecked(true);
        square_dotLayout = (LinearLayout) view
                .findViewById(R.id.square_dotLayout);
        ck_tv_related_to_me.setText("@与我相关");
        square_second_add_iv = (ImageView) view
                .findViewById(R.id.square_second_add_iv);
        square_second_line_1 = view.findViewById(R.id.square_second_line_1);
        square_second_line_2 = view.findViewById(R.id.square_second_line_2);
        square_second_line_3 = view.findViewById(R.id.square_second_line_3);
        square_second_red_point_iv = (ImageView) view.findViewById(R.id.square_second_red_point_iv);
        tickynavlayout_viewpager = (ViewPager) view
                .findViewById(R.id.id_stickynavlayout_viewpager);
        // 新建几张图片对象 小视图
        imageViewsList = new ArrayList<ImageView>();
        dotViewsList = new ArrayList<View>();
        ck_tv_community_neighbor.setOnClickListener(this);
        ck_tv_neighbor_Mutual.setOnClickListener(this);
        ck_tv_secondary_market.setOnClickListener(this);
        ck_tv_related_to_me.setOnClickListener(this);

        // The order here is the tab order used by refrash, onPageSelected and switchSquareModule.
        fragmentList.add(new NeighbourFragmentSecond());
        fragmentList.add(new FleaMarketFragmentSecond());
        fragmentList.add(new NeighborhoodHelpFragmentSecond());
        fragmentList.add(new AboutMeFragmentSecond());

        fragmentAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int arg0) {
                return fragmentList.get(arg0);
            }

            @Override
            public int getCount() {
                return 4;
            }
        };
        tickynavlayout_viewpager.setAdapter(fragmentAdapter);
        tickynavlayout_viewpager.setCurrentItem(0);
        // Refreshes the about-me badge from the server as soon as the view exists.
        aboutMeRedPoint();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("慧生活广场主页");
        MobclickAgent.onPause(mActivity);
        // Stops the timer only when one is running, so onResume can start it again.
        if (!picisAutoPlay) {
            stopPlay();
        }
    }

    /**
     * Restarts the banner, then applies a pending tab request or resets to the first tab, restores
     * the badge, and fetches community pictures if the community changed.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("慧生活广场主页");
        MobclickAgent.onResume(mActivity);
        if (picisAutoPlay) {
            startPlay();
        }

        // isfirst -3 forces the first module. For -1 or -2, the stored flag picks the tab: for
        // example, flag 1 opens the flea-market tab, and -1 matches no case, so nothing changes.
        if (isfirst == -1 || isfirst == -2 || isfirst == -3) {
            if (isfirst == -3) {
                StaticStateUtils.squarefragmentsecondflag = 0;
                switchSquareModule(StaticStateUtils.squarefragmentsecondflag);
                StaticStateUtils.squarefragmentsecondflag = -1;
            } else {
                switchSquareModule(StaticStateUtils.squarefragmentsecondflag);
            }
        } else {
            // On later resumes with a community chosen, the view returns to the first tab and
            // initID reruns, since login or binding may have changed meanwhile.
            if (StaticStateUtils.whetherCommunity()) {
                setCheck();
                ck_tv_community_neighbor.setChecked(true);
                initID();
                if (StaticStateUtils.whetherLogin()) {
                    String UserID = StaticStateUtils.sPreferenceUtils
                            .getSharePreference("login").get("id").toString();
                    boolean isBind = StaticStateUtils.whetherHouseBind(UserID);
                    if (isBind) {
                        Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
                                .getSharePreference("login");
                        // Shows the badge only when the stored flag is "true", then asks the
                        // server again, since the stored value may be old.
                        if (!StringUtil.isBlank(login_map.get("isRedPoint"))) {
                            if (login_map.get("isRedPoint").toString().equals("true")) {
                                square_second_red_point_iv.setVisibility(View.VISIBLE);
                            } else {
                                square_second_red_point_iv.setVisibility(View.GONE);
                            }
                            aboutMeRedPoint();
                        } else {
                            // No flag stored yet: this stores a value other than "true", so later
                            // resumes take the branch above and hide the badge until the server
                            // reports new comments.
                            Map<String, Object> login_map1 = (Map<String, Object>) StaticStateUtils.sPreferenceUtils
                                    .getSharePreference("login");
                            String isRedPoint = "flase";
                            login_map1.put("isRedPoint", isRedPoint);
                            StaticStateUtils.sPreferenceUtils.saveSharePreference("login",
                                    login_map1);
                        }
                    } else {
                        square_second_red_point_iv.setVisibility(View.GONE);
                    }
                } else {
                    square_second_red_point_iv.setVisibility(View.GONE);
                }
            }
        }
        // Consumes the pending request, so the next resume takes the reset path unless isfirst is
        // set to -1, -2 or -3 again.
        isfirst = 0;
        StaticStateUtils.key_flag = true;
        if (StaticStateUtils.whetherCommunity()) {
            Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils
                    .getSharePreference("community");
            String community_name = community_map.get("name").toString();
            String community_id = community_map.get("community_id").toString();
            // When offline, this returns without fetching; initialcommunityid is left unchanged,
            // so a later resume with a network retries.
            if (!NetUtils.isNetworkConnected(mActivity)) {
                return;
            } else {
                // Fetches only when the community differs from the last request, passing "8" as
                // the position parameter.
                if (!initialcommunityid.equals(community_id)) {
                    initialcommunityid = community_id;
                    getCommunityPicture(community_id, "8");
                }
            }

        }
    }

    /**
     * Default banner images, used when no community pictures are available.
     */
    private int[] _imageUrls = {R.drawable.appmain_bg1,
            R.drawable.appmain_bg2, R.drawable.appmain_bg3,
            R.drawable.appmain_bg4};

    /**
     * Rebuilds the banner pages. A null or empty list gives the four default drawables; otherwise
     * there is one page per picture map, loaded by MyPagerAdapter from its "advspic" value.
     */
    public void initRotatePicture(final List<Map<String, Object>> picture_event) {
        imageViewsList.clear();
        if (StringUtil.isBlank(picture_event) || picture_event.size() <= 0) {
            // The default banner replaces any community pictures, so they are requested again on
            // the next resume.
            initialcommunityid = "";
            for (int i = 0; i < _imageUrls.length; i++) {
                ImageView view = new ImageView(mActivity);
                view.setBackgroundResource(_imageUrls[i]);
                view.setScaleType(ScaleType.FIT_XY);
                imageViewsList.add(view);
            }

            viewpager_banner.setFocusable(true);
            // The adapter gets the null or empty list, so its pages show the drawables without
            // downloading or click handling.
            mypageradapter = new MyPagerAdapter(picture_event);
            viewpager_banner.setAdapter(mypageradapter);
            viewpager_banner.setOnPageChangeListener(new MyPageChangeListener());
            // The default banner keeps the timer's currentItem; the community branch below starts
            // at page 0.
            viewpager_banner.setCurrentItem(currentItem);

            mypageradapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < picture_event.size(); i++) {
                ImageView view = new ImageView(mActivity);
                // Each page carries its picture address as a tag; the adapter downloads from the
                // same "advspic" entry.
                view.setTag(picture_event.get(i)
                        .get("advspic"));
                view.setScaleType(ScaleType.FIT_XY);
                imageViewsList.add(view);
            }

            viewpager_banner.setFocusable(true);
            mypageradapter = new MyPagerAdapter(picture_event);
            viewpager_banner.setAdapter(mypageradapter);
            viewpager_banner.setOnPageChangeListener(new MyPageChangeListener());
            viewpager_banner.setCurrentItem(0);

            mypageradapter.notifyDataSetChanged();
        }

    }

    /**
     * Pauses the timer while the user drags the banner and restarts it when scrolling stops. A
     * drag that ends without a settle phase at either end wraps to the other end.
     */
    private class MyPageChangeListener implements OnPageChangeListener {
        /**
         * Set true by a settle phase and false by each new drag. At idle, false means the last
         * drag did not move to another page.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {
                // ViewPager scroll states: 1 is dragging, 2 is settling and 0 is idle. A drag
                // stops the timer so it does not move the page under the user's finger.
                case 1:
                    isAutoPlay = false;

                    stopPlay();
                    break;
                case 2:
                    isAutoPlay = true;
                    break;
                case 0:
                    // Restarts only if the timer is stopped, which a drag always leaves it.
                    if (picisAutoPlay) {
                        startPlay();
                    }
                    // Example with 4 pages: the user drags left on page 3, and the release goes
                    // straight to idle with isAutoPlay false. Since 3 == 4 - 1, the banner jumps
                    // to page 0. Page 0 with a failed drag jumps to page 3 the same way.
                    if (viewpager_banner.getCurrentItem() == viewpager_banner
                            .getAdapter().getCount() - 1 && !isAutoPlay) {
                        viewpager_banner.setCurrentItem(0);
                    } else if (viewpager_banner.getCurrentItem() == 0
                            && !isAutoPlay) {
                        viewpager_banner.setCurrentItem(viewpager_banner
                                .getAdapter().getCount() - 1);
                    }
                    break;
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
        }

    }

    /**
     * Timer body: it advances currentItem and asks handler to show it, because views may only be
     * changed on the main looper.
     */
    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewpager_banner) {
                // Wraps round the page count; with 4 pages, currentItem 3 becomes (3 + 1) % 4 = 0.
                currentItem = (currentItem + 1) % imageViewsList.size();
                Message message = Message.obtain();
                message.what = 2;
                handler.sendMessageDelayed(message, 100);

            }
        }

    }

    /**
     * Serves the ImageViews in imageViewsList directly. When picture data is present, each page is
     * downloaded on creation and opens its link in SlideShowWebView when tapped.
     */
    private class MyPagerAdapter extends PagerAdapter {
        private List<Map<String, Object>> _picture_event;

        public MyPagerAdapter(List<Map<String, Object>> picture_event) {
            _picture_event = picture_event;
        }

        @Override
        public int getCount() {
            // Counts the shared list, which initRotatePicture sizes to the picture list or to the
            // four defaults.
            return imageViewsList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity is the match.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            final ImageView imageView = imageViewsList
                    .get(position);

            // Only community pictures are downloaded and made clickable; default pages already
            // have a background resource.
            if (!StringUtil.isBlank(_picture_event)
                    && _picture_event.size() > 0) {
                StaticStateUtils.downLoadImage.DownLoadPic1(_picture_event
                        .get(position).get("advspic").toString(), imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String link = _picture_event.get(position).get("link")
                                .toString();
                        // A picture with a blank link does nothing when tapped.
                        if (!StringUtil.isBlank(link)) {

                            // Empty strings are sent when the user is logged out or has no
                            // community chosen.
                            String UserID = "";
                            String community_id = "";
                            if (StaticStateUtils.whetherLogin()) {
                                UserID = StaticStateUtils.sPreferenceUtils
                                        .getSharePreference("login").get("id")
                                        .toString();
                                if (StaticStateUtils.whetherCommunity()) {
                                    community_id = StaticStateUtils.sPreferenceUtils
                                            .getSharePreference("community")
                                            .get("community_id").toString();
                                }
                            }

                            Intent intent = new Intent(mActivity,
                                    SlideShowWebView.class);
                            intent.putExtra("link", link);
                            intent.putExtra("UserID", UserID);
                            intent.putExtra("community_id", community_id);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mActivity.startActivity(intent);

                        }
                    }
                });
            }

            ((ViewPager) container).addView(imageViewsList.get(position));
            return imageViewsList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // initRotatePicture can clear and refill imageViewsList while the pager still holds
            // old pages, so the position may no longer be valid; such errors are logged rather
            // than thrown.
            try {
                ((ViewPager) container).removeView(imageViewsList
                        .get(position));
            } catch (Exception e) {
                LogUtil.e("SquareFragmentSecond:destroyItem----->"
                        + e.getMessage());
            }

        }

    }

    /**
     * Creates a new single-thread executor that runs SlideShowTask 1 second after starting and
     * then every 5 seconds, and marks the timer as running.
     */
    private void startPlay() {
        scheduledExecutorService = Executors
                .newSingleThreadScheduledExecutor();
        // 每隔5秒钟通知主线程修改一次viewpager的显示图片
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 5,
                TimeUnit.SECONDS);
        picisAutoPlay = false;
    }

    /**
     * Shutdown stops further ticks, but a message already posted to handler still moves the banner
     * once.
     */
    private void stopPlay() {
        scheduledExecutorService.shutdown();
        picisAutoPlay = true;
    }

    /**
     * Fetches banner pictures for a community. ExecuteResult "1" rebuilds the banner through
     * initRotatePicture, other results show ExecuteMsg, a blank body shows a server error, and
     * network failures are only logged.
     */
    public void getCommunityPicture(String community, String position) {
        String UserID = "";
        if (StaticStateUtils.whetherLogin()) {
            UserID = StaticStateUtils.sPreferenceUtils
                    .getSharePreference("login").get("id").toString();
        }
        HttpUtil httputil = new HttpUtil();
        RequestParams params = new RequestParams();
        params.put("action", "community");
        params.put("community", community);
        params.put("position", position);
        HttpUtil.get(HttpAddress.COMMUNITYPICTURE_PATH, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String jsonString = StringUtil.byte2String(responseBody);
                        Log.i("SquareFragmentSecond", "onSuccess--community--->"
                                + jsonString);
                        if (!StringUtil.isBlank(jsonString)) {
                            final CommunityPictureInfo info = ParsingJsonUtil
                                    .getCommunityPictureInfo(jsonString);
                            if ("1".equals(info.getExecuteResult())) {
                                // Runs on the callback thread of the HTTP library and rebuilds the
                                // banner pages and adapter in place.
                                initRotatePicture(info.getList());
                            } else {
                                ToastManager.getInstance(mActivity).showToast(
                                        info.getExecuteMsg(), Toast.LENGTH_LONG);
                            }
                        } else {
                            ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！",
                                    Toast.LENGTH_LONG);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        Log.i("SquareFragmentSecond", "onFailure----->" + statusCode);
                    }
                });
    }

    /**
     * Forwards every result to the Umeng share API after the default handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode,
                data);

    }

    /**
     * Unchecks all four tabs; each caller then checks exactly one.
     */
    private void setCheck() {
        ck_tv_community_neighbor.setChecked(false);
        ck_tv_secondary_market.setChecked(false);
        ck_tv_neighbor_Mutual.setChecked(false);
        ck_tv_related_to_me.setChecked(false);
    }

    /**
     * Tab buttons recreate their page through refrash and check themselves. The first three also
     * refresh the badge from the server, while the about-me tab clears it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ck_tv_community_neighbor:
                setCheck();
                aboutMeRedPoint();
                refrash(0);
                ck_tv_community_neighbor.setChecked(true);
                break;
            case R.id.ck_tv_secondary_market:
                setCheck();
                aboutMeRedPoint();
                refrash(1);
                ck_tv_secondary_market.setChecked(true);
                break;
            case R.id.ck_tv_neighbor_Mutual:
                setCheck();
                aboutMeRedPoint();
                refrash(2);
                ck_tv_neighbor_Mutual.setChecked(true);
                break;
            case R.id.ck_tv_related_to_me:
                setCheck();
                // Opening the about-me tab hides the badge and stores isRedPoint "false", so
                // onResume keeps it hidden.
                square_second_red_point_iv.setVisibility(View.GONE);
                Map<String, Object> login_map = (Map<String, Object>) StaticStateUtils.sPreferenceUtils
                        .getSharePreference("login");
                String isRedPoint = "false";
                login_map.put("isRedPoint", isRedPoint);
                StaticStateUtils.sPreferenceUtils.saveSharePreference("login",
                        login_map);
                refrash(3);
                ck_tv_related_to_me.setChecked(true);
                break;

            default:
                break;
        }
    }

    /**
     * Same actions as the matching tab click, driven by a stored request. Each handled case resets
     * StaticStateUtils.squarefragmentsecondflag to -1 so the request runs once; -1 or any other
     * value does nothing.
     */
    public void switchSquareModule(int squarefragmentsecondflag){
        switch (squarefragmentsecondflag) {
            case 0:
                setCheck();
                aboutMeRedPoint();
                refrash(0);
                ck_tv_community_neighbor.setChecked(true);
                StaticStateUtils.squarefragmentsecondflag = -1;
                break;
            case 1:
                setCheck();
                aboutMeRedPoint();
                refrash(1);
                ck_tv_secondary_market.setChecked(true);
                StaticStateUtils.squarefragmentsecondflag = -1;
                break;
            case 2:
                setCheck();
                aboutMeRedPoint();
                refrash(2);
                ck_tv_neighbor_Mutual.setChecked(true);
                StaticStateUtils.squarefragmentsecondflag = -1;
                break;
            case 3:
                setCheck();
                // Opening the about-me module hides the badge and stores isRedPoint "false", as a
                // tap on that tab does.
                square_second_red_point_iv.setVisibility(View.GONE);
                Map<String, Object> login_map = (Map<String, Object>) StaticStateUtils.sPreferenceUtils
                        .getSharePreference("login");
                String isRedPoint = "false";
                login_map.put("isRedPoint", isRedPoint);
                StaticStateUtils.sPreferenceUtils.saveSharePreference("login",
                        login_map);
                refrash(3);
                ck_tv_related_to_me.setChecked(true);
                StaticStateUtils.squarefragmentsecondflag = -1;
                break;

            default:
                break;
        }
    }
}
