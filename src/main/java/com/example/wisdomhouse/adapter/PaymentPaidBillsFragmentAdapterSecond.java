/*
 * Binds paid-bill entries to rows showing the billing period, a fee-type label, the formatted
 * amount and a fixed paid status. Each call to getView reads every field from the entry's map and
 * writes only the views held by the ViewHolder, which is created once per inflated row and kept in
 * the view's tag.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.utils.PracticalUtil;

import java.util.List;
import java.util.Map;

/**
 * 我的已缴账单 二级列表Adapter
 */
public class PaymentPaidBillsFragmentAdapterSecond extends BaseAdapter {

	private List<Map<String,Object>> list;
	private Context context;
	
	private LayoutInflater inflater;
	public PaymentPaidBillsFragmentAdapterSecond(List<Map<String,Object>> list,Context context)
	{
		this.inflater=LayoutInflater.from(context);
		this.list=list;
		this.context=context;
	}
	
	
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	private class ViewHolder{
        public TextView ppbsecondadapter_tv1;
        public TextView ppbsecondadapter_tv2;
        public TextView ppbsecondadapter_tv3;
        public TextView ppbsecondadapter_tv4;
        public ViewHolder(View view)
        {
        	this.ppbsecondadapter_tv1=(TextView)view.findViewById(R.id.ppbsecondadapter_tv1);
        	this.ppbsecondadapter_tv2=(TextView)view.findViewById(R.id.ppbsecondadapter_tv2);
        	this.ppbsecondadapter_tv3=(TextView)view.findViewById(R.id.ppbsecondadapter_tv3);
        	this.ppbsecondadapter_tv4=(TextView)view.findViewById(R.id.ppbsecondadapter_tv4);
        }
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null)
		{
			convertView=inflater.inflate(R.layout.adapter_paymentpaidbillssecond, parent, false);

			holder=new ViewHolder(convertView);
			
			convertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		
		// Every key read here must be present with a non-null value, because toString is called on
		// each one.
		String charge_id=list.get(position).get("charge_id").toString();
		String charge_sn=list.get(position).get("charge_sn").toString();
		
		String charge_type=list.get(position).get("charge_type").toString();
		// The amount is parsed with Double.valueOf and then formatted by
		// PracticalUtil.StringtoDouble; text that is not numeric throws NumberFormatException.
		String charge_amount=PracticalUtil.StringtoDouble(Double.valueOf(list.get(position).get("charge_amount").toString()));
		String house_id=list.get(position).get("house_id").toString();
		String realname=list.get(position).get("realname").toString();
		String address=list.get(position).get("address").toString();
		String year=list.get(position).get("year").toString();
		String month=list.get(position).get("month").toString();
		
		// The period is year plus 年 followed by month plus 月, built from the raw strings without
		// padding.
		holder.ppbsecondadapter_tv1.setText(year+"年"+month+"月");
		// Types 1 to 4 map to property, water, electricity and gas fees; any other type leaves tv2
		// with the text the recycled view already had.
		if("1".equals(charge_type))
		{
			holder.ppbsecondadapter_tv2.setText("物业费用");
		}
		else if("2".equals(charge_type))
		{
			holder.ppbsecondadapter_tv2.setText("水费");
		}
		else if("3".equals(charge_type))
		{
			holder.ppbsecondadapter_tv2.setText("电费");
		}
		else if("4".equals(charge_type))
		{
			holder.ppbsecondadapter_tv2.setText("天燃气费用");
		}
		holder.ppbsecondadapter_tv3.setText(charge_amount);
		// The status text is the same for every row and does not depend on the entry's data.
		holder.ppbsecondadapter_tv4.setText("已支付");
		return convertView;
	}

}
