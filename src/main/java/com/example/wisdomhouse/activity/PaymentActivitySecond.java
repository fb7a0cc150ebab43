/*
 * Shows a two-tab bill screen: a ViewPager holds an unpaid-bills fragment at index 0 and a
 * paid-bills fragment at index 1, and two buttons act as the tab bar. onCreate binds the views
 * through initView. For a logged-in user it then reads the id, token and avatar from the "login"
 * preferences and requests the user's valid houses. The address row and the static house_address
 * and house_id_temp fields are filled from the first returned house, or from a house later picked
 * in ChooseAddressActivitySecond and delivered to onActivityResult. Tab clicks and page swipes
 * both end in onPageSelected, which clears both tabs through reset before highlighting one.
 */
package com.example.wisdomhouse.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.ChooseAddressInfo;
import com.example.wisdomhouse.fragment.PaymentPaidBillsFragmentSecond;
import com.example.wisdomhouse.fragment.PaymentUnpaidBillsFragmentSecond;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

@SuppressLint("NewApi")
public class PaymentActivitySecond extends FragmentActivity implements View.OnClickListener {
	private CustomProgressDialog cProgressDialog;
	public LinearLayout paymentsecond_ll;
	private LinearLayout paymentsecond_ll2, paymentsecond_ll3;
	private TextView paymentsecond_tv3;
	private Button paymentsecond_bt1, paymentsecond_bt2;
	public TextView paymentsecond_tv;
	private ImageView paymentsecond_iv, paymentsecond_iv2, paymentsecond_iv3;
	private ViewPager paymentsecond_viewpager;
	private View paymentsecond_v2, paymentsecond_v3;
	private String UserID;
	private FragmentManager fm;
	/**
	 * Fragment order here fixes the page index each tab button selects: index 0 is the unpaid list
	 * and index 1 the paid list.
	 */
	private List<Fragment> lists = new ArrayList<Fragment>();
	/**
	 * Static, so the last chosen address outlives this instance and can be read from other
	 * classes; both getchooseAddress and onActivityResult overwrite it.
	 */
	public static String house_address;
	/**
	 * Starts as an empty string rather than null until a house is loaded or picked, and is
	 * overwritten by the same two paths as house_address.
	 */
	public static String house_id_temp = "";
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymentactivitysecond);

		initView();

		// Without a login no request is sent, so the address row keeps its layout state and the
		// static house fields keep whatever value they last had.
		if (StaticStateUtils.whetherLogin()) {
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
			UserID = login_map.get("id").toString();
			token = login_map.get("token").toString();
			String headpic = StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("headpic").toString();
			StaticStateUtils.downLoadImage.DownLoadPic(headpic, paymentsecond_iv3);
			getchooseAddress(UserID);
		}

		// The first tab is styled by hand here because selecting the page that is already current
		// does not fire onPageSelected, so setCurrentItem(0) below does not run that styling.
		paymentsecond_bt1.setTextColor(getResources().getColor(R.color.font_orange));
		paymentsecond_bt1.setBackground(getResources().getDrawable(R.drawable.selected_line));
		paymentsecond_v2.setVisibility(View.GONE);
		// The unpaid fragment receives this activity's paymentsecond_tv view through its
		// constructor.
		PaymentUnpaidBillsFragmentSecond pubfbillsfragment = new PaymentUnpaidBillsFragmentSecond(paymentsecond_tv);
		PaymentPaidBillsFragmentSecond ppbillsfragment = new PaymentPaidBillsFragmentSecond();
		lists.add(pubfbillsfragment);
		lists.add(ppbillsfragment);
		// With only two pages, an offscreen limit of 1 keeps both fragments alive while either one
		// is shown.
		paymentsecond_viewpager.setOffscreenPageLimit(1);
		paymentsecond_viewpager.setAdapter(new PaymentViewPagerAdapter(fm));
		paymentsecond_viewpager.setOnPageChangeListener(new PaymentOnPagerChangListener());
		paymentsecond_viewpager.setCurrentItem(0);
	}

	/**
	 * Must run before anything touches the view fields or fm; onCreate calls it right after
	 * setContentView.
	 */
	public void initView() {
		fm = getSupportFragmentManager();

		paymentsecond_tv = (TextView) findViewById(R.id.paymentsecond_tv);
		paymentsecond_tv3 = (TextView) findViewById(R.id.paymentsecond_tv3);
		paymentsecond_iv = (ImageView) findViewById(R.id.paymentsecond_iv);
		paymentsecond_iv2 = (ImageView) findViewById(R.id.paymentsecond_iv2);
		paymentsecond_iv3 = (ImageView) findViewById(R.id.paymentsecond_iv3);
		paymentsecond_bt1 = (Button) findViewById(R.id.paymentsecond_bt1);
		paymentsecond_bt2 = (Button) findViewById(R.id.paymentsecond_bt2);
		paymentsecond_ll = (LinearLayout) findViewById(R.id.paymentsecond_ll);
		paymentsecond_ll2 = (LinearLayout) findViewById(R.id.paymentsecond_ll2);
		paymentsecond_ll3 = (LinearLayout) findViewById(R.id.paymentsecond_ll3);
		paymentsecond_viewpager = (ViewPager) findViewById(R.id.paymentsecond_viewpager);
		paymentsecond_v2 = (View) findViewById(R.id.paymentsecond_v2);
		paymentsecond_v3 = (View) findViewById(R.id.paymentsecond_v3);

		paymentsecond_ll.setVisibility(View.VISIBLE);
		paymentsecond_iv.setOnClickListener(this);
		paymentsecond_iv2.setOnClickListener(this);
		paymentsecond_bt1.setOnClickListener(this);
		paymentsecond_bt2.setOnClickListener(this);
		paymentsecond_ll3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paymentsecond_iv:
			finish();
			break;

		case R.id.paymentsecond_iv2:
			Intent intent = new Intent(PaymentActivitySecond.this, PaymentTipsActivitySecond.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		// Request code 1000 is matched in onActivityResult together with result code 1001 to read
		// the picked house.
		case R.id.paymentsecond_ll3:
			Intent intent2 = new Intent(PaymentActivitySecond.this, ChooseAddressActivitySecond.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent2, 1000);
			break;

		case R.id.paymentsecond_bt1:
			paymentsecond_viewpager.setCurrentItem(0);
			break;

		case R.id.paymentsecond_bt2:
			paymentsecond_viewpager.setCurrentItem(1);
			break;
		}

	}

	/**
	 * Serves the prebuilt fragments from lists instead of creating new ones, so getItem returns
	 * the same instance for a given position and getCount follows the list size, two here.
	 */
	class PaymentViewPagerAdapter extends FragmentPagerAdapter {

		public PaymentViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return lists.get(position);
		}

		@Override
		public int getCount() {
			return lists.size();
		}
	}

	class PaymentOnPagerChangListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Index 0 highlights the first button and shows v3, and index 1 highlights the second
		 * button and shows v2; reset runs first so the other tab's highlight and both indicator
		 * views are cleared.
		 */
		@Override
		public void onPageSelected(int index) {
			switch (index) {
			case 0:
				reset();
				paymentsecond_bt1.setTextColor(getResources().getColor(R.color.font_orange));
				paymentsecond_bt1.setBackground(getResources().getDrawable(R.drawable.selected_line));
				paymentsecond_v3.setVisibility(View.VISIBLE);
				break;
			case 1:
				reset();
				paymentsecond_bt2.setTextColor(getResources().getColor(R.color.font_orange));
				paymentsecond_bt2.setBackground(getResources().getDrawable(R.drawable.selected_line));
				paymentsecond_v2.setVisibility(View.VISIBLE);
				break;
			}
		}

	}

	/**
	 * Returns both buttons to gray text on a white background and hides both v2 and v3, giving
	 * onPageSelected a common base from which to mark one tab.
	 */
	public void reset() {
		paymentsecond_bt1.setTextColor(getResources().getColor(R.color.font_gray));
		paymentsecond_bt2.setTextColor(getResources().getColor(R.color.font_gray));
		paymentsecond_bt1.setBackgroundColor(getResources().getColor(R.color.appwhite));
		paymentsecond_bt2.setBackgroundColor(getResources().getColor(R.color.appwhite));
		paymentsecond_v2.setVisibility(View.GONE);
		paymentsecond_v3.setVisibility(View.GONE);
	}

	// 查询房屋列表
	public void getchooseAddress(String UserID) {
		// Sends action validhouse with the user id to MYHOUSE_PATH; only the first entry of the
		// returned list is used.
		HttpUtil HttpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "validhouse");
		params.put("UserID", UserID);
		HttpUtil.get(HttpAddress.MYHOUSE_PATH, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String jsonString = StringUtil.byte2String(responseBody);
				LogUtil.i("onSuccess--validhouse--->" + jsonString);
				if (!StringUtil.isBlank(jsonString)) {
					ChooseAddressInfo info = ParsingJsonUtil.getChooseAddressInfo1(jsonString);
					// Requires ExecuteResult "1" and at least one house; otherwise the server's
					// own message is toasted and the address row is left unchanged.
					if ("1".equals(info.getExecuteResult()) && info.getList().size() > 0) {
						String CityName = info.getList().get(0).get("CityName").toString();
						String CommunityName = info.getList().get(0).get("CommunityName").toString();
						String BuildingName = info.getList().get(0).get("BuildingName").toString();
						String UnitName = info.getList().get(0).get("UnitName").toString();
						String HouseName = info.getList().get(0).get("HouseName").toString();
						String Realname = info.getList().get(0).get("Realname").toString();
						String house_id = info.getList().get(0).get("house_id").toString();
						// The parts are joined with no separator, so city "A", community "B",
						// building "1", unit "2" and house "301" give "AB12301".
						house_address = CityName + CommunityName + BuildingName + UnitName + HouseName;
						house_id_temp = house_id;
						paymentsecond_tv3.setText(house_address);
						paymentsecond_ll2.setVisibility(View.VISIBLE);
					} else {
						ToastManager.getInstance(PaymentActivitySecond.this).showToast(info.getExecuteMsg(), 1);
					}
				} else {
					// A blank response body is not parsed; a fixed error toast is shown instead.
					ToastManager.getInstance(PaymentActivitySecond.this).showToast("服务器异常，请稍后在试！", 1);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LogUtil.i("onFailure----->" + statusCode);
				// Network failures are only logged and handed to connectionTimeout; the address
				// row is not touched.
				StaticStateUtils.connectionTimeout(PaymentActivitySecond.this);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only the result from the address picker (request 1000) with result code 1001 is applied;
		// any other result leaves the current house in place.
		if (requestCode == 1000 && resultCode == 1001) {
			String CommunityName = data.getStringExtra("CommunityName");
			String BuildingName = data.getStringExtra("BuildingName");
			String UnitName = data.getStringExtra("UnitName");
			String HouseName = data.getStringExtra("HouseName");
			String houseid = data.getStringExtra("houseid");
			String Realname = data.getStringExtra("Realname");
			String CityName = data.getStringExtra("CityName");
			house_id_temp = houseid;
			// Built the same way as in getchooseAddress; an absent extra arrives as null and is
			// appended as the text "null".
			house_address = CityName + CommunityName + BuildingName + UnitName + HouseName;
			paymentsecond_tv3.setText(house_address);
			paymentsecond_ll2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 打开滚动条
	 * 
	 */
	private void startProgressDialog(String msg) {
		// The dialog and its message are created only once, so a later call with a different msg
		// shows the existing dialog with its old text until stopProgressDialog clears it.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}

		cProgressDialog.show();
	}

	/**
	 * 关闭滚动条
	 * 
	 */
	private void stopProgressDialog() {
		// Setting the field to null makes the next startProgressDialog build a fresh dialog
		// carrying its new message.
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

}
