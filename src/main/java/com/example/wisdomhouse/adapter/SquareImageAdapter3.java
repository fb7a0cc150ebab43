/*
 * Shows a grid of square thumbnails, one per map in the displayed list, each fetched from its
 * "path_min" entry by the shared image downloader. A tap opens GalleryActivity1 with the whole
 * image list, the picture name and a sequence number equal to the cell position plus six. It then
 * slides the new screen in from the right.
 */
package com.example.wisdomhouse.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.GalleryActivity1;
import com.example.wisdomhouse.entity.BundleInfo;
import com.example.wisdomhouse.utils.StaticStateUtils;

import java.util.List;
import java.util.Map;

public class SquareImageAdapter3 extends BaseAdapter{

	private LayoutInflater imageinflater;
	/**
	 * These entries become the visible cells, while totalimagelist is the list handed to the
	 * gallery on a tap.
	 */
	private List<Map<String,Object>> imagelist;
	private Context imagecontext;
	private List<Map<String,Object>> totalimagelist;
	private String picname;
	private Activity mActivity;

	public SquareImageAdapter3(List<Map<String, Object>> imagelist,
			Context imagecontext,List<Map<String,Object>> totalimagelist,String picname) {
		imageinflater = LayoutInflater.from(imagecontext);
		this.imagelist = imagelist;
		this.imagecontext = imagecontext;
	
		this.totalimagelist = totalimagelist;
		this.picname = picname;
		
		// Building the adapter with a context that is not an Activity makes this cast throw
		// ClassCastException; the Activity is used for overridePendingTransition.
		mActivity = (Activity) imagecontext;
	}

	@Override
	public int getCount() {
		return imagelist.size();
	}

	@Override
	public Object getItem(int position) {
		return imagelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder ;
		if (view == null) {
			view = imageinflater.inflate(R.layout.adapter_squareimage, parent, false);
			holder = new ViewHolder();
			holder.squareimage_iv = (ImageView) view.findViewById(R.id.squareimage_iv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		
		// A map without a non-null "path_min" makes toString throw here.
		getPic(imagelist.get(position).get("path_min").toString(), holder.squareimage_iv);
		
		// Replaced on each bind so that a recycled cell reports its new position rather than the
		// position it had when inflated.
		holder.squareimage_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BundleInfo bundleInfo = new BundleInfo();
				bundleInfo.setList(totalimagelist);
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("imagelist", bundleInfo);
				
				Intent i = new Intent(imagecontext,GalleryActivity1.class);
				// Position 0 sends 6, position 4 sends 10.
				i.putExtra("picid_sequence", position+6);
				i.putExtra("picname", picname);
				i.putExtras(bundle);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				imagecontext.startActivity(i);
				mActivity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}
		});
		
		return view;
	}
	
	/**
	 * 下载商品图片，放入到图片容器
	 * 
	 * @param picpath
	 * @param iv
	 */
	public void getPic(String picpath, ImageView iv) {
		StaticStateUtils.downLoadImage.DownLoadPic3(picpath, iv);
	}
	
	private class ViewHolder{
		public ImageView squareimage_iv ;
	}

}
