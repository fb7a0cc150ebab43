/*
 * Shows one complaint's details for the id passed in the launching Intent, and lets the owner rate
 * it or open a reply screen. onCreate binds the views, then getComplaintDetails sends a GET
 * request; its success handler fills the text fields, switches section visibility by the server's
 * status code, loads images through getPic and splits the picture list into three rows with
 * imageDealWith. Coming back from the reply screen with result 1001 runs the same fetch again. The
 * rate button sends the whole-star rating through ownerSroce and closes the screen on success.
 * Both requests share one progress dialog field, created on start and set to null on stop.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.ComplaintDetailsAdapter;
import com.example.wisdomhouse.adapter.SquareImageAdapter;
import com.example.wisdomhouse.adapter.SquareImageAdapter2;
import com.example.wisdomhouse.adapter.SquareImageAdapter3;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomDialog1;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.ComplaintDetailsInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.CheckUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.view.ListViewForScrollView1;
import com.example.wisdomhouse.view.ListViewForScrollView2;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 投诉详情
 * */
public class ComplaintDetailsActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "ComplaintDetailsActivity";
	private Context mContext;
	/**
	 * Set from the handler's mobile in each detail response; the phone icon's handler reads it and
	 * shows a toast instead of dialing when it is blank.
	 */
	private String repairer_mobile;//电话号码
	private LinearLayout complaintdetails_ll1;//投诉Layout
	private LinearLayout complaintdetails_ll2;//处理人Layout
	private LinearLayout complaint_ll1;//投诉评价Layout
	private ComplaintDetailsAdapter cdAdapter;
	private ImageView complaintdetails_iv;
	private EditText complaint_et1;
	private TextView complaintdetails_tv2;
	private TextView complaintdetails_tv3;
	private TextView complaintdetails_tv4;
	private TextView complaintdetails_tv10;
	private TextView complaintdetails_tv6;
	/**处理人姓名*/
	private TextView complaintdetails_tv7;
	private ImageView complaintdetails_iv1;
	/**处理人头像*/
	private ImageView complaintdetails_iv2;
	/**拨打电话*/
	private ImageView complaintdetails_iv3;
	private RatingBar complaint_ratingbar;
	private Button complaint_btn1;
	private TextView complaintdetails_tv1;
	private ListViewForScrollView1 complaintdetails_listview;
	/**
	 * Each of these three rows holds up to three pictures, filled by imageDealWith.
	 */
	public ListViewForScrollView2 complaintdetails_gv1;
	public ListViewForScrollView2 complaintdetails_gv2;
	public ListViewForScrollView2 complaintdetails_gv3;
	/**
	 * Created lazily and set back to null on every stop, so the next start builds a new dialog
	 * with its own message.
	 */
	private CustomProgressDialog cProgressDialog;
	/**状态*/
	private String status;
	/**通过Intent传递过来的投诉id*/
	private String complaints_id;
	/**
	 * Kept after dismissal and reused; its two button listeners are set again each time the phone
	 * icon is tapped.
	 */
	private CustomDialog1 customDialog1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaintdetails);
		// The application context is what the analytics calls in onCreate, onResume and onPause
		// receive.
		mContext = getApplicationContext();
		//把用以统计数据的场景类型设置成普通统计
		MobclickAgent.setScenarioType(mContext,MobclickAgent.EScenarioType.E_UM_NORMAL);
		initView();
		//接收传递过来的值
		Intent intent1 = getIntent();
		status = intent1.getStringExtra("status");
		// The same id is sent with a rating and handed to the reply screen, while reloads after a
		// reply use the id the reply screen returns.
		complaints_id=intent1.getStringExtra("complaints_id");
		//只能选整星
		complaint_ratingbar.setStepSize(1);
		//获取投诉详情
    	getComplaintDetails(complaints_id);
		
	}
	/**
	 * Must run before any request, because the response handlers write straight into these view
	 * fields.
	 */
	public void initView(){
		//返回按钮
		complaintdetails_iv = (ImageView)findViewById(R.id.complaintdetails_iv);
		complaint_et1 = (EditText)findViewById(R.id.complaint_et1);
		//实现EditText不可编辑，不允许取得焦点
		complaint_et1.setFocusable(false);
		complaint_et1.setEnabled(false);
		//投诉详情界面数据
		complaintdetails_tv2 = (TextView)findViewById(R.id.complaintdetails_tv2);
		complaintdetails_tv3 = (TextView)findViewById(R.id.complaintdetails_tv3);
		complaintdetails_tv4 = (TextView)findViewById(R.id.complaintdetails_tv4);
		complaintdetails_tv6 = (TextView)findViewById(R.id.complaintdetails_tv6);
		complaintdetails_iv1 = (ImageView)findViewById(R.id.complaintdetails_iv1);
		
		complaint_ratingbar = (RatingBar)findViewById(R.id.complaint_ratingbar);
		complaint_ll1 = (LinearLayout)findViewById(R.id.complaint_ll1);
		complaintdetails_ll1 = (LinearLayout)findViewById(R.id.complaintdetails_ll1);
		
		complaint_btn1 = (Button)findViewById(R.id.complaint_btn1);
		complaintdetails_tv1 = (TextView)findViewById(R.id.complaintdetails_tv1);

		complaintdetails_tv10 = (TextView)findViewById(R.id.complaintdetails_tv10);
		//物业处理回复的数据
		complaintdetails_listview = (ListViewForScrollView1)findViewById(R.id.complaintdetails_listview);
		complaintdetails_gv1 = (ListViewForScrollView2)findViewById(R.id.complaintdetails_gv1);
		complaintdetails_gv2 = (ListViewForScrollView2)findViewById(R.id.complaintdetails_gv2);
		complaintdetails_gv3 = (ListViewForScrollView2)findViewById(R.id.complaintdetails_gv3);
		//处理中ll
		complaintdetails_ll2 = (LinearLayout)findViewById(R.id.complaintdetails_ll2);
		complaintdetails_iv2 = (ImageView)findViewById(R.id.complaintdetails_iv2);
		complaintdetails_tv7 = (TextView)findViewById(R.id.complaintdetails_tv7);
		complaintdetails_iv3 = (ImageView)findViewById(R.id.complaintdetails_iv3);
		
		// All four clickable views share the onClick below, which dispatches on the view id.
		complaintdetails_iv.setOnClickListener(this);
		complaintdetails_tv1.setOnClickListener(this);
		complaint_btn1.setOnClickListener(this);
		complaintdetails_iv3.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complaintdetails_iv:
			//返回按钮
			finish();
			break;
		// onCreate sets a step size of 1, so the bar holds whole stars; a rating of 3.0 is cast to
		// 3 and sent as the string "3".
		case R.id.complaint_btn1:
			//将rating强转为int得到星星数目
			String sroce = new StringBuilder().append((int)complaint_ratingbar.getRating()).toString();
			//服务评价
			ownerSroce(complaints_id,sroce);
			break;
		case R.id.complaintdetails_tv1:
			//回复
			Intent intent1 = new Intent(ComplaintDetailsActivity.this,ComplaintDetailsReplyActivity.class);
			// Request code 1000 pairs with onActivityResult, which reloads only when the reply
			// screen answers 1001 and puts the id under "complaints_id".
			intent1.putExtra("complaints_id", complaints_id);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent1, 1000);
			break;
		case R.id.complaintdetails_iv3:
			//拨打电话
			if(!StringUtil.isBlank(repairer_mobile)){
				// The confirm button checks the number with CheckUtil before dialing; ACTION_CALL
				// starts the call directly. An invalid number leaves the dialog open and shows a
				// toast, while the second button only dismisses it.
				startCustomDialog("呼叫:"+repairer_mobile);
	    		customDialog1.getloadingmsgButton().setOnClickListener( new View.OnClickListener() {		
					@Override
					public void onClick(View v) {
						if(CheckUtil.isTelephoneNO(repairer_mobile)){
						Intent intent =new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+repairer_mobile));
						customDialog1.dismiss();
						startActivity(intent);
					}else{
						ToastManager.getInstance(ComplaintDetailsActivity.this).showToast("电话号码不符合规则",1);
					}
				}
				});
	    		customDialog1.getloadingmsgButton1().setOnClickListener( new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					customDialog1.dismiss();
				}
				});
			}else{
				ToastManager.getInstance(ComplaintDetailsActivity.this).showToast("电话为空，请联系客服！",1);
			}
			break;
		default:
			break;
		}
	}
	/**回复后返回时刷新数据*/
	 protected void onActivityResult(int requestCode,int resultCode,Intent data){
			super.onActivityResult(requestCode, resultCode, data);
			// Both codes must match; any other result leaves the shown data unchanged.
			if(requestCode==1000&&resultCode==1001){
				String complaints=data.getStringExtra("complaints_id");
				getComplaintDetails(complaints);
			}
	 }
	
	/**获取投诉详情*/
	public void getComplaintDetails(String complaints){
		startProgressDialog("加载中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		// The request carries action "complaint" and the id under the key "complaints".
		params.put("action", "complaint");
		params.put("complaints", complaints);
		HttpUtil.get(HttpAddress.COMPLAINT_PATH, params, new AsyncHttpResponseHandler() {	
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Closed before parsing; later stop calls in this handler do nothing because the
				// field is already null.
				stopProgressDialog();
				String str = StringUtil.byte2String(arg2);
				Log.i(TAG,"onSuccess--complaint--->"+str);
				if(!StringUtil.isBlank(str)){
					// An execute result of "1" means success; any other value shows the server's
					// message as a toast.
					ComplaintDetailsInfo cdInfo = ParsingJsonUtil.getComplaintDetailsInfo(str);
					if("1".equals(cdInfo.getExecuteResult())){
						complaintdetails_ll1.setVisibility(View.VISIBLE);
						//待处理
						complaintdetails_tv2.setText(cdInfo.getUsername());//用户名称
						// create_time must be a numeric string, because Long.parseLong throws
						// NumberFormatException otherwise.
						complaintdetails_tv3.setText(DateUtil.getDateToString1(Long.parseLong((cdInfo.getCreate_time()))));//创建时间
						complaintdetails_tv4.setText(cdInfo.getCategoryname());//投诉类型
						// The parts are joined with no separator and "室" is appended, so community
						// A, building 3, unit 2 and house 101 read as "A32101室".
						complaintdetails_tv10.setText(cdInfo.getCommunityname()+cdInfo.getBuildingName()+cdInfo.getUnitName()+cdInfo.getHouseName()+"室");//楼栋单元室号
						//处理中
						complaintdetails_tv7.setText(cdInfo.getMembername());
						getPic(cdInfo.getMemberpath(),complaintdetails_iv2);
						// Refreshed on every load, so the call button always uses the latest
						// handler's number.
						repairer_mobile = cdInfo.getMembermobile();
						//处理状态(0待处理 1处理中 2已处理 3派单中)
						if("1".equals(cdInfo.getStatus())){
							complaintdetails_tv6.setText("处理中");
							complaint_ll1.setVisibility(View.GONE);
							if(!(StringUtil.isBlank(cdInfo.getMembername()))){
								complaintdetails_ll2.setVisibility(View.VISIBLE);
							}else{
								complaintdetails_ll2.setVisibility(View.GONE);
							}
						}else if("0".equals(cdInfo.getStatus())){
							complaintdetails_tv6.setText("待处理");
							complaint_ll1.setVisibility(View.GONE);
							complaintdetails_tv1.setVisibility(View.VISIBLE);
							complaintdetails_ll2.setVisibility(View.GONE);
						}else if("2".equals(cdInfo.getStatus())){
							complaintdetails_tv6.setText("已处理");
							complaint_ll1.setVisibility(View.VISIBLE);
							complaintdetails_tv1.setVisibility(View.GONE);
							complaintdetails_ll2.setVisibility(View.VISIBLE);
						}else if("3".equals(cdInfo.getStatus())){
							complaintdetails_tv6.setText("派单中");
							complaint_ll1.setVisibility(View.GONE);
							complaintdetails_tv1.setVisibility(View.VISIBLE);
							complaintdetails_ll2.setVisibility(View.GONE);
						}
						complaint_et1.setText(cdInfo.getContent());
						// The comment list is shown only when StringUtil.isBlank reports it as not
						// blank; otherwise the list view is hidden.
						if(!StringUtil.isBlank(cdInfo.getCommentList())){
							complaintdetails_listview.setVisibility(View.VISIBLE);
						}else{
							complaintdetails_listview.setVisibility(View.GONE);
						}
						//已评分则只显示评分，不允许再评
						if(!("0".equals(cdInfo.getScore()))){
							complaint_ratingbar.setIsIndicator(true);
							complaint_btn1.setVisibility(View.GONE);
							complaint_ratingbar.setRating(Float.parseFloat(cdInfo.getScore()));
						}else{
							complaint_btn1.setVisibility(View.VISIBLE);
						}
						getPic(cdInfo.getComplaintsHeadImg(),complaintdetails_iv1); 
						
						//GridView--图片
						if(cdInfo.getPictureList().size()>0){
							imageDealWith(complaintdetails_gv1,complaintdetails_gv2,complaintdetails_gv3,cdInfo.getPictureList());
						}
						
						// A new adapter is built on every load, so a reload after a reply shows
						// the updated comments.
						cdAdapter = new ComplaintDetailsAdapter(cdInfo.getCommentList(),ComplaintDetailsActivity.this);
						complaintdetails_listview.setAdapter(cdAdapter);
						cdAdapter.notifyDataSetChanged();
					}else{
						stopProgressDialog();
						ToastManager.getInstance(ComplaintDetailsActivity.this).showToast(cdInfo.getExecuteMsg(),1);
					}
				}else{
					stopProgressDialog();
					ToastManager.getInstance(ComplaintDetailsActivity.this).showToast("服务器异常，请稍后在试！",1);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A failed request closes the dialog and passes the screen to the shared timeout
				// handling.
				stopProgressDialog();
				Log.i(TAG, "onFailure----->"+arg0);
				//连接超时处理
				StaticStateUtils.connectionTimeout(ComplaintDetailsActivity.this);
			}
		});
	}
	/**投诉评价(投诉id, 评分)*/
	public void ownerSroce(String complaints,String sroce){
		startProgressDialog("评分中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "sroce");
		params.put("complaints", complaints);
		// Sends the complaint id with the star count as a string, under the action "sroce".
		params.put("sroce", sroce);
		HttpUtil.get(HttpAddress.SROCE_PATH, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				stopProgressDialog();
				String str = StringUtil.byte2String(arg2);
				Log.i(TAG,"onSuccess--sroce--->"+str);
				if(!StringUtil.isBlank(str)){
					CommonInfo cInfo = ParsingJsonUtil.getCommonInfo(str);
					// On success the screen finishes, so this instance cannot submit the rating
					// again.
					if("1".equals(cInfo.getExecuteResult())){
						ToastManager.getInstance(ComplaintDetailsActivity.this).showToast("评价成功！",1);
						ComplaintDetailsActivity.this.finish();
					}else{
						stopProgressDialog();
						ToastManager.getInstance(ComplaintDetailsActivity.this).showToast(cInfo.getExecuteMsg(),1);
					}
				}else{
					stopProgressDialog();
					ToastManager.getInstance(ComplaintDetailsActivity.this).showToast("服务器异常，请稍后在试！",1);
				}

			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->"+arg0);
				//连接超时处理
				StaticStateUtils.connectionTimeout(ComplaintDetailsActivity.this);
			}
		});
	}
	/**显示通信时样式*/
	private void startProgressDialog(String loadText){
		// The message is set only when the dialog is created, so a second start without a stop in
		// between keeps the first text.
		if(cProgressDialog==null){
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(loadText);
		}
		cProgressDialog.show();
	}
	/**关闭通信时样式*/
	private void stopProgressDialog(){
		if(cProgressDialog!=null){
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
	private void startCustomDialog(String loadText){
   	 // Unlike the progress dialog, this one is reused, so the message and the non-cancelable flag
   	 // are applied in both branches; the back key cannot close it, only its buttons.
   	 if(customDialog1==null){
   		 customDialog1 = CustomDialog1.createDialog(this);
   		 customDialog1.setMessage(loadText);
   		 customDialog1.setCancelable(false);
   	 }else{
   		customDialog1.setMessage(loadText);
   		customDialog1.setCancelable(false);
		} customDialog1.show();
   }
	/**
	 * GridView-图片
	 * */
	public void imageDealWith(ListViewForScrollView2 gridView1,ListViewForScrollView2 gridView2,ListViewForScrollView2 gridView3,List<Map<String,Object>> totalpiclist){
		// Splits the pictures into rows of three. With five pictures, row one gets indices 0–2,
		// row two gets 3–4 and row three stays empty. The branches cover counts 1 to 9.
		List<Map<String,Object>> piclist1 = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> piclist2 = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> piclist3 = new ArrayList<Map<String,Object>>();
		//按图片数量分配到三行
		if(totalpiclist.size()>0&&totalpiclist.size()<=3){
			gridView1.setVisibility(View.VISIBLE);
			for (int i = 0; i < totalpiclist.size(); i++) {
				piclist1.add(totalpiclist.get(i));
			}
		}else if(totalpiclist.size()>3&&totalpiclist.size()<=6){
			gridView1.setVisibility(View.VISIBLE);
			gridView2.setVisibility(View.VISIBLE);
			for (int i = 0; i < 3; i++) {
				piclist1.add(totalpiclist.get(i));
			}
			for (int i = 3; i < totalpiclist.size(); i++) {
				piclist2.add(totalpiclist.get(i));
			}
		}else if(totalpiclist.size()>6&&totalpiclist.size()<=9){
			gridView1.setVisibility(View.VISIBLE);
			gridView2.setVisibility(View.VISIBLE);
			gridView3.setVisibility(View.VISIBLE);
			for (int i = 0; i < 3; i++) {
				piclist1.add(totalpiclist.get(i));
			}
			for (int i = 3; i < 6; i++) {
				piclist2.add(totalpiclist.get(i));
			}
			for (int i = 6; i < totalpiclist.size(); i++) {
				piclist3.add(totalpiclist.get(i));
			}
		}
		// Every row gets an adapter even when its list is empty. Each adapter also receives the
		// full list and the key "path".
		SquareImageAdapter imageAdapter = new SquareImageAdapter(piclist1,ComplaintDetailsActivity.this,totalpiclist,"path");
		gridView1.setAdapter(imageAdapter);
		imageAdapter.notifyDataSetChanged();
		
		SquareImageAdapter2 imageAdapter2 = new SquareImageAdapter2(piclist2,ComplaintDetailsActivity.this,totalpiclist,"path");
		gridView2.setAdapter(imageAdapter2);
		imageAdapter2.notifyDataSetChanged();
		
		SquareImageAdapter3 imageAdapter3 = new SquareImageAdapter3(piclist3,ComplaintDetailsActivity.this,totalpiclist,"path");
		gridView3.setAdapter(imageAdapter3);
		imageAdapter3.notifyDataSetChanged();
	}
	/**获取图片*/
	public void getPic(String url,ImageView imageView){
		// Loading goes through the shared downloader held in StaticStateUtils, which targets the
		// given view.
		StaticStateUtils.downLoadImage.DownLoadPic(url,imageView);  
	}
	class HomeRepairUnresolvedImageAdapter extends BaseAdapter{
		private List<Map<String,Object>> imagelist;
		private LayoutInflater imageinflater;
		private Context imagecontext;
		/**
		 * Keeps the map list and builds an inflater from the context passed in; each map is
		 * expected to hold its image path under "path".
		 */
		public HomeRepairUnresolvedImageAdapter(List<Map<String,Object>> list,Context context){
			this.imageinflater = LayoutInflater.from(context);
			this.imagelist = list;
			this.imagecontext = context;
		}
		@Override
		public int getCount() {
			
			return imagelist.size();
		}

		@Override
		public Object getItem(int position) {
			return imagelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are reused through the ViewHolder, and the click listener is set again on each bind
		 * so it captures the current position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = imageinflater.inflate(R.layout.adapter_homerepairunresolvedimage,parent, false);
				holder = new ViewHolder();
				holder.homerepairunresolvedimage_iv = (ImageView) convertView.findViewById(R.id.homerepairunresolvedimage_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every item map must have a non-null "path" entry, because toString is called on it
			// here and in the click handler.
			getPic(imagelist.get(position).get("path").toString(),holder.homerepairunresolvedimage_iv);
			holder.homerepairunresolvedimage_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ComplaintDetailsActivity.this,PictureZoomInActivity1.class);
					intent.putExtra("path", imagelist.get(position).get("path").toString());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
			return convertView;
		}
		/**
		 * Caches the row's image view so reused rows skip findViewById.
		 */
		private class ViewHolder {
			public ImageView homerepairunresolvedimage_iv;
			}
	}
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart("投诉详细页");
		MobclickAgent.onResume(mContext);
		// cdAdapter stays null until the first successful load; after that it is refreshed each
		// time the screen resumes.
		if(!(StringUtil.isBlank(cdAdapter))){
			cdAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page with the same name that onResume started, so the analytics start and end
		// calls stay paired.
		MobclickAgent.onPageEnd("投诉详细页");
		MobclickAgent.onPause(mContext);
	}
}
