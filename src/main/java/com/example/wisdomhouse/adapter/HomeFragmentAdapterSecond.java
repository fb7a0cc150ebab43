/*
 * Binds each map in the caller's list to one post card showing the author name, a section label
 * chosen by "type", the time, emoji-converted content, comment and favour counts, an image loaded
 * from "path", and up to three rows of picture thumbnails. imageDealWith splits the post's
 * "pictopiclist" into rows of three and gives each row its own list and image adapter. Tapping
 * hfsecondadapter_ll1 logs an analytics event. For the three known types it also writes a
 * sub-index into StaticStateUtils and checks a main radio button, so the cards drive other screens
 * through static fields rather than callbacks.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.Emoji.EmojiParser;
import com.example.wisdomhouse.Emoji.ParseEmojiMsgUtil;
import com.example.wisdomhouse.R;
import com.example.wisdomhouse.fragment.SquareFragmentSecond;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.view.ListViewForScrollView2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeFragmentAdapterSecond extends BaseAdapter{
	
	private static final String TAG = "HomeFragmentAdapterSecond";
	private LayoutInflater inflater;
    private List<Map<String,Object>> list;
    private Context context;
    
	
    public HomeFragmentAdapterSecond(List<Map<String, Object>> list,
			Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// The twelve child views are looked up only when a card is inflated; recycled cards reuse
		// the ViewHolder stored as their tag.
		if (convertView == null){
			convertView = inflater.inflate(R.layout.adapter_homefragmentsecond, parent, false);
			holder = new ViewHolder();
			holder.hfsecondadapter_tv1 = (TextView) convertView.findViewById(R.id.hfsecondadapter_tv1);
			holder.hfsecondadapter_tv2 = (TextView) convertView.findViewById(R.id.hfsecondadapter_tv2);
			holder.hfsecondadapter_tv3 = (TextView) convertView.findViewById(R.id.hfsecondadapter_tv3);
			holder.hfsecondadapter_tv4 = (TextView) convertView.findViewById(R.id.hfsecondadapter_tv4);
			holder.hfsecondadapter_tv5 = (TextView) convertView.findViewById(R.id.hfsecondadapter_tv5);
			holder.hfsecondadapter_tv6 = (TextView) convertView.findViewById(R.id.hfsecondadapter_tv6);
			holder.hfsecondadapter_iv1 = (ImageView) convertView.findViewById(R.id.hfsecondadapter_iv1);
			holder.hfsecondadapter_iv2 = (ImageView) convertView.findViewById(R.id.hfsecondadapter_iv2);
			holder.hfsecondadapter_gv1 = (ListViewForScrollView2) convertView.findViewById(R.id.hfsecondadapter_gv1);
			holder.hfsecondadapter_gv2 = (ListViewForScrollView2) convertView.findViewById(R.id.hfsecondadapter_gv2);
			holder.hfsecondadapter_gv3 = (ListViewForScrollView2) convertView.findViewById(R.id.hfsecondadapter_gv3);
			holder.hfsecondadapter_ll1 = (LinearLayout) convertView.findViewById(R.id.hfsecondadapter_ll1);
			convertView.setTag(holder);	
		}else{
			holder = (ViewHolder) convertView.getTag();
		}	
        // Every key read here must map to a non-null value, or toString throws
        // NullPointerException.
        String topic_id = list.get(position).get("topic_id").toString();
        final String content = list.get(position).get("content").toString();  
        String create_time = list.get(position).get("create_time").toString();        
        String comment_count = list.get(position).get("comment_count").toString();  
        String realname = list.get(position).get("realname").toString();        
        String path = list.get(position).get("path").toString();
        final String type  = list.get(position).get("type").toString();
        String favour_count = list.get(position).get("favour_count").toString();
        
        holder.hfsecondadapter_tv1.setText(realname);
        // Types "1" to "3" each get a fixed section label; any other value shows the fallback
        // label.
        if("1".equals(type)) {
            holder.hfsecondadapter_tv2.setText("发表在#社区分享#");
        } else if("2".equals(type)) {
            holder.hfsecondadapter_tv2.setText("发表在#二手市场#");
        } else if("3".equals(type)) {
            holder.hfsecondadapter_tv2.setText("发表在#邻里互助#");
        } else {
        	holder.hfsecondadapter_tv2.setText("暂无分类");
        }        
        holder.hfsecondadapter_tv3.setText(create_time);
        // Content is first passed through EmojiParser. ParseEmojiMsgUtil then turns that result
        // into a SpannableString, which the text view shows instead of the raw string.
        final String unicode = EmojiParser.getInstance(context).parseEmoji(content); 
        final SpannableString spannableString=ParseEmojiMsgUtil.getExpressionString(context,unicode);
        holder.hfsecondadapter_tv4.setText(spannableString);
        holder.hfsecondadapter_tv6.setText(comment_count);
        holder.hfsecondadapter_tv5.setText(favour_count);
        // Only the exact string "0" shows the unchecked icon; any other count text, such as "12",
        // shows the checked one.
        if("0".equals(favour_count)) {
        	holder.hfsecondadapter_iv2.setImageResource(R.drawable.home_like_unchecked_second);
        } else {
        	holder.hfsecondadapter_iv2.setImageResource(R.drawable.home_like_checked_second);
        }
        // Loads the image at "path" into hfsecondadapter_iv1 through the shared downLoadImage
        // instance in StaticStateUtils.
        StaticStateUtils.downLoadImage.DownLoadPic(path, holder.hfsecondadapter_iv1);
        

        // A non-List value here fails with ClassCastException. A null value passes through to
        // imageDealWith, whose size() call then throws.
        List<Map<String,Object>> totalpiclist = (List<Map<String, Object>>) list.get(position).get("pictopiclist");        
        imageDealWith(holder.hfsecondadapter_gv1,holder.hfsecondadapter_gv2, holder.hfsecondadapter_gv3, totalpiclist);
        
        // A new listener is set on every bind and replaces the one a recycled card held, so it
        // always captures this row's type.
        holder.hfsecondadapter_ll1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged on every tap, before and regardless of the type check.
				MobclickAgent.onEvent(context, "fx12");
				// Reset to -1 on every tap, even when the type matches none of the cases below.
				SquareFragmentSecond.isfirst = -1;
		        // Types "1", "2" and "3" set the flag to 0, 1 and 2 (type minus one), and each
		        // then checks main radio button 3. Other types change neither the flag nor the
		        // radio button.
		        if("1".equals(type)) {
		        	StaticStateUtils.squarefragmentsecondflag = 0;
		        	StaticStateUtils.setMainFragmentRadioButtonchecked(3);
		        	
		        } else if("2".equals(type)) {
		        	StaticStateUtils.squarefragmentsecondflag = 1;
		        	StaticStateUtils.setMainFragmentRadioButtonchecked(3);
		        	
		        } else if("3".equals(type)) {
		        	StaticStateUtils.squarefragmentsecondflag = 2;
		        	StaticStateUtils.setMainFragmentRadioButtonchecked(3);
		        }
			}
		});
		return convertView;
	}
	


	/**
	 * Caches the twelve child views of one card; the instance lives as the card's tag.
	 */
	private class ViewHolder {
		public TextView hfsecondadapter_tv1;
		public TextView hfsecondadapter_tv2;
		public TextView hfsecondadapter_tv3;
		public TextView hfsecondadapter_tv4;
		public TextView hfsecondadapter_tv5;
		public TextView hfsecondadapter_tv6;
		public ImageView hfsecondadapter_iv1;
		public ImageView hfsecondadapter_iv2;
		public ListViewForScrollView2 hfsecondadapter_gv1;
		public ListViewForScrollView2 hfsecondadapter_gv2;
		public ListViewForScrollView2 hfsecondadapter_gv3;
		public LinearLayout hfsecondadapter_ll1;
	}
	 
	 /**
	  * Splits totalpiclist by its size: 1 to 3 pictures fill row one; 4 to 6 put the first three
	  * in row one and the rest in row two; 7 to 9 add the remainder after six to row three. For
	  * example, 5 pictures give gv1 indexes 0 to 2 and gv2 indexes 3 to 4, while gv3 stays GONE
	  * with an empty list. With 0 or more than 9 pictures no branch matches, all rows stay GONE
	  * and every row list is empty.
	  */
	 public void imageDealWith(ListViewForScrollView2 gv1,ListViewForScrollView2 gv2,ListViewForScrollView2 gv3,List<Map<String,Object>> totalpiclist) {
	        List<Map<String,Object>> piclist1 = new ArrayList<Map<String,Object>>();
	        List<Map<String,Object>> piclist2 = new ArrayList<Map<String,Object>>();
	        List<Map<String,Object>> piclist3 = new ArrayList<Map<String,Object>>();
	        
	        // All three lists are hidden first, then set to VISIBLE for as many lists as there are
	        // rows of pictures.
	        gv1.setVisibility(View.GONE);
	        gv2.setVisibility(View.GONE);
	        gv3.setVisibility(View.GONE);
	        if(totalpiclist.size() > 0 && totalpiclist.size() <= 3) {
	        	gv1.setVisibility(View.VISIBLE);
	        	for(int i = 0; i < totalpiclist.size(); i ++) {
	        		piclist1.add(totalpiclist.get(i));
	        	}
	        	
	        } else if(totalpiclist.size() > 3 && totalpiclist.size() <= 6) {
	        	gv1.setVisibility(View.VISIBLE);
	        	gv2.setVisibility(View.VISIBLE);
	        	for(int i = 0; i < 3; i ++) {
	        		piclist1.add(totalpiclist.get(i));
	        	}
	        	for(int j = 3; j < totalpiclist.size(); j ++) {
	        		piclist2.add(totalpiclist.get(j));
	        	}
	        	
	        } else if(totalpiclist.size() > 6 && totalpiclist.size() <= 9) {
	        	gv1.setVisibility(View.VISIBLE);
	        	gv2.setVisibility(View.VISIBLE);
	        	gv3.setVisibility(View.VISIBLE);
	        	for(int i = 0; i < 3; i ++) {
	        		piclist1.add(totalpiclist.get(i));
	        	}
	        	for(int j = 3; j < 6; j ++) {
	        		piclist2.add(totalpiclist.get(j));
	        	}
	        	for(int k = 6; k < totalpiclist.size(); k ++) {
	        		piclist3.add(totalpiclist.get(k));
	        	}
	        }
			// Adapters are built for all three rows even when a row is hidden or empty. Each gets
			// its own slice plus the whole totalpiclist and the "path" key.
			HomeSquareImageAdapterSecond imageAdapter = new HomeSquareImageAdapterSecond(piclist1, context, totalpiclist, "path");	
			gv1.setAdapter(imageAdapter);
			imageAdapter.notifyDataSetChanged();
			
			HomeSquareImageAdapterSecond2 imageAdapter2 = new HomeSquareImageAdapterSecond2(piclist2, context, totalpiclist, "path");	
			gv2.setAdapter(imageAdapter2);
			imageAdapter2.notifyDataSetChanged();
			
			HomeSquareImageAdapterSecond3 imageAdapter3 = new HomeSquareImageAdapterSecond3(piclist3, context, totalpiclist, "path");	
			gv3.setAdapter(imageAdapter3);
			imageAdapter3.notifyDataSetChanged();
	    }

}
