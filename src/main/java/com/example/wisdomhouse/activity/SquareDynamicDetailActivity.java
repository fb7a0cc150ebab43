/*
 * Shows one square post with its author, text, images and comments, and lets the user comment,
 * reply to others, delete their own comments and delete their own post. onCreate reads the post
 * ids from the launching intent and the user id and token from the "login" preferences, then
 * getSquareDynamicDetail loads the post behind a progress dialog. Row taps set a shared reply
 * target (comment_id, comment_realname, to_user_id, to_user_type), and the send button uses it to
 * choose a plain comment or a reply. Each successful comment, reply or comment delete calls
 * getSquareDynamicDetail1, which rebuilds the comment list, clears the reply target and scrolls to
 * the bottom through the handler.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.SquareDynamicDetailCommentAdapter;
import com.example.wisdomhouse.adapter.SquareDynamicDetailImageAdapter;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomDialogExit;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.SquareDynamicDetailInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.PracticalUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.view.GridViewForScrollView;
import com.example.wisdomhouse.view.ListViewForScrollView1;
import com.example.wisdomhouse.view.ListViewForScrollView1.MyOnItemClickListener;
import com.example.wisdomhouse.view.ListViewForScrollView1.MyOnItemLongClickListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**广场动态详情页面**/
public class SquareDynamicDetailActivity extends Activity implements OnClickListener{
	private static final String TAG = "SquareDynamicDetailActivity";
	/**
	 * Root view inflated in onCreate; both popups use it as the anchor for showAtLocation, so it
	 * must exist before any popup is shown.
	 */
	private View SquareDynamicDetailView;
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * load after a stop gets a new dialog with its own message.
	 */
	private CustomProgressDialog cProgressDialog=null;
	/**
	 * pop is the bottom sheet that offers deleting the whole post; pop1 is the full-screen prompt
	 * for deleting one of the user's own comments.
	 */
	private PopupWindow pop,pop1;
	private LinearLayout pop_sdd_ll,pop1_sdd_ll;
	/**
	 * Delete-post confirmation; it is reused while non-null and set to null on cancel, so the next
	 * open builds a fresh one.
	 */
	private CustomDialogExit customdialogexit;
	private ImageView squaredynamicdetail_iv1,squaredynamicdetail_iv,squaredynamicdetail_iv2,squaredynamicdetail_iv3,squaredynamicdetail_iv4;
	private TextView squaredynamicdetail_tv5,squaredynamicdetail_tv2,squaredynamicdetail_tv3,squaredynamicdetail_tv4;
	private LinearLayout squaredynamicdetail_ll;
	private EditText squaredynamicdetail_et1,squaredynamicdetail_et2;
	private Intent intent;
	private RelativeLayout squaredynamicdetail_rl2;
	private GridViewForScrollView squaredynamicdetail_gv;
	/**
	 * Comment rows from the last successful load; row handlers index it by position with the keys
	 * comment_uid, comment_id, realname and user_type, which lines up because the comment adapter
	 * is built on this same list.
	 */
	private List<Map<String, Object>> commentlist;
	private SquareDynamicDetailImageAdapter sddiaAdapter;
	private ListViewForScrollView1 squaredynamicdetail_listview;
	private SquareDynamicDetailCommentAdapter sddcAdapter;
	/**
	 * comment_id, comment_realname, to_user_id and to_user_type form the reply target; they are
	 * empty or unset in plain-comment mode. del_comment_id holds the comment picked by a long
	 * press until pop1 confirms the delete.
	 */
	private String UserID,token,topicID,comment_id,comment_realname,to_user_id,to_user_type,content,del_comment_id;
	private ScrollView sdd_scrollview;//屏幕自己向下移动
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SquareDynamicDetailView=getLayoutInflater().inflate(R.layout.activity_squaredynamicdetail, null);
		setContentView(SquareDynamicDetailView);
		// initView assigns the intent field, so it must run before the extras below are read.
		initView();
		String uid=intent.getStringExtra("uid");
		topicID=intent.getStringExtra("topic_id");
		Map<String, ?> login_map=StaticStateUtils.sPreferenceUtils.getSharePreference("login");
		// Both values are read as strings and passed unchanged as the UserID and token parameters
		// of every request in this class.
		UserID=login_map.get("id").toString();
		token=login_map.get("token").toString();
		// Only the post's author, where the logged-in id equals the intent's uid, gets the button
		// that opens the delete-post sheet.
		if(UserID.equals(uid)){
			squaredynamicdetail_iv1.setVisibility(View.VISIBLE);
		}
		Map<String, ?> personal_map=StaticStateUtils.sPreferenceUtils.getSharePreference("personal");
		String houseflag=personal_map.get("houseflag").toString();
		// Any houseflag other than the exact string "true" hides this layout, including a value of
		// "false".
		if(!"true".equals(houseflag)){
			squaredynamicdetail_rl2.setVisibility(View.GONE);
		}
		getSquareDynamicDetail(UserID, topicID, token);
		// Tapping another user's comment makes it the reply target and sets the hint to "回复：" plus
		// their name. Tapping one's own comment falls back to plain-comment mode. Either way the
		// typed text is cleared.
		squaredynamicdetail_listview.setOnItemClickListener(new MyOnItemClickListener(){
			@Override
			public void onItemClick(ViewGroup parent, View view, int position,Object o) {
				// to_user_id is filled before the check, which is why the else branch must reset
				// it to "" as well.
				to_user_id=commentlist.get(position).get("comment_uid").toString();
				if(!UserID.equals(to_user_id)){
					comment_id=commentlist.get(position).get("comment_id").toString();
					comment_realname=commentlist.get(position).get("realname").toString();
					to_user_type=commentlist.get(position).get("user_type").toString();
					squaredynamicdetail_et2.setText("");
					squaredynamicdetail_et2.setHint("回复："+comment_realname);
				}else{
					comment_id="";
					comment_realname="";
					to_user_id="";
					to_user_type="";
					squaredynamicdetail_et2.setText("");
					squaredynamicdetail_et2.setHint("请输入评论");
				}
			}
		});
		// A long press only acts on the user's own comments; it stores that comment's id and shows
		// the delete prompt. Long presses on other rows do nothing.
		squaredynamicdetail_listview.setOnItemLongClicklistener(new MyOnItemLongClickListener(){
			@Override
			public void onItemLongClick(ViewGroup parent, View view, int position,Object o) {
				String comment_uid=commentlist.get(position).get("comment_uid").toString();
				if(UserID.equals(comment_uid)){
					del_comment_id=commentlist.get(position).get("comment_id").toString();
					pop1.showAtLocation(SquareDynamicDetailView, Gravity.CENTER, 0, 0);
				}
			}
		});
	}

	/**
	 * Looks up the views, builds both popups and wires the click handlers. The send button starts
	 * disabled until the watcher sees text, and et1 shows the post text read-only because it is
	 * both disabled and not focusable.
	 */
	public void initView(){
		intent=getIntent();
		initPopWidonw();
		initPopWidonw1();
		sdd_scrollview=(ScrollView)findViewById(R.id.sdd_scrollview);
		squaredynamicdetail_ll=(LinearLayout)findViewById(R.id.squaredynamicdetail_ll);
		squaredynamicdetail_iv = (ImageView)findViewById(R.id.squaredynamicdetail_iv);
		squaredynamicdetail_iv1= (ImageView)findViewById(R.id.squaredynamicdetail_iv1);
		squaredynamicdetail_iv2=(ImageView)findViewById(R.id.squaredynamicdetail_iv2);
		squaredynamicdetail_iv3=(ImageView)findViewById(R.id.squaredynamicdetail_iv3);
		squaredynamicdetail_iv4=(ImageView)findViewById(R.id.squaredynamicdetail_iv4);
		squaredynamicdetail_tv2=(TextView)findViewById(R.id.squaredynamicdetail_tv2);
		squaredynamicdetail_tv3=(TextView)findViewById(R.id.squaredynamicdetail_tv3);
		squaredynamicdetail_tv4=(TextView)findViewById(R.id.squaredynamicdetail_tv4);
		squaredynamicdetail_tv5=(TextView)findViewById(R.id.squaredynamicdetail_tv5);
		squaredynamicdetail_et1=(EditText)findViewById(R.id.squaredynamicdetail_et1);
		squaredynamicdetail_et2=(EditText)findViewById(R.id.squaredynamicdetail_et2);
		squaredynamicdetail_rl2=(RelativeLayout)findViewById(R.id.squaredynamicdetail_rl2);
		squaredynamicdetail_gv=(GridViewForScrollView)findViewById(R.id.squaredynamicdetail_gv);
		squaredynamicdetail_listview=(ListViewForScrollView1)findViewById(R.id.squaredynamicdetail_listview);
		squaredynamicdetail_tv5.setEnabled(false);
		squaredynamicdetail_et1.setFocusable(false);
		squaredynamicdetail_et1.setEnabled(false);
		squaredynamicdetail_et2.addTextChangedListener(watcher);
		squaredynamicdetail_iv.setOnClickListener(this);
		squaredynamicdetail_iv1.setOnClickListener(this);
		squaredynamicdetail_tv5.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.squaredynamicdetail_iv:
			finish();
			break;
		// The slide-in animation is started on the sheet's content before showing, and the sheet's
		// close handlers clear it so it replays on the next open.
		case R.id.squaredynamicdetail_iv1:
			pop_sdd_ll.startAnimation(AnimationUtils.loadAnimation(SquareDynamicDetailActivity.this, R.anim.pop_translate_in));
			pop.showAtLocation(SquareDynamicDetailView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.squaredynamicdetail_tv5:
			// isFastClick blocks a second submit within its window, so one tap cannot post the
			// same comment twice.
			if(PracticalUtil.isFastClick()){
				ToastManager.getInstance(SquareDynamicDetailActivity.this).showToast("请不要重复点击按钮！", 1);
			}else{
				// The sender's userType is always sent as "0".
				String userType="0";
				content=squaredynamicdetail_et2.getText().toString().trim();
				// When both comment_id and comment_realname are blank the text goes out as a new
				// comment. Otherwise it goes out as a reply carrying the stored target, e.g. after
				// tapping another user's row the request also carries that row's comment_id and
				// comment_uid.
				if(StringUtil.isBlank(comment_id)&&StringUtil.isBlank(comment_realname)){
					addTopicComment(UserID, userType, topicID, content,token);
				}else{
					addTopicComment1(UserID, userType, topicID, comment_id, to_user_id, to_user_type, content, token);
				}
			}
			break;
		}
	}

	/**
	 * Builds the delete-post sheet at full width and content height. A non-null background
	 * together with outside-touchable lets touches outside the sheet dismiss it. pop_sdd_rl and
	 * pop_sdd_ll3 close the sheet, and pop_sdd_ll1 asks for confirmation first.
	 */
	public void initPopWidonw(){
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.pop_squaredynamicdetail, null);
		pop_sdd_ll=(LinearLayout)view.findViewById(R.id.pop_sdd_ll);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout pop_sdd_rl = (RelativeLayout)view.findViewById(R.id.pop_sdd_rl);
		LinearLayout pop_sdd_ll1 =(LinearLayout)view.findViewById(R.id.pop_sdd_ll1);
		LinearLayout pop_sdd_ll3 =(LinearLayout)view.findViewById(R.id.pop_sdd_ll3);
		pop_sdd_rl.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				pop.dismiss();
				pop_sdd_ll.clearAnimation();
			}
		});
		pop_sdd_ll1.setOnClickListener(new OnClickListener(){
			@Override 
			public void onClick(View v) {

				// The dialog is shown first and its two buttons are then wired, replacing whatever
				// listeners an earlier open left on a reused dialog.
				StartCustomDialogExit();
				customdialogexit.getButton1().setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						customdialogexit.dismiss();
						// Nulling the field makes StartCustomDialogExit create a new dialog on the
						// next open.
						customdialogexit = null;
					}
				});
				customdialogexit.getButton2().setOnClickListener(new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						// The dialog is left open here; on success deleteSquareDynamic finishes
						// the activity.
						deleteSquareDynamic(UserID, topicID, token);
					}
				});

			}
		});
		pop_sdd_ll3.setOnClickListener(new OnClickListener(){
			@Override 
			public void onClick(View v) {
				pop.dismiss();
				pop_sdd_ll.clearAnimation();
			}
		});
	}

	/**
	 * Builds the full-screen delete-comment prompt. pop1_sdd_rl only dismisses it, while
	 * pop1_sdd_ll sends the delete for del_comment_id and dismisses right away without waiting for
	 * the response.
	 */
	public void initPopWidonw1(){
		pop1 = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.pop_squaredynamicdetail1, null);
		RelativeLayout pop1_sdd_rl = (RelativeLayout)view.findViewById(R.id.pop1_sdd_rl);
		pop1_sdd_ll=(LinearLayout)view.findViewById(R.id.pop1_sdd_ll1);
		pop1.setWidth(LayoutParams.MATCH_PARENT);
		pop1.setHeight(LayoutParams.MATCH_PARENT);
		pop1.setBackgroundDrawable(new BitmapDrawable());
		pop1.setFocusable(true);
		pop1.setOutsideTouchable(true);
		pop1.setContentView(view);
		pop1_sdd_rl.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				pop1.dismiss();
			}
		});
		pop1_sdd_ll.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				deleteTopicComment(UserID, del_comment_id, token);
				pop1.dismiss();
			}

		});
	}

	/**
	 * Initial load, shown behind a progress dialog. The ExecuteResult values are handled this way:
	 * "1" fills the views, "2" goes to errorToken, "3" replaces this screen with PageBeDeleted,
	 * and any other value shows the server's message. A blank body shows a server-error toast, and
	 * a network failure goes to connectionTimeout.
	 */
	public void getSquareDynamicDetail(String UserID,String topicID,String token){
		startProgressDialog("加载中...");
		HttpUtil httputil=new HttpUtil();
		RequestParams rpams=new RequestParams();
		rpams.put("action", "GetTopicInfo");//参数1
		rpams.put("UserID", UserID);//参数2
		rpams.put("topicID", topicID);//参数3
		rpams.put("token", token);//参数4
		httputil.get(HttpAddress.GETTOPICINFO_PATH, rpams, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) { 
				stopProgressDialog();
				String json = StringUtil.byte2String(arg2);
				Log.i(TAG, "onSuccess----->3333333"+json);
				if(!StringUtil.isBlank(json)){
					SquareDynamicDetailInfo sddinfo = ParsingJsonUtil.getSquareDynamicDetailInfo(json);
					if("1".equals(sddinfo.getExecuteResult())){
						// The content block becomes visible only after a successful load, so a
						// failed load leaves it in its layout state.
						squaredynamicdetail_ll.setVisibility(View.VISIBLE);
						squaredynamicdetail_tv2.setText(sddinfo.getRealname());
						// A sex of "0" picks the female icon and "1" the male icon; any other
						// value leaves the icon as it was. User_Type "0" and "1" likewise choose
						// between the two certification badges.
						if("0".equals(sddinfo.getSex())){
							squaredynamicdetail_iv3.setImageResource(R.drawable.square_gender_female);
						}else if("1".equals(sddinfo.getSex())){
							squaredynamicdetail_iv3.setImageResource(R.drawable.square_gender_male);
						}
						if("0".equals(sddinfo.getUser_Type())){
							squaredynamicdetail_iv4.setImageResource(R.drawable.square_certification);
						}else if("1".equals(sddinfo.getUser_Type())){
							squaredynamicdetail_iv4.setImageResource(R.drawable.square_certification_property);
						}
						squaredynamicdetail_et1.setText(sddinfo.getContent());
						squaredynamicdetail_tv3.setText(sddinfo.getCreate_time());
						squaredynamicdetail_tv4.setText("评论("+sddinfo.getComment_count()+")");
						// The avatar download is handed to the shared downloader in
						// StaticStateUtils, which sets the image on the given view.
						getPic(sddinfo.getPath(), squaredynamicdetail_iv2);
						//当adapter未被实例化时
						if(sddiaAdapter==null){
							//为adapter进行初始化
							sddiaAdapter=new SquareDynamicDetailImageAdapter(sddinfo.getPic_list(),SquareDynamicDetailActivity.this,"path");
							//为GridView设置adapter
							squaredynamicdetail_gv.setAdapter(sddiaAdapter);
						}
						//更新界面，如果有数据更新，则界面刷新。
						sddiaAdapter.notifyDataSetChanged();
						//获取评论信息
						commentlist=sddinfo.getComment_list();
						// The comment adapter is rebuilt around the new list on every load, so the
						// positions the row handlers receive index the current commentlist.
						sddcAdapter=new SquareDynamicDetailCommentAdapter(commentlist, SquareDynamicDetailActivity.this);
						squaredynamicdetail_listview.setAdapter(sddcAdapter);
						sddcAdapter.notifyDataSetChanged();
					}else if("2".equals(sddinfo.getExecuteResult())){
						StaticStateUtils.errorToken(SquareDynamicDetailActivity.this);
					}else if("3".equals(sddinfo.getExecuteResult())){
						// CLEAR_TOP removes activities above any existing PageBeDeleted instance
						// in the task, and finish() drops this screen as well.
						Intent intent=new Intent(SquareDynamicDetailActivity.this,PageBeDeleted.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}else{
						stopProgressDialog();
						ToastManager.getInstance(SquareDynamicDetailActivity.this).showToast(sddinfo.getExecuteMsg(), 1);
					}
				}else{
					stopProgressDialog();
					ToastManager.getInstance(SquareDynamicDetailActivity.this).showToast("服务器异常，请稍后在试！", 1);
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->"+arg0);
				StaticStateUtils.connectionTimeout(SquareDynamicDetailActivity.this);
			}  
		});
	}

	/**
	 * Silent reload used after a comment, reply or comment delete. It shows no progress dialog of
	 * its own, has no "3" branch, and only builds the image adapter with the "path_topic" key if
	 * none exists yet. On success it also resets the input and the reply target, then schedules a
	 * scroll to the bottom.
	 */
	public void getSquareDynamicDetail1(String UserID,String topicID,String token){
		HttpUtil httputil=new HttpUtil();
		RequestParams rpams=new RequestParams();
		rpams.put("action", "GetTopicInfo");//参数1
		rpams.put("UserID", UserID);//参数2
		rpams.put("topicID", topicID);//参数3
		rpams.put("token", token);//参数4
		httputil.get(HttpAddress.GETTOPICINFO_PATH, rpams, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) { 
				String json = StringUtil.byte2String(arg2);
				Log.i(TAG, "onSuccess----->"+json);
				if(!StringUtil.isBlank(json)){
					SquareDynamicDetailInfo sddinfo = ParsingJsonUtil.getSquareDynamicDetailInfo(json);
					if("1".equals(sddinfo.getExecuteResult())){
						squaredynamicdetail_tv2.setText(sddinfo.getRealname());
						if("0".equals(sddinfo.getSex())){
							squaredynamicdetail_iv3.setImageResource(R.drawable.square_gender_female);
						}else if("1".equals(sddinfo.getSex())){
							squaredynamicdetail_iv3.setImageResource(R.drawable.square_gender_male);
						}
						if("0".equals(sddinfo.getUser_Type())){
							squaredynamicdetail_iv4.setImageResource(R.drawable.square_certification);
						}else if("1".equals(sddinfo.getUser_Type())){
							squaredynamicdetail_iv4.setImageResource(R.drawable.square_certification_property);
						}
						squaredynamicdetail_et1.setText(sddinfo.getContent());
						squaredynamicdetail_tv3.setText(sddinfo.getCreate_time());
						squaredynamicdetail_tv4.setText("评论("+sddinfo.getComment_count()+")");
						getPic(sddinfo.getPath(), squaredynamicdetail_iv2);
						//当adapter未被实例化时
						if(sddiaAdapter==null){
							//为adapter进行初始化
							sddiaAdapter=new SquareDynamicDetailImageAdapter(sddinfo.getPic_list(),SquareDynamicDetailActivity.this,"path_topic");
							//为GridView设置adapter
							squaredynamicdetail_gv.setAdapter(sddiaAdapter);
						}
						//更新界面，如果有数据更新，则界面刷新。
						sddiaAdapter.notifyDataSetChanged();
						//获取评论信息
						commentlist=sddinfo.getComment_list();
						sddcAdapter=new SquareDynamicDetailCommentAdapter(commentlist, SquareDynamicDetailActivity.this);
						squaredynamicdetail_listview.setAdapter(sddcAdapter);
						sddcAdapter.notifyDataSetChanged();
						// Clearing the text and all four target fields puts the screen back in
						// plain-comment mode, so the next send goes through addTopicComment.
						squaredynamicdetail_et2.setText("");
						squaredynamicdetail_et2.setHint("请输入评论");
						comment_id="";
						comment_realname="";
						to_user_id="";
						to_user_type="";
						//自动移动Scrollview
						Message message = Message.obtain();
						message.what = 1;
						handler.sendMessageDelayed(message, 100);
					}else if("2".equals(sddinfo.getExecuteResult())){
						StaticStateUtils.errorToken(SquareDynamicDetailActivity.this);
					}else{
						ToastManager.getInstance(SquareDynamicDetailActivity.this).showToast(sddinfo.getExecuteMsg(), 1);
					}
				}else{
					ToastManager.getInstance(SquareDynamicDetailActivity.this).showToast("服务器异常，请稍后在试！", 1);
				}
			} 
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Log.i(TAG, "onFailure----->"+arg0);
				StaticStateUtils.connectionTimeout(SquareDynamicDetailActivity.this);
			}  
		});
	}

	/**
	 * Runs on the thread that created the activity; what 1 scrolls sdd_scrollview to its end, and
	 * any other value is ignored.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				sdd_scrollview.fullScroll(ScrollView.FOCUS_DOWN);
				break;
			}
		};
	};

	/**
	 * Sends DeleteTopic for the current post. On "1" it closes the sheet, clears its animation,
	 * shows a toast and finishes the activity; the other results follow the same pattern as the
	 * loaders.
	 */
	public void deleteSquareDynamic(String UserID,String topicID,String token){
		startProgressDialog("删除中...");
		HttpUtil httputil=new HttpUtil();
		RequestParams rpams=new RequestParams();
		rpams.put("action", "DeleteTopic");//参数1
		rpams.put("UserID", UserID);//参数2
		rpams.put("topicID", topicID);//参数3
		rpams.put("token", token);//参数4
		httputil.get(HttpAddress.DELETETOPIC_PATH, rpams, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) { 
				stopProgressDialog();
				String json = StringUtil.byte2String(arg2);
				Log.i(TAG, "onSuccess----->"+json);
				if(!StringUtil.isBlank(json)){
					CommonInfo ci = ParsingJsonUtil.getCommonInfo(json);
					if("1".equals(ci.getExecuteResult())){
						pop.dismiss();
						pop_sdd_ll.clearAnimation();
						ToastManager.getInstance(SquareDynamicDetailActivity.this).showToast("删除成功！", 1);
						finish();
					}else if("2".equals(ci.getExecuteResult())){
						StaticStateUtils.errorToken(SquareDynamicDetailActivity.this);
					}else{
						stopProgressDialog();
						ToastManager.getInstance(SquareDynamicDetailActivity.this).showToast(ci.getExecuteMsg(), 1);
					}
				}else{
					stopProgressDialog();
					ToastManager.getInstance(SquareDynamicDetailActivity.this).showToast("服务器异常，请稍后在试！", 1);
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->"+arg0);
				StaticStateUtils.connectionTimeout(SquareDynamicDetailActivity.this);
			}  
		});
	}

	/**
	 * Sends AddTopicComment with only the topic and text, which makes a top-level comment. On "1"
	 * it calls the silent reload to show the new comment and then shows a toast.
	 */
	public void addTopicComment(String UserID,String userType,String topicID,String content,String token){
		startProgressDialog("评论中...");
		HttpUtil httputil=new HttpUtil();
		RequestParams rpams=new RequestParams();
		rpams.put("action", "AddTopicComment");//参数1
		rpams.put("UserID", UserID);//参数2
		rpams.put("userType", userType);//参数3
		rpams.put("topicID", topicID);//参数4
		rpams.put("content", content);//参数5
		rpams.put("token", token);//参数6
		httputil.get(HttpAddress.ADDTOPICCOMMENT_PATH, rpams, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) { 
				stopProgressDialog();
				String json = StringUtil.byte2String(arg2);
				Log.i(TAG, "onSuccess----->"+json);
				if(!StringUtil.isBlank(json)){
					CommonInfo ci = ParsingJsonUtil.getCommonInfo(json);
					if("1".equals(ci.getExecuteResult())){
						getSquareDynamicDetail1(UserID, topicID, token);
						ToastManager.getInstance(SquareDynamicDetailActivity.this).showToast("评论成功", 1);
					}else if("2".equals(ci.getExecuteResult())){
						StaticStateUtils.errorToken(SquareDynamicDetailActivity.this);
					}else{
						stopProgressDialog();
						ToastManager.getInstance(SquareDynamicDetailActivity.this).showToast(ci.getExecuteMsg(), 1);
					}
				}else{
					stopProgressDialog();
					ToastManager.getInstance(SquareDynamicDetailActivity.this).showToast("服务器异常，请稍后在试！", 1);
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->"+arg0);
				StaticStateUtils.connectionTimeout(SquareDynamicDetailActivity.this);
			}  
		});
	}

	/**
	 * Uses the same AddTopicComment action but adds toCommentID, toUserID and toUserType, which
	 * turns the post into a reply to that comment. On success it reloads the same way as a plain
	 * comment.
	 */
	public void addTopicComment1(String UserID,String userType,String topicID,String toCommentID,String toUserID,String toUserType,String content,String token){
		startProgressDialog("回复中...");
		HttpUtil httputil=new HttpUtil();
		RequestParams rpams=new RequestParams();
		rpams.put("action", "AddTopicComment");//参数1
		rpams.put("UserID", UserID);//参数2
		rpams.put("userType", userType);//参数3
		rpams.put("topicID", topicID);//参数4
		rpams.put("toCommentID", toCommentID);//参数5
		rpams.put("toUserID", toUserID);//参数6
		rpams.put("toUserType", toUserType);//参数7
		rpams.put("content", content);//参数8
		rpams.put("token", token);//参数9
		httputil.get(HttpAddress.ADDTOPICCOMMENT_PATH, rpams, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) { 
				stopProgressDialog();
				String json = StringUtil.byte2String(arg2);
				Log.i(TAG, "onSuccess----->"+json);
				if(!StringUtil.isBlank(json)){
					CommonInfo ci = ParsingJsonUtil.getCommonInfo(json);
					if("1".equals(ci.getExecuteResult())){
						getSquareDynamicDetail1(UserID, topicID, token);
						ToastManager.getInstance(SquareDynamicDetailActivity.this).showToast("回复成功", 1);
					}else if("2".equals(ci.getExecuteResult())){
						StaticStateUtils.errorToken(SquareDynamicDetailActivity.this);
					}else{
						stopProgressDialog();
						ToastManager.getInstance(SquareDynamicDetailActivity.this).showToast(ci.getExecuteMsg(), 1);
					}
				}else{
					stopProgressDialog();
					ToastManager.getInstance(SquareDynamicDetailActivity.this).showToast("服务器异常，请稍后在试！", 1);
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->"+arg0);
				StaticStateUtils.connectionTimeout(SquareDynamicDetailActivity.this);
			}  
		});
	}

	/**
	 * Sends DeleteTopicComment for the id taken from a long press. The reload afterwards uses the
	 * topicID field, because this method takes no topic parameter.
	 */
	public void deleteTopicComment(String UserID,String commentID,String token){
		startProgressDialog("删除中...");
		HttpUtil httputil=new HttpUtil();
		RequestParams rpams=new RequestParams();
		rpams.put("action", "DeleteTopicComment");//参数1
		rpams.put("UserID", UserID);//参数2
		rpams.put("commentID", commentID);//参数3
		rpams.put("token", token);//参数4
		httputil.get(HttpAddress.DELETETOPICCOMMENT_PATH, rpams, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) { 
				// The dialog is stopped first, so the extra stopProgressDialog calls in the
				// branches below find it already null and do nothing.
				stopProgressDialog();
				String json = StringUtil.byte2String(arg2);
				Log.i(TAG, "onSuccess----->"+json);
				if(!StringUtil.isBlank(json)){
					CommonInfo ci = ParsingJsonUtil.getCommonInfo(json);
					if("1".equals(ci.getExecuteResult())){
						getSquareDynamicDetail1(UserID, topicID, token);
						ToastManager.getInstance(SquareDynamicDetailActivity.this).showToast("删除回复成功", 1);
					}else if("2".equals(ci.getExecuteResult())){
						StaticStateUtils.errorToken(SquareDynamicDetailActivity.this);
					}else{
						stopProgressDialog();
						ToastManager.getInstance(SquareDynamicDetailActivity.this).showToast(ci.getExecuteMsg(), 1);
					}
				}else{
					stopProgressDialog();
					ToastManager.getInstance(SquareDynamicDetailActivity.this).showToast("服务器异常，请稍后在试！", 1);
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				stopProgressDialog();
				Log.i(TAG, "onFailure----->"+arg0);
				StaticStateUtils.connectionTimeout(SquareDynamicDetailActivity.this);
			}  
		});
	}
	
	//输入框输入字符验证
	private TextWatcher watcher=new TextWatcher(){

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The send button is greyed out and disabled while the input is blank, and orange and
			// enabled otherwise. The check runs on every change, so clearing the input after a
			// refresh disables it again.
			if(StringUtil.isBlank(s)){
				squaredynamicdetail_tv5.setTextColor(getResources().getColor(R.color.font_gray1));
				squaredynamicdetail_tv5.setEnabled(false);
			}else{
				squaredynamicdetail_tv5.setTextColor(getResources().getColor(R.color.font_orange1));
				squaredynamicdetail_tv5.setEnabled(true);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than Back go to the default handling.
		boolean result=false;
		if(keyCode==KeyEvent.KEYCODE_BACK){//如果点击了back键
			// The hint text is the only marker of reply mode, so this string must match exactly
			// the ones set in the row tap handler and after a refresh. A Back press in reply mode
			// only restores the hint and clears the reply target; it does not call finish().
			if("请输入评论".equals(squaredynamicdetail_et2.getHint().toString().trim())){
				finish();
				result=true;
			}else{
				squaredynamicdetail_et2.setHint("请输入评论");
				comment_id="";
				comment_realname="";
				to_user_id="";
				to_user_type="";
			}
		}else{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}

	//显示Dialog
	private void startProgressDialog(String msg){
		if(cProgressDialog==null){
			cProgressDialog=CustomProgressDialog.createDialog(SquareDynamicDetailActivity.this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}
	//关闭Dialog
	private void stopProgressDialog(){
		// Nulling the field after dismiss lets the next startProgressDialog build a new dialog,
		// and it makes repeated calls do nothing.
		if(cProgressDialog!=null){
			cProgressDialog.dismiss();
			cProgressDialog=null;
		}
	}

	/**
	 * The dialog is built once with the delete title and message and made non-cancelable, so Back
	 * and outside taps do not close it; only its buttons do. A dialog that is still held is shown
	 * again as it is.
	 */
	private void StartCustomDialogExit(){
		if(customdialogexit==null){
			customdialogexit = CustomDialogExit.createDialog(SquareDynamicDetailActivity.this);
			customdialogexit.setTitile1("删除提示");
			customdialogexit.setMessage("确定要删除了？");
			customdialogexit.setCancelable(false);
		}else{
			customdialogexit.setCancelable(false);
		}
		customdialogexit.show();
	}

	/**
	 * Hands the path and the target view to the shared downloader; the caller gets no result back.
	 */
	public void getPic(String picpath,ImageView imageview){
		StaticStateUtils.downLoadImage.DownLoadPic(picpath, imageview);
	}

}
