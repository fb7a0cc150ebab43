/*
 * Lets a logged-in user see a house and page between two payment fragments. onCreate binds the
 * views and loads the user's first valid house from the server when logged in. It then sets up a
 * ViewPager over the two fragments with one indicator dot per page. The page-change listener moves
 * the focused dot and re-binds the pay button so that its toast shows the selected fragment's
 * getTt text. Tapping the switch label opens ChooseAddressActivity1, whose result overwrites the
 * same house labels and houseid that the server response sets.
 */
package com.example.wisdomhouse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.ChooseAddressInfo;
import com.example.wisdomhouse.fragment.PropertyPayFragment1;
import com.example.wisdomhouse.fragment.PropertyPayFragment2;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.pay.alipay.AlipayWireless;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class PropertyPayActivity extends FragmentActivity implements
		View.OnClickListener {

	private static final String TAG = "PropertyPayActivity";

	private Button propertypay_btn1;
	private ImageView propertypay_iv;
	private TextView propertypay_tv2;
	private TextView propertypay_tv3;
	private TextView propertypay_tv4;

	private LinearLayout dotLayout;
	private ViewPager propertypay_viewpager;
	private FragmentManager manager;

	private List<View> dotViewsList;

	/**
	 * Index of the selected page; it decides which dot gets dot_focus.
	 */
	private int currentItem = 0;

	private CustomProgressDialog cProgressDialog;

	PropertyPayFragment1 pFragment1 = new PropertyPayFragment1();
	PropertyPayFragment2 pFragment2 = new PropertyPayFragment2();

	private ViewPagerAdapter adapter;

	private AlipayWireless alipayWireless;

	private String chargeName;

	private String UserID;

	/**
	 * Id of the house now shown, set by the first server entry or by the chooser result, whichever
	 * arrives last.
	 */
	private String houseid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_propertypay);
		initView();

		// Without a login there is no user id, so no house is loaded and the labels keep their
		// layout text.
		if (StaticStateUtils.whetherLogin()) {
			UserID = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login").get("id").toString();
			getchooseAddress(UserID);
		}

		Fragment[] fragments = { pFragment1, pFragment2 };

		// Flags are read by position modulo their own length. While a flag is false, the pager
		// keeps the fragment it already holds for that slot.
		boolean[] fragmentsUpdateFlag = { false, false, false };

		adapter = new ViewPagerAdapter(manager, fragments, fragmentsUpdateFlag);
		propertypay_viewpager.setAdapter(adapter);
		propertypay_viewpager.setCurrentItem(0);
		propertypay_viewpager
				.setOnPageChangeListener(new ViewPagerChangeListener());
		adapter.notifyDataSetChanged();

		// The pager starts on page 0, so the button's toast text comes from the first fragment;
		// onPageSelected repeats this for later pages.
		chargeName = pFragment1.getTt();
		propertypay_btn1(chargeName);
		

		// Adds one dot per fragment, each with 4-pixel side margins.
		for (int i = 0; i < fragments.length; i++) {
			ImageView dotView = new ImageView(PropertyPayActivity.this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = 4;
			layoutParams.rightMargin = 4;
			dotLayout.addView(dotView, layoutParams);
			dotViewsList.add(dotView);
		}

		// With currentItem 0 and two dots, dot 0 gets dot_focus and dot 1 gets dot_blur.
		for (int i = 0; i < dotViewsList.size(); i++) {
			if (i == currentItem) {
				dotViewsList.get(currentItem).setBackgroundResource(
						R.drawable.dot_focus);
			} else {
				dotViewsList.get(i).setBackgroundResource(R.drawable.dot_blur);
			}
		}

	}

	public void initView() {
		manager = getSupportFragmentManager();
		alipayWireless = new AlipayWireless(this);

		dotViewsList = new ArrayList<View>();
		propertypay_viewpager = (ViewPager) findViewById(R.id.propertypay_viewpager);

		propertypay_btn1 = (Button) findViewById(R.id.propertypay_btn1);
		propertypay_iv = (ImageView) findViewById(R.id.propertypay_iv);
		propertypay_tv2 = (TextView) findViewById(R.id.propertypay_tv2);
		propertypay_tv3 = (TextView) findViewById(R.id.propertypay_tv3);
		propertypay_tv4 = (TextView) findViewById(R.id.propertypay_tv4);

		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		// Emptying the layout here makes the dots added in onCreate the only children.
		dotLayout.removeAllViews();

		propertypay_iv.setOnClickListener(this);
		propertypay_tv4.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.propertypay_iv:
			finish();
			break;
		case R.id.propertypay_tv4:
			// 切换小区 获取选择的房子的信息
			Intent intent = new Intent(PropertyPayActivity.this,
					ChooseAddressActivity1.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 1000 is the value onActivityResult checks before accepting the chosen
			// house.
			startActivityForResult(intent, 1000);
			break;
		default:
			break;
		}
	}

	/**
	 * Each call replaces the button's listener, so only the text from the latest call is toasted.
	 * The text is captured at call time, not read when the button is tapped.
	 */
	public void propertypay_btn1(final String toastText) {
		propertypay_btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastManager.getInstance(PropertyPayActivity.this).showToast(
						toastText, Toast.LENGTH_LONG);

			}
		});
	}

	/**
	 * 获取用户的房屋信息
	 */
	public void getchooseAddress(String UserID) {

		startProgressDialog("加载中 ...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "validhouse");
		params.put("UserID", UserID);
		HttpUtil.get(HttpAddress.MYHOUSE_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							ChooseAddressInfo info = ParsingJsonUtil
									.getChooseAddressInfo1(jsonString);

							// On result "1" only the first list entry is used. A null or empty
							// list returns early and leaves the labels as they were.
							if ("1".equals(info.getExecuteResult())) {
								if (info.getList() == null || info.getList().isEmpty()) {
									return;
								}
								String CommunityName = ((Map) info.getList().get(0))
										.get("CommunityName").toString();
								String BuildingName = ((Map) info.getList().get(0))
										.get("BuildingName").toString();
								String UnitName = ((Map) info.getList().get(0))
										.get("UnitName").toString();
								String HouseName = ((Map) info.getList().get(0))
										.get("HouseName").toString();
								String Realname = ((Map) info.getList().get(0))
										.get("Realname").toString();
								// Joins the four address parts with no separator; for example "X",
								// "3", "2" and "101" become "X32101".
								propertypay_tv3.setText(CommunityName
										+ BuildingName + UnitName + HouseName);
								propertypay_tv2.setText(Realname);
								houseid = ((Map) info.getList().get(0)).get("house_id")
										.toString();

							} else {
								// 服务器返回异常
								stopProgressDialog();
								// The dialog was already dismissed on entry, so the repeated stop
								// call does nothing.
								ToastManager.getInstance(
										PropertyPayActivity.this).showToast(
										info.getExecuteMsg(),
										Toast.LENGTH_LONG);
								return;
							}
						} else {
							// 服务器返回异常
							stopProgressDialog();
							ToastManager.getInstance(PropertyPayActivity.this)
									.showToast("服务器异常，请稍后在试！",
											Toast.LENGTH_LONG);
							return;
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						StaticStateUtils
								.connectionTimeout(PropertyPayActivity.this);

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 1001 result for request 1000 is applied. Any other result, such as cancelling
		// with back, keeps the current house.
		if (requestCode == 1000 && resultCode == 1001) {
			String CommunityName = data.getStringExtra("CommunityName");
			String BuildingName = data.getStringExtra("BuildingName");
			String UnitName = data.getStringExtra("UnitName");
			String HouseName = data.getStringExtra("HouseName");
			String houseId = data.getStringExtra("houseid");
			String Realname = data.getStringExtra("Realname");

			propertypay_tv3.setText(CommunityName + BuildingName + UnitName
					+ HouseName);
			propertypay_tv2.setText(Realname);
			houseid = houseId;
		}
	}

	/**
	 * A dialog is created and given its message only when none exists; stopProgressDialog nulls
	 * the field so the next call starts fresh.
	 */
	private void startProgressDialog(String s) {
		if (cProgressDialog == null) {

			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(s);
		}
		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	/**
	 * Pages are served from a fixed fragments array rather than created on demand. Because
	 * getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager run
	 * instantiateItem again for every page.
	 */
	private class ViewPagerAdapter extends FragmentPagerAdapter {

		private FragmentManager fm;
		private Fragment[] fragments;
		private boolean[] fragmentsUpdateFlag;

		public ViewPagerAdapter(FragmentManager fm, Fragment[] fragments,
				boolean[] flag) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
			this.fragmentsUpdateFlag = flag;
		}

		@Override
		public Fragment getItem(int position) {
			// The modulo keeps the index inside the array; with two fragments, positions 0 and 1
			// map to themselves.
			Fragment fragment = fragments[position % fragments.length];
			Log.i(TAG, "----->getItem:position=" + position + ",fragment:"
					+ fragment.getClass().getName() + ",fragment.tag="
					+ fragment.getTag());
			return fragments[position % fragments.length];
		}

		@Override
		public int getCount() {
			return fragments.length;
		}

		@Override
		public int getItemPosition(Object object) {
			return FragmentPagerAdapter.POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment already attached to this slot, or adds the one
			// from getItem. Its tag is kept so that a replacement can reuse it.
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);
			String fragmentTag = fragment.getTag();
			// When the slot's flag is set, the old fragment is removed and the array's fragment is
			// added under the same tag in one transaction. The flag is then cleared, so the swap
			// happens once per setting.
			if (fragmentsUpdateFlag[position % fragmentsUpdateFlag.length]) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(fragment);
				fragment = fragments[position % fragments.length];
				ft.add(container.getId(), fragment, fragmentTag);
				ft.attach(fragment);
				ft.commit();

				fragmentsUpdateFlag[position % fragmentsUpdateFlag.length] = false;
			}
			return fragment;
		}

	}

	private class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			Log.i(TAG, "onPageSelected----->" + position);
			// currentItem must change before the loop, which compares each dot index against it.
			currentItem = position;

			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == currentItem) {
					dotViewsList.get(position).setBackgroundResource(
							R.drawable.dot_focus);
				} else {
					dotViewsList.get(i).setBackgroundResource(
							R.drawable.dot_blur);
				}
			}
			// Each page re-binds the pay button with its own fragment's text. Any other position
			// leaves the button as it was.
			switch (currentItem) {
			case 0:
				chargeName = pFragment1.getTt();
				propertypay_btn1(chargeName);
				break;
			case 1:
				chargeName = pFragment2.getTt();
				propertypay_btn1(chargeName);
				break;
			default:
				break;
			}
		}

	}
}
