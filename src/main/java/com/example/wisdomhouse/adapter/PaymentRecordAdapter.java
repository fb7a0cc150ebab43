/*
 * Binds payment records to rows showing the payment method, a charge-type label, the amount, the
 * house address and the payment date. getView reads each field from the entry's map by key and
 * writes it into the five TextViews cached in a ViewHolder that lives in the row's tag.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.utils.DateUtil;

import java.util.List;
import java.util.Map;

/**
 * 缴费记录 Adapter
 */
public class PaymentRecordAdapter extends BaseAdapter {

	private List<Map<String,Object>> list;
	private Context context;
	
	private LayoutInflater inflater;
	public PaymentRecordAdapter(List<Map<String,Object>> list,Context context)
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
        public TextView paymentrecordadapter_tv1;
        public TextView paymentrecordadapter_tv2;
        public TextView paymentrecordadapter_tv3;
        public TextView paymentrecordadapter_tv4;
        public TextView paymentrecordadapter_tv5;
        public ViewHolder(View view)
        {
        	this.paymentrecordadapter_tv1=(TextView)view.findViewById(R.id.paymentrecordadapter_tv1);
        	this.paymentrecordadapter_tv2=(TextView)view.findViewById(R.id.paymentrecordadapter_tv2);
        	this.paymentrecordadapter_tv3=(TextView)view.findViewById(R.id.paymentrecordadapter_tv3);
        	this.paymentrecordadapter_tv4=(TextView)view.findViewById(R.id.paymentrecordadapter_tv4);
        	this.paymentrecordadapter_tv5=(TextView)view.findViewById(R.id.paymentrecordadapter_tv5);
        }
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null)
		{
			convertView=inflater.inflate(R.layout.adapter_paymentrecord, parent, false);

			holder=new ViewHolder(convertView);
			
			convertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		
		// Every key must be present with a non-null value, because toString is called on each one.
		String pay_way=list.get(position).get("pay_way").toString();
		String charge_type=list.get(position).get("charge_type").toString();
		String charge_amount=list.get(position).get("charge_amount").toString();
		String address=list.get(position).get("address").toString();
		String create_time=list.get(position).get("create_time").toString();
		
		
		// Only pay_way "1" writes the Alipay label; for other values tv1 keeps whatever a recycled
		// row last showed.
		if("1".equals(pay_way))
		{
			holder.paymentrecordadapter_tv1.setText("支付宝支付 - ");
		}
		
		// Only charge_type "1" sets a label in tv2. Other types clear it.
		if("1".equals(charge_type))
		{
			holder.paymentrecordadapter_tv2.setText("物业缴费");
		}
		else
		{
			holder.paymentrecordadapter_tv2.setText("");
		}
		
		// The amount is shown as received, with no numeric formatting, e.g. "12.5" becomes
		// "支付金额：12.5元".
		holder.paymentrecordadapter_tv3.setText("支付金额："+charge_amount+"元");
		holder.paymentrecordadapter_tv4.setText("房屋地址："+address);
		// create_time must parse as a long; non-numeric text makes Long.parseLong throw
		// NumberFormatException.
		holder.paymentrecordadapter_tv5.setText("支付日期："+DateUtil.getDateToString(Long.parseLong(create_time)));
		
		return convertView;
	}

}
