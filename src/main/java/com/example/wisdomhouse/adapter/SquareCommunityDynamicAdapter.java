/*
 * Turns a list of post maps into community feed rows, with a header block on the first row only.
 * getView reuses rows through a ViewHolder kept in the view's tag, then fills in name, text,
 * comment count, time, gender and certification icons, and the avatar through
 * StaticStateUtils.downLoadImage. It also splits each post's "pictopiclist" over three stacked
 * picture lists via imageDealWith. initializeHeader fills the header from the stored "login",
 * "community" and "personal" preference maps. The header's toggle swaps the fragment in
 * R.id.content through the FragmentManager given to the constructor. Tapping a post's body opens
 * SquareDynamicDetailActivity with that post's uid and topic_id.
 */
package com.example.wisdomhouse.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.SquareDynamicDetailActivity;
import com.example.wisdomhouse.activity.SquareDynamicReleaseActivity;
import com.example.wisdomhouse.fragment.SquareMineDynamicFragment;
import com.example.wisdomhouse.utils.RadioBT;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.view.ListViewForScrollView2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns off lint's API-level check for this class, which covers the View.setBackground calls made
 * in getView.
 */
@SuppressLint("NewApi")
public class SquareCommunityDynamicAdapter extends BaseAdapter {
	private static final String TAG = "SquareCommunityDynamicAdapter";
	private LayoutInflater inflater;
	/**
	 * Each map must hold uid, topic_id, realname, content, create_time, path, sex, user_type,
	 * comment_count and a non-null "pictopiclist" list, because every value is read with
	 * toString() or size() and a missing one throws NullPointerException.
	 */
	private List<Map<String, Object>> list;
	private Context context;
	/**
	 * Used only by the header toggle, to replace the fragment shown in R.id.content.
	 */
	private FragmentManager fm;
	/**
	 * Built again on each initializeHeader call, so every bind of row 0 gives the toggle a new
	 * fragment instance.
	 */
	private SquareMineDynamicFragment squareMineDynamicFragment;

	public SquareCommunityDynamicAdapter(List<Map<String, Object>> list,
			Context context, FragmentManager fm) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.fm = fm;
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
		// The row id is just the position; the maps carry no separate id for the adapter.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final ViewHolder holder;
		// A null convertView means a new row, so the layout is inflated and every child view is
		// looked up once. A recycled row gets its holder back from the tag instead.
		if (convertView == null) {
			view = inflater.inflate(R.layout.adapter_squarecommunitydynamic,
					parent, false);
			holder = new ViewHolder();
			holder.scdynamicadapter_tv1 = (TextView) view
					.findViewById(R.id.scdynamicadapter_tv1);
			holder.scdynamicadapter_tv2 = (TextView) view
					.findViewById(R.id.scdynamicadapter_tv2);
			holder.scdynamicadapter_tv3 = (TextView) view
					.findViewById(R.id.scdynamicadapter_tv3);
			holder.scdynamicadapter_tv5 = (TextView) view
					.findViewById(R.id.scdynamicadapter_tv5);
			holder.scdynamicadapter_iv1 = (ImageView) view
					.findViewById(R.id.scdynamicadapter_iv1);
			holder.scdynamicadapter_iv3 = (ImageView) view
					.findViewById(R.id.scdynamicadapter_iv3);
			holder.scdynamicadapter_iv4 = (ImageView) view
					.findViewById(R.id.scdynamicadapter_iv4);
			holder.scdynamicadapter_ll1 = (LinearLayout) view
					.findViewById(R.id.scdynamicadapter_ll1);
			holder.scdynamicadapter_gv1 = (ListViewForScrollView2) view
					.findViewById(R.id.scdynamicadapter_gv1);
			holder.scdynamicadapter_gv2 = (ListViewForScrollView2) view
					.findViewById(R.id.scdynamicadapter_gv2);
			holder.scdynamicadapter_gv3 = (ListViewForScrollView2) view
					.findViewById(R.id.scdynamicadapter_gv3);
			holder.square_rl = (RelativeLayout) view.findViewById(R.id.square_rl);
			holder.square_tv1 = (TextView) view.findViewById(R.id.square_tv1);
			holder.square_tv2 = (TextView) view.findViewById(R.id.square_tv2);
			holder.square_tv3 = (TextView) view.findViewById(R.id.square_tv3);
			holder.square_iv2 = (ImageView) view.findViewById(R.id.square_iv2);
			holder.square_iv3 = (ImageView) view.findViewById(R.id.square_iv3);
			holder.square_iv4 = (ImageView) view.findViewById(R.id.square_iv4);
			holder.square_iv5 = (ImageView) view.findViewById(R.id.square_iv5);
			holder.square_rbt = (RadioBT) view.findViewById(R.id.square_rbt);
			holder.square_rbt1 = (RadioBT) view.findViewById(R.id.square_rbt1);
			// Storing the holder as the tag is what lets the else branch skip all findViewById
			// calls on recycled rows.
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// uid and topic_id are final because the click listener below captures them for this
		// position.
		final String uid = list.get(position).get("uid").toString();
		final String topic_id = list.get(position).get("topic_id").toString();
		String realname = list.get(position).get("realname").toString();
		String content = list.get(position).get("content").toString();
		String create_time = list.get(position).get("create_time").toString();
		String headpath = list.get(position).get("path").toString();
		String sex = list.get(position).get("sex").toString();
		String user_type = list.get(position).get("user_type").toString();
		String comment_count = list.get(position).get("comment_count")
				.toString();
		// Rows are recycled, so the header must be set back to GONE on every other position.
		// Otherwise a reused first row would show the header in the middle of the feed.
		if (position == 0) {
			holder.square_rl.setVisibility(View.VISIBLE);
			initializeHeader(holder);
		} else {
			holder.square_rl.setVisibility(View.GONE);
		}
		
		holder.scdynamicadapter_tv1.setText(realname);
		holder.scdynamicadapter_tv2.setText(content);
		holder.scdynamicadapter_tv3.setText(comment_count + "条评论");
		holder.scdynamicadapter_tv5.setText(create_time);
		// 性别显示
		if ("0".equals(sex)) {
			holder.scdynamicadapter_iv3
					.setBackground(context.getResources().getDrawable(
							R.drawable.square_gender_female));
		} else if ("1".equals(sex)) {
			holder.scdynamicadapter_iv3
			.setBackground(context.getResources().getDrawable(
					R.drawable.square_gender_male));
		}
		// 证件显示
		if ("0".equals(user_type)) {
			holder.scdynamicadapter_iv4.setBackground(context.getResources()
					.getDrawable(R.drawable.square_certification));
		} else if ("1".equals(user_type)) {
			holder.scdynamicadapter_iv4.setBackground(context.getResources()
					.getDrawable(R.drawable.square_certification_property));
		}
		getPic(headpath, holder.scdynamicadapter_iv1); // 设置头像图片
		// 动态图片显示
		List<Map<String, Object>> totalpiclist = (List<Map<String, Object>>) list
				.get(position).get("pictopiclist");
		imageDealWith(holder.scdynamicadapter_gv1, holder.scdynamicadapter_gv2,
				holder.scdynamicadapter_gv3, totalpiclist);
		// 跳转
		holder.scdynamicadapter_ll1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,SquareDynamicDetailActivity.class);
				// 传参数
				intent.putExtra("uid", uid);
				intent.putExtra("topic_id", topic_id);
				// With CLEAR_TOP, an instance of the detail activity already in the task has the
				// activities above it removed and is brought to the top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}

		});

		return view;
	}

	// 处理图片的显示，每行最多3张
	public void imageDealWith(ListViewForScrollView2 gv1,
			ListViewForScrollView2 gv2, ListViewForScrollView2 gv3,
			List<Map<String, Object>> totalpiclist) {
		List<Map<String, Object>> piclist1 = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> piclist2 = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> piclist3 = new ArrayList<Map<String, Object>>();
		// All three picture lists are hidden first, so recycled rows never keep rows from an
		// earlier post. With 0 pictures, or more than 9, none is shown again.
		gv1.setVisibility(View.GONE);
		gv2.setVisibility(View.GONE);
		gv3.setVisibility(View.GONE);
		// 根据图片数量判断显示的列表个数
		if (totalpiclist.size() > 0 && totalpiclist.size() <= 3) {
			gv1.setVisibility(View.VISIBLE);
			for (int i = 0; i < totalpiclist.size(); i++) {
				piclist1.add(totalpiclist.get(i));
			}
		} else if (totalpiclist.size() > 3 && totalpiclist.size() <= 6) {
			gv1.setVisibility(View.VISIBLE);
			gv2.setVisibility(View.VISIBLE);
			for (int i = 0; i < 3; i++) {
				piclist1.add(totalpiclist.get(i));
			}
			for (int j = 3; j < totalpiclist.size(); j++) {
				piclist2.add(totalpiclist.get(j));
			}
		} else if (totalpiclist.size() > 6 && totalpiclist.size() <= 9) {
			gv1.setVisibility(View.VISIBLE);
			gv2.setVisibility(View.VISIBLE);
			gv3.setVisibility(View.VISIBLE);
			for (int i = 0; i < 3; i++) {
				piclist1.add(totalpiclist.get(i));
			}
			for (int j = 3; j < 6; j++) {
				piclist2.add(totalpiclist.get(j));
			}
			for (int k = 6; k < totalpiclist.size(); k++) {
				piclist3.add(totalpiclist.get(k));
			}
		}
		// Each list receives its own slice plus the full list, so a tapped thumbnail can open the
		// gallery over every picture of the post. Adapters are set on all three lists, even hidden
		// ones, to replace data left from a recycled row.
		SquareImageAdapter imageAdapter = new SquareImageAdapter(piclist1,
				context, totalpiclist, "path");
		gv1.setAdapter(imageAdapter);
		imageAdapter.notifyDataSetChanged();

		SquareImageAdapter2 imageAdapter2 = new SquareImageAdapter2(piclist2,
				context, totalpiclist, "path");
		gv2.setAdapter(imageAdapter2);
		imageAdapter2.notifyDataSetChanged();

		SquareImageAdapter3 imageAdapter3 = new SquareImageAdapter3(piclist3,
				context, totalpiclist, "path");
		gv3.setAdapter(imageAdapter3);
		imageAdapter3.notifyDataSetChanged();
	}

	// 设置头像图片
	public void getPic(final String picpath, final ImageView imageView) {
		// Hands the path and target view to the shared downloader, which fills the ImageView.
		StaticStateUtils.downLoadImage.DownLoadPic(picpath, imageView);
	}
	
	/**
	 * Caches every child view of one row so binding needs no further lookups; the square_ fields
	 * belong to the header part of the layout.
	 */
	private class ViewHolder {
		public TextView scdynamicadapter_tv1;
		public TextView scdynamicadapter_tv2;
		public TextView scdynamicadapter_tv3;
		public TextView scdynamicadapter_tv5;
		public ImageView scdynamicadapter_iv1;
		public ImageView scdynamicadapter_iv3;
		public ImageView scdynamicadapter_iv4;
		public LinearLayout scdynamicadapter_ll1;
		public ListViewForScrollView2 scdynamicadapter_gv1;
		public ListViewForScrollView2 scdynamicadapter_gv2;
		public ListViewForScrollView2 scdynamicadapter_gv3;
		
		public RelativeLayout square_rl;
		public TextView square_tv1;
		public TextView square_tv2;
		public TextView square_tv3;
		public ImageView square_iv2;
		public ImageView square_iv3;
		public ImageView square_iv4;
		public ImageView square_iv5;
		private RadioBT square_rbt;
		private RadioBT square_rbt1;
	}
	// 初始化头布局
	public void  initializeHeader(final ViewHolder holder){
		// The "login" preference map must contain username, headpic and sex, or toString() throws.
		Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
				.getSharePreference("login");
		String username = login_map.get("username").toString();
		String headpic = login_map.get("headpic").toString();
		String sex = login_map.get("sex").toString();
		holder.square_tv1.setText(username);
		getPic(headpic, holder.square_iv2);
		// 社区信息
		Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils
				.getSharePreference("community");
		String communityname = community_map.get("name").toString();
		String city = community_map.get("city").toString();
		holder.square_tv2.setText(city);
		holder.square_tv3.setText(communityname);
		// 标识性别
		if ("1".equals(sex)) {
			holder.square_iv3.setImageResource(R.drawable.square_gender_male);
		} else if ("0".equals(sex)) {
			holder.square_iv3.setImageResource(R.drawable.square_gender_female);
		}
		Map<String, ?> personal_map = StaticStateUtils.sPreferenceUtils.getSharePreference("personal");
		// Only the exact string "true" shows the release button, the extra icon and the "mine"
		// toggle; anything else hides all three.
		String houseflag = personal_map.get("houseflag").toString();
		if("true".equals(houseflag)){
			holder.square_iv4.setVisibility(View.VISIBLE);
			holder.square_iv5.setVisibility(View.VISIBLE);
			holder.square_rbt1.setVisibility(View.VISIBLE);
		}else{
			holder.square_iv4.setVisibility(View.GONE);
			holder.square_iv5.setVisibility(View.GONE);
			holder.square_rbt1.setVisibility(View.GONE);
		}
		// 跳转发布动态页面
		holder.square_iv5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						SquareDynamicReleaseActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
		});
		// 初始化我的动态fragment
		squareMineDynamicFragment = new SquareMineDynamicFragment((Activity) context, null, fm);
		// The callback ignores isChecked. Any change forces rbt1 on and rbt off and swaps their
		// text colours. It also sets the shared static flag to "mine_dynamic" and commits a
		// replace of R.id.content with the "mine" fragment.
		holder.square_rbt1.setOnCheckChangedListener(new RadioBT.OnCheckedChangedListener() {

			@Override
			public void onCheckedChaged(int radioButtonId, boolean isChecked) {
				StaticStateUtils.SquareDynamicNoData_flag = "mine_dynamic";
				holder.square_rbt.setChecked(false);
				holder.square_rbt1.setChecked(true);
				holder.square_rbt1.setTextColor(context.getResources().getColor(R.color.font_white));
				holder.square_rbt.setTextColor(context.getResources().getColor(R.color.font_orange1));
				fm.beginTransaction()
				.replace(R.id.content, squareMineDynamicFragment)
				.commit();
			}
		});
	}
}
