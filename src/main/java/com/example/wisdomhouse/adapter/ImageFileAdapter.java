/*
 * Binds folder cells straight from the static AlbumActivity.contentList rather than from a list of
 * its own, so the grid shows whatever that shared list holds when the view next asks for items. A
 * click copies the folder's pictures into the static ShowAllPhotoActivity.dataList before starting
 * that screen, which reads them from there, while photonum only travels along as an intent extra.
 */
package com.example.wisdomhouse.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.AlbumActivity;
import com.example.wisdomhouse.activity.ShowAllPhotoActivity;
import com.example.wisdomhouse.utils.ImageBucket;

/**
 * Grid of the phone's picture folders (the buckets AlbumActivity read): each cell shows the
 * folder's first picture, its name and how many pictures it holds. Tapping a folder opens its
 * pictures in ShowAllPhotoActivity with the same limit and closes this screen, as the album does
 * when it opens this one.
 */
public class ImageFileAdapter extends BaseAdapter {
	private static final String TAG = "ImageFileAdapter";
	private Activity mActivity;
	private LayoutInflater inflater;
	/**
	 * Passed in by the caller and only forwarded as the "photonum" extra; this class never reads
	 * it otherwise.
	 */
	private int photonum;

	public ImageFileAdapter(Activity mActivity, int photonum) {
		this.mActivity = mActivity;
		this.inflater = LayoutInflater.from(mActivity);
		this.photonum = photonum;
	}

	@Override
	public int getCount() {
		// A null shared list counts as empty, so the grid shows no cells; getItem and getView skip
		// this check and rely on the grid asking only for positions below this count.
		return AlbumActivity.contentList == null ? 0 : AlbumActivity.contentList.size();
	}

	@Override
	public Object getItem(int position) {
		return AlbumActivity.contentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled cell brings its holder in the tag, so findViewById runs only for freshly
		// inflated cells.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.plugin_camera_select_folder, parent, false);
			holder = new ViewHolder();
			holder.imagefileadapter_iv = (ImageView) convertView.findViewById(R.id.imagefileadapter_iv);
			holder.imagefileadapter_tv1 = (TextView) convertView.findViewById(R.id.imagefileadapter_tv1);
			holder.imagefileadapter_tv2 = (TextView) convertView.findViewById(R.id.imagefileadapter_tv2);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		final ImageBucket bucket = AlbumActivity.contentList.get(position);
		holder.imagefileadapter_tv1.setText(bucket.bucketName);
		holder.imagefileadapter_tv2.setText(String.valueOf(bucket.count));
		// A null or empty image list clears the thumbnail; without this branch a recycled cell
		// would keep the previous folder's picture.
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			holder.imagefileadapter_iv.setImageBitmap(bucket.imageList.get(0).getBitmap());
		} else {
			holder.imagefileadapter_iv.setImageBitmap(null);
		}
		// The listener is set on every bind, so a recycled cell opens the folder it now shows,
		// captured through the final bucket.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared first so pictures from a folder opened earlier are not left in front of
				// this folder's pictures.
				ShowAllPhotoActivity.dataList.clear();
				if (bucket.imageList != null) {
					ShowAllPhotoActivity.dataList.addAll(bucket.imageList);
				}
				Intent intent = new Intent(mActivity, ShowAllPhotoActivity.class);
				intent.putExtra("folderName", bucket.bucketName);
				intent.putExtra("photonum", photonum);
				// CLEAR_TOP reuses a ShowAllPhotoActivity already in the task by closing the
				// screens above it, and finish() then removes this screen as well.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
				mActivity.finish();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public ImageView imagefileadapter_iv;
		public TextView imagefileadapter_tv1;
		public TextView imagefileadapter_tv2;
	}
}
