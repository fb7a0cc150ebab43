/*
 * Shows a post's detail thumbnails from each map's "path_min" value, loaded with the downloader's
 * DownLoadPic3. Tapping a thumbnail wraps the whole list in a BundleInfo and starts
 * GalleryActivity1 with the tapped position and the picname key. It then plays a slide-in
 * transition. The context given must be an Activity, because the constructor casts it.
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

public class SquareDynamicDetailImageAdapter extends BaseAdapter {
	private LayoutInflater imageinflater;
	private List<Map<String, Object>> imagelist;
	private Context imagecontext;
	private Activity mActivity;
	/**
	 * Key name handed to the gallery with each tap, telling it which map entry holds the picture
	 * path.
	 */
	private String picname;

	public SquareDynamicDetailImageAdapter(List<Map<String, Object>> imagelist,
			Context imagecontext, String picname) {
		imageinflater = LayoutInflater.from(imagecontext);
		this.imagelist = imagelist;
		this.imagecontext = imagecontext;
		this.picname = picname;
		// The cast throws ClassCastException if a non-Activity context is passed;
		// overridePendingTransition needs it.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (convertView == null) {
			// The layout and view id come from the home-repair image row, reused here for the
			// detail thumbnails.
			view = imageinflater.inflate(
					R.layout.adapter_homerepairunresolvedimage, parent, false);
			holder = new ViewHolder();
			holder.homerepairunresolvedimage_iv = (ImageView) view
					.findViewById(R.id.homerepairunresolvedimage_iv);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		getPic(imagelist.get(position).get("path_min").toString(),
				holder.homerepairunresolvedimage_iv);
		holder.homerepairunresolvedimage_iv
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BundleInfo bundleInfo = new BundleInfo();
						bundleInfo.setList(imagelist);
						Bundle bundle = new Bundle();
						bundle.putSerializable("imagelist", bundleInfo);
						Intent intent = new Intent(imagecontext,
								GalleryActivity1.class);
						// The list handed over is this adapter's own list, so the tapped position
						// is also the picture's index in the gallery. Tapping the third thumbnail
						// sends 2.
						intent.putExtra("picid_sequence", position);
						intent.putExtra("picname", picname);
						intent.putExtras(bundle);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						imagecontext.startActivity(intent);
						// Called right after startActivity so the slide-in animation replaces the
						// default transition.
						mActivity.overridePendingTransition(R.anim.in_from_right,
			                    R.anim.out_to_left);
					}
				});
		return view;
	}

	private class ViewHolder {
		public ImageView homerepairunresolvedimage_iv;
	}

	// 设置图标
	public void getPic(final String picpath, final ImageView imageView) {
		StaticStateUtils.downLoadImage.DownLoadPic3(picpath, imageView);
	}
}
