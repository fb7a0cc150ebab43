/*
 * Lists the bank cards bound to the phone number passed in the usrMp extra, with a footer row for
 * adding a card. onCreate adds the footer, sets an adapter over cardList and queries the bound
 * cards. onSucess replaces cardList with queryBindCardResults. Tapping the footer starts
 * NewAddBankCardActivity for a result, and every return through onActivityResult queries the cards
 * again, so a newly added card appears.
 */
package com.brasadex.wisdomtree.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasadex.wisdomtree.util.DialogUtil;
import com.brasadex.wisdomtree.util.ResUtil;
import com.brasadex.wisdomtree.util.UserInfo;

import framework.app.BaseActivity;
import framework.znet.InterfaceConfig;
import framework.znet.ZZAllService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 银行卡管理：列出已绑定的银行卡，末行添加新卡
 */
public class BankCardManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Bound cards, each read by bankId and payMethod. The footer row is not in this list, so its
	 * list position equals cardList.size().
	 */
	private final List<Map<String, String>> cardList = new ArrayList<Map<String, String>>();

	private BaseAdapter adapter;

	/**
	 * Phone number taken from the launching intent and sent as usrMp in every card query. It is
	 * null when the extra is absent.
	 */
	private String usrMp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutID(this, "brasadex_activity_mycard"));
		usrMp = getIntent().getStringExtra("usrMp");
		ImageView back = (ImageView) findViewById(ResUtil.getWidgetID(this, "imageViewBack"));
		back.setOnClickListener(this);
		ListView listView = (ListView) findViewById(ResUtil.getWidgetID(this, "mycard_listView"));
		View addCard = LayoutInflater.from(this).inflate(ResUtil.getLayoutID(this, "brasadex_activity_mycard_addcard_item"), null);
		// The footer is added before setAdapter, which ListView requires on older platform
		// versions. It always sits after the card rows.
		listView.addFooterView(addCard);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return cardList.size();
			}

			@Override
			public Object getItem(int position) {
				return cardList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(BankCardManagerActivity.this).inflate(ResUtil.getLayoutID(BankCardManagerActivity.this, "brasadex_activity_mycard_item"), null);
				}
				Map<String, String> card = cardList.get(position);
				// The row icon is chosen by findBankicon from the card's bankId. The text shows
				// payMethod.
				findBankicon((ImageView) convertView.findViewById(ResUtil.getWidgetID(BankCardManagerActivity.this, "mycard_item_icon")), card.get("bankId"));
				((TextView) convertView.findViewById(ResUtil.getWidgetID(BankCardManagerActivity.this, "mycard_item_name"))).setText(card.get("payMethod"));
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		queryBindCardThreeDes();
	}

	private void queryBindCardThreeDes() {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("usrMp", usrMp);
		request.put("cardType", "");
		// cardType is sent empty and isAcctBalPay as N on every query, including the reload after
		// adding a card.
		request.put("isAcctBalPay", "N");
		request.put("token", UserInfo.getInstance(this).getToken());
		showLoading("加载中，请稍候", false);
		ZZAllService.sharedInstance().toService("queryBindCardThreeDes", request, serviceHelperDelegate,
				InterfaceConfig.HttpHelperTag.QUERYBINDCARDTHREEDES);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSucess(InterfaceConfig.HttpHelperTag tag, Object responseObj) {
		super.onSucess(tag, responseObj);
		if ("S".equals(response.get("transStat"))) {
			cardList.clear();
			// Cleared before filling, so a reload replaces the list. When queryBindCardResults is
			// absent, no cards are shown and only the footer remains.
			if (response.get("queryBindCardResults") != null) {
				cardList.addAll((List<Map<String, String>>) response.get("queryBindCardResults"));
			}
			adapter.notifyDataSetChanged();
		} else {
			showDialogOK(response.get("respMsg") + "");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 末行为添加新卡
		if (position == cardList.size()) {
			startActivityForResult(new Intent(this, NewAddBankCardActivity.class), DialogUtil.NEWBINDCARD);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever the requestCode and resultCode, so even a cancelled add-card screen
		// triggers a fresh query.
		queryBindCardThreeDes();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
