/*
 * Shows a visitor unlock password and the door equipment list, and offers a share board for
 * passing the password on. onCreate reads a token from the "TCCPrivateLogin" preference only when
 * StaticStateUtils.whetherTCCPriLogin() is true, then binds views and starts two asynchronous
 * SmartEntryApi requests that share that token. The password request stores randomUnlockPwd, which
 * the SMS button and the non-Sina share actions read later, so until that reply arrives those
 * texts carry null. Only the password request's callbacks close the loading dialog that initData
 * opens.
 */
package com.example.wisdomhouse.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.TCCGridviewAdapter;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.brirolor.http.Callback;
import com.brirolor.http.RequestCall;
import com.brirolor.http.Response;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultObj;
import com.brirolor.http.TcException;
import com.brirolor.smartentry.SmartEntryApi;
import com.brirolor.smartentry.entity.Equipment_Mobile;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class InvitationToVisitActivityThird extends Activity {

	private static final String TAG = "InvitationToVisitActivityThird";

	private CustomProgressDialog cProgressDialog;

	private RelativeLayout invitation_tovisit_rl;


	private LinearLayout verification_code_ll;

	private TextView open_door_password_tv;
	private ImageView open_door_password_iv;
	private TextView open_door_password_time_tv;

	private TextView tcc_visitor_address_tv;
	
	private TextView tcc_visitor_share_btn;
	
	private GridView tcc_password_gv;

	private String token;

	private String randomUnlockPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_tovisit);
		
		if(StaticStateUtils.whetherTCCPriLogin()){
			// When the login check is false, token stays null and that null is passed to both API
			// requests.
			token = (String) StaticStateUtils.sPreferenceUtils.getSharePreference("TCCPrivateLogin").get("token");
		}
		
		// Views are bound before initData starts the requests because the callbacks write into
		// these fields. Listeners are attached last.
		initView();
        
        initData();
        
        initListener();
        
	}

	/**
	 * 初始化各个组件的监听器
	 */
	private void initListener() {
		
		tcc_visitor_share_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty string is passed, so qrUrl, the share board target URL and every
				// ShareAction built from the board receive an empty link.
				qrCodeShare("");
			}
		});
		invitation_tovisit_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	/**
	 * 各个组件初始化数据
	 */
	private void initData() {
		
		// This dialog is dismissed in both callbacks of toGetRandomUnlockPwd, whether the request
		// succeeds or fails. The equipment request never touches it, so the dialog can close
		// before the equipment list has loaded.
		startProgressDialog("正在加载...");

        toGetRandomUnlockPwd();
        
        toGetEquipmentList();
	}

	/**
	 * 初始化各个组件
	 */
	private void initView() {
		open_door_password_tv = (TextView) findViewById(R.id.open_door_password_tv);
		open_door_password_iv = (ImageView) findViewById(R.id.open_door_password_iv);
		
		open_door_password_time_tv = (TextView) findViewById(R.id.open_door_password_time_tv);
		tcc_visitor_address_tv = (TextView) findViewById(R.id.tcc_visitor_address_tv);
		tcc_visitor_share_btn = (Button) findViewById(R.id.tcc_visitor_share_btn);
		tcc_password_gv = (GridView) findViewById(R.id.tcc_password_gv);
		invitation_tovisit_rl = (RelativeLayout) findViewById(R.id.invitation_tovisit_rl);
		verification_code_ll = (LinearLayout) findViewById(R.id.verification_code_ll);

	}
	
	/**
	 * 获取随机开锁密码
	 */
	private void toGetRandomUnlockPwd() {

		// Outcomes are handled as follows: a network failure, a null response or a false state
		// each show the same toast. A true state fills the password, reveals the verification row
		// and shows an expiry time.
		SmartEntryApi.getRandomUnlockPwd(token).enqueue(new Callback<ResultObj<String>>() {

			@Override
			public void onFailure(RequestCall<ResultObj<String>> call, Throwable t) {
				stopProgressDialog();
				Toast.makeText(InvitationToVisitActivityThird.this, "加载错误，请重试！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(RequestCall<ResultObj<String>> call, Response<ResultObj<String>> response) {
				stopProgressDialog();
				if(response != null){
					ResultObj<String> result =  response.body();
					// A null body is only logged. No toast is shown, and the verification row and
					// the password field keep their layout defaults.
					if(result == null){
						Log.d("sdkTest", "result = "+null);
						return;
					}
					if(result.isState()){
						randomUnlockPwd = result.getData();
						// These two results are read and then discarded, so neither the message
						// nor the code affects the screen.
						result.getMsg();
						result.getCode();
						
						open_door_password_tv.setText(randomUnlockPwd);
						
						verification_code_ll.setVisibility(View.VISIBLE);

						// 算出1天后的日期
						Calendar calendar = Calendar.getInstance();
						// Adding one to the day of the month relies on Calendar's default lenient
						// mode to roll over, so day 31 plus one becomes day 1 of the next month.
						// The shown expiry is the device's current time one day later and is not
						// taken from the server. Three spaces separate the date from the time.
						calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");// 设置日期格式
						String nextDay = df.format(calendar.getTime());
						open_door_password_time_tv.setText(nextDay);

					}else if(!result.isState()){
						Toast.makeText(InvitationToVisitActivityThird.this, "加载错误，请重试！", Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(InvitationToVisitActivityThird.this, "加载错误，请重试！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * 获取楼栋门禁列表
	 */
	private void toGetEquipmentList() {
		// A TcException thrown while the request is created or enqueued is caught below. It shows
		// the same toast as a failed reply and logs its code and message.
		try {
			SmartEntryApi.getEquipmentList(token).enqueue(new Callback<ResultList<Equipment_Mobile>>() {

						@Override
						public void onResponse(RequestCall<ResultList<Equipment_Mobile>> call, Response<ResultList<Equipment_Mobile>> response) {
							if(response ==  null){
								Toast.makeText(InvitationToVisitActivityThird.this, "门禁列表加载错误，请重试！", Toast.LENGTH_SHORT).show();
								return;
							}
							ResultList<Equipment_Mobile> result = response.body();
							// A null body shows a toast, while a body whose state is false is
							// ignored without any message.
							if(result == null){
								Toast.makeText(InvitationToVisitActivityThird.this, "门禁列表加载错误，请重试！", Toast.LENGTH_SHORT).show();
							}else if(result.isState()){
								ArrayList<Equipment_Mobile> equipment_Mobile = result.getData();
								// An empty list leaves the address line as it is. It uses only the
								// first entry's community and name, while the grid shows every
								// entry.
								if(!equipment_Mobile.isEmpty()){
								// These two values are read and then discarded, so only the
								// community and the second name reach the screen.
								equipment_Mobile.get(0).getEQ_Num();
								equipment_Mobile.get(0).getEQ_Name();
								String eQ_CommunityName = equipment_Mobile.get(0).getEQ_CommunityName();
								String eQ_CSName = equipment_Mobile.get(0).getEQ_CSName();
								
								tcc_visitor_address_tv.setText(eQ_CommunityName+"  "+eQ_CSName);
								}
								
								// A new adapter is built on every successful reply and replaces
								// any earlier one. The grid receives the full list even when the
								// list is empty.
								TCCGridviewAdapter adapter = new TCCGridviewAdapter(InvitationToVisitActivityThird.this, equipment_Mobile);
								tcc_password_gv.setAdapter(adapter);
								
							}
						}

						@Override
						public void onFailure(RequestCall<ResultList<Equipment_Mobile>> call, Throwable t) {
							Toast.makeText(InvitationToVisitActivityThird.this, "门禁列表加载错误，请重试！", Toast.LENGTH_SHORT).show();
						}
	        });
		} catch (TcException e) {
			Toast.makeText(InvitationToVisitActivityThird.this, "门禁列表加载错误，请重试！", Toast.LENGTH_SHORT).show();
			Log.d("sdkTest", "异常错误码：" + e.getCode());
			Log.d("sdkTest", "异常错误信息：" + e.getMessage());
		}
	}
	
	/**
	 * 二维码分享
	 * @param shortUrl
	 */
	public void qrCodeShare(String shortUrl) {
		final String qrUrl = shortUrl;
		final String qrContent = "慧生活APP下载地址:"+shortUrl;
		String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_LOGS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.SET_DEBUG_APP,
                Manifest.permission.SYSTEM_ALERT_WINDOW,
                Manifest.permission.GET_ACCOUNTS
        };
		// WeChat is the only built-in platform on the board. The custom button added with
		// addButton further down supplies the second tile.
		final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { 
	        	SHARE_MEDIA.WEIXIN};
         // 构建图片
         Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zhihuijia1);
         //传入Context和图片资源
         final UMImage image1 = new UMImage(this, bitmap);
         // 分享结果的回调
         final UMShareListener umShareListener = new UMShareListener() {
             @Override
             public void onResult(SHARE_MEDIA platform) {
                 // 分享结果的回调
            	 Toast.makeText(InvitationToVisitActivityThird.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
             }

             @Override
             public void onError(SHARE_MEDIA platform, Throwable t) {
            	 Toast.makeText(InvitationToVisitActivityThird.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
             }

             @Override
             public void onCancel(SHARE_MEDIA platform) {
            	 Toast.makeText(InvitationToVisitActivityThird.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
             }
         };
         //友盟自定义“分享平台”
         ShareBoardlistener shareBoardlistener = new ShareBoardlistener(){
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                // A custom board button arrives with a null SHARE_MEDIA, so its keyword is used to
                // tell it apart. The keyword matches the second argument passed to addButton.
                if (share_media == null) {
                    if (snsPlatform.mKeyword.equals("umeng_sharebutton_custom")) {
                    	
                		// Opens an SMS composer with no recipient set and the unlock password in
                		// the body, leaving the user to pick a contact.
                		Uri smsToUri = Uri.parse("smsto:");//联系人地址  
    					Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);  
    					mIntent.putExtra("sms_body", "开锁密码："+randomUnlockPwd);//短信内容  
    					InvitationToVisitActivityThird.this.startActivity(mIntent);  
                    }
                } else  if(share_media == SHARE_MEDIA.SINA){
                    new ShareAction(InvitationToVisitActivityThird.this).setPlatform(share_media).setCallback(umShareListener)
                    .withText("您的社区生活服务专家")
                    .withTitle("欢迎下载慧生活")
                    .withExtra(image1)
                    .withTargetUrl(qrUrl)
                    .share();
                } else {
                	new ShareAction(InvitationToVisitActivityThird.this).setPlatform(share_media).setCallback(umShareListener)
                    .withText("多平台分享")
                	.withText("您的开锁密码"+randomUnlockPwd)
                    .withTitle("欢迎下载慧生活")
                    .withMedia(image1)
                    .withTargetUrl(qrUrl)
                    .share(); 
                }
            }
        };

		String pic1 = "http://image.baidu.com/search/detail?ct=503316480&z=0&ipn=d&word=%E5%9B%BE%E7%89%87%E5%A4%A7%E5%85%A8&hs=0&pn=1&spn=0&di=41467823980&pi=0&rn=1&tn=baiduimagedetail&ie=utf-8&oe=utf-8&cl=2&lm=-1&cs=3805408637%2C2665694983&os=3132558419%2C4241938863&simid=3477050865%2C418834342&adpicid=0&ln=30&fr=ala&fm=&sme=&cg=&bdtype=0&oriquery=&objurl=http%3A%2F%2Fpic250.quanjing.com%2Fimageclk003%2Fic00411746.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3Fktzitpjfp_z%26e3Bq7wg3tg2_z%26e3Bv54AzdH3Fp5rtvAzdH3Ftva8daadd9&gsm=0";
		
        //需要传入Activity，网址URL
        final UMImage image = new UMImage(this,pic1);

        // Opens the share board. A tap on any tile goes to shareBoardlistener, which builds its
        // own ShareAction for the chosen platform, while umShareListener reports the final result
        // as a toast.
        new ShareAction(this).setDisplayList(displaylist)
        .withText("您的社区生活服务专家")
        .withTitle("欢迎下载慧生活")
        .addButton("umeng_sharebutton_message", "umeng_sharebutton_custom", "info_icon_1", "info_icon_1")
        .withTargetUrl(qrUrl)
        .setListenerList(umShareListener)
        .setShareboardclickCallback(shareBoardlistener)
        .open();
	}
	
	/**
	 * 使用UM分享需要加入回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to UMShareAPI so the share SDK can finish flows it started in
		// other screens and then report to the listeners.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	    Log.d("result","onActivityResult");
	 }
	
	/**
	 * 启动progressDialog
	 * @param msg
	 */
	private void startProgressDialog(String msg) {
		// The dialog and its message are created only when no dialog exists. Because
		// stopProgressDialog clears the field, the next start builds a fresh dialog with the new
		// message.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/**
	 * 结束progressDialog
	 */
	private void stopProgressDialog() {
		// Clearing the field after dismissing makes a second stop do nothing and lets a later
		// start create a new dialog.
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}
	
}
