/*
 * Lists a house's unpaid charges fetched from the server, lets the user tick single charges or
 * toggle all of them, keeps a running total of the ticked amounts, and hands the ticked charge ids
 * and the total to the confirm-payment screen. onResume calls lazyLoad, which reads the login and
 * house preferences and calls getpaymentinfo; its success handler stores the rows in totalList and
 * builds a fresh inner adapter. The fragment and the adapter share checkList, totalcount, NAtag
 * and selectwhether: building an adapter zeroes totalcount, rows drawn in select-all mode refill
 * checkList, and each row's tick box edits checkList and recomputes the total. initView must run
 * before any adapter is set, because it looks up the list and total views.
 */
package com.example.wisdomhouse.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.PaymentActivitySecond;
import com.example.wisdomhouse.activity.PaymentConfirmPayActivitySecond;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.PaymentUnpaidBillsInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.PracticalUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

//缴费管理--未缴费账单
@SuppressLint("ValidFragment")
public class PaymentUnpaidBillsFragmentSecond extends BaseFragment implements View.OnClickListener {
	private boolean isPrepared=false;//视图是否准备好 
	/**
	 * Set after the first lazyLoad request; later loads take the house id from
	 * PaymentActivitySecond.house_id_temp instead of the saved preference.
	 */
	private boolean mHasLoadedOnce=false;
	private Activity mActivity;
	private int NAtag=2;//1为全不选，2为全选
	/**
	 * Filled from the "login" preference in lazyLoad and sent with the request and the
	 * confirm-payment intent; they stay null if the user was never logged in.
	 */
	private String UserID,token;
	private String chargeids;
	private boolean selectwhether=true;//默认全选，与NAtag初值一致
	/**
	 * A blank value here makes the submit button show a toast instead of going on.
	 */
	private String house_id;
	private FragmentManager fm;
	private List<Map<String,Object>> checkList=new ArrayList<Map<String,Object>>();//要提交后判断的选定列表
	private List<Map<String,Object>> totalList=new ArrayList<Map<String,Object>>();//全部都取下来，便于判断
	private PaymentUnpaidBillsAdapterSecond pubillsadapter;
	/**
	 * Shared with the adapter: its constructor sets this to 0, and getView and the tick listeners
	 * recompute it; submitting is refused while it is exactly 0.
	 */
	private double totalcount=0;//显示总额
	private CustomProgressDialog cProgressDialog;  
	
	private TextView paymentunpaidbillssecond_tv3,
	paymentunpaidbillssecond_tv4;//提交按钮
	/**
	 * Label outside this fragment's layout that shows the server's resultValue followed by 元.
	 */
	public TextView paymentsecond_tv;
	private ImageView paymentunpaidbillssecond_iv1;//图片全选
	private ListView paymentunpaidbillssecond_lv1;
	private LinearLayout paymentunpaidbillssecond_ll1,paymentunpaidbillssecond_kong;//全选按钮
	
	/**
	 * Takes the label directly; with the no-argument constructor it stays null and
	 * onActivityCreated looks it up by id in the host activity.
	 */
	public PaymentUnpaidBillsFragmentSecond(TextView tv) {
		this.paymentsecond_tv=tv;
	}

	public PaymentUnpaidBillsFragmentSecond() {
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for the HTTP callbacks, dialogs, toasts and adapters, which all need a context.
		mActivity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_paymentunpaidbillssecond, container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (paymentsecond_tv == null) {
			paymentsecond_tv = (TextView) mActivity.findViewById(R.id.paymentsecond_tv);
		}
		initView();
	}
	
	/**
	 * Uses getView(), so it can only run after onCreateView has returned the inflated layout,
	 * which onActivityCreated guarantees.
	 */
	public void initView() {
		fm = this.getChildFragmentManager();
		
		paymentunpaidbillssecond_tv3=(TextView) getView().findViewById(R.id.paymentunpaidbillssecond_tv3);
		paymentunpaidbillssecond_tv4=(TextView) getView().findViewById(R.id.paymentunpaidbillssecond_tv4);
		paymentunpaidbillssecond_iv1=(ImageView) getView().findViewById(R.id.paymentunpaidbillssecond_iv1);
		paymentunpaidbillssecond_lv1=(ListView) getView().findViewById(R.id.paymentunpaidbillssecond_lv1);
		paymentunpaidbillssecond_ll1=(LinearLayout) getView().findViewById(R.id.paymentunpaidbillssecond_ll1);
		paymentunpaidbillssecond_kong=(LinearLayout) getView().findViewById(R.id.paymentunpaidbillssecond_kong);
		
		paymentunpaidbillssecond_ll1.setOnClickListener(this);
		paymentunpaidbillssecond_tv4.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paymentunpaidbillssecond_ll1:
			// Both branches clear checkList and rebuild the adapter over totalList; the new
			// adapter zeroes totalcount, then in mode 2 the first row drawn refills checkList with
			// every row and sums the total, while in mode 1 rows are drawn unticked and the total
			// label shows 0.
			if(!selectwhether){
				NAtag=2;
				checkList.clear();
				updateAdapter(NAtag, totalList);
				paymentunpaidbillssecond_iv1.setImageResource(R.drawable.paymentunpaidbills_check_second);
				selectwhether=true;
			}else{
				NAtag=1;
				checkList.clear();
				updateAdapter(NAtag, totalList);
				paymentunpaidbillssecond_iv1.setImageResource(R.drawable.paymentunpaidbills_uncheck_second);
				selectwhether=false;
			}
			break;
		case R.id.paymentunpaidbillssecond_tv4:
			// Compared with exact 0, the value the adapter stores when nothing is ticked or after
			// an empty result.
			if (totalcount==0) {
				ToastManager.getInstance(mActivity).showToast("支付金额不能为0！", 1);
			}else if(StringUtil.isBlank(house_id)){//未获取到房屋id
				ToastManager.getInstance(mActivity).showToast("没有默认房间ID，请联系管理员！", 1);
			}else{
				// Example: ticked ids 7 and 9 give "7,9,", while a single ticked id 7 gives "7"
				// with no separator.
				chargeids="";
				if (checkList.size()==1) {
					chargeids=checkList.get(0).get("charge_id").toString();
				}else{
					for (int i = 0; i < checkList.size(); i++) {
						chargeids +=checkList.get(i).get("charge_id").toString()+",";
					}
				}
				
				Intent intent = new Intent(mActivity,PaymentConfirmPayActivitySecond.class);
				intent.putExtra("UserID", UserID);
				intent.putExtra("token", token);
				intent.putExtra("house_id", house_id);
				intent.putExtra("chargeids", chargeids);
				// The address is read from a static field on PaymentActivitySecond, not from this
				// fragment's state.
				intent.putExtra("house_address",PaymentActivitySecond.house_address );
				// The total is sent as the string PracticalUtil.StringtoDouble produces, the same
				// form shown in the total label.
				intent.putExtra("totalcount", PracticalUtil.StringtoDouble(totalcount));
				// With CLEAR_TOP, if the confirm activity is already in the task, the activities
				// above it are closed and that instance receives this intent.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void lazyLoad() {  
		    // isPrepared is only set in onResume, so no load happens before the views exist.
		    if (!isPrepared ) {  
		        return ;  
		    }
		    // When not logged in, the previous values, or nulls, are kept and still sent.
		    if(StaticStateUtils.whetherLogin()){
		    	Map<String, ?> login_map=StaticStateUtils.sPreferenceUtils.getSharePreference("login");
		    	UserID=login_map.get("id").toString();
		    	token=login_map.get("token").toString();
		    	Map<String, ?> house_map=StaticStateUtils.sPreferenceUtils.getSharePreference("house");
		    	house_id=house_map.get("house_id").toString();
		    }
		    // The first load uses the house from preferences; every later call overrides that with
		    // house_id_temp from PaymentActivitySecond.
		    if (!mHasLoadedOnce) {
		    	getpaymentinfo(UserID, house_id, token);
		    	mHasLoadedOnce = true; 
			}else{
				house_id=PaymentActivitySecond.house_id_temp;
				getpaymentinfo(UserID, house_id, token);
			}
	}
	
/**
 * Replaces the adapter instead of refreshing it, because each adapter caches its row views by
 * position and sets ticks and listeners only when a row is first built; a new adapter also resets
 * totalcount to 0.
 */
public void updateAdapter(int mtag,List<Map<String,Object>> list){
		
		pubillsadapter = new PaymentUnpaidBillsAdapterSecond(list, mActivity,mtag);
		paymentunpaidbillssecond_lv1.setAdapter(pubillsadapter);
		pubillsadapter.notifyDataSetChanged();
	}
	
	/**
	 * Shows the loading dialog, then sends action=getpaymentinfo with user, house and token; both
	 * the success and the failure handler dismiss the dialog first.
	 */
	public void getpaymentinfo(final String UserID,String house_id,String token){
		startProgressDialog("加载中...");
		new HttpUtil();
		RequestParams params=new RequestParams();
		params.put("action", "getpaymentinfo");
		params.put("UserID", UserID);
		params.put("house_id", house_id);
		params.put("token", token);
		HttpUtil.get(HttpAddress.GETPAYMENTINFO_PATH, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				stopProgressDialog();
				String jsonString=StringUtil.byte2String(responseBody);
				LogUtil.i("onSuccess--getpaymentinfo--->"+jsonString);
				if (!StringUtil.isBlank(jsonString)) {
					PaymentUnpaidBillsInfo mPaymentInfo=ParsingJsonUtil.getPaymentUnpaidBillsInfo(jsonString);
					// executeResult "1" means success, "2" goes to StaticStateUtils.errorToken,
					// and any other value shows the server's executeMsg.
					if ("1".equals(mPaymentInfo.getExecuteResult())) {
						if (mPaymentInfo.getList().size()>0) {
							paymentunpaidbillssecond_kong.setVisibility(View.GONE);
							paymentunpaidbillssecond_lv1.setVisibility(View.VISIBLE);
							// The outer label shows the server's resultValue, separate from the
							// ticked total in tv3.
							paymentsecond_tv.setText(mPaymentInfo.getResultValue()+"元");
							// Kept so the select-all toggle and onResume can rebuild the adapter
							// from the last fetched rows; checkList is cleared because the new
							// adapter, built with the current NAtag, refills it in mode 2.
							totalList=mPaymentInfo.getList();
							checkList.clear();
							pubillsadapter = new PaymentUnpaidBillsAdapterSecond(mPaymentInfo.getList(), mActivity,NAtag);
							paymentunpaidbillssecond_lv1.setAdapter(pubillsadapter);
							pubillsadapter.notifyDataSetChanged();
						}else{
							paymentunpaidbillssecond_kong.setVisibility(View.VISIBLE);
							paymentunpaidbillssecond_lv1.setVisibility(View.GONE);
							totalcount=0;
							paymentsecond_tv.setText("0.00元");
							paymentunpaidbillssecond_tv3.setText(PracticalUtil.StringtoDouble(totalcount));
						}
					}else if ("2".equals(mPaymentInfo.getExecuteResult())) {
						StaticStateUtils.errorToken(mActivity);
					}else{
						ToastManager.getInstance(mActivity).showToast(mPaymentInfo.getExecuteMsg(), 1);
					}
				}else{
					ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", 1);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				stopProgressDialog();
				LogUtil.i("onFailure----->"+statusCode);
				// AsyncHttpResponseHandler calls this for network errors and non-2xx statuses
				// alike, and both go to StaticStateUtils.connectionTimeout.
				StaticStateUtils.connectionTimeout(mActivity);
			}
		});
	}
	
	/*******自定义加载框******/
	 private void startProgressDialog(String messge) {
	        // The message is applied only when the dialog is created; a dialog that was never
	        // stopped is shown again with its old message.
	        if (cProgressDialog == null) {
	        	cProgressDialog = CustomProgressDialog.createDialog(mActivity);
	        	cProgressDialog.setMessage(messge);
	        }
	        cProgressDialog.show();
	 }
	 
	  private void stopProgressDialog() {
	        // Nulled after dismissal so the next start builds a new dialog carrying the new
	        // message.
	        if (cProgressDialog != null) {
	        	cProgressDialog.dismiss();
	        	cProgressDialog = null;
	        }
	 }
	
	/******
     * 适配器的应用
     ******/
	private String tv1[] = { "2016年7月", "2016年8月", "2016年9月", "2016年9月","2016年10月","2016年10月"};
	private String tv2[] = { "停车费", "物业费", "保护费", "哈哈", "嘻嘻","嚯嚯"};
	private String tv3[] = { "10000.00", "200.00", "300.00", "5.70", "4.30","0.01"};
	
	//测试用数据源
	public List<Map<String,Object>> getDateSource(){
		// One map per index of the three parallel arrays, keyed tv1, tv2 and tv3; the count comes
		// from tv1, so the other arrays must be at least as long.
		List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		int length=tv1.length;
		for (int i = 0; i < length; i++) {
			Map<String,Object> map=new HashMap<String, Object>();
			map.put("tv1", tv1[i]);
			map.put("tv2", tv2[i]);
			map.put("tv3", tv3[i]);
			list.add(map);
		}
		return list;
	}
	
	/**
	 * Inner class so it can read and write the fragment's checkList, totalcount, selectwhether and
	 * total views directly; each instance draws its rows in the mode given by its tag.
	 */
	public class PaymentUnpaidBillsAdapterSecond extends BaseAdapter {
		
		private LayoutInflater inflater;
		private List<Map<String, Object>> list;
		private Context context;
		/**
		 * One inflated row per position, kept for the adapter's lifetime; convertView is never
		 * reused, so a row's tick image and listener are set only when it is first built.
		 */
		private HashMap<Integer, View> mView;
		private int mtag=1;
		public PaymentUnpaidBillsAdapterSecond(List<Map<String, Object>> list,Context context,int tag) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			this.context=context;
			this.mtag=tag;
			mView=new HashMap<Integer, View>();
			// Zeroing the shared total here is what lets the first row drawn in mode 2 recompute
			// the total and refill checkList.
			totalcount=0;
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
			
			// A cached row is returned as it is, so redrawing rows needs a new adapter.
			View view =mView.get(position);
			if(view==null){
				view=inflater.inflate(R.layout.adapter_paymentunpaidbillssecond, parent, false);
				TextView payubsecondadapter_tv1=(TextView) view.findViewById(R.id.payubsecondadapter_tv1);
				TextView payubsecondadapter_tv2=(TextView) view.findViewById(R.id.payubsecondadapter_tv2);
				TextView payubsecondadapter_tv3=(TextView) view.findViewById(R.id.payubsecondadapter_tv3);
				final ImageView payubsecondadapter_iv1=(ImageView) view.findViewById(R.id.payubsecondadapter_iv1);
				
				//charge_id, charge_sn, charge_type, charge_amount,house_id,realname,address,year,month
				final String charge_id=list.get(position).get("charge_id").toString();
				// These values are read but not kept; every row map must still hold these keys,
				// since calling toString on a missing key's null value throws.
				list.get(position).get("charge_sn").toString();
				final String charge_type=list.get(position).get("charge_type").toString();
				// Formatted the same way as the amounts stored in checkList, because contains and
				// remove compare whole maps entry by entry.
				final String charge_amount=PracticalUtil.StringtoDouble(Double.valueOf(list.get(position).get("charge_amount").toString()));
				list.get(position).get("house_id").toString();
				list.get(position).get("realname").toString();
				list.get(position).get("address").toString();
				final String year=list.get(position).get("year").toString();
				final String month=list.get(position).get("month").toString();
				
				payubsecondadapter_tv1.setText(year+"年"+month+"月");
				// Codes 1 to 4 pick a fixed label; any other code leaves the layout's default text
				// in the view.
				if ("1".equals(charge_type)) {
					payubsecondadapter_tv2.setText("物业费用");
				}else if ("2".equals(charge_type)) {
					payubsecondadapter_tv2.setText("水费");
				}else if ("3".equals(charge_type)) {
					payubsecondadapter_tv2.setText("电费");
				}else if ("4".equals(charge_type)) {
					payubsecondadapter_tv2.setText("天燃气费用");
				}
				payubsecondadapter_tv3.setText(charge_amount);
				
				// Mode 1 draws every row unticked and adds nothing to checkList.
				if (mtag==1) {
					if (totalcount==0) {
						paymentunpaidbillssecond_tv3.setText(PracticalUtil.StringtoDouble(totalcount));
					}
					payubsecondadapter_iv1.setImageResource(R.drawable.paymentunpaidbills_uncheck_second);
				}else if (mtag==2) {
					// The first row drawn in mode 2 fills checkList with every row and sets the
					// total, so later rows skip this while totalcount is non-zero. Example:
					// amounts "10.5" and "20" give a total of 30.5.
					if (totalcount==0) {
						double total1=0;
						for (int i = 0; i < list.size(); i++) {
							Map<String, Object> tempmap=new HashMap<String, Object>();
							tempmap.put("charge_id", list.get(i).get("charge_id").toString());
							//与点击时使用的格式化金额保持一致，便于contains匹配
							tempmap.put("charge_amount", PracticalUtil.StringtoDouble(Double.valueOf(list.get(i).get("charge_amount").toString())));
							checkList.add(tempmap);
							total1+=Double.parseDouble(list.get(i).get("charge_amount").toString());
						}
						totalcount=total1;
						paymentunpaidbillssecond_tv3.setText(PracticalUtil.StringtoDouble(totalcount));
					}
					payubsecondadapter_iv1.setImageResource(R.drawable.paymentunpaidbills_check_second);
				}
				
				payubsecondadapter_iv1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Flips this row's membership in checkList: a map equal to this row's id
						// and formatted amount is removed if present and added otherwise, and the
						// row image follows.
						if (checkList.size()>0) {
							Map<String, Object> tempmap=new HashMap<String, Object>();
							tempmap.put("charge_id", charge_id);
							tempmap.put("charge_amount", charge_amount);
							if (checkList.contains(tempmap)) {
								checkList.remove(tempmap);
								payubsecondadapter_iv1.setImageResource(R.drawable.paymentunpaidbills_uncheck_second);
							}else{
								Map<String, Object> tempmap1=new HashMap<String, Object>();
								tempmap1.put("charge_id", charge_id);
								tempmap1.put("charge_amount", charge_amount);
								checkList.add(tempmap1);
								payubsecondadapter_iv1.setImageResource(R.drawable.paymentunpaidbills_check_second);
							}
						}else{
							Map<String, Object> tempmap=new HashMap<String, Object>();
							tempmap.put("charge_id", charge_id);
							tempmap.put("charge_amount", charge_amount);
							checkList.add(tempmap);
							payubsecondadapter_iv1.setImageResource(R.drawable.paymentunpaidbills_check_second);
						}
						
						// When the count equals the row count, the total is summed from the full
						// list and select-all is shown; otherwise it is summed from the formatted
						// amounts in checkList, or set to 0 when checkList is empty, and
						// select-all is cleared.
						if (checkList.size()==list.size()) {//选中数量判断全选
							double total1=0;
							for (int i = 0; i < list.size(); i++) {
								total1+=Double.parseDouble(list.get(i).get("charge_amount").toString());
							}
							totalcount=total1;
							paymentunpaidbillssecond_tv3.setText(PracticalUtil.StringtoDouble(total1));
							paymentunpaidbillssecond_iv1.setImageResource(R.drawable.paymentunpaidbills_check_second);
							selectwhether=true;
						}else {
							double total1=0;
							if (checkList.size()>0) {
								for (int i = 0; i < checkList.size(); i++) {
									total1+=Double.parseDouble(checkList.get(i).get("charge_amount").toString());
								}
								totalcount=total1;
								paymentunpaidbillssecond_tv3.setText(PracticalUtil.StringtoDouble(totalcount));
							}else{
								totalcount=0;
								paymentunpaidbillssecond_tv3.setText(PracticalUtil.StringtoDouble(totalcount));
							}
							paymentunpaidbillssecond_iv1.setImageResource(R.drawable.paymentunpaidbills_uncheck_second);
							selectwhether=false;
						}
					}
				});
				
				// Cached only after the row and its listener are fully set up.
				mView.put(position, view);
			}
			return view;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Setting this before lazyLoad is what makes every resume fetch again.
		isPrepared=true;
		lazyLoad();
		
		// This runs before the asynchronous response arrives. The adapter is rebuilt from the last
		// list so the rows and the total match the cleared selection, and the new adapter built in
		// onSuccess then refills checkList when its tag is 2, so selections from before the resume
		// are dropped.
		checkList.clear();
		updateAdapter(NAtag, totalList);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

}
