/*
 * Supplies square picture cells for a grid, one per map in the shown list, loading each thumbnail
 * from the map entry named by picname. Tapping a cell wraps the whole totalimagelist in a
 * BundleInfo and passes it to GalleryActivity1, together with the tapped position and picname. The
 * context must be an Activity, because it also sets the screen transition.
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

public class CommonImageAdapter extends BaseAdapter {
	
	private LayoutInflater imageinflater;
	private List<Map<String, Object>> imagelist;
	private	Context imagecontext;
	private List<Map<String, Object>> totalimagelist;
	private String picname;
	private Activity mActivity;
	
	public CommonImageAdapter(List<Map<String, Object>> imagelist,Context context,List<Map<String, Object>> totalimagelist,String picname){
		this.imageinflater = LayoutInflater.from(context);
		this.imagelist = imagelist;
		this.imagecontext = context;
		this.totalimagelist = totalimagelist;
		this.picname = picname;
		// A context that is not an Activity throws ClassCastException here.
		this.mActivity = (Activity) imagecontext;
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
	public View getView(final int position, View convertview, ViewGroup parent) {
		ViewHolder holderImage = null;
		if(convertview == null){
			holderImage = new ViewHolder();
			convertview = imageinflater.inflate(R.layout.adapter_squareimage, parent, false);
			holderImage.squareimage_iv = (ImageView) convertview.findViewById(R.id.squareimage_iv);
			convertview.setTag(holderImage);
		}else{
			holderImage = (ViewHolder) convertview.getTag();
		}
		
		// picname selects which key of each map holds the image URL, so one adapter serves lists
		// with differently named fields; a missing key throws on toString.
		getPic(imagelist.get(position).get(picname).toString(),holderImage.squareimage_iv);
		holderImage.squareimage_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BundleInfo bundleinfo = new BundleInfo();
				bundleinfo.setList(totalimagelist);
				Bundle bundle = new Bundle();
				bundle.putSerializable("imagelist", bundleinfo);
				Intent intent = new Intent(imagecontext,GalleryActivity1.class);
				// The position indexes the shown list but is applied in the gallery to
				// totalimagelist, so both lists must share order for the tapped picture to open.
				intent.putExtra("picid_sequence", position);
				intent.putExtra("picname", picname);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				imagecontext.startActivity(intent);
				// Called right after startActivity so the slide-in animation replaces the default
				// one.
				mActivity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}
		});
		return convertview;
	}
	public void getPic(final String picpath,final ImageView view){
		StaticStateUtils.downLoadImage.DownLoadPic3(picpath, view);
	}
	private class ViewHolder{
		public ImageView squareimage_iv;
	}

}
