/*
 * A photo-picker screen that shows the static dataList in a grid and lets the user toggle images
 * into the shared BitmapUtil.tempSelectBitmap list, up to photonum items. Footer buttons cancel,
 * preview the selection in GalleryActivity, or finish. The header shows the folderName extra. The
 * selection count label and the enabled state of preview and done are refreshed after every toggle
 * and again in onResume, because the selection list is shared static state.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.AlbumGridViewAdapter;
import com.example.wisdomhouse.utils.BitmapUtil;
import com.example.wisdomhouse.utils.ImageItem;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.ToastManager;

import java.util.ArrayList;

public class ShowAllPhotoActivity extends Activity implements View.OnClickListener{

	private static final String TAG ="ShowAllPhotoActivity";
	/**
	 * Shared static list that the grid reads directly; click positions index straight into it.
	 */
	public static ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();
	
	/**显示讯息的TextView*/
	private TextView headTitle;
	/**进度条*/
	private ProgressBar progressBar;
	private GridView gridView;
	private AlbumGridViewAdapter gridImageAdapter;
	/**取消、预览、完成*/
	private TextView album_tv2,album_tv3,album_tv4;
	private ImageView showallphoto_iv;
	private Context mContext;
	private Intent intent;
	/**
	 * Selection cap from the "photonum" extra; when the extra is missing it is 0, so the check in
	 * onItemClick rejects every new pick (0 >= 0).
	 */
	private int photonum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_show_all_photo);
		mContext=this;
		
		Intent intent = getIntent();
		photonum = intent.getIntExtra("photonum", 0);
		
		headTitle = (TextView) findViewById(R.id.showallphoto_headtitle);
		this.intent = getIntent();
		String folderName = intent.getStringExtra("folderName");
		// Long folder names keep 8 characters plus "..."; for example, "CameraRollPics" becomes
		// "CameraRo...".
		if(folderName.length()>8){
			folderName = folderName.substring(0,8)+"...";
		}
		headTitle.setText(folderName);
		init();
		initListener();
		// Must follow init(), which assigns album_tv3 and album_tv4; setting their listeners made
		// them clickable, and this call turns that off when nothing is selected.
		isShowOkBt();
	}
	private void init()
	{
		progressBar = (ProgressBar) findViewById(R.id.showallphoto_progressbar);
		progressBar.setVisibility(View.GONE);
		gridView = (GridView) findViewById(R.id.showallphoto_myGrid);
		
		// The adapter gets the same static selection list that the click handler edits, so it
		// reflects picks made on this and other screens.
		gridImageAdapter = new AlbumGridViewAdapter(this, dataList,BitmapUtil.tempSelectBitmap);
		gridView.setAdapter(gridImageAdapter);
		
		showallphoto_iv = (ImageView) findViewById(R.id.showallphoto_iv);
		album_tv2 = (TextView) findViewById(R.id.album_tv2);
		album_tv3 = (TextView) findViewById(R.id.album_tv3);
		album_tv4 = (TextView) findViewById(R.id.album_tv4);
		album_tv2.setOnClickListener(this);
		album_tv3.setOnClickListener(this);
		album_tv4.setOnClickListener(this);
		showallphoto_iv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.album_tv2://取消
				StaticStateUtils.squareDynamicPicRelease();
				finish();
				break;
			case R.id.album_tv3://预览
				Intent intent = new Intent(ShowAllPhotoActivity.this, GalleryActivity.class);
				// Preview always opens at the first selected image.
				intent.putExtra("picid_sequence", 0);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case R.id.album_tv4://完成
				finish();
				break;
			case R.id.showallphoto_iv://切换文件夹
				Intent intent_iv = new Intent(ShowAllPhotoActivity.this, ImageFileActivity.class);
				// The cap is passed on so the folder list can hand it to the next album.
				intent_iv.putExtra("photonum", photonum);
				intent_iv.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent_iv);
				finish();
				break;
			default:
				break;
		}
	}
	
	private void initListener(){
		gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(final ToggleButton toggleButton, int position,
					boolean isChecked, Button chooseBt) {
				// Only new checks are limited; unchecking always passes. With photonum 3 and three
				// selected, checking a fourth reverts the toggle, hides its marker and shows a
				// toast.
				if (BitmapUtil.tempSelectBitmap.size() >= photonum && isChecked) {
					chooseBt.setVisibility(View.GONE);
					toggleButton.setChecked(false);
					ToastManager.getInstance(ShowAllPhotoActivity.this).showToast("超出可选图片数量！", 1);
					return;
				} 
				if (isChecked) {
					chooseBt.setVisibility(View.VISIBLE);
					BitmapUtil.tempSelectBitmap.add(dataList.get(position));
					album_tv4.setText("完成" + "(" + BitmapUtil.tempSelectBitmap.size() + "/" + photonum+ ")");
				} else {
					chooseBt.setVisibility(View.GONE);
					// Removal relies on ImageItem equality with the list entry at that position.
					BitmapUtil.tempSelectBitmap.remove(dataList.get(position));
					album_tv4.setText("完成" + "(" + BitmapUtil.tempSelectBitmap.size() + "/" + photonum+ ")");
				}
				isShowOkBt();
			}
		});
		
	}
	
	

	/**
	 * Preview and done are greyed and unclickable while the selection is empty, and black and
	 * clickable once it holds at least one item.
	 */
	public void isShowOkBt() {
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
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isShowOkBt();
		// Count label format is "完成(selected/cap)", for example "完成(2/9)"; it is rebuilt here
		// because the shared selection may have changed while another screen was in front.
		album_tv4.setText("完成" + "(" + BitmapUtil.tempSelectBitmap.size() + "/" + photonum + 
				")");
		gridImageAdapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean flag;
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Back only closes the screen and keeps current selections, unlike the cancel
				// button, which calls squareDynamicPicRelease first.
				finish();
				flag=true;
				break;
			default:
				flag=super.onKeyDown(keyCode,event);
				break;
		}
		return flag;
	}
}
