/*
 * Feeds a list of payment-method rows into recycled row views, choosing text, color and icon for
 * each row. Each row is a map read by the keys "bankId" and "payMethod". A null bank ID gives an
 * "add bank card" row with a hidden icon. "wallet" gives a wallet row, which is dimmed when a
 * balance parsed from its label is below the exchange amount. Any other ID gets a bank icon found
 * through a drawable name built from the ID, and refresh swaps the whole list and redraws.
 */
package com.brasadex.wisdomtree.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasadex.wisdomtree.util.ResUtil;

import java.util.List;
import java.util.Map;

/**
 * 兑换支付方式适配器
 */
public class ExchangePayCardAdapter extends BaseAdapter {

	/**
	 * Rows are read by index from this list as held, so it must not be null and positions follow
	 * its current order.
	 */
	private List<Map<String, String>> datalist;
	private Context mContext;
	/**
	 * Exchange amount as text. It stays null with the two-argument constructor, so every wallet
	 * row then shows the enabled icon.
	 */
	private String amt;
	public ExchangePayCardAdapter(Context context,
			List<Map<String, String>> datalist,String amt) {
		mContext = context;
		this.datalist = datalist;
		this.amt=amt;
	}
	public ExchangePayCardAdapter(Context context,
			List<Map<String, String>> datalist) {
		mContext = context;
		this.datalist = datalist;
	}
	
	/**
	 * Replaces the list reference rather than merging into it, then asks attached views to redraw.
	 */
	public void refresh(List<Map<String, String>> datalist) {
		this.datalist = datalist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are recycled, so each branch below must set its own text, color and image, or a
		// reused row keeps the previous row's look.
		if (convertView == null) {
			holder = new ViewHolder();
			int contentID = ResUtil.getLayoutID(
					mContext,
					"brasadex_exchangepaymethodlist_item");

			convertView = LayoutInflater.from(mContext).inflate(
					contentID, null);
			holder.cardinfo = (TextView) convertView.findViewById(ResUtil.getWidgetID(mContext,
					"exchangedpaymethod_item"));
			holder.exchangedpaymethod_itemimg = (ImageView) convertView.findViewById(ResUtil.getWidgetID(mContext,
					"exchangedpaymethod_itemimg"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 获取银行的ID
		String id = datalist.get(position).get("bankId");
		String method=datalist.get(position).get("payMethod");
		// 如果为空，则是添加银行卡
		if (id == null) {
			holder.cardinfo.setText("添加银行卡");
			holder.cardinfo.setTextColor(Color.parseColor("#666666"));
			holder.exchangedpaymethod_itemimg.setImageDrawable(ResUtil.getDrawable(mContext,
					"brasadex_wallet_pay_ion_disable"));
			holder.exchangedpaymethod_itemimg.setVisibility(View.INVISIBLE);

		} else {
			// Resets the color because a recycled view may still carry the dimmed color from an
			// earlier wallet row.
			holder.cardinfo.setTextColor(Color.parseColor("#666666"));
			holder.exchangedpaymethod_itemimg.setVisibility(View.VISIBLE);
			if("wallet".equals(id)){
				if(amt!=null&&amt.length()>0){
					try {
						float myAmt=Float.parseFloat(amt);
						float rest=0f;
						// When the label is null or has at most six characters, rest stays 0, so
						// any positive amount dims the wallet row.
						if(method!=null&&method.length()>6){
							String myMethod=method.replaceAll(",", "");
							// Commas are stripped before slicing so a grouped number parses. The
							// slice drops the first six characters and the last one; for example,
							// an 11-character comma-free label parses the characters at indexes 6
							// through 9.
							rest=Float.parseFloat(myMethod.substring(6, myMethod.length()-1));
						}
						// An equal balance and amount count as enough, so that row keeps the
						// normal icon.
						if(rest<myAmt){
							holder.cardinfo.setText(method);
							holder.cardinfo.setTextColor(Color.parseColor("#e0e0e0"));
							holder.exchangedpaymethod_itemimg.setImageDrawable(ResUtil.getDrawable(mContext,
									"brasadex_wallet_pay_ion_disable"));	
						}else{
							holder.cardinfo.setText(method);
							holder.exchangedpaymethod_itemimg.setImageDrawable(ResUtil.getDrawable(mContext,
									"brasadex_wallet_pay_ion"));
						}
					} catch (NumberFormatException e) {
						// If either number fails to parse, the label and the normal wallet icon
						// are set. The color keeps the normal value set above.
						holder.cardinfo.setText(method);
						holder.exchangedpaymethod_itemimg.setImageDrawable(ResUtil.getDrawable(mContext,
								"brasadex_wallet_pay_ion"));
						e.printStackTrace();
					}
					
				}else{
					holder.exchangedpaymethod_itemimg.setImageDrawable(ResUtil.getDrawable(mContext,
							"brasadex_wallet_pay_ion"));
					holder.cardinfo.setText(method);
				}
			}else{
				holder.cardinfo.setText(method);
				findBankicon(holder.exchangedpaymethod_itemimg,id == null ? "add":datalist.get(position).get("bankId"));
			}
		}
		return convertView;
	}

	private final class ViewHolder {
		public TextView cardinfo;
		public ImageView exchangedpaymethod_itemimg;
	}
	/**
	 * 查找银行图标
	 */
	public int findBankIcon(String bankId) {
		// The drawable name is built from the bank ID, for example "01" looks up
		// "brasadex_icon01bank".
		return ResUtil.getDrawableID(mContext, "brasadex_icon" + bankId
				+ "bank");
	}
	/**
	 * Shows the wallet icon for "wallet". Otherwise it uses the bank drawable, or hides the image
	 * when no drawable matches; the found-icon path relies on the VISIBLE set earlier in getView.
	 */
	private void findBankicon(ImageView img, String id) {

		if(id.equals("wallet")) {
			img.setImageResource(ResUtil.getDrawableID(mContext,"brasadex_wallet_pay_ion"));
			img.setVisibility(View.VISIBLE);
		} else  if (findBankIcon(id) != 0) {
            img.setImageResource(findBankIcon(id));

        } else {
            img.setVisibility(View.INVISIBLE);

        }
	
	}
}
