/*
 * Runs the community repair form: on creation it fetches the repair categories and the user's
 * bound houses over HTTP, and lays each list out as a one-row, horizontally scrolling grid. Taps
 * on those grids set category, house_id and community_id. Photos come from the camera or an album
 * screen and are kept in the shared static list BitmapUtil.tempSelectBitmap, which the image grid
 * shows. Submitting checks the fields and then either sends the repair at once or first uploads
 * each selected photo in turn on a worker thread. The returned ids are collected into pic_id_list,
 * and submitHomeRepair sends them as one parameter.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.GridViewHorizontalSlideAdapter2;
import com.example.wisdomhouse.adapter.GridViewHorizontalSlideAdapter4;
import com.example.wisdomhouse.adapter.ImageGridAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.HeadPicInfo;
import com.example.wisdomhouse.entity.HomeRepairBindHouseInfo;
import com.example.wisdomhouse.entity.HomeRepairTypeInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.BitmapUtil;
import com.example.wisdomhouse.utils.ImageItem;
import com.example.wisdomhouse.utils.PracticalUtil;
import com.example.wisdomhouse.utils.ScreenUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.utils.UploadUtil;
import com.example.wisdomhouse.view.GridViewForScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class CommunityRepairActivity1 extends Activity implements OnClickListener{
	private static final String TAG = "CommunityRepairActivity1";
	private Context mContext;
	/**
	 * category, house_id and community_id are set only by taps on the category and house grids,
	 * and stay null until then. content is read from the text box when the submit button is
	 * pressed.
	 */
	private String UserID,community_id,house_id,category,content;
	
	//控件
	private ImageView communityrepair_iv;
	private TextView communityrepair_tv1;
	private HorizontalScrollView communityrepair_hscrollview;
	private HorizontalScrollView communityrepair_hscrollview2;
	private GridView communityrepair_gv1;
	private GridViewForScrollView communityrepair_gv2;
	private GridView communityrepair_gv3;
	private EditText communityrepair_et2;
	private Button communityrepair_btn1;
	private LinearLayout communityrepair_ll;
	//适配器
	private GridViewHorizontalSlideAdapter4 gvhsAdapter;
	private GridViewHorizontalSlideAdapter2 gvhsAdapter2;
	/**
	 * list1 holds the category rows and list2 the house rows, in the server's order, so a grid
	 * position indexes straight into its list.
	 */
	private List<Map<String,Object>> list1,list2;
	
	private CustomProgressDialog cProgressDialog;
	/**
	 * Upper limit on the length of the repair text, enforced by the text watcher in initView.
	 */
	private int overlength = 100;
	
	//PopupWindow
	private PopupWindow pop2;
	private LinearLayout homerepair_pop_ll2;
	// 图片Gridview适配器
	private ImageGridAdapter igAdapter;
	
	//拍照后，保存路径为文件，文件名为filename
	private static String filename;
	private File fileFolder;
	/**
	 * Target file the camera writes into. It is saved in onSaveInstanceState and restored in
	 * onCreate, so onActivityResult can still find the photo after the activity has been
	 * recreated.
	 */
	private File file;
	//上传
	private ProgressDialog dialog;
	private UploadUtil uploadUtil;
	//服务器返回的图片名称，及id，
	//因为可能继续拍照，所以只能用List<String>
	private String pic_url,pic_id;
	/**
	 * Server ids of the uploaded photos, in upload order. It is cleared before each upload run and
	 * filled by uploadPic.
	 */
	private List<String> pic_id_list = new ArrayList<String>();
	/**
	 * Photo id parameter built by submitHomeRepair from pic_id_list just before each request.
	 */
	private String pictures = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity gets back the path of a capture that was still in progress, so the
		// result can be matched to its file.
		if (savedInstanceState != null && savedInstanceState.getString("file") != null) {
			file = new File(savedInstanceState.getString("file"));
		}
		CommunityRepairView = getLayoutInflater().inflate(R.layout.activity_communityrepair1, null);
		setContentView(CommunityRepairView);
		mContext = getApplicationContext();
		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
		initView();
		// The user id comes from the stored login preferences, which must hold an "id" entry
		// before this screen opens.
		UserID = StaticStateUtils.sPreferenceUtils.getSharePreference("login").get("id").toString();
		
		// This request and getBindHouse run at the same time and share the one progress dialog.
		// Whichever response arrives first closes it.
		getCommunityRepairType();
		communityrepair_gv1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				gvhsAdapter.setSeclection(position);
				gvhsAdapter.notifyDataSetChanged();
				// The category id is taken from the row at the tapped position. The submit checks
				// stay blocked until a category has been picked.
				category = list1.get(position).get("id").toString();
			}
		});
		
		igAdapter = new ImageGridAdapter(this);
		// update() refreshes the grid from the shared selected-image list. onResume calls it
		// again, so photos added on other screens appear on return.
		igAdapter.update();
		communityrepair_gv2.setAdapter(igAdapter);
		communityrepair_gv2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on the position just past the last selected image opens the photo source
				// popup. With 2 images, position 2 opens it, while positions 0 and 1 open the
				// gallery at that index.
				if(position == BitmapUtil.tempSelectBitmap.size()){
					homerepair_pop_ll2.startAnimation(AnimationUtils.loadAnimation(CommunityRepairActivity1.this, R.anim.pop_translate_in));
					pop2.showAtLocation(CommunityRepairView, Gravity.BOTTOM, 0, 0);
				}else{
					Intent intent = new Intent(CommunityRepairActivity1.this,GalleryActivity.class);
					intent.putExtra("picid_sequence", position);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		});
		
		getBindHouse(UserID);
		communityrepair_gv3.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				gvhsAdapter2.setSeclection(position);
				gvhsAdapter2.notifyDataSetChanged();
				// Picking a house sets the house and community ids together from the same row, so
				// the two always match.
				house_id = list2.get(position).get("house_id").toString();
				community_id = list2.get(position).get("community_id").toString();
			}
		});
	}
	
	public void initView(){
		uploadUtil = new UploadUtil();
		//初始化发送图片PopupWindow
		initPopWidonw2();
		
		// Blocking dialog shown while photos upload. It cannot be cancelled and is dismissed only
		// when the upload thread hands control back to the UI thread.
		dialog = new ProgressDialog(this);
		dialog.setTitle("");
		dialog.setCancelable(false);
		dialog.setMessage("正在上传图片...");
		
		communityrepair_iv = (ImageView) findViewById(R.id.communityrepair_iv);
		communityrepair_tv1 = (TextView) findViewById(R.id.communityrepair_tv1);
		communityrepair_hscrollview = (HorizontalScrollView) findViewById(R.id.communityrepair_hscrollview);
		communityrepair_hscrollview2 = (HorizontalScrollView) findViewById(R.id.communityrepair_hscrollview2);
		communityrepair_gv1 = (GridView) findViewById(R.id.communityrepair_gv1);
		communityrepair_gv2 = (GridViewForScrollView) findViewById(R.id.communityrepair_gv2);
		communityrepair_gv3 = (GridView) findViewById(R.id.communityrepair_gv3);
		communityrepair_et2 = (EditText) findViewById(R.id.communityrepair_et2);
		communityrepair_btn1 = (Button) findViewById(R.id.communityrepair_btn1);
		communityrepair_ll = (LinearLayout) findViewById(R.id.communityrepair_ll);
		
		//添加报修内容输入框监听器，判断是否超过规定字数
		communityrepair_et2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Text longer than overlength is cut back to the first 100 characters. Calling
				// setText here fires this watcher again, but the length is then 100, so the branch
				// does not run a second time.
				Editable editable = communityrepair_et2.getText();
				int len = editable.length();
				if(len > overlength) {
					ToastManager.getInstance(CommunityRepairActivity1.this).showToast("超出100个字数限制!", 1);
					// The cursor position is read before setText, because replacing the text
					// resets the selection.
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					// 截取新字符串
					String newStr = str.substring(0,overlength);
					communityrepair_et2.setText(newStr);
					editable = communityrepair_et2.getText();
					// 新字符串的长度
					int newLen = editable.length();
					// 旧光标位置超过字符串长度
					if(selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					// 设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {}

			@Override
			public void afterTextChanged(Editable arg0) {}
		});
		
		communityrepair_iv.setOnClickListener(this);
		communityrepair_btn1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//返回
		case R.id.communityrepair_iv:
			// The shared selected-image list is cleared before leaving, so the next repair form
			// starts with no photos. The back key in onKeyDown does the same.
			StaticStateUtils.squareDynamicPicRelease();
			finish();
			break;
		//提交
		case R.id.communityrepair_btn1:
			// A quick second tap is ignored with a toast, which avoids a duplicate submission.
			if(PracticalUtil.isFastClick()){
				ToastManager.getInstance(CommunityRepairActivity1.this).showToast("请不要重复点击按钮！", 1);
			}else{
				content = communityrepair_et2.getText().toString().trim();
				if(StringUtil.isBlank(category)){
					ToastManager.getInstance(CommunityRepairActivity1.this).showToast("请选择报修类型！", 1);
				}else if(StringUtil.isBlank(content)){
					ToastManager.getInstance(CommunityRepairActivity1.this).showToast("报修内容不能为空！", 1);
				}else if(content.length()<10){
					ToastManager.getInstance(CommunityRepairActivity1.this).showToast("内容不少于10个字！", 1);
				}else if(StringUtil.isBlank(house_id)){
					ToastManager.getInstance(CommunityRepairActivity1.this).showToast("请选择房屋！", 1);
				}else{
					// If photos are selected, they must be uploaded first so that their server ids
					// can go into the repair request.
					if(BitmapUtil.tempSelectBitmap.size()!=0){
						dialog.show();
						Message message = Message.obtain();
						message.what = 1;
						message.obj = UserID;
						// The 100 ms delay lets the progress dialog draw before the handler starts
						// the uploads on a background thread.
						handler.sendMessageDelayed(message, 100);
					}else{
						// With no photos, pic_id_list is empty, so the pictures parameter is sent
						// as an empty string. The type is fixed at "0", and the title and visit
						// time are empty.
						submitHomeRepair(UserID,community_id,house_id,"0",category,content,pic_id_list,"","");
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	public void getCommunityRepairType(){
		startProgressDialog("加载中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		// The category list comes from the same family-type endpoint, selected by the action value
		// "communitytype".
		params.put("action", "communitytype");
		HttpUtil.get(HttpAddress.FAMILYTYPE_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(arg2);
				Log.i(TAG, "onSuccess--communitytype--->"+jsonString);
				if(!StringUtil.isBlank(jsonString)){
					HomeRepairTypeInfo info = ParsingJsonUtil.getHomeRepairTypeInfo(jsonString);
					// Only an execute result of "1" counts as success. Any other result shows the
					// server's message instead.
					if("1".equals(info.getExecuteResult())){
						list1 = info.getList();
						gvhsAdapter = new GridViewHorizontalSlideAdapter4(list1, CommunityRepairActivity1.this);
						communityrepair_gv1.setAdapter(gvhsAdapter);
						gvhsAdapter.notifyDataSetChanged();
						// The label shows the count the server reports, which may differ from the
						// number of rows in list1.
						communityrepair_tv1.setText("全部"+info.getExecuteCount()+"类");
						// Category cells are laid out at 150 by 200 before density scaling, all in
						// one row.
						refreshGridview(list1.size(),1,150,200,communityrepair_gv1,communityrepair_hscrollview);
					}else{
						ToastManager.getInstance(CommunityRepairActivity1.this).showToast(info.getExecuteMsg(), 1);
					}
				}else{
					ToastManager.getInstance(CommunityRepairActivity1.this).showToast("服务器异常，请稍后在试！", 1);
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->"+arg0);
				StaticStateUtils.connectionTimeout(CommunityRepairActivity1.this);
			}
		});
	}
	
	public void getBindHouse(String UserID) {
		startProgressDialog("加载中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "validhouse");
		params.put("UserID", UserID);
		HttpUtil.get(HttpAddress.VALIDHOUSE_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(arg2);
				Log.i(TAG, "onSuccess--validhouse--->"+jsonString);
				if(!StringUtil.isBlank(jsonString)){
					HomeRepairBindHouseInfo info = ParsingJsonUtil.getHomeRepairBindHouseInfo(jsonString);
					if("1".equals(info.getExecuteResult())){
						// The house section is shown on any successful reply, including one with
						// no houses.
						communityrepair_ll.setVisibility(View.VISIBLE);
						// With no houses, list2 and gvhsAdapter2 stay null, and house_id can never
						// be set, so the submit check keeps asking for a house.
						if(info.getList().size() == 0){
							ToastManager.getInstance(CommunityRepairActivity1.this).showToast("暂无房屋数据！", 1);
						}else{
							list2 = info.getList();
							gvhsAdapter2 = new GridViewHorizontalSlideAdapter2(list2, CommunityRepairActivity1.this);
							communityrepair_gv3.setAdapter(gvhsAdapter2);
							gvhsAdapter2.notifyDataSetChanged();
							// House cells are wider than category cells, at 260 by 200 before
							// scaling.
							refreshGridview(list2.size(),1,260,200,communityrepair_gv3,communityrepair_hscrollview2);
						}
					}else{
						ToastManager.getInstance(CommunityRepairActivity1.this).showToast(info.getExecuteMsg(), 1);
					}
				}else{
					ToastManager.getInstance(CommunityRepairActivity1.this).showToast("服务器异常，请稍后在试！", 1);
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->"+arg0);
				StaticStateUtils.connectionTimeout(CommunityRepairActivity1.this);
			}
		});
	}
	
	/**
	 * 功能：提交报修
	 * 方法参数：
	 * UserID--用户ID
	 * community--报修社区
	 * house--报修地址
	 * type--报修类型
	 * category--报修类型分类ID
	 * content--报修内容
	 * pic_id_list--图片ID列表
	 * title--标题
	 * visit_time--上门时间
	 * **/
	public void submitHomeRepair(String UserID,String community,String house,String type,
			String category,String content,List<String> pic_id_list,String title,String visit_time){
		//如果图片id长度为多张
		if(pic_id_list.size() != 0){ 
			// A single id is sent as is, for example "7". Several ids are joined with a comma
			// after each one, so ["7","9"] becomes "7,9,".
			if(pic_id_list.size() == 1){
				pictures = pic_id_list.get(0).toString();
			}else{
				pictures = "";
				for(int i=0;i<pic_id_list.size();i++){
					pictures = pictures+pic_id_list.get(i)+",";
				}
			}
		}else{//如果图片id长度为空
			pictures = "";//初始化为""
		}
		
		startProgressDialog("提交中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "addrepair");
		params.put("UserID", UserID);
		params.put("community", community);
		params.put("house", house);
		params.put("type", type);
		params.put("category", category);
		params.put("content", content);
		params.put("title", title);
		params.put("visit_time", visit_time);
		params.put("pictures", pictures);
		// All fields, including the joined picture ids, go as query parameters on a GET request to
		// the add-repair endpoint.
		HttpUtil.get(HttpAddress.ADDREPAIR_PATH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				stopProgressDialog();
				String jsonString = StringUtil.byte2String(arg2);
				Log.i(TAG, "onSuccess--addrepair--->"+jsonString);
				if(!StringUtil.isBlank(jsonString)){
					CommonInfo info = ParsingJsonUtil.getCommonInfo(jsonString);
					if("1".equals(info.getExecuteResult())){
						ToastManager.getInstance(CommunityRepairActivity1.this).showToast("社区报修提交成功！", 1);
						// On success, the activity opens the repair list screen with CLEAR_TOP and
						// finishes, so back does not return to this form.
						Intent intent = new Intent(CommunityRepairActivity1.this,CommunityRepairDisplayActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}else{
						ToastManager.getInstance(CommunityRepairActivity1.this).showToast(info.getExecuteMsg(), 1);
					}
				}else{
					ToastManager.getInstance(CommunityRepairActivity1.this).showToast("服务器异常，请稍后在试！", 1);
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->"+arg0);
				StaticStateUtils.connectionTimeout(CommunityRepairActivity1.this);
			}
		});
	}
	
	// 初始化发送图片PopupWindow
	public void initPopWidonw2() {
		pop2 = new PopupWindow(this);
		View view = this.getLayoutInflater().inflate(R.layout.pop_modifymineinformation_image, null);
		homerepair_pop_ll2 = (LinearLayout) view.findViewById(R.id.mi_popimage_ll);
		pop2.setWidth(LayoutParams.FILL_PARENT);
		pop2.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that touches outside the popup can dismiss it, as
		// setOutsideTouchable needs a background on older platform versions.
		pop2.setBackgroundDrawable(new BitmapDrawable());
		pop2.setFocusable(true);
		pop2.setOutsideTouchable(true);
		pop2.setContentView(view);

		RelativeLayout mi_popimage_rl = (RelativeLayout) view.findViewById(R.id.mi_popimage_rl);
		LinearLayout mi_popimage_ll1 = (LinearLayout) view.findViewById(R.id.mi_popimage_ll1);
		LinearLayout mi_popimage_ll2 = (LinearLayout) view.findViewById(R.id.mi_popimage_ll2);
		LinearLayout mi_popimage_ll3 = (LinearLayout) view.findViewById(R.id.mi_popimage_ll3);

		mi_popimage_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop2.dismiss();
				// Each way of closing the popup clears the entrance animation that was started
				// when it was shown.
				homerepair_pop_ll2.clearAnimation();
			}
		});
		mi_popimage_ll1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "----->拍照了，哈哈！");
				takePictures();
				pop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});
		mi_popimage_ll2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "----->选相册了，哈哈！");
				takePictureFromAlbum();
				pop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});
		mi_popimage_ll3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop2.dismiss();
				homerepair_pop_ll2.clearAnimation();
			}
		});
	}
	
	/**
	 * 开启相机拍照
	 */
	public void takePictures(){
		// 判断存储卡是否可以用，可用进行存储
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// Using the current time in milliseconds gives each capture its own file name within
			// the shared photo folder.
			filename = System.currentTimeMillis() + ".jpg";
			fileFolder = new File(Environment.getExternalStorageDirectory()
					+ "/WisdomHousePic/");

			if (!fileFolder.exists()) {
				fileFolder.mkdirs();
			}
			file = new File(fileFolder, filename);
			Uri uri = Uri.fromFile(file);
			// EXTRA_OUTPUT makes the camera write the full image to the file instead of returning
			// a thumbnail in the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

			// Request code 1 is the only one handled in onActivityResult.
			startActivityForResult(intent, 1);
		} else {// 不能存储
			ToastManager.getInstance(this).showToast("SD卡损坏，无读写权限!", 1);
		}
	}
	
	/**
	 * 开启相册
	 */
	public void takePictureFromAlbum() {
		Intent intent = new Intent(this, AlbumActivity.class);
		// The album is given the same limit of 9 photos that the camera result checks.
		intent.putExtra("photonum", 9);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// A photo is added only while fewer than 9 are selected, the capture was confirmed,
			// and a target file is known.
			if ((BitmapUtil.tempSelectBitmap.size() < 9)
					&& resultCode == Activity.RESULT_OK && file != null) {
				if (file.exists()) {
					Bitmap bitmap;
					try {
						// The file is reduced in size and compressed before it is held in memory.
						// An IOException skips adding it but still runs the gallery update below.
						bitmap = StaticStateUtils.bitmapUtil.compressImage3(BitmapUtil.revitionImageSize(file.getAbsolutePath()));
						ImageItem takePhoto = new ImageItem();
						takePhoto.setBitmap(bitmap);
						BitmapUtil.tempSelectBitmap.add(takePhoto);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The gallery update runs even when the file is missing, for example when the
				// camera wrote nothing.
				StaticStateUtils.updateGallery(file, this);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Message 1 starts the upload run. It comes from the submit button after a 100 ms delay.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The list is cleared first, so ids from an earlier, interrupted run are not sent
				// again.
				pic_id_list.clear();
				new Thread() {
					@Override
					public void run() {
						// Photos are compressed and uploaded one after another. uploadPic waits
						// for each result, so ids are added in the order of the selected images.
						for (int i = 0; i < BitmapUtil.tempSelectBitmap.size(); i++) {
							byte[] buffer = StaticStateUtils.bitmapUtil.compressImage2(BitmapUtil.tempSelectBitmap.get(i).getBitmap());
							Log.i(TAG, "图片的大小：------>" + buffer.length);
							uploadPic(buffer);
						}
						// The submit request and the dialog changes must run on the UI thread. The
						// shared image list is cleared here, after its bitmaps have all been read.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								StaticStateUtils.squareDynamicPicRelease();
								// A failed upload adds no id, so the repair is still sent, but
								// with fewer picture ids than photos.
								submitHomeRepair(UserID,community_id,house_id,"0",category,content,pic_id_list,"","");
							}
						});
					}
				}.start();
				break;
			}
		}
	};
	
	public void uploadPic(byte[] buffer) {
		Map<String, Object> head_picmap = new HashMap<>();
		head_picmap.put("fileName", "jpg");
		head_picmap.put("buffer", buffer);
		try {
			// get() blocks the calling worker thread until this upload finishes. Each call uses a
			// new cached pool, so it does not wait behind other AsyncTasks.
			String jsonString = new uploadHeadPicAsyncTask().executeOnExecutor(Executors.newCachedThreadPool(), head_picmap).get();
			Log.i(TAG, "pic_jsonString------>" + jsonString);
			// The string "error" from the upload call is treated as a failed request, and nothing
			// is added to pic_id_list.
			if ("error".equals(jsonString)) {
				ToastManager.getInstance(this).showToast("服务器异常，请重试!", 1);
			} else {
				HeadPicInfo headPicInfo = ParsingJsonUtil.getHeadPicInfo(jsonString);
				if ("1".equals(headPicInfo.getExecuteResult())) {
					pic_id = headPicInfo.getFileID().toString();
					pic_url = headPicInfo.getFilePath().toString();
					// Only the file id is sent with the repair. The path is kept in pic_url.
					pic_id_list.add(pic_id);
				} else {
					ToastManager.getInstance(CommunityRepairActivity1.this).showToast("上传图像失败!", 1);
				}
			}
		} catch (Exception e) {
			// An exception from the task or from parsing is logged, and that photo's id is left
			// out.
			e.printStackTrace();
		}
	}
	
	/**  
	 * 功能：异步上传图片
	* @ClassName: uploadHeadPicAsyncTask  
	**/
	public class uploadHeadPicAsyncTask extends AsyncTask<Map<String, Object>, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Map<String, Object>... params) {
			Map<String, Object> map = params[0];
			// The same map is passed in full, so the uploader receives both the "jpg" file name
			// entry and the raw bytes.
			String result = uploadUtil.uploadImage(HttpAddress.PICUPDATE_PATH, (byte[]) map.get("buffer"), map);
			return result;
		}
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}
	
	/** 
	* @Title: refreshGridview 
	* @Description:
	* 方法参数及作用：
	* size--：数据长度；
	* _rownum：控制行数；
	* griditemwidth:子目宽度；
	* griditemheight:Item高度
	* HorizontalScrollView  -- 父控件
	* **/
	private void refreshGridview(int size,int _rownum,int griditemwidth,int griditemheight,GridView gridView,HorizontalScrollView  hScrollView) {
		hScrollView.setVisibility(View.VISIBLE);
		// Sizes are given for a density of 2. At density 3.0 the scale is 1.5, so a width of 150
		// becomes 225 pixels.
		float screenscale = ScreenUtil.getScreenDensity(this)/2;
		
		float rowNum = _rownum;
		
		int gridItemWidth = (int) (griditemwidth*screenscale);
		int gridItemHeight = (int) (griditemheight*screenscale);
		int gap = getResources().getDimensionPixelSize(R.dimen.gridview_gap);
		// With one row, the column count equals the item count: 5 items and rowNum 1.0 give 5
		// columns.
		int columnNum = Math.round(size/rowNum);
		// At scale 1.5 with 150-wide items, (int)(225 + 37.5) = 262, times 5 columns gives 1310,
		// plus the gap. A narrower result is widened to the screen width below.
		int gridViewWidth = (int) (gridItemWidth+25*screenscale)*columnNum + gap;
		int gridViewHeight = gridItemHeight*(int)rowNum;
		
		//当gridview的宽度小于屏幕的宽度时，使用屏幕的宽度！
		if(gridViewWidth < ScreenUtil.getScreenWidth(this))
			gridViewWidth = ScreenUtil.getScreenWidth(this);
		
		// These fixed layout params make the grid wider than its scroll view, which is what lets
		// it scroll sideways.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridViewWidth, gridViewHeight);
		gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键     
		gridView.setColumnWidth(gridItemWidth); // 设置列表项宽    
		gridView.setHorizontalSpacing((int) (25*screenscale));//列间距
		gridView.setVerticalSpacing((int) (50*screenscale));//行间距
		// NO_STRETCH keeps columns at the set width when the grid has been widened to fill the
		// screen.
		gridView.setStretchMode(GridView.NO_STRETCH);    
		gridView.setNumColumns(columnNum); // 设置列数，即表格的数量
	}
	
	private void startProgressDialog(String msg) {
		// The message is set only when a dialog is created. If a dialog is already open, it keeps
		// its current text.
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			// The field is set to null so the next start builds a new dialog, and a second stop
			// from a parallel request does nothing.
			cProgressDialog = null;
		}
	}
	
	/**  
	 * 功能：屏幕返回键监听
	* @Title: onKeyDown  
	* @param keyCode
	* @param event
	* @return  
	**/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				StaticStateUtils.squareDynamicPicRelease();
				finish();
			    // The back key is consumed here, after the shared images are cleared, so the
			    // default back handling does not also run.
			    flag = true;
				break;
			default:
				flag = super.onKeyDown(keyCode, event);
				break;
		}
		return flag;
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("社区报修主页面（新版本20160727）");
		MobclickAgent.onResume(mContext);
		// Photos picked in the album or gallery screens are shown once this screen comes back to
		// the front.
		igAdapter.update();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("社区报修主页面（新版本20160727）");
		MobclickAgent.onPause(mContext);
	}
	
	/**
	 * Root view of the layout, also used as the anchor for showing the photo popup.
	 */
	private View CommunityRepairView;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the capture path is saved. The selected images live in the shared static list and
		// are not part of this bundle.
		if (file != null) {
			outState.putString("file", file.getAbsolutePath());
		}
	}

}
