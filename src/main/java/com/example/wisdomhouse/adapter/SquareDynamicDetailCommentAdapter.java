/*
 * Turns a list of comment maps into rows for a post's detail screen. getView reuses rows through a
 * ViewHolder in the view's tag, sets the commenter's name, time and text, and picks gender and
 * certification icons from "0"/"1" codes. It adds a " 回复 name" reply label when to_comment_name is
 * not blank and loads the avatar through the shared downloader. Each map must hold every key read,
 * since each value is converted with toString().
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;

import java.util.List;
import java.util.Map;

public class SquareDynamicDetailCommentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Each map needs comment_id, realname, create_time, content, path, sex, user_type and
	 * to_comment_name; a missing key throws NullPointerException in getView.
	 */
	private List<Map<String, Object>> list;
	private Context context;

	public SquareDynamicDetailCommentAdapter(List<Map<String, Object>> list,
			Context context) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// New rows inflate the layout and look up the eight child views once. Recycled rows reuse
		// the holder stored as the tag.
		if (convertView == null) {
			view = inflater.inflate(
					R.layout.adapter_squaredynamicdetailcomment, parent, false);
			holder = new ViewHolder();
			holder.sddcommentadapter_ll1 = (LinearLayout) view
					.findViewById(R.id.sddcommentadapter_ll1);
			holder.sddcommentadapter_iv2 = (ImageView) view
					.findViewById(R.id.sddcommentadapter_iv2);
			holder.sddcommentadapter_tv2 = (TextView) view
					.findViewById(R.id.sddcommentadapter_tv2);
			holder.sddcommentadapter_iv3 = (ImageView) view
					.findViewById(R.id.sddcommentadapter_iv3);
			holder.sddcommentadapter_iv4 = (ImageView) view
					.findViewById(R.id.sddcommentadapter_iv4);
			holder.sddcommentadapter_tv3 = (TextView) view
					.findViewById(R.id.sddcommentadapter_tv3);
			holder.sddcommentadapter_tv4 = (TextView) view
					.findViewById(R.id.sddcommentadapter_tv4);
			holder.sddcommentadapter_tv5 = (TextView) view
					.findViewById(R.id.sddcommentadapter_tv5);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		list.get(position).get("comment_id").toString();
		String realname = list.get(position).get("realname").toString();
		String create_time = list.get(position).get("create_time").toString();
		String content = list.get(position).get("content").toString();
		String path = list.get(position).get("path").toString();
		String sex = list.get(position).get("sex").toString();
		String user_type = list.get(position).get("user_type").toString();
		String to_comment_name = list.get(position).get("to_comment_name")
				.toString();
		// Codes other than "0" and "1" leave the image a recycled row already had.
		if ("0".equals(sex)) {
			holder.sddcommentadapter_iv3
					.setImageResource(R.drawable.square_gender_female);
		} else if ("1".equals(sex)) {
			holder.sddcommentadapter_iv3
					.setImageResource(R.drawable.square_gender_male);
		}
		if ("0".equals(user_type)) {
			holder.sddcommentadapter_iv4
					.setImageResource(R.drawable.square_certification);
		} else if ("1".equals(user_type)) {
			holder.sddcommentadapter_iv4
					.setImageResource(R.drawable.square_certification_property);
		}
		holder.sddcommentadapter_tv2.setText(realname);
		holder.sddcommentadapter_tv3.setText(create_time);
		holder.sddcommentadapter_tv5.setText(content);
		// The else branch clears the label, so a recycled row that showed a reply does not keep it
		// for a plain comment.
		if (!StringUtil.isBlank(to_comment_name)) {
			holder.sddcommentadapter_tv4.setText(" 回复 " + to_comment_name);
		} else {
			holder.sddcommentadapter_tv4.setText("");
		}
		// The "path" value is passed unchanged to the shared downloader, which fills the avatar
		// view.
		getPic(path, holder.sddcommentadapter_iv2); // 设置图标
		return view;
	}

	private class ViewHolder {
		public LinearLayout sddcommentadapter_ll1;
		public ImageView sddcommentadapter_iv2;
		public TextView sddcommentadapter_tv2;
		public ImageView sddcommentadapter_iv3;
		public ImageView sddcommentadapter_iv4;
		public TextView sddcommentadapter_tv3;
		public TextView sddcommentadapter_tv4;
		public TextView sddcommentadapter_tv5;
	}

	// 设置图标
	public void getPic(final String picpath, final ImageView imageView) {
		StaticStateUtils.downLoadImage.DownLoadPic(picpath, imageView);
	}
}
