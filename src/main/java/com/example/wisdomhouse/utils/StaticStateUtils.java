/*
 * Keeps app-wide static state (location, preference and image helpers, tab buttons, one shared
 * dialog) together with the SQL text for four local tables, and static helpers that read flags
 * from the preference helper or post requests through HttpUtil and react in async callbacks.
 * sPreferenceUtils, downLoadImage and WisdomHouseApplication.dbManagement are dereferenced without
 * null checks, so they must be assigned before the helpers that use them run. Payment reports fall
 * back to a local row through insertDataToPaylegacy when the server call fails, and uploadKeyData
 * sends the stored key-use rows and deletes them by id only after the server answers with
 * ExecuteResult "1". errorToken and connectionTimeout both show messages through the single
 * CustomDialog that startCustomDialog creates or reuses.
 */
package com.example.wisdomhouse.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.wisdomhouse.activity.AlbumActivity;
import com.example.wisdomhouse.application.WisdomHouseApplication;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomDialog;
import com.example.wisdomhouse.entity.ChooseAddressInfo;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.fragment.MainFragmentSecond;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.weixinpay.MD5;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

/**
 * @ClassName: StaticStateUtils
 * @Description: 静态判断类
 */
public class StaticStateUtils {
	//经度
	public static double longitude;
	//纬度
	public static double latitude;
	public static String DB_NAME="wisdomhouse.db";
	public static int VERSION = 2;
	//定义全局更新状态值，根据此值确定是否更新(0为不更新1为更新)
	public static int newVersion = 1;
	//全局SharedPreferences工具类
	public static SharePreferenceUtils sPreferenceUtils;
	//包含图片地址集合
	public static List<Map<String,Object>> imageUrlslist;
	
	public static BitmapUtil bitmapUtil;
	//下载图片工具类
	public static DownLoadImage downLoadImage;
	//定义全局标识，标识符，根据此值确定是否调用此方法(true能调用此方法false不能调用此方法)
	public static boolean key_flag = true;
	//修改（tab）绑定房屋标识符，true为绑定，false未绑定
	private static boolean houseflag;
	//定义全局tab实例
	public static List<RadioButton> rbList = new ArrayList<RadioButton>();
	//提示对话框
    private static CustomDialog customDialog;
    //标识RadioGroup高度
    public static int RadioGroupHeight = 0;
    //广场刷新动态标识
    public static boolean dynamicRefresh_flag = false;
    //发布页标识符-1发布广场动态2我的动态默认发布广场动态
    public static int squarefragmentsecondflag = -1;
    
    //访客APP无新数据标识
    public static String SquareDynamicNoData_flag = "community_dynamic";
    //手机型号及系统版本
	public static String androidmodel = android.os.Build.MODEL; 
	/**
	 * Both device strings are read from android.os.Build once, when the class is first
	 * initialised, and are not read again afterwards.
	 */
	public static String androidrelease = android.os.Build.VERSION.RELEASE; 
    
	//验证码生成MD5验证加密常量值
	public static String PHONECODEKEY = "YOUR_PHONE_CODE_KEY";
	
    /***数据表定义***/
	public static String DB_KEYLOCK = "db_keylock";
	/**
	 * The table names are joined into every SQL string below during static initialisation, so
	 * assigning a new table name later does not change statements that were already built.
	 */
	public static String DB_PAYLEGACY = "db_paylegacy";
	public static String DB_HOUSECERTIFICATION = "db_housecertification";
	public static String DB_SQUAREMINEDYNAMICTIMEDISPLAY = "db_squareminedynamictimedisplay";
	public static String DB_KEYUSERECORD = "db_keyuserecord";
	
	/**
	 * Every column except id is varchar, so values such as waitingtime or date are stored and read
	 * back as strings; "if not exists" lets this statement run on every start without failing on
	 * an existing table.
	 */
	public static String SQL_CREATE_KEYLOCK = "create table if not exists " + DB_KEYLOCK +
			 "(id integer primary key autoincrement," +
			 "keysid varchar(10)," +
			 "communityid varchar(10)," +
			 "lockid varchar(10)," +
			 "uid varchar(10)," +
			 "waitingtime varchar(10)," +
			 "name varchar(20)," +
			 "sn varchar(20)," +
			 "pwd varchar(40)," +
			 "date varchar(20)," +
			 "brirolor varchar(20)," +
			 "eq_num varchar(20)," +
			 "talk_name varchar(20))";
	
	/**
	 * Rows here are payment reports that did not reach the server; insertDataToPaylegacy writes
	 * them with the column order used by SQL_INSERT_PAYLEGACY.
	 */
	public static String SQL_CREATE_PAYLEGACY = "create table if not exists " + DB_PAYLEGACY +
			 "(id integer primary key autoincrement," +
			 "userid varchar(10)," +
			 "houseid varchar(10)," +
			 "chargetype varchar(10)," +
			 "amount varchar(20)," +
			 "payType varchar(10)," +
			 "token varchar(40))";
	
	public static String SQL_CREATE_HOUSECERTIFICATION = "create table if not exists " + DB_HOUSECERTIFICATION +
			 "(id integer primary key autoincrement," +
			 "uid varchar(10)," +
			 "houseid varchar(10)," +
			 "communityid varchar(10)," +
			 "status varchar(10)," +
			 "housename varchar(10)," +
			 "buildingname varchar(10)," +
			 "communityname varchar(20)," +
			 "unitname varchar(10)," +
			 "cityname varchar(10)," +
			 "realname varchar(10))";
	
	/**
	 * Key-use rows collect here until uploadKeyData sends them, and each one is deleted by its id
	 * once the server accepts the batch.
	 */
	public static String SQL_CREATE_KEYUSERECORD = "create table if not exists " + DB_KEYUSERECORD +
			 "(id integer primary key autoincrement," +
			 "uid varchar(10)," +
			 "lock_id varchar(10)," +
			 "lock_name varchar(20)," +
			 "community_id varchar(10)," +
			 "create_time varchar(30)," +
			 "use_type varchar(5))";
	
	/**
	 * The twelve placeholders are bound by position, so the Object[] passed with this statement
	 * must list values in exactly this column order.
	 */
	public static String SQL_INSERT_KEYLOCK = "insert into " + DB_KEYLOCK +
			 "(keysid,communityid,lockid,uid,waitingtime,name,sn,pwd,date,brirolor,eq_num,talk_name) " +
			 "values(?,?,?,?,?,?,?,?,?,?,?,?)";
	
	/**
	 * Column order must match the array built in insertDataToPaylegacy: userid, houseid,
	 * chargetype, amount, payType, token.
	 */
	public static String SQL_INSERT_PAYLEGACY = "insert into " + DB_PAYLEGACY +
			 "(userid,houseid,chargetype,amount,payType,token) " +
			 "values(?,?,?,?,?,?)";
	
	/**
	 * SQLite matches column names without regard to case, so Status fills the status column;
	 * houseid and communityid are not listed and stay null for rows inserted by this statement.
	 */
	public static String SQL_INSERT_HOUSECERTIFICATION = "insert into " + DB_HOUSECERTIFICATION +
			 "(uid,housename,buildingname,communityname,unitname,cityname,Status) " +
			 "values(?,?,?,?,?,?,?)";
	
	public static String SQL_INSERT_KEYUSERECORD = "insert into " + DB_KEYUSERECORD +
			 "(uid,lock_id,lock_name,community_id,create_time,use_type) " +
			 "values(?,?,?,?,?,?)";
	
	/**
	 * Takes one bound argument, the sn value to match.
	 */
	public static String SQL_SELECT_KEYLOCK = "select * from " + DB_KEYLOCK + " where sn= ? ";
	
	public static String SQL_SELECT_KEYLOCK1 = "select * from " + DB_KEYLOCK;
	
	/**
	 * Returns at most the row with the highest id; errorToken uses it only to find out whether the
	 * table has any rows.
	 */
	public static String SQL_SELECT_KEYLOCK2 = "select * from " + DB_KEYLOCK + " order by id desc limit 1 ";
	
	/**
	 * The bound argument is used as the LIKE pattern as given, so any % wildcards have to be part
	 * of the argument.
	 */
	public static String SQL_SELECT_KEYLOCK3 = "select * from " + DB_KEYLOCK + " where name like ? ";
	
	public static String SQL_SELECT_PAYLEGACY = "select * from " + DB_PAYLEGACY;
	
	public static String SQL_SELECT_HOUSECERTIFICATION = "select * from " + DB_HOUSECERTIFICATION;
	
	public static String SQL_SELECT_KEYUSERECORD = "select * from " + DB_KEYUSERECORD;
	
	/**
	 * With no where clause this clears the whole table; uploadKeyData appends " where id = ?" to
	 * SQL_DELETE_KEYUSERECORD to remove single rows instead.
	 */
	public static String SQL_DELETE_KEYLOCK = "delete  from " + DB_KEYLOCK;
	
	public static String SQL_DELETE_PAYLEGACY = "delete  from " + DB_PAYLEGACY;
	
	public static String SQL_DELETE_HOUSECERTIFICATION = "delete  from " + DB_HOUSECERTIFICATION;
	
	public static String SQL_DELETE_KEYUSERECORD = "delete  from " + DB_KEYUSERECORD;
	
	private static final String TAG = "StaticStateUtils";

	/**判断登录*/
	public static boolean whetherLogin(){
		boolean flag=false;
		// Login is judged only by a non-blank phone value in the "login" preference; other login
		// fields are not checked.
		String phone = (String) sPreferenceUtils.getSharePreference("login").get("phone");
		if(!StringUtil.isBlank(phone)){
			flag = true;
		}
		return flag;
	}
	
	/**判断小区*/
	public static boolean whetherCommunity(){
		boolean flag=false;
		String name = (String) sPreferenceUtils.getSharePreference("community").get("name");
		if(!StringUtil.isBlank(name)){
			flag = true;
		}
		return flag;
	}
	
	/**判断房屋绑定*/
	public static boolean whetherHouseBind(String UserID){
		// The request below completes later on its callback, so the value returned by this method
		// is whatever houseflag held before the call, not the answer to this request.
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "checkhouse");
		params.put("UserID", UserID);
		HttpUtil.post(HttpAddress.CHECKHOUSE_PATH, params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Log.i(TAG, "onFailure----->"+arg0);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String s = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess--checkhouse--->"+s);
						// A blank response sets the field to false but leaves the "personal"
						// preference as it was.
						if(StringUtil.isBlank(s)){
							houseflag = false;
						}else{
							CommonInfo cmInfo = ParsingJsonUtil.getCheckHouseInfo(s);
							// Only an ExecuteResult of exactly "1" counts as bound; any other
							// value, including null, stores false in both the field and the
							// "personal" preference.
							if("1".equals(cmInfo.getExecuteResult())){
								houseflag = true;
								Map<String,Object> personal_map = new HashMap<String,Object>();
								personal_map.put("houseflag", houseflag);
								sPreferenceUtils.saveSharePreference("personal", personal_map);
							}else{
								houseflag = false;
								Map<String,Object> personal_map = new HashMap<String,Object>();
								personal_map.put("houseflag", houseflag);
								sPreferenceUtils.saveSharePreference("personal", personal_map);
							}
						}
					}
			});	
		return houseflag;
	}
	
	/***添加支付记录*/
	public static void addPayment(final String userid,final String houseid,final String chargetype,final String amount,final String payType,final String token,final Activity mactivity){
		// On a network failure, a blank body or an ExecuteResult other than "1", the payment is
		// written to the local table so the record is kept; on "1" nothing is stored.
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "addPayment");
		params.put("UserID", userid);
		params.put("house_id", houseid);
		params.put("chargetype", chargetype);
		params.put("amount", amount);
		params.put("payType", payType);
		params.put("token", token);
		HttpUtil.post(HttpAddress.ADDPAYMENT_PATH, params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						LogUtil.i("onFailure----->"+arg0);
						// The final parameters are captured by the callback, so the same values
						// sent to the server are written locally.
						insertDataToPaylegacy(userid, houseid, chargetype, amount, payType, token);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						CommonInfo cmInfo = null;
						String s = StringUtil.byte2String(arg2);
						LogUtil.i("onSuccess--addPayment--->"+s);
						if(StringUtil.isBlank(s)){
							insertDataToPaylegacy(userid, houseid, chargetype, amount, payType, token);
						}else{
							 cmInfo = ParsingJsonUtil.getCommonInfo(s);
							 if("1".equals(cmInfo.getExecuteResult())){
								 if(StringUtil.isBlank(mactivity)){
								 }else{
									
								 }
							 }else{
								 insertDataToPaylegacy(userid, houseid, chargetype, amount, payType, token);
							 }
						}
					}
			});	
	}
	
	/***修改缴费状态*/
	public static void updatePayStatus(String UserID,String charge_id,String payType,String chargesn,String token){
		// Unlike addPayment, a failure here is only logged; no local record is kept for a later
		// retry.
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "updatepaystatus");
		params.put("UserID", UserID);
		params.put("charge_id", charge_id);
		params.put("payType", payType);
		params.put("chargesn", chargesn);
		params.put("token", token);
		HttpUtil.post(HttpAddress.UPDATEPAYSTATUS_PATH, params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						LogUtil.i("onFailure----->"+arg0);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						CommonInfo cmInfo = null;
						String s = StringUtil.byte2String(arg2);
						LogUtil.i("onSuccess--updatepaystatus--->"+s);
						if(StringUtil.isBlank(s)){
						}else{
							 cmInfo = ParsingJsonUtil.getCommonInfo(s);
							 if("1".equals(cmInfo.getExecuteResult())){
								 Log.i(TAG,"onSuccess----->更改缴费状态成功!");
							 }
						}
					}
			});	
	}
	/**保存缴费记录数据*/
	public static void insertDataToPaylegacy(String userid,String houseid,String chargetype,String amount,String payType,String token){
		// Array order matches the placeholders of SQL_INSERT_PAYLEGACY.
		Object[] obj = {userid,houseid,chargetype,amount,payType,token};	
		WisdomHouseApplication.dbManagement.updateBySQL(SQL_INSERT_PAYLEGACY, obj);
	}
	
	/**处理token*/
	public static void errorToken(final Activity activity){
		// startCustomDialog must run first because it is what guarantees customDialog is non-null
		// before its button listener is replaced.
		StaticStateUtils.startCustomDialog("用户已在其它地方登录！",activity);
		customDialog.getloadingmsgButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//删除用户信息
				sPreferenceUtils.delSharedFile("login.xml");
				sPreferenceUtils.delSharedFile("community.xml");
				// The newest-row query serves only as an emptiness check; the delete itself
				// removes every keylock row.
				List<Map<String, String>> list = WisdomHouseApplication.dbManagement.queryMultiMaps(SQL_SELECT_KEYLOCK2, null);
				if(list.size() != 0){
					WisdomHouseApplication.dbManagement.updateBySQL1(SQL_DELETE_KEYLOCK);
				}
				sPreferenceUtils.delSharedFile("personal.xml");
		        Intent intent3 = new Intent(activity,MainFragmentSecond.class);
		        // FLAG_ACTIVITY_CLEAR_TOP asks the system to remove activities above an existing
		        // instance of the target from the back stack.
		        intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        activity.startActivity(intent3);
		        activity.finish();
		        // System.exit ends the process right after the start request and finish, so
		        // nothing queued after this point runs in the current process.
		        System.exit(0);
			}
		});
	}
	
	/**处理连接超时*/
	public static void connectionTimeout(final Activity activity){
		StaticStateUtils.startCustomDialog("连接超时，请重试！",activity);
		customDialog.getloadingmsgButton().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Setting the field to null makes the next startCustomDialog build a fresh dialog
				// for the activity passed then; errorToken leaves the dialog in place, so after it
				// only the message is changed on the existing one.
				customDialog.dismiss();
				customDialog = null;
			}
		});
	}
	
    /**
     * The activity argument is used only when no dialog exists yet; both branches make the dialog
     * non-cancelable, so the back key does not dismiss it and the button listener set by the
     * caller is the way out.
     */
    private static void startCustomDialog(String msg,Activity activity) {
    	if (customDialog == null){
    	    customDialog=CustomDialog.createDialog(activity);
    	    customDialog.setMessage(msg);
    	    customDialog.setCancelable(false);
    	}else{	
    	    customDialog.setMessage(msg);
    	    customDialog.setCancelable(false);
    	}
    	customDialog.show();

    }
    /**初始化登录、小区数据*/
    public static void setDefaultCommunity(String UserID){
		// Fetches the user's reviewed houses and copies the entry marked as default into the
		// community, house and login preferences.
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "validhouse");
		params.put("UserID", UserID);

		// 获取已审核房屋
		HttpUtil.get(HttpAddress.MYHOUSE_PATH, params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Log.i(TAG, "onFailure----->"+arg0);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2){
						ChooseAddressInfo chooseInfo;
						String s = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess--validhouse--->"+s);
						// A blank body or an ExecuteResult other than "1" returns without touching
						// any preference.
						if(StringUtil.isBlank(s)){
							return;
						}else{
							chooseInfo = ParsingJsonUtil.getChooseAddressInfo(s);
							if(!"1".equals(chooseInfo.getExecuteResult())){
								return;
							}
						}		 
						// Each entry must contain IsDefault, and default entries also
						// CommunityName, CityName, community_id, house_id and usertype, because
						// every value is read with toString() and no null check; if several
						// entries have IsDefault "1", the last one is what remains saved.
						for(int i=0;i<chooseInfo.getList().size();i++){
							
				    		if("1".equals(chooseInfo.getList().get(i).get("IsDefault").toString())){
				    			// 存入小区信息
								Map<String, Object> community_map = new HashMap<String, Object>();
								community_map.put("name", chooseInfo.getList().get(i).get("CommunityName").toString());
								community_map.put("city", chooseInfo.getList().get(i).get("CityName").toString());
								community_map.put("community_id", chooseInfo.getList().get(i).get("community_id").toString());
								// The same id is saved twice, as the current community and as
								// defaultcommunity_id, which setTags later reads from the
								// preferences named "community".
								community_map.put("defaultcommunity_id", chooseInfo.getList().get(i).get("community_id").toString());
								sPreferenceUtils.saveSharePreference("community",community_map);
								//存入房屋信息
								Map<String, Object> house_map = new HashMap<String, Object>();
								house_map.put("house_id", chooseInfo.getList().get(i).get("house_id").toString());
								sPreferenceUtils.saveSharePreference("house", house_map);
								//登录信息
								Map<String, Object> login_map = new HashMap<String, Object>();
								login_map.put("usertype", chooseInfo.getList().get(i).get("usertype").toString());
								sPreferenceUtils.saveSharePreference("login", login_map);
				    		}
				    	}
					}
			});	
    }
    
    /**释放发布动态时所选图片*/
	public static void squareDynamicPicRelease(){
		// Each selected bitmap that is not yet recycled is recycled, and System.gc() is called
		// after each one as a hint to the collector.
		if(BitmapUtil.tempSelectBitmap.size()>0){
			for(int i = 0;i < BitmapUtil.tempSelectBitmap.size();i++){
				Bitmap tempselectbitmap = BitmapUtil.tempSelectBitmap.get(i).getBitmap();
				if (tempselectbitmap != null && !tempselectbitmap.isRecycled()) {
					//通知系统回收
					tempselectbitmap.recycle();
					System.gc();
					}
			}
		}
		//清除图片集合
		BitmapUtil.tempSelectBitmap.clear();
	    // Dropping the static AlbumHelper.instance reference means that code reading it next finds
	    // no helper from the previous selection.
	    AlbumHelper.instance = null;
	    // The album lists are cleared only when StringUtil.isBlank reports them as non-blank.
	    if(!StringUtil.isBlank(AlbumActivity.contentList)){
		    AlbumActivity.contentList.clear();
	    }
	    if(!StringUtil.isBlank(AlbumActivity.dataList)){
			AlbumActivity.dataList.clear();
	    }
	}

    /**
     * 保存图片至本地图库（自定义WisdomHousePic文件夹中）
     */
	public static boolean saveImageToWisdomHousePic(String oldpath,Context context) {
		// The name is the current time in milliseconds plus ".jpg", so two saves within the same
		// millisecond map to the same file; any exception along the way makes the method return
		// false.
		boolean saveflag = false;
		String filename = null;
		try {
			// 图片文件路径
			filename = System.currentTimeMillis() + ".jpg";
			File fileFolder = new File(Environment.getExternalStorageDirectory() + "/WisdomHousePic/");
			if (!fileFolder.exists()) {
				fileFolder.mkdirs();
			}
			File myCaptureFile = new File(fileFolder, filename);
			if (!myCaptureFile.exists()) {
				// If the file already exists it is left as it is and the copy below targets it.
				myCaptureFile.createNewFile();
			}
			//copy文件
			saveflag = downLoadImage.copyImageFile(oldpath, myCaptureFile.getAbsolutePath());
			// 提示用户
			ToastManager.getInstance(context).showToast("图片保存在"+myCaptureFile.getAbsolutePath(), Toast.LENGTH_LONG);
			//刷新图库
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
			// Broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE with the file's Uri asks the media
			// scanner to index it so it appears in the gallery.
			Uri uri = Uri.fromFile(myCaptureFile);  
			intent.setData(uri);  
			context. sendBroadcast(intent);
		}catch (Exception e) {
			saveflag = false;
			e.printStackTrace();
		}
		return saveflag;
	}
	
	/**别名回调*/
	static TagAliasCallback tagAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int i, String s, Set<String> strings) {
			// The callback only logs the result code and alias; nothing is retried when the code
			// shows a failure.
			Log.i(TAG, "Alias--i--->"+i);
			Log.i(TAG, "Alias--s--->"+s);
		}
	};
	
	/**标签回调*/
	static TagAliasCallback tagAliasCallback1 = new TagAliasCallback() {
		@Override
		public void gotResult(int i, String s, Set<String> strings) {
			Log.i(TAG, "Tags--i--->"+i);
			Log.i(TAG, "Tags--s--->"+strings);
		}
	};
	
	/**设置别名*/
	public static void setAlias(Context con) {
		if(whetherLogin()){
			// The alias is "PYZ" followed by the stored user id, for example id 42 gives "PYZ42";
			// login is judged by the phone value, yet the id must also be present because
			// toString() is called on it.
			String UserID = sPreferenceUtils.getSharePreference("login").get("id").toString();
			JPushInterface.setAlias(con, "PYZ"+UserID, tagAliasCallback);
		}else{
			// Signed-out devices all share the fixed alias "OUT".
			JPushInterface.setAlias(con, "OUT", tagAliasCallback);
		}
	}
	
	/**设置标签*/
	public static void setTags(Context con) {
		// Exactly one tag is sent: the default community id when logged in and one is stored,
		// "9997" when logged in without one, and "9998" when not logged in.
		Set<String> tagset = new HashSet<String>();
		if(whetherLogin()){
			// Mode 0 is Context.MODE_PRIVATE, and the value is read directly from the "community"
			// preferences instead of through sPreferenceUtils.
			SharedPreferences sharedPreferences = con.getSharedPreferences("community", 0);
			String defaultcommunityid = sharedPreferences.getString("defaultcommunity_id", "");
			if(!StringUtil.isBlank(defaultcommunityid)){
				tagset.add(defaultcommunityid);
				JPushInterface.setTags(con, tagset, tagAliasCallback1);
			}else{
				tagset.add("9997");
				JPushInterface.setTags(con, tagset, tagAliasCallback1);
			}
		}else{
			tagset.add("9998");
			JPushInterface.setTags(con, tagset, tagAliasCallback1);
		}
	}
	
	/**上传开锁记录*/
	public static void uploadKeyData(Context con,String UserID,String token){
		//获取开锁记录信息
		List<Map<String, String>> list = WisdomHouseApplication.dbManagement.queryMultiMaps(StaticStateUtils.SQL_SELECT_KEYUSERECORD, null);
		List<Map<String, Object>> list1 = new ArrayList<Map<String,Object>>();
		final List<String> idList = new ArrayList<String>();
        if(list.size()>0){
        	for(int i=0;i<list.size();i++){
        		Map<String, Object> map = new HashMap<String, Object>();
        		String uid = list.get(i).get("uid").toString();
        		String lock_id = list.get(i).get("lock_id").toString();
        		String lock_name = list.get(i).get("lock_name").toString();
        		String community_id = list.get(i).get("community_id").toString();
        		String create_time = list.get(i).get("create_time").toString();
        		String use_type = list.get(i).get("use_type").toString();
        		map.put("uid", uid);
        		map.put("lock_id", lock_id);
        		map.put("lock_name", lock_name);
        		map.put("community_id", community_id);
        		map.put("create_time", create_time);
        		map.put("use_type", use_type);
        		list1.add(map);
        		// The id is kept apart from the sent maps, so the server never receives it, yet
        		// the later deletes hit exactly the rows that were sent.
        		idList.add(list.get(i).get("id"));
        	}
        }else{
        	// An empty table returns early, so no request is made when there is nothing to upload.
        	return;
        }
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "SubmitLockList");
		params.put("UserID", UserID);
		// PracticalUtil.list2json turns the copied rows into the single string sent as locklist.
		params.put("locklist", PracticalUtil.list2json(list1));
		params.put("token", token);
		HttpUtil.post(HttpAddress.SUBMITLOCKLIST_PATH, params, new AsyncHttpResponseHandler() {
			
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// On failure the rows stay in the table and are sent again by the next
						// call.
						LogUtil.i("onFailure----->"+arg0);
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						CommonInfo cmInfo = null;
						String s = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess--SubmitLockList--->"+s);
						if(StringUtil.isBlank(s)){
						}else{
							 cmInfo = ParsingJsonUtil.getCommonInfo(s);
							 if("1".equals(cmInfo.getExecuteResult())){
								 //删除数据表数据
								 for(String id : idList){
									 // Rows are deleted one at a time, each id bound as a
									 // parameter.
									 WisdomHouseApplication.dbManagement.updateBySQL(SQL_DELETE_KEYUSERECORD + " where id = ?", new Object[]{id});
								 }
							 }
						}
					}		  
		});	
	}
	
	//改变字体部分颜色及大小
	public static void changeFontLocalColor(TextView textview,int colorcategory,int startposition,int endposition,int fontsize){
		 // The text is trimmed before spans are applied, so the positions index the trimmed text;
		 // for "  abc", start 0 and end 2 cover "ab", and an end beyond the trimmed length makes
		 // setSpan throw.
		 SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(textview.getText().toString().trim());
		 ColorStateList Colors ;
		 // colorcategory 1 and 2 choose two fixed colours, and any other value falls back to a
		 // third.
		 if(1 == colorcategory){
			 Colors = ColorStateList.valueOf(0xffee2c2c);
		 }else if(2 == colorcategory){
			 Colors = ColorStateList.valueOf(0xff436eee);
		 }else{
			 Colors = ColorStateList.valueOf(0xff080808);
		 }
         // A null family and style 0 keep the font family and use the normal style, while fontsize
         // is the text size in pixels.
         TextAppearanceSpan textAppearanceSpan2 = new TextAppearanceSpan(null, 0,
        		 fontsize, Colors, null);
         // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the end position take on the span, while
         // text inserted at the start does not.
         mSpannableStringBuilder .setSpan(textAppearanceSpan2, startposition, endposition,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
         textview.setText(mSpannableStringBuilder);
	}
	
    /**
     * 更新图库
     */
    public static void updateGallery(File myCaptureFile,Context mcontext){
    	// Sends the same media scanner broadcast as saveImageToWisdomHousePic so the gallery
    	// indexes the given file.
    	Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
		Uri uri = Uri.fromFile(myCaptureFile);  
		intent.setData(uri);  
		mcontext. sendBroadcast(intent);
    }
    
	
	/**
	 * 获取经纬度
	 * */
    public static void getLocation(Context con) {
		LocationManager locationManager = (LocationManager) con
				.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗
		// Passing false lets getBestProvider return a provider that is currently disabled, in
		// which case the last known location is often null.
		String provider = locationManager.getBestProvider(criteria, false);
		Location location = locationManager.getLastKnownLocation(provider);
		// With no cached location the previous longitude and latitude are kept unchanged; this
		// method never asks for a fresh fix.
		if (location != null) {
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			LogUtil.i("longitude-----> "+longitude);
			LogUtil.i("latitude-----> "+latitude);
		} else {
			LogUtil.e("暂时无法定位!");
		}
	}

    /**
     * 设置指定位置的RadioButton选中
     */
    public static void setMainFragmentRadioButtonchecked(int flag){
    	// flag is a zero-based index into rbList and must be below its size, otherwise get throws.
    	rbList.get(flag).setChecked(true);
	}
    
	/**判断登录*/
	public static boolean whetherTCCPubLogin(){
		boolean flag=false;
		// Public login is judged only by a non-blank priUrl value in "TCCPublicLogin".
		String tccpublogin = (String) sPreferenceUtils.getSharePreference("TCCPublicLogin").get("priUrl");
		if(!StringUtil.isBlank(tccpublogin)){
			flag = true;
		}
		return flag;
	}
	
	/**判断登录*/
	public static boolean whetherTCCPriLogin(){
		boolean flag=false;
		// Private login is judged only by a non-blank uid value in "TCCPrivateLogin".
		String uid = (String) sPreferenceUtils.getSharePreference("TCCPrivateLogin").get("uid");
		if(!StringUtil.isBlank(uid)){
			flag = true;
		}
		return flag;
	}
	
	/**TCC是否震动*/
	public static boolean whetherTCCIsShock(){
		boolean flag=false;
		// Any non-blank stored value, even "0", counts as enabled; only a missing or blank value
		// turns the option off.
		String tccshock = (String) sPreferenceUtils.getSharePreference("IsShock").get("tccshock");
		if(!StringUtil.isBlank(tccshock)){
			flag = true;
		}
		return flag;
	}
	
	/**TCC是否视频*/
	public static boolean whetherTCCIsVideo(){
		boolean flag=false;
		// Video uses the same rule as vibration: any non-blank tccvideo value counts as on.
		String tccvideo = (String) sPreferenceUtils.getSharePreference("IsVideo").get("tccvideo");
		if(!StringUtil.isBlank(tccvideo)){
			flag = true;
		}
		return flag;
	}

	/** 验证码MD5加密 */
	public static String codeMD5(String time, String moblie) {
		String mkey = null;
		String codeMD5key = null;
		String localKey = null;
		// Two hashes are chained: first the time between the two fixed strings is hashed, then the
		// phone number, that hash and the same time are hashed again, so the server has to use the
		// identical time string to get a matching value.
		String keyMD5 = "SALT_PREFIX" + time + "SALT_SUFFIX";
		// MD5加密得到加密key
		localKey = MD5.getMessageDigest(keyMD5.getBytes());
		// codeMD5len 验证码MD5加密
		mkey = moblie + localKey + time;
		// getBytes uses the platform default charset, which both hashes depend on.
		codeMD5key = MD5.getMessageDigest(mkey.getBytes());
		return codeMD5key;
	}
	
	/** 验证码MD5密文设置*/
	public static String finalCodeMD5(String time, String type, String MD5key,
									  String phone, Context con) {
		// Builds a map of the request fields, serialises it with Gson (key order follows HashMap
		// iteration), encrypts it with PHONECODEKEY and returns the text; on any exception a toast
		// is shown and the empty string is returned.
		String finalJsonStr = "";
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "getcode");
		map.put("phone", phone);
		map.put("timestamp", time);
		map.put("type", type);
		map.put("cryptograph", MD5key);
		Gson gson = new Gson();
		String jsonObject = gson.toJson(map);
		try {
			// After encryption each "+" becomes "$$" and each "/" becomes "@@", so "ab+c/d" turns
			// into "ab$$c@@d"; the escaped replacement string is needed because "$" has a special
			// meaning in regex replacements.
			finalJsonStr = DESMD5.encrypt(jsonObject, PHONECODEKEY)
					.replaceAll("[+]", "\\$\\$").replaceAll("/", "@@");
		} catch (Exception e) {
			Toast.makeText(con, "验证码获取失败！", Toast.LENGTH_SHORT).show();
		}
		return finalJsonStr;
	}
}
