/*
 * Renders a user's own feed posts in a list and handles the actions on each row: liking,
 * commenting, replying to or deleting a comment, deleting the post and sharing it. Each row is a
 * mutable map from the caller's list; getView reads its fields and wires click handlers that
 * capture the row position and the logged-in user's id, token and name. The handlers call server
 * actions asynchronously, and their success callbacks change the same row map and then call
 * notifyDataSetChanged, so a redraw picks up the new state. A comment input popup, an emoji panel
 * helper, a visibility flag and a confirmation dialog are held in adapter fields shared by every
 * row, so only one of each exists at a time. Pictures are split across three grid rows of up to
 * three images each.
 */
package com.example.wisdomhouse.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.wisdomhouse.Emoji.EmojiParser;
import com.example.wisdomhouse.Emoji.ParseEmojiMsgUtil;
import com.example.wisdomhouse.Emoji.SelectFaceHelper;
import com.example.wisdomhouse.Emoji.SelectFaceHelper.OnFaceOprateListener;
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
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * List adapter whose rows are maps keyed by server field names. getView expects every key it reads
 * to be present, because each value is converted with toString, and a missing key gives null and a
 * NullPointerException.
 */
@SuppressLint("NewApi")
public class AboutMeAdapterSecond extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Replaced in the constructor by the caller's list reference. Success callbacks change and
	 * remove entries in place, so the caller sees the same changes.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Context context;
	private static final String TAG = "NeighbourAdapterSecond";
	private Activity mActivity;
	/**
	 * The most recently created comment popup. Each send button dismisses whatever this field
	 * holds at click time, which is the popup opened last.
	 */
	private PopupWindow pop;
	private ListView listView;

	/**
	 * Emoji panel helper for the current popup. It is cleared each time a popup is built and
	 * created lazily on the first emoji button press, so it always binds to that popup's panel
	 * view.
	 */
	SelectFaceHelper mFaceHelper = null;

	/**
	 * Tracks whether the emoji panel of the current popup is shown. It is reset to false with each
	 * new popup, and touching the text field also sets it to false.
	 */
	boolean isVisbilityFace = false;
	
	/**
	 * Single shared confirmation dialog, used for both post deletion and comment deletion.
	 * Cancelling sets it to null; confirming only dismisses it, so the next use reuses the
	 * instance and replaces its button listeners.
	 */
	private CustomDialogExit customdialogexit;
	

	/**
	 * The context is cast to Activity, so passing a non-Activity context throws ClassCastException
	 * here. The activity is needed for popups, the share board and the layout inflater.
	 */
	public AboutMeAdapterSecond(List<Map<String, Object>> list, Context context,
			ListView listView) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		mActivity = (Activity) context;
		this.listView = listView;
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

	/**
	 * Binds one row. The login and community preferences are read again on every call, and every
	 * listener is attached again on each bind. A recycled view therefore never keeps handlers that
	 * captured an earlier position, user or comment list.
	 */
	@Override
	public View getView(final int positiona, View convertView, final ViewGroup parent) {

		ViewHolder holder = null;

		// The "login" preference must hold id, token and username, and "community" must hold
		// community_id. Any missing key makes toString throw here before the row is drawn.
		Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
				.getSharePreference("login");
		String UserID = login_map.get("id").toString();
		String token = login_map.get("token").toString();
		final String username = login_map.get("username").toString();

		Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils
				.getSharePreference("community");
		final String communityID = community_map.get("community_id")
				.toString();

		// Inflates and looks up the child views only for a new row. Recycled rows skip the lookups
		// and take the cached holder from the view tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.adapter_aboutme_second,
					parent, false);

			holder = new ViewHolder();

			// 名字
			holder.adapter_square_neighbour_name_tv = (TextView) convertView
					.findViewById(R.id.adapter_square_aboutme_name_tv);

			// 内容
			holder.adapter_square_neighbour_content_tv = (TextView) convertView
					.findViewById(R.id.adapter_square_aboutme_content_tv);
			// 时间
			holder.adapter_square_neighbour_time_tv = (TextView) convertView
					.findViewById(R.id.adapter_square_aboutme_time_tv);
			// 评论数
			holder.adapter_square_neighbour_comment_tv = (TextView) convertView
					.findViewById(R.id.adapter_square_aboutme_comment_tv);
			// 用户头像
			holder.adapter_square_neighbour_riv = (ImageView) convertView
					.findViewById(R.id.adapter_square_aboutme_riv);
			// 置顶图标
			holder.adapter_square_top_iv_second = (ImageView) convertView
					.findViewById(R.id.adapter_square_top_iv_aboutme_second);
			// 删除图标
			holder.adapter_square_neighbour_delete = (ImageView) convertView
					.findViewById(R.id.adapter_square_aboutme_delete);
			// 分享图标
			holder.adapter_square_neighbour_share_iv = (ImageView) convertView
					.findViewById(R.id.adapter_square_aboutme_share_iv);
			// 点赞图标
			holder.adapter_square_neighbour_like = (ImageView) convertView
					.findViewById(R.id.adapter_square_aboutme_like);
			// 评论按钮
			holder.adapter_square_neighbour_comment_et = (TextView) convertView
					.findViewById(R.id.adapter_square_aboutme_comment_et);
			// 点赞数
			holder.adapter_square_neighbour_like_tv = (TextView) convertView
					.findViewById(R.id.adapter_square_aboutme_like_tv);
			// 评论图标
			holder.adapter_square_aboutme_comment_iv = (ImageView) convertView
					.findViewById(R.id.adapter_square_aboutme_comment_iv);
			// 评论列表
			holder.adapter_square_neighbour_comment_lv = (ListViewForScrollView) convertView
					.findViewById(R.id.adapter_square_aboutme_comment_lv);
			// 帖子内容图片
			holder.adapter_square_neighbour_lv1 = (ListViewForScrollView2) convertView
					.findViewById(R.id.adapter_square_aboutme_content_lv1);
			holder.adapter_square_neighbour_lv2 = (ListViewForScrollView2) convertView
					.findViewById(R.id.adapter_square_aboutme_content_lv2);
			holder.adapter_square_neighbour_lv3 = (ListViewForScrollView2) convertView
					.findViewById(R.id.adapter_square_aboutme_content_lv3);
			// 分享布局
			holder.adapter_square_aboutme_share_rl = (RelativeLayout) convertView
					.findViewById(R.id.adapter_square_aboutme_share_rl);
			// 评论布局
			holder.adapter_square_aboutme_comment_rl = (RelativeLayout) convertView
					.findViewById(R.id.adapter_square_aboutme_comment_rl);
			// 点赞布局
			holder.adapter_square_aboutme_like_rl = (RelativeLayout) convertView
					.findViewById(R.id.adapter_square_aboutme_like_rl);
			// 删除布局
			holder.adapter_square_aboutme_delete_rl = (RelativeLayout) convertView
					.findViewById(R.id.adapter_square_aboutme_delete_rl);
			// The holder is stored as the tag so the else branch can get it back without calling
			// findViewById again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// 设置内容
		holder.adapter_square_neighbour_name_tv.setText(list.get(positiona)
				.get("realname").toString());
		// The avatar is loaded from this path by the shared image downloader. The view is passed
		// in directly, so a recycled row gets its image replaced each time it is bound.
		String headpath = list.get(positiona).get("path").toString();
		getPic(headpath, holder.adapter_square_neighbour_riv);
		// 设置时间
		String create_time = list.get(positiona).get("create_time").toString();
		holder.adapter_square_neighbour_time_tv.setText(create_time);
		// 内容
		String content = list.get(positiona).get("content").toString();
		// Stored content is first passed through the emoji parser. Its result is then turned into
		// a spannable so face codes show as images. The raw content is kept separately for the
		// share text.
		String unicode = EmojiParser.getInstance(context).parseEmoji(content);
		SpannableString spannableString = ParseEmojiMsgUtil
				.getExpressionString(context, unicode);
		holder.adapter_square_neighbour_content_tv.setText(spannableString);
		
		// 评论数
		final String comment_count = list.get(positiona).get("comment_count")
				.toString();
		holder.adapter_square_neighbour_comment_tv.setText(comment_count);
		// 点赞数
		final String favour_count = list.get(positiona).get("favour_count")
				.toString();
		// Exactly "0" means the current user has not liked the post. Any other value, including an
		// unexpected one, shows the checked icon.
		String is_favour = list.get(positiona).get("is_favour").toString();
		if ("0".equals(is_favour)) {
			holder.adapter_square_neighbour_like
					.setImageResource(R.drawable.home_like_unchecked_second);
		} else {
			holder.adapter_square_neighbour_like
					.setImageResource(R.drawable.home_like_checked_second);
		}
		// A count of exactly "0" shows as an empty label rather than the digit. Any other string
		// is shown as it is.
		if ("0".equals(favour_count)) {
			holder.adapter_square_neighbour_like_tv.setText("");
		} else {
			holder.adapter_square_neighbour_like_tv.setText(favour_count);
		}
		// 是否置顶
		final String is_top = list.get(positiona).get("is_top").toString();
		// The pin badge is drawn only for "1". Otherwise the background is cleared, because a
		// recycled view may still hold another row's badge.
		if ("1".equals(is_top)) {
			holder.adapter_square_top_iv_second
					.setBackgroundResource(R.drawable.square_top_second);
		} else {
			holder.adapter_square_top_iv_second.setBackground(null);
		}

		// 评论布局
		final List<Map<String, Object>> commentList = (List<Map<String, Object>>) list
				.get(positiona).get("commentList");
		// The comment list is cast without a check and must be a non-null list of maps. The same
		// list object is captured by the item click handler and changed in place when a comment is
		// deleted.
		if (commentList.size() > 0) {
			

			holder.adapter_square_neighbour_comment_lv
					.setVisibility(View.VISIBLE);
			NeighbourCommentAdapterSecond neighbourCommentAdapterSecond = new NeighbourCommentAdapterSecond(
					context, commentList);

			holder.adapter_square_neighbour_comment_lv
					.setAdapter(neighbourCommentAdapterSecond);
		} else {
			holder.adapter_square_neighbour_comment_lv.setVisibility(View.GONE);
		}

		// 帖子id
		final String topicID = list.get(positiona).get("topic_id").toString();

		// getView always passes null for both. getPopWindow sends a comment only when both are
		// blank, so popups opened from this row post a top-level comment on the post rather than a
		// reply.
		final String comment_realname = null;
		final String comment_id = null;

		

		// When no user is logged in, the click does nothing here. A logged-in user whose house
		// binding check fails gets a toast instead of the input popup.
		holder.adapter_square_neighbour_comment_et
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (StaticStateUtils.whetherLogin()) {
							boolean isBind = StaticStateUtils
									.whetherHouseBind(UserID);
							if (isBind) {
								getPopWindow(positiona, parent, UserID, token,
										username, comment_count, commentList,
										topicID, comment_realname, comment_id);
							} else {
								Toast.makeText(mActivity, "房屋还未认证，请联系物管认证!",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		// 分享
		holder.adapter_square_aboutme_share_rl
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 分享
						if (StaticStateUtils.whetherLogin()) {
							boolean isBind = StaticStateUtils.whetherHouseBind(UserID);
							if (isBind) {
								String[] ss = {"android.permission.ACCESS_FINE_LOCATION","android.permission.CALL_PHONE","android.permission.READ_LOGS","android.permission.READ_PHONE_STATE",
										"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.SET_DEBUG_APP","android.permission.SYSTEM_ALERT_WINDOW","android.permission.GET_ACCOUNTS"};
										
								/** 设置分享目标 */
								SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA};

								// The share link adds the post id and the current user id as query
								// parameters. For example, topic 12 and user 34 give
								// SQUARESHARE_PATH followed by "topicID=12&UserID=34".
								final String shareUrl = HttpAddress.SQUARESHARE_PATH + "topicID="
										+ topicID + "&UserID=" + UserID ;

								// The app drawable is decoded again on each share click and used
								// as the thumbnail for every platform.
								final UMImage image = new UMImage(mActivity,BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.zhihuijia1));
								
								/** 设置回调监听 */
								final UMShareListener umShareListener = new UMShareListener() {

									// One listener reports the outcome for whichever platform was
									// chosen, using the platform's enum name in the toast.
									@Override
									public void onResult(SHARE_MEDIA platform) {
										Toast.makeText(mActivity,
												platform + " 分享成功啦",
												Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onError(SHARE_MEDIA platform,
											Throwable t) {
										Toast.makeText(mActivity,
												platform + " 分享失败啦",
												Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onCancel(SHARE_MEDIA platform) {
										Toast.makeText(mActivity,
												platform + " 分享取消了",
												Toast.LENGTH_SHORT).show();
									}
								};

								/** 设置分享内容 */
								final ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
									// Called when an entry on the share board is tapped. The
									// content is set here rather than taken from the board, so
									// each platform can be given its own builder.
									@Override
									public void onclick(
											final SnsPlatform snsPlatform,
											final SHARE_MEDIA share_media) {
										// A null media type means a custom board button was
										// pressed. Only the custom button keyword is acted on,
										// with a test toast.
										if (share_media == null) {
											if (snsPlatform.mKeyword
													.equals("umeng_sharebutton_custom")) {
												Toast.makeText(
														mActivity,
														"add button success",
														Toast.LENGTH_LONG)
														.show();
											}
										} else {
											// The SINA target receives the image through
											// withExtra, while the other targets receive it
											// through withMedia. Text, title, callback and target
											// link are the same for all of them.
											if (share_media == SHARE_MEDIA.SINA) {
												new ShareAction(mActivity)
														.setPlatform(share_media)
														.setCallback(
																umShareListener)
														.withText(content)
														.withTitle("来自慧生活")
														.withExtra(image)
														.withTargetUrl(
																shareUrl)
														.share();
											} else {
												
												new ShareAction(mActivity)
														.setPlatform(share_media)
														.setCallback(
																umShareListener)
														.withText(content)
														.withTitle("来自慧生活")
														.withMedia(image)
														.withTargetUrl(
																shareUrl)
														.share();
											}
										}
									}
								};

								// Opens the share board limited to the three platforms in
								// displaylist. The board's click callback then builds and sends
								// the actual share.
								new ShareAction(mActivity)
										.setDisplayList(displaylist)
										.withText(content).withTitle("来自慧生活")
										.withMedia(image).withTargetUrl(shareUrl)
										.setListenerList(umShareListener)
										.setShareboardclickCallback(
												shareBoardlistener).open();
								
							} else {
								Toast.makeText(mActivity, "房屋还未认证，请联系物管认证!",
										Toast.LENGTH_SHORT).show();

							}
						}

					}
				});
		
		
		// 评论
		holder.adapter_square_aboutme_comment_rl
				.setOnClickListener(new OnClickListener() {
					// Tapping the comment area opens the same top-level comment popup as the
					// comment field above, with the same login and binding checks.
					@Override
					public void onClick(View v) {
						if (StaticStateUtils.whetherLogin()) {
							boolean isBind = StaticStateUtils.whetherHouseBind(UserID);
							if (isBind) {
								getPopWindow(positiona, parent, UserID, token,
										username, comment_count, commentList,
										topicID, comment_realname, comment_id);
							} else {
								Toast.makeText(mActivity, "房屋还未认证，请联系物管认证!",
										Toast.LENGTH_SHORT).show();

							}
						}
					}
				});

		
		
		
		// Tapping a comment either offers to delete it, when the current user wrote it, or opens a
		// reply popup addressed to its author. position1 indexes the captured commentList, not the
		// outer list.
		holder.adapter_square_neighbour_comment_lv
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position1, long id) {
						if (StaticStateUtils.whetherLogin()) {
							boolean isBind = StaticStateUtils
									.whetherHouseBind(UserID);
							if (isBind) {
								// All five fields are read before branching, so a comment map that
								// lacks any of them throws even when only the delete path would
								// run.
								String comment_id = commentList.get(position1)
										.get("comment_id").toString().trim();

								String user_type = commentList.get(position1)
										.get("user_type").toString().trim();

								String topic_id = commentList.get(position1)
										.get("topic_id").toString().trim();

								String realname = commentList.get(position1)
										.get("realname").toString().trim();

								String uid = commentList.get(position1)
										.get("uid").toString().trim();

								// A fresh popup replaces the pop field on every tap. It is built
								// even for the user's own comment, where it is never shown.
								pop = new PopupWindow(mActivity);
								View popView = mActivity.getLayoutInflater()
										.inflate(R.layout.pop_square_input,
												parent, false);
								pop.setWidth(LayoutParams.MATCH_PARENT);
								pop.setHeight(LayoutParams.WRAP_CONTENT);
								pop.setFocusable(true);
								pop.setOutsideTouchable(true);
								pop.setContentView(popView);
								// Focusable, outside-touchable and a non-null background together
								// let a touch outside the popup dismiss it.
								pop.setBackgroundDrawable(new BitmapDrawable());

								// INPUT_METHOD_NEEDED lets the keyboard attach to the popup's
								// field, and ADJUST_RESIZE shrinks the popup window so the input
								// row stays above the keyboard.
								pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
								pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

								final EditText editText = (EditText) popView
										.findViewById(R.id.edit_pop_square_input);

								Button button = (Button) popView
										.findViewById(R.id.bt_pop_square_input);
								
								final Button btn_to_face = (Button) popView
										.findViewById(R.id.btn_to_face);

								final View add_tool = popView
										.findViewById(R.id.add_tool);

								final InputMethodManager imm = (InputMethodManager) mActivity
										.getSystemService(Service.INPUT_METHOD_SERVICE);
								// Toggles the keyboard once as the popup is prepared. The emoji
								// button below toggles it again on each press.
								imm.toggleSoftInput(0,
										InputMethodManager.HIDE_NOT_ALWAYS);

								// Inserts or removes faces chosen in the emoji panel. Selections
								// are appended at the end of the text rather than at the cursor.
								final OnFaceOprateListener mOnFaceOprateListener = new OnFaceOprateListener() {
									@Override
									public void onFaceSelected(
											SpannableString spanEmojiStr) {

										if (spanEmojiStr != null) {
											editText.append(spanEmojiStr);
										}
									}

									@Override
									public void onFaceDeleted() {
										int selection = editText
												.getSelectionStart();
										String text = editText.getText()
												.toString();
										// The tail from the cursor back one character equals "]"
										// only when the cursor sits at the end and the text ends
										// in "]". If there is a "[", everything from the last "[" up to
										// the cursor goes. For "hi[smile]" with the cursor at 9
										// this deletes 2..9 and leaves "hi". Any other position
										// deletes a single character.
										if (selection > 0) {
											String text2 = text
													.substring(selection - 1);
											if ("]".equals(text2)) {
												int start = text
														.lastIndexOf("[");
												int end = selection;
												if (start >= 0) {
													editText.getText().delete(
															start, end);
													return;
												}
											}
											editText.getText().delete(
													selection - 1, selection);
										}
									}
								};
								
								// Clearing the helper makes the next emoji press build a new one
								// bound to this popup's add_tool view. The previous helper would
								// still point at the old popup's panel.
								mFaceHelper = null;
								isVisbilityFace= false;
								
								btn_to_face
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												// Built lazily on the first press so popups where
												// emoji are never used skip creating the panel.
												if (mFaceHelper == null) {
													mFaceHelper = new SelectFaceHelper(
															context, add_tool);
													mFaceHelper
															.setFaceOpreateListener(mOnFaceOprateListener);
												}

												// Each press flips the panel's visibility and
												// toggles the keyboard once, so the panel and
												// keyboard take turns occupying the space below the
												// input.
												if (isVisbilityFace) {// 是否表情可视化
													isVisbilityFace = false;
													add_tool.setVisibility(View.GONE);
													imm.toggleSoftInput(
															0,
															InputMethodManager.HIDE_NOT_ALWAYS);
												} else {
													isVisbilityFace = true;
													add_tool.setVisibility(View.VISIBLE);
													imm.toggleSoftInput(
															0,
															InputMethodManager.HIDE_NOT_ALWAYS);
												}

											}
										});
								
								  
								// Touching the text field hides the emoji panel and clears the
								// flag, so the next emoji press shows the panel again.
								editText.setOnTouchListener(new  OnTouchListener() {
									@Override 
									public boolean onTouch(View v, MotionEvent event) 

										{ 
											isVisbilityFace =false;
											add_tool.setVisibility(View.GONE);
				 
										// Returning false leaves the touch unconsumed, so the
										// EditText still handles focus and cursor placement
										// normally.
										return  false; 
									}  
								});

								// The hint names the author being replied to, using the realname
								// read from the tapped comment.
								editText.setHint("回复" + realname + ":");
								editText.addTextChangedListener(new TextWatcher() {
									public void onTextChanged(CharSequence s,
											int start, int before, int count) {

										String editTextContent = editText
												.getText().toString();
										// The toast fires only when the length becomes exactly 60.
										// Text that grows past 60 in one change, or keeps growing
										// after 60, shows no warning here.
										if (editTextContent.length() == 60) {
											Toast.makeText(mActivity,
													"内容不能超过60字哦！",
													Toast.LENGTH_SHORT).show();
										}
									}

									@Override
									public void beforeTextChanged(
											CharSequence s, int start,
											int count, int after) {

									}

									@Override
									public void afterTextChanged(Editable s) {

									}
								});

								// Own comment: only the delete confirmation is shown. The reply
								// popup built above is never displayed and its send button is left
								// without a listener.
								if (UserID.equals(uid)) {
									StartCustomDialogExit();
									customdialogexit.getButton1().setTextColor(Color.rgb(102, 102, 102));
									customdialogexit.getButton2().setTextColor(Color.rgb(255, 141, 0));
									customdialogexit.setMessage("确认删除这条回复吗？");
									customdialogexit.setTitile1("删除确认");
									// Cancel drops the dialog reference, so StartCustomDialogExit
									// creates a new dialog on the next delete request.
									customdialogexit.getButton1().setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											customdialogexit.dismiss();
											customdialogexit = null;
										}
									});
									// Confirm passes the outer row index and the tapped comment
									// index. deleteCommentinfo removes that comment from the
									// captured list when the server reports success.
									customdialogexit.getButton2().setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											customdialogexit.dismiss();
											deleteCommentinfo(UserID, token ,comment_id, positiona, position1, commentList);
										}
									});

								} else {
									// The reply is addressed to the tapped comment's author, using
									// their type and uid alongside the comment id.
									final String to_user_type = commentList.get(
											position1).get("user_type")
											.toString().trim();

									final String to_user_id = commentList.get(
											position1).get("uid").toString()
											.trim();

									// 显示软键盘
									imm.showSoftInput(editText, 0);

									// Send trims the text to test for blank input. The untrimmed
									// editable is what gets converted, so spans for inserted faces
									// survive into the message.
									button.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View arg0) {

													String commentcontent = editText
															.getText()
															.toString().trim();
													if (StringUtil
															.isBlank(commentcontent)) {
														Toast.makeText(context,
																"输入内容不能为空哦",
																Toast.LENGTH_SHORT)
																.show();
													} else {

														// Face spans are turned back into message text
														// first, and that text then goes through the emoji
														// parser before being posted as the comment content.
														String msgStr = ParseEmojiMsgUtil
																.convertToMsg(
																		editText.getText(),
																		context);
														String unicode = EmojiParser
																.getInstance(
																		context)
																.parseEmoji(
																		msgStr);
														commentcontent = unicode;

														// "0" is sent as the user type of the person
														// replying. The reply target and the comment being
														// answered come from the tapped comment.
														addTopicComment1(
																UserID,
																"0",
																topic_id,
																comment_id,
																to_user_id,
																to_user_type,
																commentcontent,
																token, positiona,
																username,
																commentList,
																realname,
																comment_count);

													}

													// The popup closes and the field resets on every
													// press, including when the input was blank and
													// nothing was sent.
													pop.dismiss();
													editText.setText("");
													editText.setHint("说点什么吧？");

												}
											});

									// Shown at the bottom of the activity window, with popView as
									// the anchor used to find the window token.
									pop.showAtLocation(popView, Gravity.BOTTOM,
											0, 0);

								}
							} else {
								Toast.makeText(mActivity, "房屋还未认证，请联系物管认证!",
										Toast.LENGTH_SHORT).show();

							}
						}
					}
				});

		// 点赞
		holder.adapter_square_aboutme_like_rl
				.setOnClickListener(new OnClickListener() {
					// Like has no local check of is_favour. The request is sent on every tap, and
					// the server's result decides what happens.
					@Override
					public void onClick(View v) {
						if (StaticStateUtils.whetherLogin()) {
							boolean isBind = StaticStateUtils.whetherHouseBind(UserID);
							if (isBind) {
								// favour_count is the string captured when this row was bound.
								// clickLike increments that snapshot, not the map's current value.
								clickLike(UserID, topicID, token, positiona,
										communityID, favour_count);
							} else {
								Toast.makeText(mActivity, "房屋还未认证，请联系物管认证!",
										Toast.LENGTH_SHORT).show();

							}
						}

					}
				});

		// 删除
		holder.adapter_square_aboutme_delete_rl
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (StaticStateUtils.whetherLogin()) {
							boolean isBind = StaticStateUtils.whetherHouseBind(UserID);
							if (isBind) {
								// Post deletion reuses the shared dialog with its own message and
								// listeners. These replace whatever listeners the dialog held from
								// an earlier use.
								StartCustomDialogExit();
								customdialogexit.getButton1().setTextColor(Color.rgb(102, 102, 102));
								customdialogexit.getButton2().setTextColor(Color.rgb(255, 141, 0));
								customdialogexit.setMessage("确认删除这条动态吗？");
								customdialogexit.setTitile1("删除确认");
								customdialogexit.getButton1().setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										customdialogexit.dismiss();
										customdialogexit = null;
									}
								});
								customdialogexit.getButton2().setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										customdialogexit.dismiss();
										// Only confirming sends the request. The dialog reference
										// is kept here, unlike the cancel path, which clears it.
										deleteComment(UserID, topicID, token,communityID, positiona);
									}
								});
							} else {
								Toast.makeText(mActivity, "房屋还未认证，请联系物管认证!",
										Toast.LENGTH_SHORT).show();

							}
						}
					}
				});

		// 设置图片
		List<Map<String, Object>> totalpiclist = (List<Map<String, Object>>) list
				.get(positiona).get("picture_topic");
		// picture_topic must be a non-null list. imageDealWith splits it into up to three grid
		// rows.
		imageDealWith(holder.adapter_square_neighbour_lv1,
				holder.adapter_square_neighbour_lv2,
				holder.adapter_square_neighbour_lv3, totalpiclist);

		return convertView;
	}

	/**
	 * Deletes the whole post on the server. On a result of "1" the row is removed locally, so no
	 * reload of the list is needed.
	 */
	public void deleteComment(String UserID, String topicID, String token,
			String communityID, final int positiona) {

		new HttpUtil();

		RequestParams params = new RequestParams();

		// The row map is captured before the request. Removing by object keeps the correct row
		// even if positions change while the request is pending.
		final Map<String, Object> row = list.get(positiona);
		params.put("action", "DeleteTopic");
		params.put("UserID", UserID);
		params.put("topicID", topicID);
		params.put("token", token);

		// Sent to the same endpoint as comment deletion. The action parameter tells the server
		// which operation is meant.
		HttpUtil.get(HttpAddress.DELETETOPICCOMMENT_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String jsonString = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess----->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {

							CommonInfo commonInfo = ParsingJsonUtil
									.getCommonInfo(jsonString);

							// Only "1" counts as success. Any other result shows the server's
							// message, and this method has no separate handling for an expired
							// token.
							if ("1".equals(commonInfo.getExecuteResult())) {

								//刷新“关于我”界面
								list.remove(row);
								AboutMeAdapterSecond.this.notifyDataSetChanged();

								Toast.makeText(context, "动态删除成功", Toast.LENGTH_LONG)
										.show();

							} else {
								ToastManager.getInstance(mActivity).showToast(
										commonInfo.getExecuteMsg(),
										Toast.LENGTH_LONG);
							}

						} else {
							ToastManager.getInstance(mActivity).showToast(
									"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Log.i(TAG, "onFailure----->" + arg0);
						// Network or HTTP failures are passed to the shared timeout handler with
						// the activity.
						StaticStateUtils.connectionTimeout(mActivity);
					}
				});

	}

	/**
	 * Fills three grid rows in order, with three images each. Counts of 1 to 3 use row one, 4 to 6
	 * rows one and two, 7 to 9 all three. Zero or more than nine images leaves every row hidden
	 * and every sub-list empty.
	 */
	public void imageDealWith(ListViewForScrollView2 gv1,
			ListViewForScrollView2 gv2, ListViewForScrollView2 gv3,
			List<Map<String, Object>> totalpiclist) {
		List<Map<String, Object>> piclist1 = new ArrayList<Map<String, Object>>();

		List<Map<String, Object>> piclist2 = new ArrayList<Map<String, Object>>();

		List<Map<String, Object>> piclist3 = new ArrayList<Map<String, Object>>();

		// All rows are hidden before the branch, so a recycled row keeps no grid that was visible
		// for an earlier post.
		gv1.setVisibility(View.GONE);
		gv2.setVisibility(View.GONE);
		gv3.setVisibility(View.GONE);
		// For five images, row one takes indices 0 to 2 and row two takes 3 and 4. Row three stays
		// hidden with an empty list.
		if (totalpiclist.size() > 0 && totalpiclist.size() <= 3) {
			gv1.setVisibility(View.VISIBLE);

			for (int i = 0; i < totalpiclist.size(); i++) {
				piclist1.add(totalpiclist.get(i));
			}

		} else if (totalpiclist.size() > 3 && totalpiclist.size() <= 6) {
			gv1.setVisibility(View.VISIBLE);
			gv2.setVisibility(View.VISIBLE);

			for (int i = 0; i < 3; i++) {
				piclist1.add(totalpiclist.get(i));
			}
			for (int j = 3; j < totalpiclist.size(); j++) {
				piclist2.add(totalpiclist.get(j));
			}
		} else if (totalpiclist.size() > 6 && totalpiclist.size() <= 9) {
			gv1.setVisibility(View.VISIBLE);
			gv2.setVisibility(View.VISIBLE);
			gv3.setVisibility(View.VISIBLE);

			for (int i = 0; i < 3; i++) {
				piclist1.add(totalpiclist.get(i));
			}
			for (int j = 3; j < 6; j++) {
				piclist2.add(totalpiclist.get(j));
			}
			for (int k = 6; k < totalpiclist.size(); k++) {
				piclist3.add(totalpiclist.get(k));
			}
		}

		// Each row gets its own slice plus the full picture list and the "path" key, so a row
		// adapter can show its slice while still having all images available.
		HomeSquareImageAdapterSecond imageAdapter = new HomeSquareImageAdapterSecond(
				piclist1, context, totalpiclist, "path");

		gv1.setAdapter(imageAdapter);
		imageAdapter.notifyDataSetChanged();

		HomeSquareImageAdapterSecond2 imageAdapter2 = new HomeSquareImageAdapterSecond2(
				piclist2, context, totalpiclist, "path");

		gv2.setAdapter(imageAdapter2);
		imageAdapter2.notifyDataSetChanged();

		HomeSquareImageAdapterSecond3 imageAdapter3 = new HomeSquareImageAdapterSecond3(
				piclist3, context, totalpiclist, "path");

		gv3.setAdapter(imageAdapter3);
		imageAdapter3.notifyDataSetChanged();

	}

	/**
	 * Hands the path and target view to the shared downloader held in StaticStateUtils.
	 */
	public void getPic(String picpath, ImageView imageView) {
		StaticStateUtils.downLoadImage.DownLoadPic2(picpath, imageView);
	}

	/**
	 * 动态设置ListView的高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Sets a ListView's height to the sum of its children's heights plus the dividers between
		// them, so the whole list can show inside a scrolling parent. It returns without change
		// when the view or its adapter is null.
		if (listView == null) {
			return;
		}
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		// Builds and measures every item view with unspecified width and height specs. The cost
		// grows with the item count, and each item's natural height is used.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The divider count is one less than the item count. For example, three items of 100
		// pixels with a 2-pixel divider give 300 + 2 × 2 = 304.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);

	}

	/**
	 * Creates the shared dialog only when none exists and reuses it otherwise. Either way it is
	 * made non-cancelable, so only its two buttons close it, and then it is shown.
	 */
	private void StartCustomDialogExit() {
		if (customdialogexit == null) {
			customdialogexit = CustomDialogExit.createDialog(mActivity);
			customdialogexit.setCancelable(false);// 对话框阻塞
		} else {
			customdialogexit.setCancelable(false);// 对话框阻塞
		}
		customdialogexit.show();
	}
	
	/**
	 * Deletes one comment on the server. On success it updates the row locally rather than
	 * fetching the post again: it removes the comment by index from the captured list and
	 * decrements the stored count.
	 */
	private void deleteCommentinfo(final String userID, String token,
			final String comment_id, final int positiona, final int position,
			final List<Map<String, Object>> commentList) {
		// 删除评论

		new HttpUtil();

		RequestParams params = new RequestParams();

		params.put("action", "DeleteTopicComment");
		params.put("UserID", userID);
		params.put("token", token);
		params.put("commentID", comment_id);

		HttpUtil.get(HttpAddress.DELETETOPICCOMMENT_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String jsonString = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess-----is_favour>" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							SquareCommunityDynamicInfoSecond ccdi = ParsingJsonUtil
									.getSquareCommunityDynamicInfo1(jsonString);
							Log.i(TAG,
									"onSuccess-----is_favour>"
											+ ccdi.toString());
							if ("1".equals(ccdi.getExecuteResult())) {
								List<Map<String, Object>> commentListNew = new ArrayList<Map<String, Object>>();
								
								// position is an index into commentList, the same list object held
								// in the row map. Removing from it therefore changes the row
								// directly.
								commentList.remove(position);
								
								commentListNew = commentList;
								
								Log.i(TAG, "commentListNew------"+commentListNew.toString());

								list.get(positiona).remove("commentList");

								list.get(positiona).put("commentList",
										commentListNew);
								// The count is parsed from the row's current value and reduced by
								// one. For example, "5" becomes "4". A value that is not an
								// integer throws NumberFormatException inside the callback.
								list.get(positiona).put("comment_count",
										(Integer.parseInt(list.get(positiona)
												.get("comment_count").toString()) - 1) + "");

								AboutMeAdapterSecond.this
										.notifyDataSetChanged();

							} else if ("2".equals(ccdi.getExecuteResult())) {
								// "2" means the token is no longer valid because the account
								// logged in elsewhere. The user is told, and the shared token
								// error handler runs.
								ToastManager.getInstance(context).showToast(
										"用户已在其它地方登录！", Toast.LENGTH_LONG);
								StaticStateUtils.errorToken(mActivity);
							} else {
								ToastManager.getInstance(context).showToast(
										ccdi.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						} else {
							ToastManager.getInstance(context).showToast(
									"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Log.i(TAG, "onFailure----->" + arg0);
						ToastManager.getInstance(context).showToast(
								"连接超时，请重试！", Toast.LENGTH_LONG);
						StaticStateUtils.connectionTimeout(mActivity);
					}
				});
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById. The fields are assigned once
	 * in getView when the row is inflated.
	 */
	private class ViewHolder {
		public TextView adapter_square_neighbour_name_tv;
		public TextView adapter_square_neighbour_time_tv;
		public TextView adapter_square_neighbour_content_tv;
		public ListViewForScrollView2 adapter_square_neighbour_lv1;
		public ListViewForScrollView2 adapter_square_neighbour_lv2;
		public ListViewForScrollView2 adapter_square_neighbour_lv3;
		public TextView adapter_square_neighbour_comment_tv;
		public ImageView adapter_square_neighbour_riv;
		public ImageView adapter_square_neighbour_delete;
		public ImageView adapter_square_neighbour_share_iv;
		public ImageView adapter_square_neighbour_like;
		public TextView adapter_square_neighbour_comment_et;
		public ListViewForScrollView adapter_square_neighbour_comment_lv;
		public TextView adapter_square_neighbour_like_tv;
		public ImageView adapter_square_aboutme_comment_iv;
		public ImageView adapter_square_top_iv_second;
		public RelativeLayout adapter_square_aboutme_share_rl;
		public RelativeLayout adapter_square_aboutme_comment_rl;
		public RelativeLayout adapter_square_aboutme_like_rl;
		public RelativeLayout adapter_square_aboutme_delete_rl;

	}

	
	/**
	 * 添加动态评论
	 **/
	public void addTopicComment(String UserID, String user_type, String topicID,
			final String token,final int positiona, String commentcontent,String username,final List<Map<String, Object>> commentList,
			final String comment_count) {

		new HttpUtil();

		// Posts a top-level comment on a post. On success it fetches the post again instead of
		// adding the comment locally, so the comment list and count match the server.
		RequestParams params = new RequestParams();

		params.put("action", "AddTopicComment");
		params.put("UserID", UserID);
		params.put("userType", user_type);

		params.put("topicID", topicID);
		params.put("content", commentcontent);
		params.put("token", token);

		HttpUtil.get(HttpAddress.ADDTOPICCOMMENT_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String jsonString = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess----->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							CommonInfo commonInfo = ParsingJsonUtil
									.getCommonInfo(jsonString);
							// On success the new comment list and count come from
							// getSquareDynamicDetail1. Nothing changes locally until that second
							// request returns.
							if ("1".equals(commonInfo.getExecuteResult())) {

								// 发表评论成功，更新
								getSquareDynamicDetail1(UserID , topicID , token, positiona);

								
							} else if ("2".equals(commonInfo.getExecuteResult())) {
								// A result of "2" goes straight to the token error handler without
								// a toast, unlike comment deletion.
								StaticStateUtils.errorToken(mActivity);
							} else {
								ToastManager.getInstance(context).showToast(
										commonInfo.getExecuteMsg(),
										Toast.LENGTH_LONG);
							}
						} else {
							ToastManager.getInstance(context).showToast(
									"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Log.i(TAG, "onFailure----->" + arg0);

						StaticStateUtils.connectionTimeout(mActivity);

					}
				});
	}

	
	/**
	 * 点赞
	 **/
	protected void clickLike(String UserID, String topicID, final String token,
			final int positiona, final String communityID,
			final String favour_count) {
		// Sends a like for the post. On success it sets is_favour to "1" and stores the
		// incremented count taken from the snapshot passed in.
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "FavourTopic");
		params.put("UserID", UserID);
		params.put("topicID", topicID);
		params.put("token", token);
		// Likes go to the add-comment endpoint. The action value is what selects the like
		// operation.
		HttpUtil.get(HttpAddress.ADDTOPICCOMMENT_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						Log.i(TAG, "Success：StatusCode----->" + arg0);

						String jsonString = StringUtil.byte2String(arg2);

						Log.i(TAG, "onSuccess----->" + jsonString);

						if (!StringUtil.isBlank(jsonString)) {
							CommonInfoSecond commonInfo = ParsingJsonUtil
									.getCommonInfoSecond(jsonString);
							if ("1".equals(commonInfo.getExecuteResult())) {

								// 点赞数＋1同时is_favour为1
								int favour_count_n = Integer
										.parseInt(favour_count);
								// For example, a snapshot of "3" is stored as "4". The parse
								// throws NumberFormatException if the snapshot is not an integer.
								favour_count_n++;
								String favour_count_s = (favour_count_n) + "";

								Log.i(TAG, "favour_count----" + jsonString);

								// The old entries are removed and then put again. With a plain
								// map, put alone would replace them the same way.
								list.get(positiona).remove("favour_count");
								list.get(positiona).remove("is_favour");

								// 当前用户已点赞
								list.get(positiona).put("is_favour", "1");
								list.get(positiona).put("favour_count",
										favour_count_s);

								AboutMeAdapterSecond.this.notifyDataSetChanged();
								
							} else if ("2".equals(commonInfo.getExecuteResult())) {
								StaticStateUtils.errorToken(mActivity);
							} else {
								ToastManager.getInstance(context).showToast(
										commonInfo.getExecuteMsg(),
										Toast.LENGTH_LONG);
							}

						} else {
							ToastManager.getInstance(context).showToast(
									"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Log.i(TAG, "onFailure----->" + arg0);

						StaticStateUtils.connectionTimeout(mActivity);

					}

				});

	}

	
	
	/**
	 * Deletes a comment and then fetches the post again, so the list and count come from the
	 * server rather than from a local removal as in deleteCommentinfo. The comment is identified
	 * to the server by comment_id alone.
	 */
	private void deleteComment(String userID, String topicID, final String token,
			String comment_id, final int positiona,final int position,final List<Map<String, Object>> commentList,String user_type
			,String topic_id
			,String realname) {
		// 删除评论

		new HttpUtil();

		RequestParams params = new RequestParams();

		params.put("action", "DeleteTopicComment");
		params.put("UserID", userID);
		params.put("token", token);
		params.put("commentID", comment_id);

		HttpUtil.get(HttpAddress.DELETETOPICCOMMENT_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String jsonString = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess-----is_favour>" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							SquareCommunityDynamicInfoSecond ccdi = ParsingJsonUtil
									.getSquareCommunityDynamicInfo1(jsonString);
							Log.i(TAG,
									"onSuccess-----is_favour>"
											+ ccdi.toString());
							if ("1".equals(ccdi.getExecuteResult())) {
								
								// After a successful delete, the row's comments and count are
								// replaced by the fresh post detail.
								getSquareDynamicDetail1(userID , topicID , token, positiona);
								 
								
							} else if ("2".equals(ccdi.getExecuteResult())) {
								ToastManager.getInstance(context).showToast(
										"用户已在其它地方登录！", Toast.LENGTH_LONG);
								StaticStateUtils.errorToken(mActivity);
							} else {
								ToastManager.getInstance(context).showToast(
										ccdi.getExecuteMsg(), Toast.LENGTH_LONG);
							}
						} else {
							ToastManager.getInstance(context).showToast(
									"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Log.i(TAG, "onFailure----->" + arg0);
						ToastManager.getInstance(context).showToast(
								"连接超时，请重试！", Toast.LENGTH_LONG);
						StaticStateUtils.connectionTimeout(mActivity);
					}
				});
	}

	//动态回复
	public void addTopicComment1(String UserID, String user_type, String topicID,
			String comment_id, String to_user_id, String to_user_type, String commentcontent,
			 final String token,final int positiona,String username
			 ,final List<Map<String, Object>> commentList,String realname
			 ,final String comment_count) {
		
			// Posts a reply to an existing comment. It sends the same fields as addTopicComment
			// plus the comment and author being answered, then fetches the post again on success.
			new HttpUtil();

			RequestParams params = new RequestParams();

			params.put("action", "AddTopicComment");
			params.put("UserID", UserID);
			params.put("userType", user_type);
			params.put("topicID", topicID);
			// These three fields mark the comment as a reply. A top-level comment sends none of
			// them.
			params.put("toCommentID", comment_id);
			params.put("toUserID", to_user_id);		
			params.put("toUserType", to_user_type);
			
			params.put("content", commentcontent);
			params.put("token", token);

			HttpUtil.get(HttpAddress.ADDTOPICCOMMENT_PATH, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							String jsonString = StringUtil.byte2String(arg2);
							Log.i(TAG, "onSuccess----->" + jsonString);
							if (!StringUtil.isBlank(jsonString)) {
								CommonInfo commonInfo = ParsingJsonUtil
										.getCommonInfo(jsonString);
								if ("1".equals(commonInfo.getExecuteResult())) {
									
									 // Same refresh as for a new comment: the row's comment list
									 // and count are replaced from the post detail.
									 getSquareDynamicDetail1(UserID , topicID , token, positiona);
									
									
								} else if ("2".equals(commonInfo.getExecuteResult())) {
									StaticStateUtils.errorToken(mActivity);
								} else {
									ToastManager.getInstance(context).showToast(
											commonInfo.getExecuteMsg(),
											Toast.LENGTH_LONG);
								}
							} else {
								ToastManager.getInstance(context).showToast(
										"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
							}

						}

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								Throwable arg3) {
							Log.i(TAG, "onFailure----->" + arg0);

							StaticStateUtils.connectionTimeout(mActivity);

						}
					});
			
		
	}
	  

	/**
	 * 动态详情接口(单独拿出来)
	 * 
	 * @param topicID
	 **/
	public void getSquareDynamicDetail1(String UserID, String topicID,
			String token, final int positiona) {

		// Fetches one post's detail and replaces the row's comment list and count with the
		// server's version. It is the shared refresh step after adding a comment, adding a reply
		// or deleting a comment through the overload.
		new HttpUtil();

		RequestParams params = new RequestParams();

		params.put("action", "GetTopicInfo");
		params.put("UserID", UserID);
		params.put("topicID", topicID);
		params.put("token", token);

		HttpUtil.get(HttpAddress.GETTOPICINFO_PATH, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String jsonString = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess----->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							SquareDynamicDetailInfoSecond squareCommunityDynamicInfo = ParsingJsonUtil
									.getSquareDynamicDetailInfoSecond(jsonString);
							if ("1".equals(squareCommunityDynamicInfo
									.getExecuteResult())) {

								List<Map<String, Object>> commentlistNew = new ArrayList<Map<String, Object>>();
								
								// The returned list replaces the row's list outright. Handlers
								// bound earlier keep the old list object until the redraw binds
								// them again.
								commentlistNew = squareCommunityDynamicInfo
										.getComment_list();
								
								// The count is the number of returned comments, not a separate
								// server field. For example, seven entries store "7".
								int comentNum= commentlistNew.size();
								String comentNumS= comentNum+"";
								
								
								Map<String, Object> map = new HashMap<String, Object>();

								// Removing before putting has the same effect as a single put on
								// the map.
								list.get(positiona).remove("commentList");

								list.get(positiona).put("commentList",
										commentlistNew);
								
								//赋值评论数comment_count
								list.get(positiona).put("comment_count",
										comentNumS);

								AboutMeAdapterSecond.this.notifyDataSetChanged();

							} else if ("2".equals(squareCommunityDynamicInfo
									.getExecuteResult())) {
								StaticStateUtils.errorToken(mActivity);
							} else {
								ToastManager.getInstance(mActivity).showToast(
										squareCommunityDynamicInfo
												.getExecuteMsg(),
										Toast.LENGTH_LONG);
							}
						} else {
							ToastManager.getInstance(mActivity).showToast(
									"服务器异常，请稍后在试！", Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Log.i(TAG, "onFailure----->" + arg0);

						StaticStateUtils.connectionTimeout(mActivity);

					}
				});
	}
	

	/**
	 * Builds and shows the input popup for commenting on the post itself. It uses the same popup,
	 * emoji panel and keyboard handling as the reply popup, but sends a top-level comment only
	 * when both comment_id and comment_realname are blank.
	 */
	public void getPopWindow(final int positiona,final ViewGroup parent, final String UserID,
			final String token, final String username,final String comment_count
			,final List<Map<String, Object>> commentList ,final String topicID,final String comment_realname,final String comment_id) {
		// A new popup is created on each call and stored in the shared pop field, which the send
		// button later dismisses.
		pop = new PopupWindow(mActivity);
		View popView = mActivity.getLayoutInflater().inflate(
				R.layout.pop_square_input, parent, false);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(popView);
		pop.setBackgroundDrawable(new BitmapDrawable());

		pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		final EditText editText = (EditText) popView
				.findViewById(R.id.edit_pop_square_input);

		Button button = (Button) popView.findViewById(R.id.bt_pop_square_input);
		
		final Button btn_to_face = (Button) popView
				.findViewById(R.id.btn_to_face);

		final View add_tool = popView.findViewById(R.id.add_tool);

		final InputMethodManager imm = (InputMethodManager) mActivity
				.getSystemService(Service.INPUT_METHOD_SERVICE);
		// The keyboard is toggled once here, and the emoji button toggles it again on each press,
		// as in the reply popup.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

		final OnFaceOprateListener mOnFaceOprateListener = new OnFaceOprateListener() {
			@Override
			public void onFaceSelected(SpannableString spanEmojiStr) {

				if (spanEmojiStr != null) {
					editText.append(spanEmojiStr);
				}
			}

			@Override
			public void onFaceDeleted() {
				int selection = editText.getSelectionStart();
				String text = editText.getText().toString();
				// A face code is removed whole only when the cursor is at the end of a text ending
				// in "]". For "[a]b[c]" with the cursor at 7, the last "[" is at 4, so indices 4
				// to 7 are deleted and "[a]b" is left.
				if (selection > 0) {
					String text2 = text.substring(selection - 1);
					if ("]".equals(text2)) {
						int start = text.lastIndexOf("[");
						int end = selection;
						if (start >= 0) {
							editText.getText().delete(start, end);
							return;
						}
					}
					editText.getText().delete(selection - 1, selection);
				}
			}
		};
		// Reset so the emoji helper and flag belong to this popup and do not carry over from a
		// popup opened earlier.
		mFaceHelper = null;
		isVisbilityFace= false;
		// Shows or hides the emoji panel and toggles the keyboard on each press, so the two take
		// turns below the input.
		btn_to_face.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mFaceHelper == null) {
					mFaceHelper = new SelectFaceHelper(context,
							add_tool);
					mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
				}

				if (isVisbilityFace) {// 是否表情可视化
					isVisbilityFace = false;
					add_tool.setVisibility(View.GONE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					isVisbilityFace = true;
					add_tool.setVisibility(View.VISIBLE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}

			}
		});
		  
		editText.setOnTouchListener(new  OnTouchListener() {
			@Override 
			public boolean onTouch(View v, MotionEvent event) 

				{ 
					isVisbilityFace =false;
					add_tool.setVisibility(View.GONE);

				return  false; 
			}  
		});

		// The neutral hint marks a comment on the post rather than a reply. The send button sets
		// the same hint again after clearing the field.
		editText.setHint("说点什么吧？");
		
		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String editTextContent = editText.getText().toString();
				// Warns only when the length is exactly 60. Growing past it does not warn again.
				if (editTextContent.length() == 60) {
					Toast.makeText(mActivity, "内容不能超过60字哦！",
							Toast.LENGTH_LONG).show();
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

		
		// Blank input only shows a toast. Otherwise face spans are converted and parsed before the
		// comment is posted.
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				String commentcontent = editText.getText().toString().trim();
				if (StringUtil.isBlank(commentcontent)) {
					Toast.makeText(context, "输入内容不能为空哦",
							Toast.LENGTH_LONG).show();
				} else {

					 
					String msgStr = ParseEmojiMsgUtil.convertToMsg(
							 editText.getText(), context);
					String unicode = EmojiParser.getInstance(context)
							.parseEmoji(msgStr);
					commentcontent = unicode;

					// Only when both values are blank is the comment sent, as a post comment with
					// user type "0". Otherwise the text is converted but nothing is posted.
					if (StringUtil.isBlank(comment_id)
							&& StringUtil.isBlank(comment_realname)) {
						// 对动态本身进行评论
						addTopicComment(
								UserID,
								"0",//用户类型
								topicID,
								token ,
								positiona,
								commentcontent,username,commentList,comment_count);	
					}
					
				}
				// The popup closes and the field resets whether or not anything was sent.
				pop.dismiss();
				editText.setText("");
				editText.setHint("说点什么吧？");

			}
		});

		// Shown at the bottom of the window, anchored by popView for its window token.
		pop.showAtLocation(popView, Gravity.BOTTOM, 0, 0);

	}
	
	
}
