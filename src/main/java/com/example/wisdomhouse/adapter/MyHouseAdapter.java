/*
 * Shows the user's houses as swipeable rows, each wrapped in a SwipeItemView whose delete area
 * sends a DeleteHouse request and removes the row when the server confirms. getView binds each
 * row's text, status icon and listeners. The slide listener tracks the last row swiped open so
 * that only one stays open, and it writes the slide status into static fields of MyHouseActivity.
 * deletehouse shows a progress dialog before the request and dismisses it in both the success and
 * failure callbacks.
 */
package com.example.wisdomhouse.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.MyHouseActivity;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.BitmapUtil;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.view.CustomSwipeListView;
import com.example.wisdomhouse.view.SwipeItemView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 我的住宅 适配器
 */
public class MyHouseAdapter extends BaseAdapter {

	private static final String TAG="MyHouseAdapter";
	/**
	 * Held by reference from the caller, so a successful delete removes the entry from the
	 * caller's list as well.
	 */
	private List<Map<String,Object>> list;
	private Context context;
	private LayoutInflater inflater;
	
	private BitmapUtil bitmapUtil;
	int _status;
	private String mUserID;
	private CustomProgressDialog cProgressDialog;
	/**
	 * UserID is kept and sent with every delete request made from this adapter's rows.
	 */
	public MyHouseAdapter(List<Map<String,Object>> list,Context context,String UserID)
	{
		this.inflater=LayoutInflater.from(context);
		this.list=list;
		this.context=context;
		
		this.mUserID=UserID;
		
		
		bitmapUtil=new BitmapUtil();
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
		// The id is just the position, so ids shift down by one for every row after a deleted one.
		return arg0;
	}

	/**
	 * Looked up on the SwipeItemView after setContentView, so finding by id reaches both the
	 * inflated content and the view with id holder.
	 */
	private class ViewHolder{
        public TextView myhouseadapter_tv1;
        public TextView myhouseadapter_tv2;
        public TextView myhouseadapter_tv3;
        public TextView myhouseadapter_tv4;
        public TextView myhouseadapter_tv5;
        public ImageView myhouseadapter_iv1;
        
        private LinearLayout myhouseadapter_ll1;
        
        public ViewGroup deleteHolder;
        public ViewHolder(View view)
        {
        	this.myhouseadapter_tv1=(TextView)view.findViewById(R.id.myhouseadapter_tv1);
        	this.myhouseadapter_tv2=(TextView)view.findViewById(R.id.myhouseadapter_tv2);
        	this.myhouseadapter_tv3=(TextView)view.findViewById(R.id.myhouseadapter_tv3);
        	this.myhouseadapter_tv4=(TextView)view.findViewById(R.id.myhouseadapter_tv4);
        	this.myhouseadapter_tv5=(TextView)view.findViewById(R.id.myhouseadapter_tv5);
        	
        	this.myhouseadapter_iv1=(ImageView)view.findViewById(R.id.myhouseadapter_iv1);
        	
        	this.myhouseadapter_ll1=(LinearLayout)view.findViewById(R.id.myhouseadapter_ll1);
        	
        	this.deleteHolder=(ViewGroup)view.findViewById(R.id.holder);
        }
	}
	 /**
	  * The row last reported as swiped open; when a different row slides, this one is shrunk
	  * first.
	  */
	 private SwipeItemView mLastSlideViewWithStatusOn; 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cast holds because every row this method returns is a SwipeItemView, so any recycled
		// convertView is one too.
		SwipeItemView slideView = (SwipeItemView) convertView; 
		ViewHolder holder;
		if(convertView==null)
		{
			// attachToRoot is false because the inflated view goes into the SwipeItemView, not
			// directly into the list.
			View itemView = inflater.inflate(R.layout.adapter_myhousesecond, parent, false); 
			
			slideView = new SwipeItemView(context); 
			slideView.setContentView(itemView); 
			
			holder=new ViewHolder(slideView);
			
            // The listener is attached only when a row is first created and stays with it through
            // recycling.
            slideView.setOnSlideListener(new SwipeItemView.OnSlideListener() {
            	
            	@Override
            	public void onSlide(View view, int status) {
            		// Comparing against view closes the previous row only when another row slides,
            		// not when the open row reports again.
            		if (mLastSlideViewWithStatusOn != null
                            && mLastSlideViewWithStatusOn != view) { 
                        mLastSlideViewWithStatusOn.shrink();
                    }
            		// 2: 滑开状态
            		if(status == SwipeItemView.SLIDE_STATUS_ON){
						mLastSlideViewWithStatusOn = (SwipeItemView)view;
						MyHouseActivity._slideflag=false;
					}
            		// Every status, open or not, is written to the activity's static field.
            		MyHouseActivity.slideflag=status;
            	} 
            }); 
            slideView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)slideView.getTag();
		}
	       
		// Each map must hold all of these keys with non-null values, because calling toString on a
		// missing entry throws.
		final String house_id=list.get(position).get("house_id").toString();
		final String relation_id=list.get(position).get("relation_id").toString();
		String CityName=list.get(position).get("CityName").toString();
		String CommunityName=list.get(position).get("CommunityName").toString();
		String BuildingName=list.get(position).get("BuildingName").toString();
		String UnitName=list.get(position).get("UnitName").toString();
		String HouseName=list.get(position).get("HouseName").toString();
		final String Status=list.get(position).get("Status").toString();
		
		String usertype=list.get(position).get("usertype").toString();
		String pcount=list.get(position).get("pcount").toString();
		
		// usertype 1, 2 and 3 map to owner, family member and tenant; any other value leaves tv1
		// unchanged, so a recycled row keeps its earlier label.
		if("1".equals(usertype))
		{
			holder.myhouseadapter_tv1.setText("业主");
		}
		else if("2".equals(usertype))
		{
			holder.myhouseadapter_tv1.setText("家属");
		}
		else if("3".equals(usertype))
		{
			holder.myhouseadapter_tv1.setText("租户");
		}
		
		holder.myhouseadapter_tv2.setText(CityName);
		holder.myhouseadapter_tv3.setText(CommunityName);
		
		// Building, unit and house names are joined with no separator, e.g. "3栋" + "2单元" + "301"
		// gives "3栋2单元301".
		holder.myhouseadapter_tv4.setText(BuildingName+(UnitName+HouseName));
		
		holder.myhouseadapter_tv5.setText(pcount+"人");
		
		
		// Status "0" shows the pending icon and "1" the verified icon; anything else shows the
		// disabled icon. The person count is visible only for "1", and INVISIBLE keeps its space
		// in the layout.
		if("0".equals(Status))
		{
			holder.myhouseadapter_iv1.setBackgroundResource(R.drawable.house_udaudit);
			holder.myhouseadapter_tv5.setVisibility(View.INVISIBLE);
		}
		else if("1".equals(Status))
		{
			holder.myhouseadapter_iv1.setBackgroundResource(R.drawable.house_audit);
			holder.myhouseadapter_tv5.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.myhouseadapter_iv1.setBackgroundResource(R.drawable.house_disable);
			holder.myhouseadapter_tv5.setVisibility(View.INVISIBLE);
		}
		
		//如果有打开的item，则关闭它
		if(CustomSwipeListView.mFocusedItemView != null) { 
			CustomSwipeListView.mFocusedItemView.shrink(); 
		}
		
		//删除某条信息
		holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A verified house (Status "1") is not deleted; the user is told to contact an
				// administrator.
				if("1".equals(Status))
				{
					ToastManager.getInstance(context).showToast("该房屋已经认证不能删除，请联系管理员！", 1);
				}
				else
				{
		        deletehouse(mUserID,relation_id,position);
				}
			}
		});
		
		return slideView;
	}
	public void deletehouse(final String UserID,String relation,final int position){
		// The dialog appears before the request and is dismissed in both onSuccess and onFailure.
		startProgressDialog("删除中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "DeleteHouse");
		params.put("UserID", UserID);
		params.put("relation", relation);
	    HttpUtil.get(HttpAddress.DELETEHOUSE_PATH, params,new AsyncHttpResponseHandler() {
	        @Override
	        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody){
	        	stopProgressDialog();
				String jsonString = StringUtil.byte2String(responseBody);
				Log.i(TAG,"onSuccess--DeleteHouse--->"+jsonString);
				// An empty or blank body is treated as a server error and only shows a toast.
				if(!StringUtil.isBlank(jsonString)){
					CommonInfo commonInfo=ParsingJsonUtil.getCommonInfo(jsonString);
					// ExecuteResult "1" removes the row; "2" goes to StaticStateUtils.errorToken,
					// which needs context to be an Activity; any other value shows the server's
					// ExecuteMsg.
					if("1".equals(commonInfo.getExecuteResult()))
					{
						// position was captured when the row was bound, so it must still match
						// this entry when the response arrives.
						list.remove(position);
						notifyDataSetChanged();
						ToastManager.getInstance(context).showToast("删除成功！", 1);
					}
					else if("2".equals(commonInfo.getExecuteResult()))
					{
						StaticStateUtils.errorToken((Activity)context);
					}
					else
					{
						ToastManager.getInstance(context).showToast(commonInfo.getExecuteMsg(), 1);
					}
				} else{
					ToastManager.getInstance(context).showToast("服务器异常，请稍后在试！", 1);
				}
	        }
	        @Override
	        public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
	        	stopProgressDialog();
	        // A failed request only logs the status code; the list is left unchanged.
	        LogUtil.i("onFailure----->"+statusCode);
	        }
	        
	    }); 
		
	}
	/** 开启进度条 */
	private void startProgressDialog(String msg) {
		// The message is set only when the dialog is created; because stopProgressDialog nulls the
		// field, each new request builds a fresh dialog with its own message.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(context);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/** 停止进度条 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			// Cleared so that the next startProgressDialog creates a new dialog instead of reusing
			// a dismissed one.
			cProgressDialog = null;
		}
	}
	
}
