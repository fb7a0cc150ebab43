/*
 * Shows one row's slice of a post's pictures as thumbnails read from "path_min" and loaded with
 * DownLoadPic3. A tap passes the post's full picture list, not just the slice, to GalleryActivity1
 * inside a BundleInfo, together with the tapped position and the picname key. The context must be
 * an Activity for the cast and the transition call.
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

public class SquareImageAdapter extends BaseAdapter {
	private LayoutInflater imageinflater;
	private List<Map<String, Object>> imagelist;
	/**
	 * Every picture of the post, sent to the gallery on tap, while imagelist holds only the
	 * thumbnails this row displays.
	 */
	private List<Map<String, Object>> totalimagelist;
	private Context imagecontext;
	private String picname;
	private Activity mActivity;

	public SquareImageAdapter(List<Map<String, Object>> imagelist,
			Context imagecontext, List<Map<String, Object>> totalimagelist, String picname) {
		imageinflater = LayoutInflater.from(imagecontext);
		this.imagelist = imagelist;
		this.imagecontext = imagecontext;
		this.totalimagelist = totalimagelist;
		this.picname = picname;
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
		// New rows inflate the layout and find the image view once; recycled rows read the holder
		// from the tag.
		if (convertView == null) {
			view = imageinflater.inflate(R.layout.adapter_squareimage, parent,
					false);
			holder = new ViewHolder();
			holder.squareimage_iv = (ImageView) view
					.findViewById(R.id.squareimage_iv);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		getPic(imagelist.get(position).get("path_min").toString(),
				holder.squareimage_iv);
		holder.squareimage_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BundleInfo bundleInfo = new BundleInfo();
				// The full list goes into the bundle so the gallery can page through every picture
				// of the post.
				bundleInfo.setList(totalimagelist);
				Bundle bundle = new Bundle();
				bundle.putSerializable("imagelist", bundleInfo);
				Intent intent = new Intent(imagecontext, GalleryActivity1.class);
				// The position counts within this row's slice. In the feed this adapter gets the
				// first three pictures, so slice index 1 is also full-list index 1.
				intent.putExtra("picid_sequence", position);
				intent.putExtra("picname", picname);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// With CLEAR_TOP set above, an existing gallery instance in the task is brought to
				// the top, and the slide animation then runs.
				imagecontext.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
		return view;
	}

	private class ViewHolder {
		public ImageView squareimage_iv;
	}

	// 设置图标
	public void getPic(final String picpath, final ImageView imageView) {
		StaticStateUtils.downLoadImage.DownLoadPic3(picpath, imageView);
	}
}
