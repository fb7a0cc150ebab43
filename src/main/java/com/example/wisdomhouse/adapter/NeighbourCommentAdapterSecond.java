/*
 * Shows one reply per row as a single line of the form "name回复target: content". The text goes
 * through EmojiParser first, and the result goes to ParseEmojiMsgUtil together with the lengths of
 * both names to build the SpannableString that is displayed.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.Emoji.EmojiParser;
import com.example.wisdomhouse.Emoji.ParseEmojiMsgUtil;
import com.example.wisdomhouse.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NeighbourCommentAdapterSecond extends BaseAdapter {
	/**
	 * The empty list is only a starting value; the constructor replaces it with the caller's list,
	 * which it holds by reference.
	 */
	private List<Map<String, Object>> commentList = new ArrayList<Map<String, Object>>();
	private Context context;
	private LayoutInflater inflater;

	public NeighbourCommentAdapterSecond(Context context, List<Map<String, Object>> commentList) {
		this.inflater = LayoutInflater.from(context);
		this.commentList = commentList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return commentList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	private class ViewHolder {
		public LinearLayout neighbour_ll1;
		public TextView neighbour_content;// 内容
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_neighbour_comment_second, parent, false);
			holder = new ViewHolder();
			holder.neighbour_ll1 = (LinearLayout) convertView.findViewById(R.id.neighbour_ll1);
			holder.neighbour_content = (TextView) convertView.findViewById(R.id.neighbour_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each comment map must contain realname, content and to_comment_name; a missing key makes
		// toString throw.
		final String realname = commentList.get(position).get("realname").toString();
		String content = commentList.get(position).get("content").toString();
		final String tocommentname = commentList.get(position).get("to_comment_name").toString();
		
		// For example, names "A" and "B" with content "hi" give "A回复B: hi".
		String text=realname+"回复"+tocommentname+": "+content;
		String contentstr = EmojiParser.getInstance(context).parseEmoji(text);
		SpannableString ss =
				ParseEmojiMsgUtil.getExpressionString1(context, contentstr,realname.length(), tocommentname.length());
		holder.neighbour_content.setText(ss);// 内容

		return convertView;
	}

}
