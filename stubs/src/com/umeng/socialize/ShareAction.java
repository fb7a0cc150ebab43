package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the sharing SDK's ShareAction (the vendor's sharing service and the apps it shares
 * to can't be had). No other app is opened: share() counts as done and tells its listeners
 * onResult on the main thread, so the code's own branch after a share runs. open() shows a plain
 * board (a list dialog) of the platforms and added buttons; a tap goes to the board listener, or,
 * without one, shares to the tapped platform.
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private final List<UMShareListener> listeners = new ArrayList<UMShareListener>();
    private final List<String> buttonWords = new ArrayList<String>();
    private final List<String> buttonKeywords = new ArrayList<String>();
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        listeners.add(listener);
        return this;
    }

    public ShareAction setListenerList(UMShareListener... list) {
        listeners.addAll(Arrays.asList(list));
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    /** Adds an entry to the board; a tap on it reaches the board listener with its keyword. */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        buttonWords.add(showWord);
        buttonKeywords.add(keyword);
        return this;
    }

    /** The content goes to no other app, so it is not kept. */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withExtra(UMImage image) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public void share() {
        final SHARE_MEDIA shared = platform;
        final List<UMShareListener> heard = new ArrayList<UMShareListener>(listeners);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (UMShareListener listener : heard) {
                    listener.onResult(shared);
                }
            }
        });
    }

    public void open() {
        List<String> labels = new ArrayList<String>();
        for (SHARE_MEDIA media : displayList) {
            labels.add(media.name());
        }
        labels.addAll(buttonWords);
        new AlertDialog.Builder(activity)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean custom = which >= displayList.length;
                        SHARE_MEDIA media = custom ? null : displayList[which];
                        String keyword = custom ? buttonKeywords.get(which - displayList.length)
                                : media.name();
                        if (boardListener != null) {
                            boardListener.onclick(new SnsPlatform(keyword), media);
                        } else if (media != null) {
                            setPlatform(media).share();
                        }
                    }
                })
                .show();
    }
}
