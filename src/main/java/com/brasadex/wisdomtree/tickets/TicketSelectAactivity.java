/*
 * Lists the coupons handed over in the launching intent under "ticketslist" and reports the user's
 * choice back to the caller. onCreate reads that list into dataList before init runs, because init
 * checks its size and binds MyAdapter, which reads the same field for every row. Tapping a row
 * finishes with result code 100 and three values of that coupon. Tapping the checkbox row finishes
 * with code 101 and no data. The back image finishes without setting a result. MyAdapter styles
 * each row from its couponsModus, faceValue and useCond entries.
 */
package com.brasadex.wisdomtree.tickets;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasadex.wisdomtree.util.ResUtil;

import framework.app.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

public class TicketSelectAactivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private ImageView imageViewBack;
	private ListView selectticketslist_XListView;
	private MyAdapter myAdapter;
	private RelativeLayout noDataView_activity;//空数据view
    /**
     * The empty list is replaced in onCreate by the intent extra. The adapter and onItemClick
     * index into whatever list this field holds at that moment.
     */
    private ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
    private ImageView selectticketslist_XListView_checkbox;
    private LinearLayout selectticketslist_XListView_checkboxLinear;

	@SuppressWarnings("unchecked")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before init, since init calls dataList.size() and attaches the adapter
		// that reads this list.
		dataList = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra("ticketslist");
		init();
	}
	private void init() {
		setContentView(ResUtil.getLayoutID(this, "brasadex_activity_ticketsselect_list"));
		imageViewBack = (ImageView) findViewById(ResUtil.getWidgetID(this, "imageViewBack"));
		selectticketslist_XListView = (ListView) findViewById(ResUtil.getWidgetID(this, "selectticketslist_XListView"));
		noDataView_activity = (RelativeLayout) findViewById(ResUtil.getWidgetID(this, "noDataView_activity"));
		selectticketslist_XListView_checkboxLinear = (LinearLayout) findViewById(ResUtil.getWidgetID(this, "selectticketslist_XListView_checkboxLinear"));
		selectticketslist_XListView_checkbox = (ImageView) findViewById(ResUtil.getWidgetID(this, "selectticketslist_XListView_checkbox"));
		// The checkbox row and the back image share this activity's onClick, which tells them
		// apart by reference.
		selectticketslist_XListView_checkboxLinear.setOnClickListener(this);
		myAdapter = new MyAdapter();
		selectticketslist_XListView.setAdapter(myAdapter);
		selectticketslist_XListView.setOnItemClickListener(this);
		
		imageViewBack.setOnClickListener(this);
		// Only one of the two views is made visible here; the other keeps the visibility its
		// layout gives it. An empty list shows the no-data view, and a non-empty one shows the
		// checkbox row.
		if(dataList.size() == 0){
			noDataView_activity.setVisibility(View.VISIBLE);
		}else{
			selectticketslist_XListView_checkboxLinear.setVisibility(View.VISIBLE);
		}
	}

	@Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Intent intent = new Intent();
        // The coupon's "couponsId" goes back under the key "defaultCouponsId", while the two
        // amounts keep their own key names.
        intent.putExtra("defaultCouponsId", dataList.get(arg2).get("couponsId"));
        intent.putExtra("subsidyAmt", dataList.get(arg2).get("subsidyAmt"));
        intent.putExtra("realPayAmt", dataList.get(arg2).get("realPayAmt"));
        // Code 100 tells the caller a coupon was picked, in contrast to 101 from the checkbox row.
        setResult(100, intent);
        finish();
    }

	@Override
	public void onClick(View v) {
		if(v == imageViewBack){
			// No setResult here, so the caller receives Android's default RESULT_CANCELED.
			finish();
		}else if(v == selectticketslist_XListView_checkboxLinear){
			// Code 101 carries no intent, so the caller can act on it only through the code
			// itself.
			setResult(101);
			finish();
		}
	}
	
	/**
	 * Holds the child views of one inflated row. It is stored as the row's tag so that a recycled
	 * row reuses these references instead of searching its views again.
	 */
	public class ViewHolder{
		public LinearLayout allticketslistitem_bg;
		public TextView allticketslistitem_ticketsname;
		public TextView allticketslistitem_amountlogoText;
		public TextView allticketslistitem_amountText;
		public TextView allticketslistitem_limitdate;
		public TextView allticketslistitem_ticketcontent;
		public ImageView allticketslistitem_dot1;
		public ImageView allticketslistitem_dot2;
		public TextView allticketslistitem_instru;
		private LinearLayout allticketslistitem_firstlineright;
		private LinearLayout allticketslistitem_firstlinescaleticketsright;
		private TextView allticketslistitem_scaleintText;
		private TextView allticketslistitem_scalefloatText;
	}
	
	/**
	 * Serves the activity's dataList directly, so its count and items follow that field. An item's
	 * id is just its position.
	 */
	private class MyAdapter extends BaseAdapter{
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new holder is built only when no recycled row is passed in. Otherwise the holder
			// saved in the tag is reused, along with whatever styling the previous item left on
			// those views.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(TicketSelectAactivity.this,ResUtil.getLayoutID(TicketSelectAactivity.this, "brasadex_allticketslist_item"), null);
				viewHolder.allticketslistitem_bg = (LinearLayout) convertView.findViewById(ResUtil.getWidgetID(TicketSelectAactivity.this, "allticketslistitem_bg"));
				viewHolder.allticketslistitem_ticketsname = (TextView) convertView.findViewById(ResUtil.getWidgetID(TicketSelectAactivity.this, "allticketslistitem_ticketsname"));
				viewHolder.allticketslistitem_amountlogoText = (TextView)convertView.findViewById(ResUtil.getWidgetID(TicketSelectAactivity.this, "allticketslistitem_amountlogoText"));
				viewHolder.allticketslistitem_amountText = (TextView)convertView.findViewById(ResUtil.getWidgetID(TicketSelectAactivity.this, "allticketslistitem_amountText"));
				viewHolder.allticketslistitem_limitdate = (TextView)convertView.findViewById(ResUtil.getWidgetID(TicketSelectAactivity.this, "allticketslistitem_limitdate"));
				viewHolder.allticketslistitem_ticketcontent = (TextView)convertView.findViewById(ResUtil.getWidgetID(TicketSelectAactivity.this, "allticketslistitem_ticketcontent"));
				viewHolder.allticketslistitem_dot1 = (ImageView)convertView.findViewById(ResUtil.getWidgetID(TicketSelectAactivity.this, "allticketslistitem_dot1"));
				viewHolder.allticketslistitem_dot2 = (ImageView)convertView.findViewById(ResUtil.getWidgetID(TicketSelectAactivity.this, "allticketslistitem_dot2"));
				viewHolder.allticketslistitem_instru = (TextView)convertView.findViewById(ResUtil.getWidgetID(TicketSelectAactivity.this, "allticketslistitem_instru"));
				viewHolder.allticketslistitem_firstlineright = (LinearLayout)convertView.findViewById(ResUtil.getWidgetID(TicketSelectAactivity.this, "allticketslistitem_firstlineright"));
				viewHolder.allticketslistitem_firstlinescaleticketsright = (LinearLayout)convertView.findViewById(ResUtil.getWidgetID(TicketSelectAactivity.this, "allticketslistitem_firstlinescaleticketsright"));
				viewHolder.allticketslistitem_scaleintText = (TextView)convertView.findViewById(ResUtil.getWidgetID(TicketSelectAactivity.this, "allticketslistitem_scaleintText"));
				viewHolder.allticketslistitem_scalefloatText = (TextView)convertView.findViewById(ResUtil.getWidgetID(TicketSelectAactivity.this, "allticketslistitem_scalefloatText"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			//根据不同券类型展示不同效果
			if("01".equals(dataList.get(position).get("couponsModus"))){
				// The thresholds are checked from the top down: 100 or more is red, 10 or more is
				// green, 0 or more is blue. For example, "25.5" fails the first test and passes
				// the second, so it is green. A negative value matches no branch and keeps the
				// previous colours.
				if(Double.valueOf(dataList.get(position).get("faceValue"))>=100){
					viewHolder.allticketslistitem_bg.setBackgroundResource(ResUtil.getDrawableID(TicketSelectAactivity.this,"brasadex_selector_listview_item_bg_red"));
					viewHolder.allticketslistitem_ticketsname.setTextColor(Color.parseColor("#333333"));
					viewHolder.allticketslistitem_amountlogoText.setTextColor(Color.parseColor("#ff7274"));
					viewHolder.allticketslistitem_amountText.setTextColor(Color.parseColor("#ff7274"));
					viewHolder.allticketslistitem_limitdate.setTextColor(Color.parseColor("#949494"));
					viewHolder.allticketslistitem_ticketcontent.setTextColor(Color.parseColor("#949494"));
					viewHolder.allticketslistitem_dot1.setImageResource(ResUtil.getDrawableID(TicketSelectAactivity.this,"brasadex_dot_r"));
					viewHolder.allticketslistitem_dot2.setImageResource(ResUtil.getDrawableID(TicketSelectAactivity.this,"brasadex_dot_r"));
				}else if(Double.valueOf(dataList.get(position).get("faceValue"))>=10){
					viewHolder.allticketslistitem_bg.setBackgroundResource(ResUtil.getDrawableID(TicketSelectAactivity.this,"brasadex_selector_listview_item_bg_green"));
					viewHolder.allticketslistitem_ticketsname.setTextColor(Color.parseColor("#333333"));
					viewHolder.allticketslistitem_amountlogoText.setTextColor(Color.parseColor("#24ce88"));
					viewHolder.allticketslistitem_amountText.setTextColor(Color.parseColor("#24ce88"));
					viewHolder.allticketslistitem_limitdate.setTextColor(Color.parseColor("#949494"));
					viewHolder.allticketslistitem_ticketcontent.setTextColor(Color.parseColor("#949494"));
					viewHolder.allticketslistitem_dot1.setImageResource(ResUtil.getDrawableID(TicketSelectAactivity.this,"brasadex_dot_g"));
					viewHolder.allticketslistitem_dot2.setImageResource(ResUtil.getDrawableID(TicketSelectAactivity.this,"brasadex_dot_g"));
				}else if(Double.valueOf(dataList.get(position).get("faceValue"))>=0){
					viewHolder.allticketslistitem_bg.setBackgroundResource(ResUtil.getDrawableID(TicketSelectAactivity.this,"brasadex_selector_listview_item_bg_blue"));
					viewHolder.allticketslistitem_ticketsname.setTextColor(Color.parseColor("#333333"));
					viewHolder.allticketslistitem_amountlogoText.setTextColor(Color.parseColor("#1fb3ff"));
					viewHolder.allticketslistitem_amountText.setTextColor(Color.parseColor("#1fb3ff"));
					viewHolder.allticketslistitem_limitdate.setTextColor(Color.parseColor("#949494"));
					viewHolder.allticketslistitem_ticketcontent.setTextColor(Color.parseColor("#949494"));
					viewHolder.allticketslistitem_dot1.setImageResource(ResUtil.getDrawableID(TicketSelectAactivity.this,"brasadex_dot_b"));
					viewHolder.allticketslistitem_dot2.setImageResource(ResUtil.getDrawableID(TicketSelectAactivity.this,"brasadex_dot_b"));
				}
				// The amount text is set whichever colour branch matched, including none.
				viewHolder.allticketslistitem_amountText.setText(dataList.get(position).get("faceValue"));
				// Both groups are set on every call, because a recycled row may last have shown
				// the other coupon type.
				viewHolder.allticketslistitem_firstlineright.setVisibility(View.VISIBLE);
				viewHolder.allticketslistitem_firstlinescaleticketsright.setVisibility(View.GONE);
			}else if("02".equals(dataList.get(position).get("couponsModus"))){
				// Discount coupons show the scale group and hide the amount group, the reverse of
				// the "01" case.
				viewHolder.allticketslistitem_firstlinescaleticketsright.setVisibility(View.VISIBLE);
				viewHolder.allticketslistitem_firstlineright.setVisibility(View.GONE);
				viewHolder.allticketslistitem_bg.setBackgroundResource(ResUtil.getDrawableID(TicketSelectAactivity.this,"brasadex_selector_listview_item_bg_purple"));
				viewHolder.allticketslistitem_ticketsname.setTextColor(Color.parseColor("#333333"));
			    viewHolder.allticketslistitem_limitdate.setTextColor(Color.parseColor("#949494"));
			    viewHolder.allticketslistitem_ticketcontent.setTextColor(Color.parseColor("#949494"));
			    viewHolder.allticketslistitem_dot1.setImageResource(ResUtil.getDrawableID(TicketSelectAactivity.this,"brasadex_dot_p"));
			    viewHolder.allticketslistitem_dot2.setImageResource(ResUtil.getDrawableID(TicketSelectAactivity.this,"brasadex_dot_p"));
			    // faceValue "8.5" is split on a literal dot (escaped, because split takes a regex)
			    // into "8" and ".5". A value with no dot goes whole into the integer text.
			    if(dataList.get(position).get("faceValue")!=null && dataList.get(position).get("faceValue").contains(".")){
			    	String[] splitnumText = dataList.get(position).get("faceValue").toString().split("\\.");
				    viewHolder.allticketslistitem_scaleintText.setText(splitnumText[0]);
				    viewHolder.allticketslistitem_scalefloatText.setText("."+splitnumText[1]);
				}else{
					// Clearing the fraction text stops a recycled row from still showing the
					// fraction of an earlier item.
					viewHolder.allticketslistitem_scaleintText.setText(dataList.get(position).get("faceValue"));//折扣数
				    viewHolder.allticketslistitem_scalefloatText.setText("");//折扣数
				}
			}
			
			// Merchant, name and validity are set for every row, whatever its coupon type.
			viewHolder.allticketslistitem_instru.setText(dataList.get(position).get("merCustName"));//商户
			viewHolder.allticketslistitem_ticketsname.setText(dataList.get(position).get("couponsName"));//卡券名称
			viewHolder.allticketslistitem_limitdate.setText(dataList.get(position).get("validDate"));//有效期
			// A non-null, non-empty useCond shows the condition text and the second dot. Otherwise
			// both are hidden. Both are set on every call, since rows are recycled.
			if(dataList.get(position).get("useCond")!=null && dataList.get(position).get("useCond").length() >0 ){
				viewHolder.allticketslistitem_ticketcontent.setText(dataList.get(position).get("useCond"));//使用条件
		        viewHolder.allticketslistitem_ticketcontent.setVisibility(View.VISIBLE);
		        viewHolder.allticketslistitem_dot2.setVisibility(View.VISIBLE);
			}else{
				viewHolder.allticketslistitem_ticketcontent.setVisibility(View.GONE);
		        viewHolder.allticketslistitem_dot2.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
