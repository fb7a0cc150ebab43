/*
 * Shows every image from all the buckets AlbumHelper returns in one grid and lets the user tick up
 * to "photonum" of them. The picks are kept in the shared static list BitmapUtil.tempSelectBitmap
 * rather than returned through an Intent. onCreate reads the limit, initView flattens the buckets
 * into dataList before building the adapter, and initListener hooks the adapter's tap callback,
 * which adds or removes items and refreshes the "完成(n/limit)" label. isShowOkBt greys out and
 * disables preview and done while nothing is selected; onResume repeats this and redraws the grid
 * so it matches the shared list on return.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.AlbumGridViewAdapter;
import com.example.wisdomhouse.utils.AlbumHelper;
import com.example.wisdomhouse.utils.BitmapUtil;
import com.example.wisdomhouse.utils.ImageBucket;
import com.example.wisdomhouse.utils.ImageItem;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.ToastManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册
 */
public class AlbumActivity extends Activity implements View.OnClickListener {
    
    private static final String TAG = "AlbumActivity";

    private AlbumGridViewAdapter gridImageAdapter;
    private AlbumHelper helper;
    private Context mContext;
    private Intent intent;
    
    /**
     * Every image of every bucket, in bucket order; grid positions index straight into this list,
     * and it is rebuilt on each initView.
     */
    public static ArrayList<ImageItem> dataList; // 数据
    public static List<ImageBucket> contentList; // 整体的数据
    
    private GridView album_gv;
    private TextView album_tv2,album_tv3,album_tv4,album_tv5;
    /**
     * Most images that may be selected. It defaults to 0 when the extra is absent, and then every
     * tap takes the limit branch in initListener.
     */
    private int photonum;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_album);
        mContext=AlbumActivity.this.getApplicationContext();
        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
        
        photonum=this.getIntent().getIntExtra("photonum", 0);
        
        initView();
        initListener();
        
        // Must run after initView, because it styles album_tv3 and album_tv4, which initView looks
        // up.
        isShowOkBt();
    }
    
    //初始化控件，给空间注册监听器
    public void initView(){
        helper = AlbumHelper.getHelper();
        helper.init(this);
        contentList = helper.getImagesBucketList(false);
        
        dataList = new ArrayList<ImageItem>();
        // Flattens the buckets; for example buckets of 3 and 5 images give 8 entries, with
        // positions 0 to 2 belonging to the first bucket.
        for(int i = 0; i<contentList.size(); i++){
            dataList.addAll( contentList.get(i).imageList );
        }
        
         album_gv=(GridView)findViewById(R.id.album_gv);
         album_tv2=(TextView)findViewById(R.id.album_tv2);
         album_tv3=(TextView)findViewById(R.id.album_tv3);
         album_tv4=(TextView)findViewById(R.id.album_tv4);
         album_tv5=(TextView)findViewById(R.id.album_tv5);
         
         // The adapter gets the shared selection list itself, so it can mark already selected
         // items when rows are drawn.
         gridImageAdapter = new AlbumGridViewAdapter(AlbumActivity.this,dataList, BitmapUtil.tempSelectBitmap);
         album_gv.setAdapter(gridImageAdapter);
         
         //刷新完成
         album_tv4.setText("完成(" + BitmapUtil.tempSelectBitmap.size() + "/"+photonum+")");

         //监听
         album_tv2.setOnClickListener(this);
         album_tv4.setOnClickListener(this);
         album_tv3.setOnClickListener(this);
         album_tv5.setOnClickListener(this);
    }
    
    /**
     * 初始化监听器  
     */
    public void initListener(){
        gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
            
            @Override
            public void onItemClick(ToggleButton toggleButton, int position,
                    boolean isChecked, Button chooseBt) {
                // At the limit the toggle is forced off. If the tapped image was already selected
                // it is removed instead; otherwise a toast warns. Example with photonum 3 and 3
                // selected: tapping a selected image drops the count to 2 with no toast, while
                // tapping an unselected one leaves 3 and shows the toast.
                if (BitmapUtil.tempSelectBitmap.size() >= photonum) {
                    toggleButton.setChecked(false);
                    chooseBt.setVisibility(View.GONE);
                    
                    if (!removeOneData(dataList.get(position))) {

                        ToastManager.getInstance(AlbumActivity.this).showToast("超出可选图片数量！", 1);
                    }
                    isShowOkBt();
                } else {
                    // Below the limit the new toggle state decides whether the image is added to
                    // or removed from the shared list; the label is updated in both branches.
                    if (isChecked) {
                        chooseBt.setVisibility(View.VISIBLE);
                        BitmapUtil.tempSelectBitmap.add(dataList.get(position));
                        album_tv4.setText("完成(" + BitmapUtil.tempSelectBitmap.size() + "/"+photonum+")");
                    } else {
                        BitmapUtil.tempSelectBitmap.remove(dataList.get(position));
                        chooseBt.setVisibility(View.GONE);
                        album_tv4.setText("完成(" + BitmapUtil.tempSelectBitmap.size() + "/"+photonum+")");
                    }
                    isShowOkBt();
                }
                
            }
        });
    }
    
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.album_tv2://返回
                // Back calls StaticStateUtils.squareDynamicPicRelease before closing, while done
                // (album_tv4) only finishes and leaves the shared selection as it is.
                StaticStateUtils.squareDynamicPicRelease();
                finish();
                break;
            case R.id.album_tv5://图库
                // The folder screen receives the same limit. CLEAR_TOP is set and this screen
                // finishes, so it is not kept underneath.
                Intent it2=new Intent(AlbumActivity.this,ImageFileActivity.class);
                it2.putExtra("photonum", photonum);
                it2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it2);
                finish();
                break;
            case R.id.album_tv3://预览
                // Preview starts at index 0 and this screen stays open, so returning runs onResume
                // and resyncs the label and grid.
                Intent it3=new Intent(AlbumActivity.this, GalleryActivity.class);
                it3.putExtra("picid_sequence", 0);
                it3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it3);
                break;
            case R.id.album_tv4://完成
                finish();
                break;
            default:
                break;
        }
    }
    
    // 若图片已被选中则移除，返回是否移除
    private boolean removeOneData(ImageItem item) {
        boolean flag = false;
        // Both contains and remove match through ImageItem equality, and remove drops only the
        // first equal entry.
        if (BitmapUtil.tempSelectBitmap.contains(item)) {
            BitmapUtil.tempSelectBitmap.remove(item);
            album_tv4.setText("完成(" + BitmapUtil.tempSelectBitmap.size() + "/"+photonum+")");
            flag = true;
        }
        return flag;
    }
    
    // 动态显示是否有选择图片
    public void isShowOkBt() {
        // setClickable(false) keeps the grey preview and done labels from reacting while the
        // selection is empty.
        if (BitmapUtil.tempSelectBitmap.size() > 0) {
            album_tv4.setTextColor(getResources().getColor(R.color.font_black));
            album_tv4.setClickable(true);
            
            album_tv3.setTextColor(getResources().getColor(R.color.font_black));
            album_tv3.setClickable(true);
        } else {
            album_tv4.setTextColor(getResources().getColor(R.color.font_gray));
            album_tv4.setClickable(false);
            
            album_tv3.setTextColor(getResources().getColor(R.color.font_gray));
            album_tv3.setClickable(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         // The hardware back key only finishes; unlike album_tv2, it does not call
         // squareDynamicPicRelease.
         if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("相册显示图片");
        MobclickAgent.onResume(mContext);
         
        isShowOkBt();
        
        album_tv4.setText("完成(" + BitmapUtil.tempSelectBitmap.size() + "/"+photonum+")");
        
        gridImageAdapter.notifyDataSetChanged();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("相册显示图片");
        MobclickAgent.onPause(mContext);
    }
}
