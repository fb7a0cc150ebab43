/*
 * Binds each map in the caller's list to a row for one neighbour topic post. A row shows the
 * author, avatar, time, text, comment count, like state, a pinned marker, up to nine pictures in
 * three rows of three, and a nested list of comments. Taps on a row open a bottom PopupWindow for
 * a new comment or a reply, a confirm dialog for deleting the user's own reply, a share panel, or
 * a like request. Each request goes through HttpUtil.get with an AsyncHttpResponseHandler. On
 * executeResult "1", comment adds and deletes call getSquareDynamicDetail1 to refetch the topic
 * and replace that row's commentList and comment_count, while a like edits is_favour and
 * favour_count in place; both paths end in notifyDataSetChanged. The fields pop and
 * customdialogexit are shared by every row and are replaced or reused on each tap.
 */
package com.example.wisdomhouse.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomDialogExit;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.CommonInfoSecond;
import com.example.wisdomhouse.entity.SquareCommunityDynamicInfoSecond;
import com.example.wisdomhouse.entity.SquareDynamicDetailInfoSecond;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.example.wisdomhouse.view.ListViewForScrollView;
import com.example.wisdomhouse.view.ListViewForScrollView2;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Silences lint API-level checks for calls in this class, such as View.setBackground(null) in
 * getView, which needs API 16.
 */
@SuppressLint("NewApi")
public class NeighbourAdapterSecond extends BaseAdapter 
{
	private LayoutInflater inflater;
	private Context context;
	private Activity mActivity;
	/**
	 * The constructor replaces this empty list with the caller's reference, so the in-place edits
	 * made by the like and refresh callbacks change the caller's maps too.
	 */
	private List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
	private final static String TAG = "FleaMarketAdapterSecond";
	/**
	 * Only one popup is tracked: each comment tap or reply tap builds a new PopupWindow and stores
	 * it here, and the send button dismisses whichever one is stored at that moment.
	 */
	private PopupWindow pop;
	/**
	 * Created lazily by StartCustomDialogExit and reused. The cancel button sets it back to null,
	 * so the next delete prompt builds a fresh dialog, while the confirm button keeps it for
	 * reuse.
	 */
	private CustomDialogExit customdialogexit;
	/**
	 * Refreshed on every getView only when StaticStateUtils.whetherCommunity() is true; otherwise
	 * it keeps its last value, which starts as null.
	 */
	private String communityID;

	/**
	 * The context is cast to Activity, so passing any other Context throws ClassCastException
	 * here. mActivity is needed for popups, the keyboard service, the share action and the token
	 * and timeout helpers.
	 */
	public NeighbourAdapterSecond(
			List<Map<String, Object>> list, Context context) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		this.mActivity = (Activity) context;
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
		// Uses the position as the id, so ids are not stable when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int itemPosition, View convertView, final ViewGroup parent) 
	{
		// Binds the row at itemPosition and wires its click handlers. Every map must hold non-null
		// values for realname, path, create_time, content, comment_count, favour_count, is_favour,
		// is_top, topic_id, commentList and pictopiclist. Any missing key throws
		// NullPointerException from toString or size.
		View view = convertView;
		
		// Login data is reread for every row. The id, token and username entries must exist, or
		// toString throws NullPointerException.
		Map<String, ?> userSQL3 =StaticStateUtils.sPreferenceUtils.getSharePreference("login");
		final String UserID= userSQL3.get("id").toString();
		final String token= userSQL3.get("token").toString();
		final String username= userSQL3.get("username").toString();
		
		if (StaticStateUtils.whetherCommunity()) {
			Map<String, ?> userSQL4 =StaticStateUtils.sPreferenceUtils.getSharePreference("community");
			communityID= userSQL4.get("community_id").toString();
		}
		
		final ViewHolder holder;
		// Standard holder reuse: a new row view is inflated and its children looked up once, and
		// recycled views get their cached holder back from the tag.
		if (convertView == null) {
			view = inflater.inflate(R.layout.adapter_neighbour_second, parent, false);
			holder = new ViewHolder();
			holder.adapter_square_neighbour_name_tv = (TextView) view.findViewById(R.id.adapter_square_neighbour_name_tv);
			holder.adapter_square_neighbour_content_tv = (TextView) view.findViewById(R.id.adapter_square_neighbour_content_tv);
			holder.adapter_square_neighbour_time_tv = (TextView) view.findViewById(R.id.adapter_square_neighbour_time_tv);
			holder.adapter_square_neighbour_comment_tv = (TextView) view.findViewById(R.id.adapter_square_neighbour_comment_tv);
			holder.adapter_square_neighbour_riv = (ImageView) view.findViewById(R.id.adapter_square_neighbour_riv);
			holder.adapter_square_top_iv_second = (ImageView) view.findViewById(R.id.adapter_square_top_iv_second);
			holder.adapter_square_neighbour_share_iv = (ImageView) view.findViewById(R.id.adapter_square_neighbour_share_iv);
			holder.adapter_square_neighbour_like = (ImageView) view.findViewById(R.id.adapter_square_neighbour_like);
			holder.adapter_square_neighbour_comment_et = (TextView) view.findViewById(R.id.adapter_square_neighbour_comment_et);
			holder.adapter_square_neighbour_like_tv = (TextView) view.findViewById(R.id.adapter_square_neighbour_like_tv);
			holder.adapter_square_neighbour_comment_iv = (ImageView) view.findViewById(R.id.adapter_square_neighbour_comment_iv);
			holder.adapter_square_neighbour_comment_lv = (ListViewForScrollView) view.findViewById(R.id.adapter_square_neighbour_comment_lv);
			holder.adapter_square_neighbour_lv1 = (ListViewForScrollView2) view.findViewById(R.id.adapter_square_neighbour_content_lv1);
			holder.adapter_square_neighbour_lv2 = (ListViewForScrollView2) view.findViewById(R.id.adapter_square_neighbour_content_lv2);
			holder.adapter_square_neighbour_lv3 = (ListViewForScrollView2) view.findViewById(R.id.adapter_square_neighbour_content_lv3);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		final String realname= list.get(itemPosition).get("realname").toString();
		holder.adapter_square_neighbour_name_tv.setText(realname);
		
		final String headpath= list.get(itemPosition).get("path").toString();
		getPic(headpath,holder.adapter_square_neighbour_riv);

		final String create_time= list.get(itemPosition).get("create_time").toString();
		holder.adapter_square_neighbour_time_tv.setText(create_time);
		
		final String content = list.get(itemPosition).get("content").toString();
		holder.adapter_square_neighbour_content_tv.setText(content);
		
		final String comment_count = list.get(itemPosition).get("comment_count").toString();
		holder.adapter_square_neighbour_comment_tv.setText(comment_count);
		
		final String favour_count = list.get(itemPosition).get("favour_count").toString();
		
		final String is_favour= list.get(itemPosition).get("is_favour").toString();
		// Only the exact string "0" shows the unliked icon; any other value, such as "1", shows
		// the liked icon.
		if ("0".equals(is_favour)) {
			holder.adapter_square_neighbour_like.setImageResource(R.drawable.home_like_unchecked_second);
		}
		else {
			holder.adapter_square_neighbour_like.setImageResource(R.drawable.home_like_checked_second);
		}
		
		// A zero count shows an empty label rather than "0"; for example "3" is shown as 3, while
		// "0" shows nothing.
		if ("0".equals(favour_count)) {
			holder.adapter_square_neighbour_like_tv.setText("");
			}
		else {
			holder.adapter_square_neighbour_like_tv.setText(favour_count);
		}
		
		String is_top= list.get(itemPosition).get("is_top").toString();
		
		// The else branch clears the background because a recycled view may still carry the pinned
		// image from the row it showed before.
		if ("1".equals(is_top)) {
			holder.adapter_square_top_iv_second.setBackgroundResource(R.drawable.square_top_second);;
		}
		else {
			holder.adapter_square_top_iv_second.setBackground(null);
		}
		
		// The value is cast unchecked to a list of maps. The values 0 and 8 are View.VISIBLE and
		// View.GONE, and a new comment adapter is built on every bind.
		final List<Map<String, Object>>commentList = (List<Map<String, Object>>) list.get(itemPosition).get("commentList");
		if (commentList.size() > 0) {
			holder.adapter_square_neighbour_comment_lv.setVisibility(0);
			NeighbourCommentAdapterSecond neighbourCommentAdapter= new NeighbourCommentAdapterSecond(context, commentList) ;
			holder.adapter_square_neighbour_comment_lv.setAdapter(neighbourCommentAdapter);
		}
		
		else {
			holder.adapter_square_neighbour_comment_lv.setVisibility(8);
		}

		final String topicID= list.get(itemPosition).get("topic_id").toString();
		// Both taps below pass these two nulls. getPopWindow's send button posts only when
		// comment_id and comment_realname are both blank by StringUtil.isBlank, so these taps lead
		// to a direct comment on the topic.
		final String comment_realname =null;
		final String comment_id = null;
		// The comment icon and the comment text field open the same input popup with the same
		// captured values.
		holder.adapter_square_neighbour_comment_iv.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				
				getPopWindow( itemPosition,
						 parent, 
						 UserID,
						 token, 
						 username, 
						 comment_count,
						 commentList,
						 topicID,
						 comment_realname,
						 comment_id);
			}
		});
		
		holder.adapter_square_neighbour_comment_et.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				getPopWindow( itemPosition,
								 parent, 
								 UserID,
								 token, 
								 username, 
								 comment_count,
								 commentList,
								 topicID,
								 comment_realname,
								 comment_id);
			}
		});
		
		
		
		
		// Opens a share panel limited to the two targets in displaylist, with the post content as
		// text and a fixed title. The listener toasts the outcome later, and the final toast
		// appears as soon as the panel opens, before any result.
		holder.adapter_square_neighbour_share_iv.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) {
				
				
				
				//分享
				String[] ss={Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.CALL_PHONE,
						Manifest.permission.READ_LOGS,
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.SET_DEBUG_APP,
						Manifest.permission.SYSTEM_ALERT_WINDOW,
						Manifest.permission.GET_ACCOUNTS};
				SHARE_MEDIA [] displaylist= new SHARE_MEDIA[]{
						SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.WEIXIN_CIRCLE
				};
				UMShareListener umShareListener = new UMShareListener() {
		            @Override
		            public void onResult(SHARE_MEDIA platform) {
		                 Toast.makeText(mActivity,platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		            }

		            @Override
		            public void onError(SHARE_MEDIA platform, Throwable t) {
		                 Toast.makeText(mActivity,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		            }

		            @Override
		            public void onCancel(SHARE_MEDIA platform) {
		                 Toast.makeText(mActivity,platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		             }
		         };
		        
				  new ShareAction(mActivity).setDisplayList(displaylist)
		                .withText(content)
		                .withTitle("来自慧生活APP")
		                .setListenerList(umShareListener)
		                .open();
				
				
				Toast.makeText(context, "分享", Toast.LENGTH_LONG).show();
			}
		});
		
		
		// A tap on a nested comment either asks to delete it, when its realname matches the
		// logged-in username, or opens a reply popup addressed to that comment.
		holder.adapter_square_neighbour_comment_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) 
			{
				// All four values are read from the tapped comment map and trimmed. Missing keys
				// throw NullPointerException.
				final String comment_id=commentList.get(position).get("comment_id").toString().trim();
				final String user_type=commentList.get(position).get("user_type").toString().trim();
				final String topic_id=commentList.get(position).get("topic_id").toString().trim();
				final String realname= commentList.get(position).get("realname").toString().trim();
				
				// The popup is built even on the delete path, but it is shown only in the reply
				// branch.
				pop = new PopupWindow(mActivity);

				View popView = mActivity.getLayoutInflater().inflate(
						R.layout.pop_square_input, parent, false);

				pop.setWidth(LayoutParams.FILL_PARENT);
				pop.setHeight(LayoutParams.WRAP_CONTENT);
				pop.setFocusable(true);
				pop.setOutsideTouchable(true);
				pop.setContentView(popView);

				// These two modes let the popup take keyboard focus and let the window resize, so
				// the input stays above the soft keyboard.
				pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

				final EditText editText=(EditText) popView.findViewById(R.id.edit_pop_square_input);
				Button button=(Button) popView.findViewById(R.id.bt_pop_square_input);
				
				editText.setHint("回复"+realname+":");
				
				editText.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						final String editTextContent=editText.getText().toString();
						// The toast fires only when the length equals exactly 60, for example as
						// the 60th character is typed. The text itself is not cut here.
						if (editTextContent.length()==60) {
							Toast.makeText(mActivity, "内容不能超过60字哦！", Toast.LENGTH_LONG).show();
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
				
				// Ownership is judged by comparing the stored login username with the comment's
				// realname string.
				if (username.equals(realname)) {
					StartCustomDialogExit();
					
					// Styles the dialog's first button (cancel) grey and its second button
					// (confirm) orange.
					customdialogexit.getButton1().setTextColor(Color.rgb(102, 102, 102));
					customdialogexit.getButton2().setTextColor(Color.rgb(255, 141, 0));
					
					customdialogexit.setMessage("确认删除这条回复吗？");
					
					customdialogexit.setTitile1("删除确认");
					
					// Dismisses the dialog and nulls the field, so StartCustomDialogExit creates a
					// new dialog next time.
					customdialogexit.getButton1().setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View arg0) 
						{
							customdialogexit.dismiss();
							customdialogexit=null;
						}
					});
					
					// Dismisses the dialog, then sends the delete. topic_id is passed both as the
					// topic to refresh and as a later argument.
					customdialogexit.getButton2().setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View arg0) 
						{
							customdialogexit.dismiss();
							deleteComment( UserID, 
									 topic_id, 
									 token,
									 comment_id,
									 itemPosition,
									 position,
									 commentList,
									 user_type,
									 topic_id,
									 realname);
						}

					
					});
				}else {
						
					// The reply target's type and uid come from the tapped comment, so the reply
					// is addressed to that commenter.
					final String to_user_type=commentList.get(position).get("user_type").toString().trim();
					final String to_user_id=commentList.get(position).get("uid").toString().trim();
					
						InputMethodManager imm = (InputMethodManager) mActivity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						// Toggles the soft keyboard so it appears along with the popup shown
						// below.
						imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
						
						
						button.setOnClickListener(new View.OnClickListener() 
						{
							

							@Override
							public void onClick(View arg0) 
							{
								String commentcontent=editText.getText().toString().trim();
								
								// Blank input only shows a toast. Either way the popup is then
								// dismissed and the field reset.
								if (StringUtil.isBlank(commentcontent)) {
									Toast.makeText(context, "输入内容不能为空哦", Toast.LENGTH_LONG).show();
						    	}else {
						    		
						    		// Sends a reply with userType "0", using the tapped comment's
						    		// id as toCommentID. A success refreshes this row's comments.
						    		addTopicComment1( UserID, 
									"0", 
									topic_id,
									comment_id,
									to_user_id,
									to_user_type,
									commentcontent,
									 token, 
									itemPosition,
									 username,
									 commentList,
									 realname,
									 comment_count);
						    		
								}
						    	
						    	pop.dismiss();
						    	editText.setText("");
						    	editText.setHint("说点什么吧？");
							}
						});
						
						// Anchors the popup to the bottom of the window that holds popView, at
						// zero offset.
						pop.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
				}
			}
		});
		
		
		
		// Each tap sends a like request. The handler does not check the current is_favour state
		// first.
		holder.adapter_square_neighbour_like.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				
				clickLike( UserID,
							 topicID, 
							 token,
							 itemPosition,communityID,favour_count);
			}
		});
		
		// The picture list is cast unchecked and must not be null, because imageDealWith calls
		// size on it.
		List<Map<String, Object>>totalpiclist = (List<Map<String, Object>>) list.get(itemPosition).get("pictopiclist");

		imageDealWith(holder.adapter_square_neighbour_lv1,
				holder.adapter_square_neighbour_lv2,
				holder.adapter_square_neighbour_lv3,totalpiclist);
		
		
		return view;
	}
	
	
/**
 * Sends FavourTopic for the topic to ADDTOPICCOMMENT_PATH. On result "1" it updates the row map in
 * place, without a refetch, and redraws. The communityID argument is not placed in the request.
 */
protected void clickLike(final String UserID, final String topicID, final String token,
		final int itemPosition, String communityID, final String favour_count) 
{
	HttpUtil  httputil= new  HttpUtil();
	RequestParams params= new  RequestParams();
	
	params.put("action", "FavourTopic");
	params.put("UserID", UserID);
	params.put("topicID", topicID);
	params.put("token", token);
	
	HttpUtil.get(HttpAddress.ADDTOPICCOMMENT_PATH, params,
			new AsyncHttpResponseHandler()
	{
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					
					Log.i(TAG, "Success：StatusCode----->"+statusCode);
					String jsonString = StringUtil.byte2String(responseBody);
					Log.i(TAG, "onSuccess----->"+jsonString);
					if (!StringUtil.isBlank(jsonString)) 
					{
						// Result "1" counts as success and "2" as a bad or expired token, which is
						// handed to StaticStateUtils.errorToken. Any other code shows the server's
						// message.
						CommonInfoSecond commonInfo = ParsingJsonUtil.getCommonInfoSecond(jsonString);
						if ("1".equals(commonInfo.getExecuteResult())) {
							//执行成功
							int favour_count_n = Integer.parseInt(favour_count);
							// The new count is the count captured at bind time plus one, for
							// example "4" gives 5 and then "5". A non-numeric favour_count throws
							// NumberFormatException.
							String favour_count_s = new StringBuilder(String.valueOf(favour_count_n+1)).toString();
							Log.i(TAG, "favour_count----"+jsonString);
							
							list.get(itemPosition).remove("favour_count");
							list.get(itemPosition).remove("is_favour");
							list.get(itemPosition).put("is_favour", "1");
							list.get(itemPosition).put("favour_count", favour_count_s);
							// Redrawing rebinds the row, so the liked icon and the new count
							// appear.
							notifyDataSetChanged();
						}
						else if ("2".equals(commonInfo.getExecuteResult())) {
							// Token错误或Token失效
							StaticStateUtils.errorToken(mActivity);
						}
						else {
							ToastManager.getInstance(context).showToast(commonInfo.getExecuteMsg(),Toast.LENGTH_LONG);						
						}
					}
					else {
						
						// A blank body, such as an empty response, is treated as a server error.
						ToastManager.getInstance(context).showToast("服务器异常，请稍后在试！",Toast.LENGTH_LONG);
					}
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					
					Log.i(TAG, "onFailure----->"+statusCode);
					// Every HTTP failure, whatever its status code, goes to the timeout handler.
					StaticStateUtils.connectionTimeout(mActivity);
				}
			
	});
}

//图片处理
public void imageDealWith(ListViewForScrollView2 gv1,
		ListViewForScrollView2 gv2,
		ListViewForScrollView2 gv3,
		List<Map<String, Object>>totalpiclist){
	
	// Splits the pictures into rows of up to three. For example, 5 pictures give items 0 to 2 in
	// gv1 and items 3 and 4 in gv2, with gv3 hidden. An empty list, or one with more than 9
	// pictures, matches no branch, so all three rows stay hidden and every slice is empty.
	List<Map<String, Object>>piclist1 = new ArrayList<Map<String,Object>>();
	List<Map<String, Object>>piclist2 = new ArrayList<Map<String,Object>>();
	List<Map<String, Object>>piclist3 = new ArrayList<Map<String,Object>>();

	
	// All rows are hidden first so that a recycled row does not keep the visibility of the post it
	// showed before.
	gv1.setVisibility(View.GONE);
	gv2.setVisibility(View.GONE);
	gv3.setVisibility(View.GONE);
	// Each branch makes visible only the rows it fills, using fixed index ranges 0 to 2, 3 to 5
	// and 6 to 8.
	if (totalpiclist.size()>0&&totalpiclist.size()<=3) {
		gv1.setVisibility(View.VISIBLE);
		for (int i = 0; i < totalpiclist.size(); i++) {
			piclist1.add(totalpiclist.get(i));
		}
	}
	else if (totalpiclist.size()>3&&totalpiclist.size()<=6) {
		gv1.setVisibility(View.VISIBLE);
		gv2.setVisibility(View.VISIBLE);

		for (int i = 0; i < 3; i++) {
			piclist1.add(totalpiclist.get(i));
		}
		for (int i = 3; i < totalpiclist.size(); i++) {
			piclist2.add(totalpiclist.get(i));
		}
	}
	else if (totalpiclist.size()>6&&totalpiclist.size()<=9) {
		gv1.setVisibility(View.VISIBLE);
		gv2.setVisibility(View.VISIBLE);
		gv3.setVisibility(View.VISIBLE);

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


	//第一行图片
	HomeSquareImageAdapterSecond imageAdapter = new HomeSquareImageAdapterSecond(
			piclist1, context,totalpiclist,"path");
	// Each row gets a new adapter even when its slice is empty. Every adapter also receives the
	// full list and the key "path", so a row can reach all the pictures, not just its own slice.
	gv1.setAdapter(imageAdapter);
	imageAdapter.notifyDataSetChanged();
	//第二行图片
	HomeSquareImageAdapterSecond2 imageAdapter2 = new HomeSquareImageAdapterSecond2(
			piclist2,context,totalpiclist,"path");
	gv2.setAdapter(imageAdapter2);
	imageAdapter2.notifyDataSetChanged();
	
	//第三行图片
	HomeSquareImageAdapterSecond2 imageAdapter3 = new HomeSquareImageAdapterSecond2(
			piclist3,context,totalpiclist,"path");
	gv3.setAdapter(imageAdapter3);
	imageAdapter3.notifyDataSetChanged();
}
public void getPic(String picpath, ImageView imageView) {
	// Delegates the avatar download and display to the shared downloader in StaticStateUtils.
	StaticStateUtils.downLoadImage.DownLoadPic(picpath, imageView);
}

	/**
	 * Caches the child views of one row view so that findViewById runs only when the row is first
	 * inflated.
	 */
	private class ViewHolder 
	{
		public  TextView adapter_square_neighbour_comment_et;					//评论输入框（TextView）
	    public  ListViewForScrollView adapter_square_neighbour_comment_lv;		//回复内容展示处
	    public  ImageView adapter_square_neighbour_comment_iv;					//评论图标
	    public  ImageView adapter_square_neighbour_like;						//赞图标
	    public  ImageView adapter_square_neighbour_share_iv;					//转发图标
	    public  ImageView adapter_square_neighbour_riv;							//人物头像
	    public  ImageView adapter_square_top_iv_second;							//置顶标识
	    public 	TextView adapter_square_neighbour_name_tv;						//发布人姓名
	    public 	TextView adapter_square_neighbour_time_tv;						//发布时间
	    public 	TextView adapter_square_neighbour_content_tv;					//话题内容
	    public 	TextView adapter_square_neighbour_comment_tv;					//回复数
		public 	TextView adapter_square_neighbour_like_tv;						//赞的数量
		public ListViewForScrollView2 adapter_square_neighbour_lv1;				//图片区域1
		public ListViewForScrollView2 adapter_square_neighbour_lv2;				//图片区域2
		public ListViewForScrollView2 adapter_square_neighbour_lv3;				//图片区域3
	}
	
	public void addTopicComment1(final String UserID, 
								String userType,
								String topicID,
								String toCommentID,
								String toUserID,
								String toUserType,
								String content, 
								final String token,
								final int itemPosition,
								final String username,
								final List<Map<String, Object>>commentList,
								final String realname,
								final String comment_count)
	{
		
		// Sends AddTopicComment as a reply, with toCommentID, toUserID and toUserType set. On
		// result "1" it refetches the topic so the row shows the server's comment list and count.
		HttpUtil  httputil= new  HttpUtil();
		RequestParams params= new  RequestParams();
		
		params.put("action", "AddTopicComment");
		params.put("UserID", UserID);
		params.put("userType", userType);
		params.put("topicID", topicID);
		params.put("toCommentID", toCommentID);
		params.put("toUserID", toUserID);
		params.put("toUserType", toUserType);
		params.put("content", content);
		params.put("token", token);
		
		HttpUtil.get(HttpAddress.ADDTOPICCOMMENT_PATH, params,
				new AsyncHttpResponseHandler() 
		{
			
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						
						String jsonString = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->"+jsonString);
						if (!StringUtil.isBlank(jsonString)) 
						{
							CommonInfo commonInfo = ParsingJsonUtil.getCommonInfo(jsonString);
							// The reply is not added locally; the row changes only after the
							// refetch in getSquareDynamicDetail1 succeeds.
							if ("1".equals(commonInfo.getExecuteResult())) {
								//执行成功
								
								getSquareDynamicDetail1(UserID, topicID, token, itemPosition);
								
							}
							else if ("2".equals(commonInfo.getExecuteResult())) {
								// Token错误或Token失效
								StaticStateUtils.errorToken(mActivity);
							}
							else {
								ToastManager.getInstance(context).showToast(commonInfo.getExecuteMsg(),Toast.LENGTH_LONG);						
							}
						}
						else {
							
							ToastManager.getInstance(context).showToast("服务器异常，请稍后在试！",Toast.LENGTH_LONG);
						}
						
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						
						Log.i(TAG, "onFailure----->"+statusCode);
						StaticStateUtils.connectionTimeout(mActivity);
					}
				
		});

	}
	
	public void addTopicComment(final String UserID, 
			String userType,
			final String topicID,
			final String token,
			final int itemPosition,
			final String commentcontent,
			final String username,
			final List<Map<String, Object>>commentList,
			final String comment_count)
	{
		
		// Sends AddTopicComment without any reply-target fields, so the comment goes on the topic
		// itself. Success refreshes the row through getSquareDynamicDetail1.
		HttpUtil  httputil= new  HttpUtil();
		RequestParams params= new  RequestParams();
		
		params.put("action", "AddTopicComment");
		params.put("UserID", UserID);
		params.put("userType", userType);
		params.put("topicID", topicID);
		params.put("content", commentcontent);
		params.put("token", token);
		
		
		HttpUtil.get(HttpAddress.ADDTOPICCOMMENT_PATH, params,
				new AsyncHttpResponseHandler() 
				{
	
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
					{
						String jsonString = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess--11111--->"+jsonString);
						if (!StringUtil.isBlank(jsonString)) 
						{
							CommonInfo commonInfo = ParsingJsonUtil.getCommonInfo(jsonString);
							if ("1".equals(commonInfo.getExecuteResult())) 
							{
								//执行成功
								getSquareDynamicDetail1(UserID, topicID, token, itemPosition);
								
							}
							else if ("2".equals(commonInfo.getExecuteResult())) 
							{
								// Token错误或Token失效
								StaticStateUtils.errorToken(mActivity);
							}
							else 
							{
								ToastManager.getInstance(context).showToast(commonInfo.getExecuteMsg(),Toast.LENGTH_LONG);						
							}
						}
						else 
						{
							
							ToastManager.getInstance(context).showToast("服务器异常，请稍后在试！",Toast.LENGTH_LONG);
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) 
					{
						Log.i(TAG, "onFailure----->"+statusCode);
						StaticStateUtils.connectionTimeout(mActivity);
					}
				
		});
	}
	
	//动态改变ListView的高度
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Sums the measured height of every child, plus the dividers between them, and sets that
        // as the list height. For example, 3 items of 100 px with a 2 px divider give 300 + 2 × 2
        // = 304. With zero items the divider term becomes -dividerHeight.
        if(listView == null) return;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {

            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each item is built with a null convertView, so every child is inflated fresh just to
            // be measured.
            View listItem = listAdapter.getView(i, null, listView);
            // Passing 0 for both specs measures each child as UNSPECIFIED, so it reports its
            // natural size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        listView.setLayoutParams(params);
    }
	
    /**
     * Creates the dialog on first use. Cancelling by back press is turned off on both paths, so
     * only the dialog's buttons can close it. It is then shown.
     */
    private void StartCustomDialogExit()
	{
		if (customdialogexit== null) 
		{
			customdialogexit= CustomDialogExit.createDialog(mActivity);
			customdialogexit.setCancelable(false);
		}
		else 
		{
			customdialogexit.setCancelable(false);
		}
		customdialogexit.show();
	}
    
    //删除评论
  	private void deleteComment(String userID, final String topicID, final String token,
  			String comment_id,final int itemPosition,final int position, 
  			final List<Map<String, Object>> commentList, String user_type,
  			String topic_id, final String realname) 
  	{
  		
  		// Sends DeleteTopicComment with the comment id to DELETETOPICCOMMENT_PATH. On result "1"
  		// it refetches the topic so the row drops the deleted comment and updates its count.
  		HttpUtil  httputil= new  HttpUtil();
  		RequestParams params= new  RequestParams();
  		
  		params.put("action", "DeleteTopicComment");
  		params.put("UserID", userID);
  		params.put("token", token);
  		params.put("commentID", comment_id);
  		
  		HttpUtil.get(HttpAddress.DELETETOPICCOMMENT_PATH, params, 
  				new AsyncHttpResponseHandler() 
  		{
  	
  					@Override
  					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) 
  					{
  						String jsonString = StringUtil.byte2String(responseBody);
  						Log.i(TAG, "onSuccess-----is_favour>"+jsonString);
  						if (!StringUtil.isBlank(jsonString)) 
  						{
  							// This response is parsed with the community-dynamic parser. Only its
  							// executeResult and executeMsg are read.
  							SquareCommunityDynamicInfoSecond commonInfo = ParsingJsonUtil.getSquareCommunityDynamicInfo1(jsonString);
  							Log.i(TAG, "onSuccess-----is_favour>"+commonInfo.toString());
  							if ("1".equals(commonInfo.getExecuteResult())) 
  							{
  								//执行成功
  								getSquareDynamicDetail1(userID, topicID, token, itemPosition);
  							}
  							
  							else if ("2".equals(commonInfo.getExecuteResult()))
  							{
  								
  								// For this call, result "2" first shows a toast, then runs the
  								// shared token error handling.
  								ToastManager.getInstance(context).showToast("用户已在其它地方登录！",Toast.LENGTH_LONG);
  								// Token错误或Token失效
  								StaticStateUtils.errorToken(mActivity);
  							}
  							else 
  							{
  								ToastManager.getInstance(context).showToast(commonInfo.getExecuteMsg(),Toast.LENGTH_LONG);						
  							}
  						}
  						else 
  						{
  							
  							ToastManager.getInstance(context).showToast("服务器异常，请稍后在试！",Toast.LENGTH_LONG);
  						}
  					}
  					
  					@Override
  					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
  							Throwable error) 
  					{
  						
  						Log.i(TAG, "onFailure----->"+statusCode);
  						// A failure shows a retry toast before the shared timeout handling.
  						ToastManager.getInstance(context).showToast("连接超时，请重试！",Toast.LENGTH_LONG);
  						StaticStateUtils.connectionTimeout(mActivity);
  					}
  				
  		});
  	}
  	
	//最终获取话题详细
  	public void getSquareDynamicDetail1(String UserID,final  String topicID,
  			final String token,final int itemPosition) 
  	{
  		
  		// Sends GetTopicInfo and, on success, replaces the row's comment list with the server's
  		// list. The itemPosition captured when the request was made must still be a valid index
  		// into list when the response arrives.
  		HttpUtil  httputil= new  HttpUtil();
  		RequestParams params= new  RequestParams();
  		
  		params.put("action", "GetTopicInfo");
  		params.put("UserID", UserID);
  		params.put("topicID", topicID);
  		params.put("token", token);
  		
  		HttpUtil.get(HttpAddress.GETTOPICINFO_PATH, params, 
  				new AsyncHttpResponseHandler() 
  		{
  	
  					@Override
  					public void onSuccess(int statusCode, Header[] headers, byte[]responseBody) 
  					{
  						String jsonString = StringUtil.byte2String(responseBody);
  						Log.i(TAG, "onSuccess----->"+jsonString);
  						
  						if (!StringUtil.isBlank(jsonString)) 
  						{
  							SquareDynamicDetailInfoSecond squareDetailInfo = ParsingJsonUtil.getSquareDynamicDetailInfoSecond(jsonString);
  							if ("1".equals(squareDetailInfo.getExecuteResult()))
  							{
  								//执行成功
  								
  								List<Map<String, Object>> datalist = new ArrayList<Map<String,Object>>();

  								// The new comment list must not be null. Its size becomes the new
  								// comment_count, so 4 returned comments set "4", whatever the
  								// previous count was.
  								List<Map<String, Object>> commentlistNew =	squareDetailInfo.getComment_list();
  								int comentNum = commentlistNew.size();
  								String comentNumS = new StringBuilder(String.valueOf(comentNum)).toString();
  								
  								Map<String, Object > map3=new HashMap<String, Object>();
								
  								// Replacing the map entries and calling notifyDataSetChanged makes
  								// getView build a new comment adapter and count label for this
  								// row.
  								list.get(itemPosition).remove("commentList");
  								list.get(itemPosition).put("commentList", commentlistNew);
								list.get(itemPosition).put("comment_count", comentNumS);
								notifyDataSetChanged();
							}
							else if ("2".equals(squareDetailInfo.getExecuteResult())) 
							{
								// Token错误或Token失效
								StaticStateUtils.errorToken(mActivity);
							}
							else 
							{
								ToastManager.getInstance(mActivity).showToast(squareDetailInfo.getExecuteMsg(),Toast.LENGTH_LONG);						
							}
						}
						else 
						{
							
							ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！",Toast.LENGTH_LONG);
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) 
					{
						Log.i(TAG, "onFailure----->"+statusCode);
						StaticStateUtils.connectionTimeout(mActivity);
					}
				
		});

	}
	   
		//评论输入框
	public void getPopWindow(final int itemPosition, final ViewGroup parent,
			final String UserID, final String token, final String username,
			final String comment_count,
			final List<Map<String, Object>> commentList, 
			final String topicID,
			final String comment_realname,
			final String comment_id) 
	{
		// Builds the bottom input popup for a comment on the topic and stores it in pop, replacing
		// any earlier popup reference.
		pop = new PopupWindow(mActivity);

		View popView = mActivity.getLayoutInflater().inflate(
				R.layout.pop_square_input, parent, false);

		pop.setWidth(LayoutParams.FILL_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(popView);

		pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		final EditText editText=(EditText) popView.findViewById(R.id.edit_pop_square_input);
		Button button=(Button) popView.findViewById(R.id.bt_pop_square_input);
		
		// Uses the general prompt hint, unlike the reply popup, which names the person being
		// replied to.
		editText.setHint("说点什么吧？");
		
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				final String editTextContent=editText.getText().toString();
				if (editTextContent.length()==60) {
					Toast.makeText(mActivity, "内容不能超过60字哦！", Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
		InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard so it appears while the popup is shown.
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		
		
		button.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View arg0)
			{
				String commentcontent=editText.getText().toString().trim();
				
				// Blank input only shows a toast and sends nothing. The popup is still dismissed
				// below.
				if (StringUtil.isBlank(commentcontent)) {
					Toast.makeText(context, "输入内容不能为空哦", Toast.LENGTH_LONG).show();
		    	}else {
		    		
		    		//直接评论话题
					if (StringUtil.isBlank(comment_id)&&StringUtil.isBlank(comment_realname)) 
					{
						// Posts only when comment_id and comment_realname are both blank. When
						// either is set, nothing is sent, but the popup still closes.
						addTopicComment(UserID, 
								"0", 
								topicID,
								 token, 
								itemPosition,
								 commentcontent,
								 username,
								 commentList,
								 comment_count);
					}
		    		
				}
		    	
		    	// The field is cleared and the default hint restored after the popup is dismissed.
		    	pop.dismiss();
		    	editText.setText("");
		    	editText.setHint("说点什么吧？");
			}
		});
		
		// Shows the popup at the bottom of the window that holds popView, at zero offset.
		pop.showAtLocation(popView, Gravity.BOTTOM, 0, 0);
	}
}
