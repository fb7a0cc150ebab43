/*
 * Runs a camera QR scanning screen that can also load account data. When not launched from the
 * main page, it stores merchant and phone values in shared HttpConfig fields and queries the
 * account; the reply fills the UserInfo singleton and then triggers a permission check. The camera
 * opens only once the activity is resumed and the preview surface exists, which onResume and
 * surfaceCreated coordinate through hasSurface, and onPause tears the camera down again. Decoded
 * results arrive in handleDecode, and an accepted QR payload is passed on to the money input
 * screen.
 */
package com.brasadex.wisdomtree.swipcodewithcamera;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.brasadex.wisdomtree.util.LogUtil;
import com.brasadex.wisdomtree.util.ResUtil;
import com.brasadex.wisdomtree.util.TransTypeUtil;
import com.brasadex.wisdomtree.util.UserInfo;

import framework.app.BaseActivity;
import framework.util.JsonUtil;
import framework.znet.HttpConfig;
import framework.znet.InterfaceConfig;
import framework.znet.ZZAllService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;

/**
 * 二维码扫码
 */
public class SwipCodeWithCameraActivity extends BaseActivity implements SurfaceHolder.Callback,
        View.OnClickListener {

    /**
     * Created in initCamera and set back to null in onPause, so it exists only while the camera is
     * open; getHandler returns null otherwise.
     */
    private CaptureActivityHandler handler;
    private SwipcodeView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed. It tells onResume whether it can open the
     * camera itself or must wait for the surface callback.
     */
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    public String selfId = "";
    public String security = "";
    boolean hasGone = false;
    private static final long VIBRATE_DURATION = 200L;
    private ImageView swipcodewithcamera_ImageViewBack;
    private String code;
    String codetype = "";

    JSONArray dataJSONArray = null;
    Dialog loadingDialog;
    JSONArray sendJson;
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resource IDs are looked up by name at runtime through ResUtil rather than through
        // generated R constants.
        setContentView(ResUtil.getLayoutID(this, "brasadex_activity_swipcodewithcamera"));
        context = this;

        // 判断是否是主页跳转过来的，主页的传商户号和手机号给单例，其他界面传过来的不处理
        if (!"Y".equals(getIntent().getStringExtra("isMain"))) {
            // 初始化
            init();
        }

        // 扫码效果
        setScanWidthHeight();
        // 初始化 CameraManager
        CameraManager.init(getApplication());

        viewfinderView = (SwipcodeView) findViewById(ResUtil.getWidgetID(this,
                "viewfinder_view"));
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        swipcodewithcamera_ImageViewBack = (ImageView) findViewById(ResUtil.getWidgetID(
                this, "swipcodewithcamera_ImageViewBack"));
        swipcodewithcamera_ImageViewBack.setOnClickListener(this);
    }

    // 初始化数据
    private void init() {
        if (TextUtils.isEmpty(getIntent().getStringExtra("merId"))) {
            // finish() only schedules the close, so onCreate goes on with the camera and view
            // setup after init returns.
            showToast(this, "商户号不能为空", 2000);
            finish();
            return;
        } else if (TextUtils.isEmpty(getIntent().getStringExtra("usrMp"))) {
            showToast(this, "手机号不能为空", 2000);
            finish();
            return;
        }
        // 赋值
        Intent intent = getIntent();
        // These are static fields, so every later request that reads HttpConfig sees these values.
        HttpConfig.MERID = intent.getStringExtra("merId");
        HttpConfig.UsrMp = intent.getStringExtra("usrMp");
        queryIndexThreeDes();
    }


    /**
     * 适配各种屏幕模式
     */
    private void setScanWidthHeight() {
        // 扫码竖条按照屏幕的适配改变
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int smallSize;
        // Picks the shorter screen side so the square scan frame fits in both orientations.
        if (dm.widthPixels >= dm.heightPixels) {
            smallSize = dm.heightPixels;
        } else {
            smallSize = dm.widthPixels;
        }// 关联系统api,按照系统api调整扫码落点位置
        if (smallSize <= 0) {
            // The fallback applies when the display reports no size, giving a frame of 320 * 3 / 5
            // = 192 pixels.
            smallSize = 320;
        }

        // All four limits are equal, so the frame is a fixed square. For example, a 1080x1920
        // screen gives smallSize 1080 and a side of 1080 * 3 / 5 = 648 pixels.
        CameraManager.MIN_FRAME_WIDTH = smallSize * 3 / 5;
        CameraManager.MIN_FRAME_HEIGHT = smallSize * 3 / 5;
        CameraManager.MAX_FRAME_WIDTH = smallSize * 3 / 5;
        CameraManager.MAX_FRAME_HEIGHT = smallSize * 3 / 5;
    }

    // 查询账号余额等信息
    public void queryIndexThreeDes() {
        Map<String, Object> data1 = new HashMap<String, Object>();
        data1.put("usrMp", HttpConfig.UsrMp);
        LogUtil.w(JsonUtil.objetcToJson(data1));
        // The request is asynchronous. Its reply comes back to onSucess with the same tag, where
        // it is handled.
        ZZAllService.sharedInstance().toService("queryIndexThreeDes", data1,
                serviceHelperDelegate, InterfaceConfig.HttpHelperTag.QUERYINDEXTHREEDES);
    }

    // 查询返回账号信息
    @Override
    public void onSucess(InterfaceConfig.HttpHelperTag tag, Object responseObj) {
        super.onSucess(tag, responseObj);
        switch (tag) {
            case QUERYINDEXTHREEDES:
                // response is the map held by the base activity; super.onSucess runs first, before
                // this case reads it.
                LogUtil.w(response.toString());
                dealWithQueryIndex();
                break;
            default:
                break;
        }
    }

    // 处理账户信息返回
    private void dealWithQueryIndex() {
        // Both keys must be present; if either is missing, the reply is treated as a network or
        // system error.
        if (!response.containsKey("transStat")
                || !response.containsKey("respMsg")) {
            showDialogOK("网络或系统错误");
            return;
        }
        if ("S".equals(response.get("transStat"))) {

            // Each value is built with "" +, so a missing key is stored as the text "null" rather
            // than as null.
            UserInfo.getInstance(SwipCodeWithCameraActivity.this).setAcctBal(
                    "" + response.get("acctBal"));
            UserInfo.getInstance(SwipCodeWithCameraActivity.this).setAvlBal(
                    "" + response.get("avlBal"));
            UserInfo.getInstance(SwipCodeWithCameraActivity.this).setToken(
                    "" + response.get("token"));
            UserInfo.getInstance(SwipCodeWithCameraActivity.this)
                    .setHaveIdChk("Y".equals("" + response.get("haveIdChk")));
            UserInfo.getInstance(SwipCodeWithCameraActivity.this)
                    .setHaveTransPwd("Y".equals("" + response.get("haveTransPwd")));
            UserInfo.getInstance(SwipCodeWithCameraActivity.this).setUsrName(
                    "" + response.get("usrName"));
            UserInfo.getInstance(SwipCodeWithCameraActivity.this).setCertId(
                    "" + response.get("certId"));
            UserInfo.getInstance(SwipCodeWithCameraActivity.this).setCustId(
                    "" + response.get("custId"));
            UserInfo.getInstance(SwipCodeWithCameraActivity.this).setBindCardCount(
                    "" + response.get("bindCardCount"));
            UserInfo.getInstance(SwipCodeWithCameraActivity.this).setTelphone(
                    HttpConfig.UsrMp);

            // 设置账户信息之后，进行校验
            permissionValiidate(TransTypeUtil.SWIPCODE, true, true);

        } else {
            showDialogOK("" + response.get("respMsg"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(ResUtil.getWidgetID(
                this, "preview_view"));
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // Passing null formats and character set to the handler leaves the choice of formats to
        // the handler.
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep is turned off in silent and vibrate ringer modes; vibration stays on in every
        // mode.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // The handler stops decoding before the driver closes, so no frame is decoded on a
            // released camera.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        hasGone = true;
        super.onDestroy();
    }

    /**
     * If the driver fails to open, no handler is created, so no decoding happens and a message is
     * shown.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            showDialogOK("相机打开失败，请检查相机权限或是否被占用");
            return;
        } catch (RuntimeException e) {
            showDialogOK("相机打开失败，请检查相机权限或是否被占用");
            return;
        }
        // Because onPause clears the handler, each resume that opens the camera creates a new one.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // This guard stops the camera being opened twice if the callback fires again while the
        // surface already exists.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for a new surface instead of opening the
        // camera on a surface that is gone.
        hasSurface = false;
    }

    public SwipcodeView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    public void handleDecode(Result obj, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();

        // 先判断code是否有值，如果非空判断属于哪一种二维码进行解析
        code = obj.getText();

        // 获取二维码类型
        codetype = obj.getBarcodeFormat().getName();
        // Only a non-empty QR_CODE result goes on; other barcode formats just get the beep and
        // vibration above.
        if (codetype.equals("QR_CODE") && code != null && !code.isEmpty()) { // 三个条件同时满足

            // The text must start with "AA" and be exactly 18 characters long. Any other text
            // leaves the scanner screen open with nothing further done here.
            if (code.startsWith("AA") && code.length() == 18) {
                Intent intent = new Intent();
                intent.putExtra("code_result", code);
                intent.setClass(SwipCodeWithCameraActivity.this,
                        SwipCodeWithMoneyInputActivity.class);
                startActivity(intent);
                // Closing this screen releases the camera through onPause, so the next screen does
                // not compete for it.
                finish();
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        // The sound plays only when the ringer allowed it in onResume and a player object exists.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    public void onClick(View v) {
        // The back image is the only view that registers this listener, so any click closes the
        // screen.
        finish();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same permission check runs again whatever the request code, result code or returned
        // data.
        permissionValiidate(TransTypeUtil.SWIPCODE, true, true);
    }
}
