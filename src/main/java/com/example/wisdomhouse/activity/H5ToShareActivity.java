/*
 * Reads a link, title, text and icon address from the launching Intent and at once opens the Umeng
 * share board with WeChat, WeChat Moments and Sina Weibo. Picking a platform builds a second
 * ShareAction with the same content. One UMShareListener reports success, failure or cancel with a
 * toast and closes the activity. onActivityResult forwards results to UMShareAPI, which is how a
 * Sina share's outcome reaches that listener.
 */
package com.example.wisdomhouse.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * This activity only hosts the share board. It finishes once a platform is picked, or after the Sina share result arrives.
 */
public class H5ToShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5toshare);
        String shareUrl = getIntent().getStringExtra("shareUrl");
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        String iconUrl = getIntent().getStringExtra("iconUrl");
        share(shareUrl, title, content, iconUrl);
    }

    /**
     * The board's first ShareAction only displays the choices; the actual share is sent from the
     * board click callback.
     */
    public void share(final String shareUrl, final String title, final String content, String iconUrl) {
        String[] ss = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,
                Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS
        };
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA
        };

        // The icon is loaded from iconUrl and reused as the media of every share.
        final UMImage image = new UMImage(H5ToShareActivity.this, iconUrl);

        // Each outcome shows a toast naming the platform, then finishes the activity.
        final UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {

                Toast.makeText(H5ToShareActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                H5ToShareActivity.this.finish();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(H5ToShareActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                H5ToShareActivity.this.finish();

            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(H5ToShareActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
                H5ToShareActivity.this.finish();

            }
        };

        ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                if (null != share_media) {
                    // Sina attaches the image with withExtra, whereas the other platforms use
                    // withMedia.
                    if (share_media == SHARE_MEDIA.SINA) {
                        new ShareAction(H5ToShareActivity.this).setPlatform(share_media)
                                .setCallback(umShareListener).withText(content)
                                .withTitle(title).withExtra(image).withTargetUrl(shareUrl)
                                .share();
                        // finish() waits for the result callback, which arrives through
                        // onActivityResult.
                    } else {
                        new ShareAction(H5ToShareActivity.this).setPlatform(share_media)
                                .setCallback(umShareListener).withText(content)
                                .withTitle(title).withMedia(image).withTargetUrl(shareUrl)
                                .share();
                        // WeChat shares finish right after share() is called, so the listener may
                        // not run while the activity is open.
                        H5ToShareActivity.this.finish();
                    }
                } else {
                    // A null platform means a board button that has no platform; only the
                    // umeng_sharebutton_custom button gets a toast.
                    if (snsPlatform.mKeyword.equals("umeng_sharebutton_custom")) {
                        Toast.makeText(H5ToShareActivity.this, "add button success", Toast.LENGTH_LONG).show();
                    }
                }

            }
        };
        // Opening the board shows only displaylist's three platforms, and clicks are routed to
        // shareBoardlistener.
        new ShareAction(H5ToShareActivity.this).setDisplayList(displaylist)
                .withText(content)
                .withTitle(title)
                .withMedia(image)
                .withTargetUrl(shareUrl)
                .setShareboardclickCallback(shareBoardlistener)
                .open();
    }

    /**
     * 完成授权和分享的回调方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the SDK would not receive the result of shares that return
        // through an activity result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
