package com.brasadex.wisdomtree;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.brasadex.wisdomtree.act.AccountRestDetailActivity;
import com.brasadex.wisdomtree.act.BankCardManagerActivity;
import com.brasadex.wisdomtree.act.BarCodePayActivity;
import com.brasadex.wisdomtree.act.BarCodePayResultActivity;
import com.brasadex.wisdomtree.act.BillActivity;
import com.brasadex.wisdomtree.act.BillDetailActivity;
import com.brasadex.wisdomtree.act.BrasadexPayMain;
import com.brasadex.wisdomtree.act.CheckVerificationCode;
import com.brasadex.wisdomtree.act.DrawCashActivity;
import com.brasadex.wisdomtree.act.DrawCashResultActivity;
import com.brasadex.wisdomtree.act.ForgetTradePassWordActivity;
import com.brasadex.wisdomtree.act.NewAddBankCardActivity;
import com.brasadex.wisdomtree.act.RealNameActivity;
import com.brasadex.wisdomtree.act.RechargeActivity;
import com.brasadex.wisdomtree.act.RechargeResultActivity;
import com.brasadex.wisdomtree.act.ReturnPresentActivity;
import com.brasadex.wisdomtree.act.ReturnPresentDetailActivity;
import com.brasadex.wisdomtree.act.SetTradePassWordActivity;
import com.brasadex.wisdomtree.act.WebviewActivity;
import com.brasadex.wisdomtree.swipcodewithcamera.SwipCodeWithCameraActivity;
import com.brasadex.wisdomtree.swipcodewithcamera.SwipCodeWithCameraPayResultDetail;
import com.brasadex.wisdomtree.swipcodewithcamera.SwipCodeWithMoneyInputActivity;
import com.brasadex.wisdomtree.swipcodewithcamera.SwipeCodeErrorActivity;
import com.brasadex.wisdomtree.tickets.AllTicketsListActivity;
import com.brasadex.wisdomtree.tickets.AllticketHelpActivity;
import com.brasadex.wisdomtree.tickets.TicketSelectAactivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every screen of the wallet starts and finds the views it casts in the layout it looks up by name.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletScreensInflateTest {

	@Test
	public void everyWalletScreenInflatesItsLayout() {
		HashMap<String, String> bill = new HashMap<String, String>();
		bill.put("transType", "01");
		bill.put("transStat", "I");
		Class<?>[] screens = { AccountRestDetailActivity.class, BankCardManagerActivity.class, BarCodePayActivity.class,
				BarCodePayResultActivity.class, BillActivity.class, BillDetailActivity.class, BrasadexPayMain.class,
				CheckVerificationCode.class, DrawCashActivity.class, DrawCashResultActivity.class, ForgetTradePassWordActivity.class,
				NewAddBankCardActivity.class, RealNameActivity.class, RechargeActivity.class, RechargeResultActivity.class,
				ReturnPresentActivity.class, ReturnPresentDetailActivity.class, SetTradePassWordActivity.class, WebviewActivity.class,
				SwipCodeWithCameraActivity.class, SwipCodeWithCameraPayResultDetail.class, SwipCodeWithMoneyInputActivity.class,
				SwipeCodeErrorActivity.class, AllTicketsListActivity.class, AllticketHelpActivity.class, TicketSelectAactivity.class };
		for (Class<?> screen : screens) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
			intent.putExtra("merId", "870025");
			intent.putExtra("usrMp", "13800000000");
			intent.putExtra("usrMap", "13800000000");
			intent.putExtra("bankPhone", "13800000000");
			intent.putExtra("url", "about:blank");
			intent.putExtra("data", bill);
			intent.putExtra("ticketslist", new ArrayList<HashMap<String, String>>());
			for (String amount : new String[] { "transAmt", "disAmt", "subsidyAmt", "couponsRealAmt", "realPayAmt", "faceValue", "transStatDesc" }) {
				intent.putExtra(amount, "1.00");
			}
			@SuppressWarnings("unchecked")
			Activity activity = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			assertTrue(screen.getSimpleName(), content.getChildCount() > 0);
		}
	}
}
