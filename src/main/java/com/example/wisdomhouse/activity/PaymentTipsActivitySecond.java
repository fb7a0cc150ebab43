/*
 * Shows a fixed list of questions and answers about paying bills. onCreate wires the top image to
 * close the screen and gives the list an inner adapter. The adapter reads the activity's two
 * parallel arrays: questions gives the row count and the numbered heading, and answers gives the
 * body text at the same index.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wisdomhouse.R;

/**
 * Help for property payment: how the bill, pay and record screens work, one question and its
 * answer a row.
 */
public class PaymentTipsActivitySecond extends Activity {
	private static final String TAG = "PaymentTipsActivitySecond";

	/**
	 * Parallel to answers: questions[i] pairs with answers[i], and getCount uses this array's
	 * length, so the two arrays must keep the same length.
	 */
	private String[] questions = { "如何缴费？", "可以只缴部分账单吗？", "缴费后在哪里查看？", "怎样更换缴费的房屋？" };
	private String[] answers = {
			"在“待缴账单”中勾选要缴的账单，点击缴费，确认金额后选择支付宝或微信支付。",
			"可以。账单默认全部勾选，取消勾选的账单不计入本次缴费金额。",
			"支付完成的账单显示在“已缴账单”中，下拉可刷新。",
			"点击页面上方的房屋地址，选择已认证的房屋即可查看该房屋的账单。" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymenttipsactivitysecond);
		ImageView paymenttips_iv = (ImageView) findViewById(R.id.paymenttips_iv);
		ListView paymenttips_lv = (ListView) findViewById(R.id.paymenttips_lv);
		paymenttips_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The adapter is an inner class built with this activity as context, so it reads the
		// questions and answers fields directly.
		paymenttips_lv.setAdapter(new PaymentTipsAdapterSecond(this));
	}

	/**
	 * Non-static inner class, so each instance holds the enclosing activity and its arrays.
	 */
	class PaymentTipsAdapterSecond extends BaseAdapter {
		private LayoutInflater inflater;

		public PaymentTipsAdapterSecond(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return questions.length;
		}

		@Override
		public Object getItem(int position) {
			return questions[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is; a new row is inflated only when none is offered,
			// with attachToRoot false because the ListView adds the row itself.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_paymenttipsadaptersecond, parent, false);
			}
			TextView paymenttipsadaptersecond_tv1 = (TextView) convertView.findViewById(R.id.paymenttipsadaptersecond_tv1);
			TextView paymenttipsadaptersecond_tv2 = (TextView) convertView.findViewById(R.id.paymenttipsadaptersecond_tv2);
			// The number is 1-based, so position 0 shows "1." followed by the first question.
			paymenttipsadaptersecond_tv1.setText((position + 1) + "." + questions[position]);
			paymenttipsadaptersecond_tv2.setText(answers[position]);
			return convertView;
		}
	}
}
