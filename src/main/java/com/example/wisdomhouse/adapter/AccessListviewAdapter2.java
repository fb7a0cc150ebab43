/*
 * Binds door rows, each a map with name, brirolor, EQ_Num and Talk_Name, to a list layout whose
 * name text and video icon both take taps. When StaticStateUtils.whetherTCCPriLogin() is true,
 * every getView reloads token and uid from the "TCCPrivateLogin" shared preference into two fields
 * that all rows' listeners read at tap time. Tapping a name sends PrivateApi.toUnlock for that
 * row's EQ_Num and reports the outcome in a toast. Tapping the icon of a row whose brirolor is "1"
 * opens CalledOpenDoorActivityThird with that row's door details.
 */
package com.example.wisdomhouse.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.CalledOpenDoorActivityThird;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.Result;
import com.brirolor.mobileapi.base.PrivateApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccessListviewAdapter2 extends BaseAdapter{
	private static final String TAG = "AccessListviewAdapter2";
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private Context context;
	/**
	 * Shared by all rows and read by the name listener only when tapped, so a tap uses the values
	 * stored by the latest getView call; if the login check never passed, both are still null when
	 * sent.
	 */
	private String tcctoken;// 泰川视频开门需要
	private String tccuid;// 泰川视频开门需要
	
	public AccessListviewAdapter2(Context mcontext,List<Map<String, Object>> list) {
		inflater = LayoutInflater.from(mcontext);
		this.list = list;
		context = mcontext;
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
		// The id is just the position, so it does not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		// Runs on every bind, not once. The stored preference must be a Map whose token and uid
		// values are Strings, or the casts throw ClassCastException.
		if(StaticStateUtils.whetherTCCPriLogin()){
			Map<String, Object> tccPrivateLogin_map = new HashMap<String, Object>();
			tccPrivateLogin_map = (Map<String, Object>) StaticStateUtils.sPreferenceUtils.getSharePreference("TCCPrivateLogin");
			tcctoken=(String) tccPrivateLogin_map.get("token");
			tccuid=(String) tccPrivateLogin_map.get("uid");
		}
		// A recycled row already carries its ViewHolder as its tag, so only new rows pay for
		// inflate and findViewById.
		if (convertView == null) {
			view = inflater.inflate(R.layout.adapter_access_listview, parent, false);
			holder = new ViewHolder();
           
			holder.tcc_access_listview_tv = (TextView)view.findViewById(R.id.tcc_access_listview_tv);
			holder.tcc_access_listview_signal_iv = (ImageView)view.findViewById(R.id.tcc_access_listview_signal_iv);
			holder.tcc_access_listview_vedio_iv = (ImageView)view.findViewById(R.id.tcc_access_listview_vedio_iv);
			
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		
		// Each row map must hold name, brirolor, EQ_Num and Talk_Name. A missing key or null value
		// throws NullPointerException at toString.
		final String name = list.get(position).get("name").toString();
		final String brirolor = list.get(position).get("brirolor").toString();
		Log.i(TAG,"brirolor"+brirolor);
		final String doorId = list.get(position).get("EQ_Num").toString();
		final String Talk_Name = list.get(position).get("Talk_Name").toString();
		
		// Only brirolor "1" shows the icon. Resource 0 clears the image, and the icon's click
		// listener below then does nothing.
		if(!brirolor.equals("1")){//不支持则IC图标隐藏
			holder.tcc_access_listview_vedio_iv.setImageResource(0);          
		}else{					
			holder.tcc_access_listview_vedio_iv.setImageResource(R.drawable.tcc_vedio_icon_off); 
		}
		holder.tcc_access_listview_tv.setText(name);// 名字
		
		// Listeners are set again on every bind so a recycled view acts on the current row's
		// values, not the ones it was first built for.
		holder.tcc_access_listview_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank EQ_Num sends no request and only shows the not-supported toast.
				if(!StringUtil.isBlank(doorId)){//doorid开门接口参数字段，为空不能开门
					PrivateApi.toUnlock(doorId,tccuid,
							tcctoken).enqueue(new Callback<Result>() {
								@Override
								public void onFailure(RequestCall<Result> call,Throwable throwable) {
									Toast.makeText(context, "开门错误，请重试！",Toast.LENGTH_SHORT).show();
								}
								
								@Override
								public void onResponse(RequestCall<Result> call,Response<Result> response) {
										// A null response, a null body, a false state and
										// onFailure all end in the same retry toast.
										if(response==null){
												Toast.makeText(context, "开门错误，请重试！", Toast.LENGTH_SHORT).show();
												return;
										}
										Result result = response.body();
										if(result==null){
											Toast.makeText(context, "开门错误，请重试！", Toast.LENGTH_SHORT).show();
										}else{
											// A result whose state is false shows the error toast.
											if(result.isState()){
												Toast.makeText(context, "开锁成功！",Toast.LENGTH_SHORT).show();
											}else{
												Toast.makeText(context, "开门错误，请重试！", Toast.LENGTH_SHORT).show();
											}
										}
								}
							});
				}else{
					Toast.makeText(context, "该门口机暂不支持视频开门哦！",Toast.LENGTH_SHORT).show();
				}
			}
		});
		holder.tcc_access_listview_vedio_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  	if(!brirolor.equals("1")){
				  		return;
				  	}
				  	Intent intent = new Intent(context, CalledOpenDoorActivityThird.class);
				  	intent.putExtra("doorId", doorId);
				  	intent.putExtra("talkName", Talk_Name);
				  	intent.putExtra("name", name);
				  	// The adapter holds a plain Context, and Android requires
				  	// FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context that is
				  	// not an Activity.
				  	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
			}
		});
		return view;
	}
	private class ViewHolder {
		public TextView tcc_access_listview_tv;
		public ImageView tcc_access_listview_signal_iv;
		public ImageView tcc_access_listview_vedio_iv;
	}
}
