/*
 * Binds a list of posts, one map per row, showing the text, a day and month label, the picture
 * count and the first picture. Row 0 also carries a profile header, filled by initializeHeader
 * from the stored "login", "community" and "personal" preferences. The header has a button to
 * write a post and a radio button that swaps in SquareCommunityDynamicFragment through the
 * FragmentManager given to the constructor. Tapping a row's body opens SquareDynamicDetailActivity
 * with the row's uid and topic_id. Because rows are recycled, each visibility is set on every bind
 * for both branches of its condition.
 */
package com.example.wisdomhouse.adapter;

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
import com.example.wisdomhouse.fragment.SquareCommunityDynamicFragment;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.RadioBT;
import com.example.wisdomhouse.utils.StaticStateUtils;

import java.util.List;
import java.util.Map;

public class SquareMineDynamicAdapter extends BaseAdapter{
	private static final String TAG = "SquareMineDynamicAdapter";

	private Context context;
	private LayoutInflater inflater;
	private List<Map<String,Object>> list;
	/**
	 * Today's date string, read once when the adapter is built, so a list kept open past midnight
	 * still compares against the earlier day.
	 */
	private String currentdate;
	private FragmentManager fm;
	
	/**
	 * Rebuilt each time initializeHeader runs, that is each time row 0 is bound; the radio
	 * listener reads this field on click and so uses the instance assigned last.
	 */
	private SquareCommunityDynamicFragment squareCommunityDynamicFragment;
	
	public SquareMineDynamicAdapter(List<Map<String,Object>> list,Context context,FragmentManager fm){
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.currentdate = DateUtil.getCurrentDate();
		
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
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if(view == null){
			view = inflater.inflate(R.layout.adapter_squareminedynamic, parent, false);
			holder= new ViewHolder();
			holder.smdynamicadapter_rl1 = (RelativeLayout) view.findViewById(R.id.smdynamicadapter_rl1);
			holder.smdynamicadapter_rl2 = (RelativeLayout) view.findViewById(R.id.smdynamicadapter_rl2);
			holder.smdynamicadapter_ll3 = (LinearLayout) view.findViewById(R.id.smdynamicadapter_ll3);
			holder.smdynamicadapter_iv1 = (ImageView) view.findViewById(R.id.smdynamicadapter_iv1);
			holder.scdynamicadapter_tv4 = (TextView) view.findViewById(R.id.scdynamicadapter_tv4);
			holder.scdynamicadapter_tv5 = (TextView) view.findViewById(R.id.scdynamicadapter_tv5);
			holder.smdynamicadapter_iv2 = (ImageView) view.findViewById(R.id.smdynamicadapter_iv2);
			
			holder.scdynamicadapter_tv2 = (TextView) view.findViewById(R.id.scdynamicadapter_tv2);
			holder.scdynamicadapter_tv3 = (TextView) view.findViewById(R.id.scdynamicadapter_tv3);
			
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
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		// Each map must carry non-null "uid", "topic_id", "content", "create_time" and "is_first"
		// values and a non-null "pictopiclist" list, or binding throws.
		final String uid = list.get(position).get("uid").toString();
		final String topic_id = list.get(position).get("topic_id").toString();
		String content = list.get(position).get("content").toString();
		List<Map<String,Object>> totalpiclist = (List<Map<String, Object>>) list.get(position).get("pictopiclist");
		String create_time = list.get(position).get("create_time").toString();
		String _create_time = DateUtil.getFormatDateYMDString(create_time);
		// create_time must be at least ten characters long; characters 5 to 6 are taken as the
		// month and 8 to 9 as the day, fitting a yyyy-MM-dd prefix.
		String month = create_time.substring(5, 7);
		String day = create_time.substring(8, 10);
		String is_first = list.get(position).get("is_first").toString();
		
		/**
		 * 第一个帖子，需要加载头部
		 */
		if (position == 0) {
			holder.smdynamicadapter_rl1.setVisibility(View.VISIBLE);
			holder.square_rl.setVisibility(View.VISIBLE);
			initializeHeader(holder);
		} else {
			holder.smdynamicadapter_rl1.setVisibility(View.GONE);
			holder.square_rl.setVisibility(View.GONE);
		}
		
		// The ll3 block shows only for a row flagged "1" whose formatted create date differs from
		// today; INVISIBLE rather than GONE keeps its space, so the row layout does not shift.
		if ("1".equals(is_first)) {
			/**
			 * 本月最新一条数据
			 */
			if (currentdate.equals(_create_time)) {
				holder.smdynamicadapter_ll3.setVisibility(View.INVISIBLE);
			} else {
				holder.smdynamicadapter_ll3.setVisibility(View.VISIBLE);
			}
		} else {
			holder.smdynamicadapter_ll3.setVisibility(View.INVISIBLE);
		}
		
		/**
		 * 加载动态图片
		 */
		if (totalpiclist.size()>0) {
			holder.smdynamicadapter_iv2.setVisibility(View.VISIBLE);
			holder.scdynamicadapter_tv5.setVisibility(View.VISIBLE);
			holder.scdynamicadapter_tv5.setText("共"+totalpiclist.size()+"张");
			String pic = totalpiclist.get(0).get("path_topic").toString();
			getPic(pic, holder.smdynamicadapter_iv2);
		} else {
			holder.smdynamicadapter_iv2.setVisibility(View.GONE);
			holder.scdynamicadapter_tv5.setVisibility(View.GONE);
		}
		
		holder.scdynamicadapter_tv4.setText(content);
		// 去掉月份前导零
		if (!month.startsWith("0")) {
			holder.scdynamicadapter_tv3.setText(month+"月");
		} else {
			holder.scdynamicadapter_tv3.setText(month.substring(1,2)+"月");
		}
		holder.scdynamicadapter_tv2.setText(day);
		
		/**
		 * 点击发表动态
		 */
		holder.smdynamicadapter_iv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the post editor, the same action as the header's square_iv5 button.
				Intent i = new Intent(context, SquareDynamicReleaseActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			}
		});
		
		/**
		 * 跳转动态详情
		 */
		holder.smdynamicadapter_rl2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both ids were captured as final locals at bind time, so the click sends this
				// row's values even after the view is recycled.
				Intent i = new Intent(context, SquareDynamicDetailActivity.class);
				i.putExtra("uid", uid);
				i.putExtra("topic_id", topic_id);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			}
		});
		
		return view;
	}
	
	/**
	 * Hands the path and the target view to the shared downloader held in StaticStateUtils.
	 */
	public void getPic(String picpath, ImageView iv) {
		StaticStateUtils.downLoadImage.DownLoadPic3(picpath, iv);
	}
	
    /**
     * Built once per inflated row and stored as the view's tag, so rebinding skips the
     * findViewById lookups.
     */
    private class ViewHolder{
        public RelativeLayout smdynamicadapter_rl1;
        public RelativeLayout smdynamicadapter_rl2;
        public ImageView smdynamicadapter_iv2;
        private LinearLayout smdynamicadapter_ll3;
        public TextView scdynamicadapter_tv4;
        private ImageView smdynamicadapter_iv1;
        public TextView scdynamicadapter_tv5;
        
        private TextView scdynamicadapter_tv2;
        private TextView scdynamicadapter_tv3;
        
        public RelativeLayout square_rl;

    	public TextView square_tv1;
    	public TextView square_tv2;
    	public TextView square_tv3;
    	public ImageView square_iv2;
    	public ImageView square_iv3;   // 性别
    	public ImageView square_iv4;   // 是否住户
    	public ImageView square_iv5;   // 发表动态
    	
    	private RadioBT square_rbt;     // 小区动态
    	private RadioBT square_rbt1;    // 我的动态
    }
    
    /**
     * 初始化小区动态、我的动态的iv
     */
    public void initializeHeader(final ViewHolder holder) {
    	
    	// The "login", "community" and "personal" preferences must hold every key read here with
    	// non-null values, or toString throws.
    	Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
    	String username = login_map.get("username").toString();
    	String headpic = login_map.get("headpic").toString();
    	String sex = login_map.get("sex").toString();
    	
    	holder.square_tv1.setText(username);
    	getPic(headpic, holder.square_iv2);
    	
    	Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils.getSharePreference("community");
    	String communityname = community_map.get("name").toString();
    	String city = community_map.get("city").toString();
    	
    	holder.square_tv2.setText(city);
    	holder.square_tv3.setText(communityname);
    	
    	// A sex value other than "1" or "0" leaves whatever image square_iv3 already shows.
    	if ("1".equals(sex)) {
			holder.square_iv3.setImageResource(R.drawable.square_gender_male);   // 性别：男
		} else if ("0".equals(sex)) {
			holder.square_iv3.setImageResource(R.drawable.square_gender_female); // 性别：女
		}
    	
    	String houseflag = StaticStateUtils.sPreferenceUtils.getSharePreference("personal").get("houseflag").toString();
    	
    	// Only the exact string "true" shows the resident badge, the post button and the my-posts
    	// radio button; any other value hides all three.
    	if ("true".equals(houseflag)) {
    		holder.square_iv4.setVisibility(View.VISIBLE);   // 是否住户
			holder.square_iv5.setVisibility(View.VISIBLE);   // 发表动态
			holder.square_rbt1.setVisibility(View.VISIBLE);  // 我的动态
		} else {
    		holder.square_iv4.setVisibility(View.GONE);   // 是否住户
			holder.square_iv5.setVisibility(View.GONE);   // 发表动态
			holder.square_rbt1.setVisibility(View.GONE);  // 我的动态
		}
    	
    	/**
    	 * 发表动态
    	 */
    	holder.square_iv5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, SquareDynamicReleaseActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			}
		});
    	
    	// The context passed to the constructor must be an Activity, or this cast throws
    	// ClassCastException.
    	squareCommunityDynamicFragment = new SquareCommunityDynamicFragment((Activity) context,null,fm);
    	
    	/**
    	 * 小区动态
    	 */
    	holder.square_rbt.setOnCheckChangedListener(new RadioBT.OnCheckedChangedListener() {
			
			@Override
			public void onCheckedChaged(int id, boolean checked) {
				// Both buttons are set directly whatever the checked argument is, so the community
				// tab always ends up selected, with white text on it and orange text on the other.
				holder.square_rbt1.setChecked(false);
				holder.square_rbt.setChecked(true);
				holder.square_rbt.setTextColor(context.getResources().getColor(R.color.font_white));
				holder.square_rbt1.setTextColor(context.getResources().getColor(R.color.font_orange1));
				
				android.support.v4.app.FragmentTransaction transaction = fm.beginTransaction();
				// The FragmentManager's host must contain a view with id content, otherwise the
				// transaction fails when it executes; commit schedules the replacement rather than
				// running it at once.
				transaction.replace(R.id.content, squareCommunityDynamicFragment).commit();
			}
		});
    }
}
