/*
 * Hosts a three-tab screen of community events, swapping a new CommunityEventsFragment into one
 * container whenever a tab is checked. Each tab passes its choice through the static
 * CommunityEventsFragment.type, set to "0", "1" or "2" just before the new fragment is built. The
 * type is reset to "0" whenever the screen is left by the back image or the back key. The add icon
 * is shown only to logged-in users and opens CommunityEventsAdded. Umeng page tracking covers each
 * visible period.
 */
package com.example.wisdomhouse.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.fragment.CommunityEventsFragment;
import com.example.wisdomhouse.utils.RadioBT;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.umeng.analytics.MobclickAgent;

public class CommunityEventsActivity extends FragmentActivity implements
        RadioBT.OnCheckedChangedListener, View.OnClickListener {

    private static final String TAG = "CommunityMattersActivity1";

    private ImageView communitymatters1_iv;
    private RadioBT communitymatters1_rbt1;
    private RadioBT communitymatters1_rbt2;
    private RadioBT communitymatters1_rbt3;
    private FragmentManager fm;
    /**
     * The first fragment is built in initView without setting type, so it sees whatever value type
     * holds at that moment. That value is "0" after the resets done when this screen was left by
     * the back image or back key.
     */
    private CommunityEventsFragment cEventsFragment;

    private ImageView communitymatters1_iv1;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communitymatters1);

        mContext = getApplicationContext();
        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
        initView();

        // The add icon is hidden for users who are not logged in, so only logged-in users reach
        // CommunityEventsAdded from here.
        if (StaticStateUtils.whetherLogin()) {
            communitymatters1_iv1.setVisibility(View.VISIBLE);
        } else {
            communitymatters1_iv1.setVisibility(View.GONE);
        }

        // Shows the initial fragment. With commit, the swap is carried out asynchronously after
        // this call returns.
        fm.beginTransaction().replace(R.id.communitymatters1_content,
                cEventsFragment).commit();
    }

    public void initView() {
        fm = getSupportFragmentManager();
        cEventsFragment = new CommunityEventsFragment(this);
        communitymatters1_iv = (ImageView) findViewById(R.id.communitymatters1_iv);
        communitymatters1_rbt1 = (RadioBT) findViewById(R.id.communitymatters1_rbt1);
        communitymatters1_rbt2 = (RadioBT) findViewById(R.id.communitymatters1_rbt2);
        communitymatters1_rbt3 = (RadioBT) findViewById(R.id.communitymatters1_rbt3);
        communitymatters1_iv1 = (ImageView) findViewById(R.id.communitymatters1_iv1);

        communitymatters1_iv.setOnClickListener(this);
        communitymatters1_iv1.setOnClickListener(this);
        communitymatters1_rbt1.setOnCheckChangedListener(this);
        communitymatters1_rbt2.setOnCheckChangedListener(this);
        communitymatters1_rbt3.setOnCheckChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.communitymatters1_iv:
                // type is static and outlives this activity. Resetting it before finishing means
                // the next launch's first fragment does not start from the last tab's value.
                CommunityEventsFragment.type = "0";
                finish();
                break;
            case R.id.communitymatters1_iv1:
                Intent intent = new Intent(CommunityEventsActivity.this,
                        CommunityEventsAdded.class);
                // If CommunityEventsAdded is already running in the task, CLEAR_TOP closes the
                // activities above it instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCheckedChaged(int id, boolean checked) {
        switch (id) {
            case R.id.communitymatters1_rbt1:
                reset();
                communitymatters1_rbt1.setTextColor(getResources().getColor(
                        R.color.font_orange));
                communitymatters1_rbt1.setChecked(true);
                CommunityEventsFragment.type = "0";
                fm.beginTransaction()
                        .replace(R.id.communitymatters1_content,
                                new CommunityEventsFragment(this)).commit();
                break;
            case R.id.communitymatters1_rbt2:
                reset();
                communitymatters1_rbt2.setTextColor(getResources().getColor(
                        R.color.font_orange));
                communitymatters1_rbt2.setChecked(true);
                CommunityEventsFragment.type = "1";
                fm.beginTransaction()
                        .replace(R.id.communitymatters1_content,
                                new CommunityEventsFragment(this)).commit();
                break;
            case R.id.communitymatters1_rbt3:
                reset();
                communitymatters1_rbt3.setTextColor(getResources().getColor(
                        R.color.font_orange));
                communitymatters1_rbt3.setChecked(true);
                CommunityEventsFragment.type = "2";
                fm.beginTransaction()
                        .replace(R.id.communitymatters1_content,
                                new CommunityEventsFragment(this)).commit();
                break;
        }
    }

    /**
     * Grays and unchecks every tab, so after each selection only the tapped one stays highlighted.
     */
    public void reset() {
        communitymatters1_rbt1.setTextColor(getResources().getColor(
                R.color.font_gray1));
        communitymatters1_rbt2.setTextColor(getResources().getColor(
                R.color.font_gray1));
        communitymatters1_rbt3.setTextColor(getResources().getColor(
                R.color.font_gray1));
        communitymatters1_rbt1.setChecked(false);
        communitymatters1_rbt2.setChecked(false);
        communitymatters1_rbt3.setChecked(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here so type returns to "0" just as with the back image.
        // Returning true skips the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommunityEventsFragment.type = "0";
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This page name must match the one passed to onPageEnd in onPause so Umeng pairs the
        // start and end of the page view.
        MobclickAgent.onPageStart("小区活动新版本主页面");
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("小区活动新版本主页面");
        MobclickAgent.onPause(mContext);
    }
}
