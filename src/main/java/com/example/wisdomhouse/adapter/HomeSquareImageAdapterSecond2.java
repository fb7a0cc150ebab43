/*
 * Shows a grid of thumbnails from imagelist and, on a tap, opens GalleryActivity1 over the whole
 * totalimagelist, shifting the tapped position by 3 before sending it. getView inflates or reuses
 * a cell with one ImageView and asks the shared StaticStateUtils.downLoadImage loader to fill it
 * from the entry's "path_min". The click listener then wraps totalimagelist in a BundleInfo and
 * sends it with the shifted index and picname. The constructor's Context doubles as the Activity
 * used for the slide animation.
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

public class HomeSquareImageAdapterSecond2 extends BaseAdapter {

	private LayoutInflater imageinflater;
	private Context imagecontext;
	private List<Map<String, Object>> imagelist;
	/**
	 * The list sent to the gallery on a tap; cell count comes from imagelist alone.
	 */
	private List<Map<String, Object>> totalimagelist;
	private Activity mActivity;
	private String picname;
	
	public HomeSquareImageAdapterSecond2(List<Map<String, Object>> imagelist,
			Context imagecontext,List<Map<String,Object>> totalimagelist,String picname) {
		this.imageinflater = LayoutInflater.from(imagecontext);
		this.imagelist = imagelist;
		this.imagecontext = imagecontext;
		this.totalimagelist=totalimagelist;
		this.picname=picname;
		// Throws ClassCastException when the Context is not an Activity.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a new cell pays for inflation and findViewById; a recycled one gets its holder back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = imageinflater.inflate(
					R.layout.adapter_homesquareimageadaptersecond, parent,
					false);
			holder.squareimage_iv = (ImageView) convertView
					.findViewById(R.id.squareimage_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A missing "path_min" key makes toString throw NullPointerException.
		String temppath = imagelist.get(position).get("path_min").toString();
		getPic(temppath, holder.squareimage_iv);
		// Setting the listener on each bind keeps a recycled view tied to its current position.
		holder.squareimage_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BundleInfo bundleInfo = new BundleInfo();
				bundleInfo.setList(totalimagelist);
				Bundle mBundle = new Bundle();
				// The list travels as one Serializable extra named "imagelist".
				mBundle.putSerializable("imagelist", bundleInfo);
				Intent intent = new Intent(imagecontext,
						GalleryActivity1.class);
				// The offset turns a cell index into a totalimagelist index: tapping cell 1 sends
				// 4, the same picture only if imagelist holds totalimagelist's entries from index
				// 3 on.
				intent.putExtra("picid_sequence", position+3);
				intent.putExtra("picname", picname);
				intent.putExtras(mBundle);
				// CLEAR_TOP reuses an existing GalleryActivity1 in the task and finishes whatever
				// sits above it; the animation call has to come right after startActivity.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				imagecontext.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);

			}
		});
		return convertView;

	}

	/**
	 * Hands the path and view to the app-wide DownLoadPic3 loader.
	 */
	public void getPic(String picpath, ImageView imageView) {
		StaticStateUtils.downLoadImage
				.DownLoadPic3(picpath, imageView);
	}

	private class ViewHolder {
		public ImageView squareimage_iv;
	}

}
