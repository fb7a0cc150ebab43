/*
 * Binds a grid of picture cells to dataList. Each cell's checked state and mark come from whether
 * selectedDataList contains that item. A tap on a cell's toggle is forwarded through the single
 * OnItemClickListener with the position and the toggle's new state. The adapter never edits either
 * list; the listener changes the selection and then rebinds or updates the views.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.utils.ImageItem;

import java.util.List;

/**
 * Grid of the phone's pictures to pick from. A cell's toggle shows whether its picture is in the
 * selection, and its mark is visible while it is; a tap on the toggle is handed to the screen's
 * OnItemClickListener, which keeps the selection and its limit.
 */
public class AlbumGridViewAdapter extends BaseAdapter {
	private static final String TAG = "AlbumGridViewAdapter";
	private LayoutInflater inflater;
	private List<ImageItem> dataList;
	/**
	 * Shared with the caller, which keeps it up to date; the adapter only reads it to decide each
	 * cell's state.
	 */
	private List<ImageItem> selectedDataList;
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context context, List<ImageItem> dataList, List<ImageItem> selectedDataList) {
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.selectedDataList = selectedDataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Declared final so the click listener created below can reach this cell's views.
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.plugin_camera_select_imageview, parent, false);
			holder = new ViewHolder();
			holder.image_view = (ImageView) convertView.findViewById(R.id.image_view);
			holder.toggle_button = (ToggleButton) convertView.findViewById(R.id.toggle_button);
			holder.choosedbt = (Button) convertView.findViewById(R.id.choosedbt);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		ImageItem item = dataList.get(position);
		holder.image_view.setImageBitmap(item.getBitmap());
		// contains relies on ImageItem's equals, which is identity unless that class overrides it.
		boolean selected = selectedDataList.contains(item);
		holder.toggle_button.setChecked(selected);
		// Both branches are set because a recycled cell may still show the mark from its previous
		// item.
		holder.choosedbt.setVisibility(selected ? View.VISIBLE : View.GONE);
		// A new listener is set on every bind, because a recycled cell now stands for a different
		// position, and the listener captures this call's position.
		holder.toggle_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle flips itself before this runs, so isChecked reports the state the
				// user just chose. With no listener set, the tap is not reported anywhere.
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(holder.toggle_button, position,
							holder.toggle_button.isChecked(), holder.choosedbt);
				}
			}
		});
		return convertView;
	}

	/**
	 * Read at click time, so it can be set or replaced after the grid is shown.
	 */
	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public interface OnItemClickListener {
		public void onItemClick(ToggleButton toggleButton, int position, boolean isChecked, Button chooseBt);
	}

	private class ViewHolder {
		public ImageView image_view;
		public ToggleButton toggle_button;
		public Button choosedbt;
	}
}
