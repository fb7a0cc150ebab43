/*
 * Loads images into ImageViews through the application's shared image loader, with a different set
 * of loading options for each entry point. Most entry points set a stub image, an empty-URI image,
 * a failure image and a corner radius, then display through a listener that fades each URI in only
 * the first time it is shown. The overload that takes an Activity uses a second listener that
 * opens a progress dialog when loading starts and closes it when loading ends. That listener is a
 * static nested class, so it reaches the activity through a static field that the overload sets
 * before it starts the load. A separate helper copies a file byte by byte and reports whether the
 * copy finished.
 */
package com.example.wisdomhouse.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.dialog.CustomProgressDialog1;
import com.example.wisdomhouse.fragment.SquareFragmentSecond;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DownLoadImage {
    /**
     * A single listener instance is shared by all plain load calls on this object.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * This listener holds the progress dialog, so concurrent loads through this object share one
     * dialog.
     */
    private ImageLoadingListener animateFirstListener1 = new AnimateFirstDisplayListener1();
    /**
     * Each load method overwrites this field before using it, so the options reflect only the most
     * recent call.
     */
    private DisplayImageOptions options;
    /**
     * The field is static but set in the constructor, so the most recently constructed instance's
     * context wins for all instances.
     */
    private static Context mContext;
    private static final String TAG = "DownLoadImage";

    public DownLoadImage(Context mContext) {
        super();
        this.mContext = mContext;
    }

    /**
     * Rounded corners of radius 10; the moren image stands in for both an empty URI and a failed
     * load.
     */
    public void DownLoadPic(String picpath, ImageView iv) {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.moren)
                .showImageOnFail(R.drawable.moren)
                .cacheInMemory(true).cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        WisdomHouseApplication.imageLoader.displayImage(picpath, iv, options,
                animateFirstListener);

    }

    /**
     * The same as DownLoadPic except that moren1 is the empty and failure image.
     */
    public void DownLoadPicSecond(String picpath, ImageView iv) {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.moren1)
                .showImageOnFail(R.drawable.moren1)
                .cacheInMemory(true).cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        WisdomHouseApplication.imageLoader.displayImage(picpath, iv, options,
                animateFirstListener);

    }

    /**
     * Square corners (radius 0), with separate images for an empty URI and for a failure.
     */
    public void DownLoadPic3(String picpath, ImageView iv) {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.empty)
                .showImageOnFail(R.drawable.error)
                .cacheInMemory(true).cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        WisdomHouseApplication.imageLoader.displayImage(picpath, iv, options,
                animateFirstListener);

    }

    /**
     * Square corners; the banner drawable covers both an empty URI and a failure.
     */
    public void DownLoadPic4(String picpath, ImageView iv) {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.travel_homepage_banner)
                .showImageOnFail(R.drawable.travel_homepage_banner)
                .cacheInMemory(true).cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        WisdomHouseApplication.imageLoader.displayImage(picpath, iv, options,
                animateFirstListener);

    }

    /**
     * Square corners; the empty drawable is reused for failures as well.
     */
    public void DownLoadPic5(String picpath, ImageView iv) {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.empty)
                .showImageOnFail(R.drawable.empty)
                .cacheInMemory(true).cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        WisdomHouseApplication.imageLoader.displayImage(picpath, iv, options,
                animateFirstListener);

    }

    /**
     * Square corners with appmain_bg4 as the fallback image.
     */
    public void DownLoadPic1(String picpath, ImageView iv) {

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.appmain_bg4)
                .showImageOnFail(R.drawable.appmain_bg4)
                .cacheInMemory(true).cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        WisdomHouseApplication.imageLoader.displayImage(picpath, iv, options,
                animateFirstListener);

    }

    /**
     * Radius 10 with its own fallback image for empty and failed loads.
     */
    public void DownLoadPic2(String picpath, ImageView iv) {

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.tousuxiangqing_moren)
                .showImageOnFail(R.drawable.tousuxiangqing_moren)
                .cacheInMemory(true).cacheOnDisc(true)

                .displayer(new RoundedBitmapDisplayer(10))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        WisdomHouseApplication.imageLoader.displayImage(picpath, iv, options,
                animateFirstListener);

    }

    /**
     * Static because the static nested AnimateFirstDisplayListener1 reads it to build and close
     * its dialog.
     */
    static Activity mActivity;

    /**
     * It must set mActivity before displayImage, because the listener's onLoadingStarted uses it
     * straight away. It sets no stub image, so the view keeps its old content while the progress
     * dialog shows.
     */
    public void DownLoadPic4(String picpath, ImageView iv, Activity mActivity) {
        this.mActivity = mActivity;
        SquareFragmentSecond.isfirst = -2;
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.empty)
                .showImageOnFail(R.drawable.error).cacheInMemory(true)
                .cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(0))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        WisdomHouseApplication.imageLoader.displayImage(picpath, iv, options,
                animateFirstListener1);

    }

    // 复制文件
    public boolean copyImageFile(String oldPath, String newPath) {
        // It stays false when the source file does not exist, since that path throws nothing and
        // skips the copy.
        boolean copyflag = false;
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { // 文件存在时
                // Both streams are closed in the finally block even when a read or write throws.
                InputStream inStream = new FileInputStream(oldPath); // 读入原文件
                FileOutputStream fs = null;
                try {
                    fs = new FileOutputStream(newPath);
                    byte[] buffer = new byte[1024];
                    // read returns -1 only at end of stream; each pass writes only the byteread
                    // bytes actually filled.
                    while ((byteread = inStream.read(buffer)) != -1) {
                        // This is a running total; for a 2500-byte file it goes 1024, 2048, 2500.
                        bytesum += byteread; // 字节数 文件大小
                        System.out.println(bytesum);
                        fs.write(buffer, 0, byteread);
                    }
                } finally {
                    inStream.close();
                    if (fs != null) {
                        fs.close();
                    }
                }
                // Set only after the copy and both closes finish without an exception; any
                // exception, even during close, returns false.
                copyflag = true;
                Log.i(TAG, "成功下载图片----->" + newPath);
            }
        } catch (Exception e) {
            copyflag = false;
            Log.i(TAG, "----->下载图片失败");
            e.printStackTrace();
        }

        return copyflag;

    }

    /**
     * It differs from DownLoadPicSecond by showing moren1 as the stub during loading too.
     */
    public void DownLoadPica(String picpath, ImageView iv) {
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.moren1)
                .showImageForEmptyUri(R.drawable.moren1)
                .showImageOnFail(R.drawable.moren1)
                .cacheInMemory(true).cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        WisdomHouseApplication.imageLoader.displayImage(picpath, iv, options,
                animateFirstListener);

    }

    /**
     * 加载图片监听器
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        /**
         * This list is static, so it is shared by every DownLoadImage and is never cleared; it
         * grows by one entry per distinct URI shown.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Example: the first completed load of URI u fades in and records u; later loads
                // of u skip the animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // 500 ms fade-in on the view.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    private static class AnimateFirstDisplayListener1 extends
            SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        /**
         * It is null when no dialog is open; stopProgressDialog resets it so the next start
         * creates a new dialog.
         */
        CustomProgressDialog1 cProgressDialog1;

        private void startProgressDialog() {

            // An existing dialog is reused, so overlapping load starts show the same dialog
            // instead of stacking several.
            if (cProgressDialog1 == null) {
                cProgressDialog1 = CustomProgressDialog1.createDialog(mActivity);
                cProgressDialog1.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    /**
                     * return true:消耗掉这个事件
                     *
                     * return false:不消耗这个事件，但是 交给相应系统处理（即onbackpressed()）
                     */
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        // Back while the dialog is up dismisses it and finishes the activity
                        // stored in mActivity.
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && cProgressDialog1 != null) {
                            cProgressDialog1.dismiss();
                            cProgressDialog1 = null;
                            mActivity.finish();
                        }
                        return false;
                    }
                });
            }

            cProgressDialog1.show();

        }

        /**
         * Safe to call repeatedly; after the first dismissal the null check makes later calls
         * no-ops.
         */
        private void stopProgressDialog() {
            if (cProgressDialog1 != null) {
                cProgressDialog1.dismiss();
                cProgressDialog1 = null;
            }
        }

        /**
         * The dialog opens on every load start. It is dismissed when loading completes, fails or
         * is cancelled.
         */
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            super.onLoadingStarted(imageUri, view);

            startProgressDialog();

        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
            stopProgressDialog();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            stopProgressDialog();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // A separate static list from the other listener, so the two listeners track first
                // displays independently.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // The bitmap is set here only on a URI's first completion; later completions
                    // leave the view to the loader's displayer.
                    imageView.setImageBitmap(loadedImage);
                    displayedImages.add(imageUri);
                }
            }

            // The dialog closes even when the bitmap is null.
            stopProgressDialog();
        }
    }

}
