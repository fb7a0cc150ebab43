/*
 * Shows one community repair request and lets the user rate it. onCreate binds the views, reads
 * the repair id from the launching intent and the user id and avatar path from the stored login
 * preferences, then getcommunityrepairdetails fetches the record. The response fills the screen,
 * and the status, score, picture list and comment data decide which sections are visible. The
 * fetched repairer phone number is kept in a field that the phone button later reads to offer a
 * call through a reused confirm dialog. Submitting a rating posts a whole-star score through
 * SubmitEvaluation and closes the screen on success.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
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
import android.widget.Toast;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.CommunityRepairDetailsReplyAdapter;
import com.example.wisdomhouse.adapter.SquareImageAdapter;
import com.example.wisdomhouse.adapter.SquareImageAdapter2;
import com.example.wisdomhouse.adapter.SquareImageAdapter3;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomDialog1;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.RepairDetailsInfo;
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
 * 社区报修详细页面
 */
public class CommunityRepairDetailsActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Holds the repair description; initView makes it non-focusable and disabled, so it acts as
	 * display-only text filled from the server's HTML content.
	 */
	private EditText communityrepairdetails_et1;
	private LinearLayout communityrepairdetails_ll; // 评分布局影藏显示
	private LinearLayout communityrepairdetails_ll1; // 电话影藏显示
	private LinearLayout communityrepairdetails_ll4; // 回复布局影藏显示
	private LinearLayout communityrepairdetails_ll5; // 详情布局影藏显示
	private TextView communityrepairdetails_tv1; // 更多回复
	private TextView communityrepairdetails_tv2; // 报修人
	private TextView communityrepairdetails_tv3; // 报修时间
	private TextView communityrepairdetails_tv10; // 报修地址
	private TextView communityrepairdetails_tv6; // 报修状态
	private TextView communityrepairdetails_tv4; // 报修分类
	private TextView communityrepairdetails_tv7; // 接单人
	private ImageView communityrepairdetails_iv; // 返回按钮
	private ImageView communityrepairdetails_iv1; // 报修人头像
	private ImageView communityrepairdetails_iv2; // 接单人头像
	private ImageView communityrepairdetails_iv3; // 电话
	/**
	 * Three rows of up to three pictures each; imageDealWith decides which rows become visible and
	 * what each one lists.
	 */
	public ListViewForScrollView2 communityrepairdetails_gv1; // 第一个gridview
	public ListViewForScrollView2 communityrepairdetails_gv2; // 第二个gridview
	public ListViewForScrollView2 communityrepairdetails_gv3; // 第三个gridview
	/**
	 * Shows replies through crdrAdapter; its container ll4 is hidden when the fetched comment data
	 * is blank.
	 */
	private ListViewForScrollView1 communityrepairdetails_lv1; // 回复listview
	private RatingBar communityrepairdetails_ratingbar; // 评分星星
	private Button communityrepairdetails_btn1; // 提交评估按钮
	private View communityrepairdetails_view; // 竖线

	private String repair_id; // 报修id
	private String UserID; // 用户id
	private String headpic; // 用户头像地址
	/**
	 * Set only when the details request succeeds, and read by the phone button and its confirm
	 * dialog.
	 */
	private String repairer_mobile; // 接单人手机号
	private Context mContext;
	private static final String TAG = "CommunityRepairDetailsActivity";
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
	 * request builds a fresh dialog.
	 */
	private CustomProgressDialog cProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communityrepairdetails); // 设置页面布局
		mContext = this.getApplicationContext();
		// Analytics use the normal scenario type with the application context, the same context
		// passed later in onResume and onPause.
		MobclickAgent.setScenarioType(mContext,
				MobclickAgent.EScenarioType.E_UM_NORMAL);
		initView(); // 控件初始化
		// A step size of 1 keeps ratings to whole stars, so the int cast in the submit handler
		// loses nothing.
		communityrepairdetails_ratingbar.setStepSize((float) 1);
		// The repair id comes only from the launching intent and is reused for the details
		// request, the reply screen and the rating submission.
		repair_id = this.getIntent().getStringExtra("repair_id");
		// Reads the saved login values; the id and headpic entries must both be present because
		// toString is called on them directly.
		Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
				.getSharePreference("login");
		UserID = login_map.get("id").toString();
		headpic = login_map.get("headpic").toString();
		// Loading starts at once, so initView must already have bound every view the response
		// handler touches.
		getcommunityrepairdetails(UserID, repair_id);
	}

	/**
	 * 控件初始化
	 */
	public void initView() {
		communityrepairdetails_et1 = (EditText) findViewById(R.id.communityrepairdetails_et1);
		communityrepairdetails_et1.setFocusable(false); // 不让弹出键盘
		communityrepairdetails_et1.setEnabled(false); // 不让获得焦点
		communityrepairdetails_iv = (ImageView) findViewById(R.id.communityrepairdetails_iv);
		communityrepairdetails_iv1 = (ImageView) findViewById(R.id.communityrepairdetails_iv1);
		communityrepairdetails_iv2 = (ImageView) findViewById(R.id.communityrepairdetails_iv2);
		communityrepairdetails_iv3 = (ImageView) findViewById(R.id.communityrepairdetails_iv3);
		communityrepairdetails_tv1 = (TextView) findViewById(R.id.communityrepairdetails_tv1);
		communityrepairdetails_tv2 = (TextView) findViewById(R.id.communityrepairdetails_tv2);
		communityrepairdetails_tv3 = (TextView) findViewById(R.id.communityrepairdetails_tv3);
		communityrepairdetails_tv6 = (TextView) findViewById(R.id.communityrepairdetails_tv6);
		communityrepairdetails_tv4 = (TextView) findViewById(R.id.communityrepairdetails_tv4);
		communityrepairdetails_tv7 = (TextView) findViewById(R.id.communityrepairdetails_tv7);
		communityrepairdetails_tv10 = (TextView) findViewById(R.id.communityrepairdetails_tv10);
		communityrepairdetails_ll = (LinearLayout) findViewById(R.id.communityrepairdetails_ll);
		communityrepairdetails_ll1 = (LinearLayout) findViewById(R.id.communityrepairdetails_ll1);
		communityrepairdetails_view = (View) findViewById(R.id.communityrepairdetails_view);
		communityrepairdetails_ratingbar = (RatingBar) findViewById(R.id.communityrepairdetails_ratingbar);
		communityrepairdetails_btn1 = (Button) findViewById(R.id.communityrepairdetails_btn1);
		communityrepairdetails_gv1 = (ListViewForScrollView2) findViewById(R.id.communityrepairdetails_gv1);
		communityrepairdetails_gv2 = (ListViewForScrollView2) findViewById(R.id.communityrepairdetails_gv2);
		communityrepairdetails_gv3 = (ListViewForScrollView2) findViewById(R.id.communityrepairdetails_gv3);
		communityrepairdetails_lv1 = (ListViewForScrollView1) findViewById(R.id.communityrepairdetails_lv1);
		communityrepairdetails_ll4 = (LinearLayout) findViewById(R.id.communityrepairdetails_ll4);
		communityrepairdetails_ll5 = (LinearLayout) findViewById(R.id.communityrepairdetails_ll5);

		// All four clickable views route to the shared onClick, which dispatches on the view id.
		communityrepairdetails_iv.setOnClickListener(this);
		communityrepairdetails_iv3.setOnClickListener(this);
		communityrepairdetails_tv1.setOnClickListener(this);
		communityrepairdetails_btn1.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.communityrepairdetails_iv: // 返回
			this.finish();
			break;
		case R.id.communityrepairdetails_tv1: // 更多回复
			// Opens the full reply list and passes the repair id and this activity's name as
			// extras. FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of
			// that screen in the task.
			Intent gengduohuifu_intent = new Intent(
					CommunityRepairDetailsActivity.this,
					HomeRepairDetailsReplyActivity.class);
			gengduohuifu_intent.putExtra("repair_id", repair_id);
			gengduohuifu_intent
					.putExtra("activityname", "CommunityRepairDetailsActivity");
			gengduohuifu_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(gengduohuifu_intent);
			break;
		case R.id.communityrepairdetails_iv3: // 电话
			if (!StringUtil.isBlank(repairer_mobile)) {
				// The dialog object is reused between taps, so both button listeners are attached
				// again each time and pick up the current number.
				startCustomDialog("呼叫:" + repairer_mobile);
				customDialog1.getloadingmsgButton().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								// The number is checked when the call is placed. ACTION_CALL
								// starts only for a number that CheckUtil.isTelephoneNO accepts;
								// otherwise a toast explains the rejection and the dialog stays
								// open.
								if (CheckUtil.isTelephoneNO(repairer_mobile)) { // 判断手机号码是否符合规则
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:"
															+ repairer_mobile));
									startActivity(intent);
								} else {
									ToastManager.getInstance(
											CommunityRepairDetailsActivity.this)
											.showToast("电话号码不符合规则",
													Toast.LENGTH_LONG);
								}
							}
						});
				customDialog1.getloadingmsgButton1().setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								customDialog1.dismiss();
							}
						});
			} else {
				ToastManager.getInstance(CommunityRepairDetailsActivity.this)
						.showToast("电话为空，请联系客服！", Toast.LENGTH_LONG);
			}
			break;
		case R.id.communityrepairdetails_btn1: // 提评价按钮
			// getRating returns a float. With step size 1, a three-star rating is 3.0, cast to 3
			// and sent as "3"; zero stars become "0", which SubmitEvaluation rejects.
			int star = (int) communityrepairdetails_ratingbar.getRating();
			String score = new StringBuilder(String.valueOf(star)).toString();
			// The comment content is always sent empty from this screen.
			SubmitEvaluation(UserID, repair_id, score, "");
			break;

		}
	}

	/**
	 * 获取社区报修详情
	 * 
	 * @param UserID
	 *            用户ID
	 * @param repairid
	 *            报修ID
	 */
	public void getcommunityrepairdetails(String UserID, final String repairid) {
		startProgressDialog("加载中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "repair");
		params.put("UserID", UserID);
		params.put("repairid", repairid);
		// Sends a GET to the repair endpoint with action=repair. Both handler branches close the
		// progress dialog first.
		httpUtil.get(HttpAddress.REPAIR_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						stopProgressDialog();
						// The raw body is turned into a string, and a blank body is reported as a
						// server error rather than parsed.
						final String jsonString = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess--repair--->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							RepairDetailsInfo rdinfo = ParsingJsonUtil
									.getRepairDetailsInfo(jsonString);
							// An executeResult of "1" marks success. Any other value shows the
							// server's message and leaves the details section untouched.
							if ("1".equals(rdinfo.getExecuteResult())) {
								communityrepairdetails_ll5
										.setVisibility(View.VISIBLE);
								communityrepairdetails_tv2.setText(rdinfo
										.getUsername());
								// create_time arrives as a numeric string and is parsed with
								// Long.parseLong before DateUtil formats it.
								communityrepairdetails_tv3.setText(DateUtil
										.getDateToString1(Long.parseLong(rdinfo
												.getCreate_time())));
								// The address is the community, building, unit and house names
								// joined with no separator.
								communityrepairdetails_tv10
										.setText(rdinfo.getCommunityName()
												+ rdinfo.getBuildingName()
												+ rdinfo.getUnitName()
												+ rdinfo.getHouseName());
								// The status code picks the label and which sections appear. 1
								// shows the rating area and divider, 2 also shows the phone row,
								// and 0 and 3 only set the label. 4 shows the rating area and
								// phone row only when a repairer number exists. Other codes leave
								// the label and visibility as laid out.
								if ("0".equals(rdinfo.getStatus())) {
									communityrepairdetails_tv6.setText("未处理");
								} else if ("1".equals(rdinfo.getStatus())) {
									communityrepairdetails_tv6.setText("处理中");
									communityrepairdetails_ll
											.setVisibility(View.VISIBLE);
									communityrepairdetails_view
											.setVisibility(View.VISIBLE);
								} else if ("2".equals(rdinfo.getStatus())) {
									communityrepairdetails_tv6.setText("已处理");
									communityrepairdetails_ll
											.setVisibility(View.VISIBLE);
									communityrepairdetails_view
											.setVisibility(View.VISIBLE);
									communityrepairdetails_ll1
											.setVisibility(View.VISIBLE);
								} else if ("3".equals(rdinfo.getStatus())) {
									communityrepairdetails_tv6.setText("派单中");
								} else if ("4".equals(rdinfo.getStatus())) {
									communityrepairdetails_tv6.setText("无法处理");
									if (StringUtil.isBlank(rdinfo
											.getRepairer_mobile())) {
										communityrepairdetails_ll
												.setVisibility(View.GONE);
										communityrepairdetails_ll1
												.setVisibility(View.GONE);
									} else {
										communityrepairdetails_ll
												.setVisibility(View.VISIBLE);
										communityrepairdetails_ll1
												.setVisibility(View.VISIBLE);
									}
									communityrepairdetails_view
											.setVisibility(View.VISIBLE);
								}
								// The content is parsed as HTML, so markup from the server is
								// rendered rather than shown literally.
								communityrepairdetails_et1.setText(Html
										.fromHtml(rdinfo.getContent()));
								communityrepairdetails_tv4.setText(rdinfo
										.getCategoryName());
								// The requester avatar comes from the logged-in user's stored
								// headpic, not from the fetched record.
								getPic(headpic, communityrepairdetails_iv1);
								// imageDealWith runs only when there is at least one picture.
								if (rdinfo.getPiclist().size() > 0) {
									imageDealWith(communityrepairdetails_gv1,
											communityrepairdetails_gv2,
											communityrepairdetails_gv3,
											rdinfo.getPiclist());
								}
								communityrepairdetails_tv7.setText(rdinfo
										.getRepairer());
								getPic(rdinfo.getRepairHeadImg(),
										communityrepairdetails_iv2);
								// Stored for the phone button; a tap before this response arrives
								// finds the field unset.
								repairer_mobile = rdinfo.getRepairer_mobile();
								// The score must be a numeric string for Float.parseFloat; for
								// example, "4" shows four fixed stars.
								if (!"0".equals(rdinfo.getScore())) { // 如果评分不为0，星星不可以操作
									communityrepairdetails_ratingbar
											.setIsIndicator(true); // 设置设成只读
									communityrepairdetails_ratingbar
											.setRating(Float.parseFloat(rdinfo
													.getScore())); // 设置星星等级
									communityrepairdetails_btn1
											.setVisibility(View.GONE);
								} else {
									communityrepairdetails_btn1
											.setVisibility(View.VISIBLE);

								}
								// A new reply adapter is built from the comment data on every
								// successful load.
								if (!StringUtil.isBlank(rdinfo.getCommentList())) { // 判断回复list是否为空，不为空，则显示
									communityrepairdetails_ll4
											.setVisibility(View.VISIBLE);
									crdrAdapter = new CommunityRepairDetailsReplyAdapter(
											rdinfo.getCommentList(),
											CommunityRepairDetailsActivity.this);
									communityrepairdetails_lv1
											.setAdapter(crdrAdapter);
									crdrAdapter.notifyDataSetChanged();
								} else {
									communityrepairdetails_ll4
											.setVisibility(View.GONE);
								}
							} else {
								ToastManager.getInstance(
										CommunityRepairDetailsActivity.this)
										.showToast(rdinfo.getExecuteMsg(),
												Toast.LENGTH_LONG);
							}
						} else {
							ToastManager.getInstance(
									CommunityRepairDetailsActivity.this)
									.showToast("服务器异常，请稍后在试！",
											Toast.LENGTH_LONG);
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						// Network failures and error statuses end here. The status code is logged,
						// and StaticStateUtils.connectionTimeout produces the user-facing
						// response.
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + arg0);
						StaticStateUtils
								.connectionTimeout(CommunityRepairDetailsActivity.this);
					}
				});
	}

	/**
	 * Assigned in the details success handler, so it has no value before the first successful
	 * load.
	 */
	private CommunityRepairDetailsReplyAdapter crdrAdapter;

	/**
	 * 加载图片
	 * 
	 * @param picpath
	 * @param iv
	 */
	public void getPic(String picpath, ImageView iv) {
		// Hands picpath and the target view to the shared downloader in StaticStateUtils.
		StaticStateUtils.downLoadImage.DownLoadPic2(picpath, iv);
	}

	/**
	 * 图片逻辑处理
	 * 
	 * @param gv1
	 * @param gv2
	 * @param gv3
	 * @param totalpiclist
	 */
	public void imageDealWith(ListViewForScrollView2 gv1,
			ListViewForScrollView2 gv2, ListViewForScrollView2 gv3,
			List<Map<String, Object>> totalpiclist) {
		// Pictures are split into rows of three, one row per grid. With 5 pictures, gv1 and gv2
		// become visible, piclist1 gets indexes 0 to 2, piclist2 gets 3 and 4, and piclist3 stays
		// empty. Lists longer than 9 fall through every branch, leaving all three lists empty and
		// visibility unchanged.
		List<Map<String, Object>> piclist1 = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> piclist2 = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> piclist3 = new ArrayList<Map<String, Object>>();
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
			for (int i = 3; i < totalpiclist.size(); i++) {
				piclist2.add(totalpiclist.get(i));
			}
		} else if (totalpiclist.size() > 6 && totalpiclist.size() <= 9) {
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
		// Every grid gets an adapter even when its row list is empty. Each adapter also receives
		// the whole picture list and the "path" key alongside its own row.
		SquareImageAdapter ia1 = new SquareImageAdapter(piclist1,
				CommunityRepairDetailsActivity.this, totalpiclist, "path");
		gv1.setAdapter(ia1);
		ia1.notifyDataSetChanged();
		SquareImageAdapter2 ia2 = new SquareImageAdapter2(piclist2,
				CommunityRepairDetailsActivity.this, totalpiclist, "path");
		gv2.setAdapter(ia2);
		ia2.notifyDataSetChanged();
		SquareImageAdapter3 ia3 = new SquareImageAdapter3(piclist3,
				CommunityRepairDetailsActivity.this, totalpiclist, "path");
		gv3.setAdapter(ia3);
		ia3.notifyDataSetChanged();
	}

	/**
	 * 星星评分
	 * 
	 * @param UserID
	 *            用户ID
	 * @param repairid
	 *            报修ID
	 * @param score
	 *            评分
	 * @param content
	 *            评论内容
	 */
	public void SubmitEvaluation(String UserID, String repairid, String score,
			String content) {
		// A blank repair id is rejected first, then a zero score; the request starts only when
		// both checks pass.
		if (StringUtil.isBlank(repairid)) {
			ToastManager.getInstance(CommunityRepairDetailsActivity.this)
					.showToast("该报修不存在！", Toast.LENGTH_LONG);
		} else if ("0".equals(score)) {
			ToastManager.getInstance(CommunityRepairDetailsActivity.this)
					.showToast("请选择评分等级！", Toast.LENGTH_LONG);
		} else {

			startProgressDialog("加载中...");
			HttpUtil httpUtil = new HttpUtil();
			RequestParams params = new RequestParams();
			params.put("action", "score");
			params.put("UserID", UserID);
			params.put("repairid", repairid);
			params.put("score", score);
			params.put("content", content);
			// Sends a POST to the score endpoint with action=score, the user and repair ids, the
			// star count and the content.
			httpUtil.post(HttpAddress.SCORE_PATH, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							stopProgressDialog();
							String jsonString = StringUtil.byte2String(arg2);
							Log.i(TAG, "onSuccess--score--->" + jsonString);
							if (!StringUtil.isBlank(jsonString)) {
								CommonInfo commonInfo = ParsingJsonUtil
										.getCommonInfo(jsonString);
								// On success the screen closes right after the toast, so the
								// rating view is not refreshed here.
								if ("1".equals(commonInfo.getExecuteResult())) {
									ToastManager
											.getInstance(
													CommunityRepairDetailsActivity.this)
											.showToast("评价成功！",
													Toast.LENGTH_LONG);
									CommunityRepairDetailsActivity.this
											.finish();
								} else {
									// stopProgressDialog checks for null, so this second call
									// after the one above does nothing.
									stopProgressDialog();
									ToastManager
											.getInstance(
													CommunityRepairDetailsActivity.this)
											.showToast(
													commonInfo.getExecuteMsg(),
													Toast.LENGTH_LONG);
								}
							} else {
								stopProgressDialog();
								ToastManager
										.getInstance(
												CommunityRepairDetailsActivity.this)
										.showToast("服务器异常，请稍后在试！",
												Toast.LENGTH_LONG);
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							stopProgressDialog();
							Log.i(TAG, "onFailure----->" + arg0);
							StaticStateUtils
									.connectionTimeout(CommunityRepairDetailsActivity.this);
						}
					});
		}
	}

	/**
	 * 报修图片的adapter
	 */
	class RepairDetailsImageAdapter extends BaseAdapter {
		/**
		 * Adapter over a list of picture maps, each read through its "path" entry. It uses the
		 * ViewHolder pattern so recycled rows skip the inflate and view lookup.
		 */
		private List<Map<String, Object>> imagelist;
		private LayoutInflater imageinflater;
		private Context imagecontext;

		public RepairDetailsImageAdapter(List<Map<String, Object>> imagelist,
				Context c) {
			imageinflater = LayoutInflater.from(c); // 获取父类的上下文环境
			this.imagelist = imagelist;
			this.imagecontext = c;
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

		@Override
		public View getView(final int position, View convertview, ViewGroup parent) {
			ViewHolder holder;
			if (convertview == null) {
				convertview = imageinflater.inflate(
						R.layout.adapter_homerepairunresolvedimage, parent,
						false);
				holder = new ViewHolder();
				holder.homerepairunresolvedimage_iv = (ImageView) convertview
						.findViewById(R.id.homerepairunresolvedimage_iv);
				convertview.setTag(holder);
			} else {
				// 取得holder
				holder = (ViewHolder) convertview.getTag();
			}
			// The image and its click listener are both set on every bind, so a recycled row
			// always shows and opens the picture at the current position.
			getPic(imagelist.get(position).get("path").toString(),
					holder.homerepairunresolvedimage_iv);
			holder.homerepairunresolvedimage_iv
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									CommunityRepairDetailsActivity.this,
									PictureZoomInActivity1.class);
							// The zoom screen receives only the tapped picture's path.
							intent.putExtra("path",
									imagelist.get(position).get("path")
											.toString());
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					});
			return convertview;
		}

		private class ViewHolder {
			public ImageView homerepairunresolvedimage_iv; // 报修图片
		}

	}

	private CustomDialog1 customDialog1;

	/**
	 * The message is applied only when the dialog is created. Because stopProgressDialog clears
	 * the field, each later call creates a new dialog with its own message.
	 */
	private void startProgressDialog(String msg) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog
					.createDialog(CommunityRepairDetailsActivity.this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	private void startCustomDialog(String msg) {
		// Unlike the progress dialog, this one is kept after dismissal. Both branches update the
		// message and set it non-cancelable, so the back key and outside touches do not close it.
		if (customDialog1 == null) {
			customDialog1 = CustomDialog1
					.createDialog(CommunityRepairDetailsActivity.this);
			customDialog1.setMessage(msg);
			customDialog1.setCancelable(false);
		} else {
			customDialog1.setMessage(msg);
			customDialog1.setCancelable(false);
		}
		customDialog1.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The same page name is used in onResume and onPause so the analytics start and end
		// records pair up.
		MobclickAgent.onPageStart("社区报修详细页面");
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("社区报修详细页面");
		MobclickAgent.onPause(mContext);
	}
}
