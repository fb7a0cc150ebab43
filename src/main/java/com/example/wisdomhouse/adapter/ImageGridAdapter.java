package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.utils.BitmapUtil;

/**
 * Grid of the pictures picked for a form (BitmapUtil.tempSelectBitmap), up to 9, followed by
 * one "add" cell while fewer are picked. The form's item listener treats the position equal to
 * the number picked as that add cell and any other as a picture to preview.
 */
public class ImageGridAdapter extends BaseAdapter {
	private static final String TAG = "ImageGridAdapter";
	private LayoutInflater inflater;
	private int maxCount;

	public ImageGridAdapter(Context context) {
		this(context, 9);
	}

	ImageGridAdapter(Context context, int maxCount) {
		this.inflater = LayoutInflater.from(context);
		this.maxCount = maxCount;
	}

	/**
	 * Shows the selection as it is now; the forms call it after the picker, camera or preview
	 * changed it.
	 */
	public void update() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int size = BitmapUtil.tempSelectBitmap.size();
		return size < maxCount ? size + 1 : size;
	}

	@Override
	public Object getItem(int position) {
		return position < BitmapUtil.tempSelectBitmap.size() ? BitmapUtil.tempSelectBitmap.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_homerepairgv, parent, false);
			holder = new ViewHolder();
			holder.homerepairgv_iv = (ImageView) convertView.findViewById(R.id.homerepairgv_iv);
			holder.homerepairgv_iv1 = (ImageView) convertView.findViewById(R.id.homerepairgv_iv1);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Pictures are removed in the preview (GalleryActivity), so the cell's remove icon stays hidden.
		holder.homerepairgv_iv1.setVisibility(View.GONE);
		if (position < BitmapUtil.tempSelectBitmap.size()) {
			holder.homerepairgv_iv.setImageBitmap(BitmapUtil.tempSelectBitmap.get(position).getBitmap());
		} else {
			holder.homerepairgv_iv.setImageResource(R.drawable.imagegrid_add);
		}
		return convertView;
	}

	private class ViewHolder {
		public ImageView homerepairgv_iv;
		public ImageView homerepairgv_iv1;
	}
}
