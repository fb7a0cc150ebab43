/*
 * Supplies square thumbnails for a record's picture grid, one cell per map in the list it is
 * given. Each bind loads the map's "path_min" URL into the cell's image. It also attaches a click
 * handler that wraps the full picture list in a BundleInfo and opens GalleryActivity1 at the
 * tapped index, passing the picname key along. The context passed in must be an Activity, because
 * it is also used to set the transition animation.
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

public class CheckHouseRecordDetailImageAdapter extends BaseAdapter {
	
	private LayoutInflater imageinflater;
	private List<Map<String, Object>> imagelist;
	private	Context imagecontext;
	private List<Map<String, Object>> totalimagelist;
	private String picname;
	private Activity mActivity;
	
	public CheckHouseRecordDetailImageAdapter(List<Map<String, Object>> imagelist,Context context,List<Map<String, Object>> totalimagelist,String picname){
		this.imageinflater = LayoutInflater.from(context);
		this.imagelist = imagelist;
		this.imagecontext = context;
		this.totalimagelist = totalimagelist;
		this.picname = picname;
		// Throws ClassCastException when the context is not an Activity; the cast is needed for
		// overridePendingTransition in the click handler.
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
		
		// The thumbnail always comes from the "path_min" entry, whatever picname holds; a missing
		// entry makes toString throw NullPointerException.
		getPic(imagelist.get(position).get("path_min").toString(),holderImage.squareimage_iv);
		// The listener is replaced on every bind, so a recycled cell opens the gallery at its
		// current position rather than the one it was first built for.
		holderImage.squareimage_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BundleInfo bundleinfo = new BundleInfo();
				bundleinfo.setList(totalimagelist);
				Bundle bundle = new Bundle();
				bundle.putSerializable("imagelist", bundleinfo);
				Intent intent = new Intent(imagecontext,GalleryActivity1.class);
				intent.putExtra("picid_sequence", position);
				intent.putExtra("picname", picname);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				imagecontext.startActivity(intent);
				// Must come right after startActivity so the slide-in from the right replaces the
				// default transition.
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
