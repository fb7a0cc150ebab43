/*
 * Shows one repair request and lets the user act on it: onCreate reads the repair_id extra and the
 * saved login preferences, then getHomeRepairDetails fetches the record with a GET request and
 * fills the views. The response decides which sections are visible, based on the status code,
 * whether a score already exists and whether comments are present. imageDealWith splits the
 * picture list into rows of three. The response also stores repairer_mobile, which the call dialog
 * later uses. SubmitEvaluation posts a whole-star score and closes the screen on success, and both
 * requests share one lazily created progress dialog.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.HomeRepairDetailsReplyAdapter;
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
 * Serves as the click listener for the back icon, the reply link, the call icon and the submit
 * button, and sends umeng page statistics in onResume and onPause.
 */
public class HomeRepairDetailsActivity extends Activity implements OnClickListener
{
	private TextView homerepairdetails_tv1, homerepairdetails_tv2,
			homerepairdetails_tv3, homerepairdetails_tv6,
			homerepairdetails_tv4, homerepairdetails_tv7,
			homerepairdetails_tv10;
	private ImageView homerepairdetails_iv, homerepairdetails_iv1,
			homerepairdetails_iv2, homerepairdetails_iv3;
	private Button homerepairdetails_btn1;
	private EditText homerepairdetails_et1;
	/**
	 * Three picture rows, each filled by imageDealWith with up to three images from the response's
	 * picture list.
	 */
	public ListViewForScrollView2 homerepairdetails_gv1,
			homerepairdetails_gv2, homerepairdetails_gv3;
	private LinearLayout homerepairdetails_ll1, homerepairdetails_ll4,
			homerepairdetails_ll5, homerepairdetails_ll;
	private View homerepairdetails_view;
	private RatingBar homerepairdetails_ratingbar;
	private TextView homerepairdetails_tv9;
	private ListViewForScrollView1 homerepairdetails_lv1;
	private HomeRepairDetailsReplyAdapter hrdrAdapter;
	/**
	 * UserID and headpic come from the "login" preferences and repair_id from the launching
	 * intent. repairer_mobile stays null until a successful details response sets it, so the call
	 * icon only offers a call after the data has loaded.
	 */
	private String UserID,repair_id,headpic,repairer_mobile;
	private Context mContext;
	private static final String TAG = "HomeRepairDetailsActivity";
	private CustomDialog1 customDialog1;
	/**
	 * Set to null each time it is stopped, so the next startProgressDialog builds a fresh dialog
	 * carrying that call's message.
	 */
	private CustomProgressDialog cProgressDialog;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homerepairdetails);
		mContext = this.getApplicationContext();

		MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);

		initView();

		// Limits the rating to whole stars, which matches the submit handler casting getRating to
		// int.
		homerepairdetails_ratingbar.setStepSize(1.0f);

		repair_id = getIntent().getStringExtra("repair_id");

		// Assumes the user has logged in: the map must contain "id" and "headpic", or toString on
		// a missing value throws a NullPointerException.
		Map<String, ?> map = StaticStateUtils.sPreferenceUtils
				.getSharePreference("login");
		UserID = map.get("id").toString();
		headpic = map.get("headpic").toString();

		// Runs last so that the views, UserID and repair_id are all set before the response
		// callback uses them.
		getHomeRepairDetails(UserID, repair_id);
	}

	public void initView()
	{
		homerepairdetails_et1 = (EditText) findViewById(R.id.homerepairdetails_et1);
		// The description box is display-only and is filled from HTML in the details response.
		homerepairdetails_et1.setFocusable(false);
		homerepairdetails_et1.setEnabled(false);
		homerepairdetails_iv = (ImageView) findViewById(R.id.homerepairdetails_iv);
		homerepairdetails_iv1 = (ImageView) findViewById(R.id.homerepairdetails_iv1);
		homerepairdetails_iv2 = (ImageView) findViewById(R.id.homerepairdetails_iv2);
		homerepairdetails_iv3 = (ImageView) findViewById(R.id.homerepairdetails_iv3);
		homerepairdetails_tv1 = (TextView) findViewById(R.id.homerepairdetails_tv1);
		homerepairdetails_tv2 = (TextView) findViewById(R.id.homerepairdetails_tv2);
		homerepairdetails_tv3 = (TextView) findViewById(R.id.homerepairdetails_tv3);
		homerepairdetails_tv6 = (TextView) findViewById(R.id.homerepairdetails_tv6);
		homerepairdetails_tv4 = (TextView) findViewById(R.id.homerepairdetails_tv4);
		homerepairdetails_tv7 = (TextView) findViewById(R.id.homerepairdetails_tv7);
		homerepairdetails_tv10 = (TextView) findViewById(R.id.homerepairdetails_tv10);
		homerepairdetails_ll = (LinearLayout) findViewById(R.id.homerepairdetails_ll);
		homerepairdetails_ll1 = (LinearLayout) findViewById(R.id.homerepairdetails_ll1);
		homerepairdetails_ll5 = (LinearLayout) findViewById(R.id.homerepairdetails_ll5);
		homerepairdetails_view = (View) findViewById(R.id.homerepairdetails_view);
		homerepairdetails_ratingbar = (RatingBar) findViewById(R.id.homerepairdetails_ratingbar);
		homerepairdetails_tv9 = (TextView) findViewById(R.id.homerepairdetails_tv9);
		homerepairdetails_btn1 = (Button) findViewById(R.id.homerepairdetails_btn1);
		homerepairdetails_gv1 = (ListViewForScrollView2) findViewById(R.id.homerepairdetails_gv1);
		homerepairdetails_gv2 = (ListViewForScrollView2) findViewById(R.id.homerepairdetails_gv2);
		homerepairdetails_gv3 = (ListViewForScrollView2) findViewById(R.id.homerepairdetails_gv3);
		homerepairdetails_lv1 = (ListViewForScrollView1) findViewById(R.id.homerepairdetails_lv1);
		homerepairdetails_ll4 = (LinearLayout) findViewById(R.id.homerepairdetails_ll4);

		// Only these four views react to taps; every other view is display-only.
		homerepairdetails_iv.setOnClickListener(this);
		homerepairdetails_iv3.setOnClickListener(this);
		homerepairdetails_btn1.setOnClickListener(this);
		homerepairdetails_tv1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.homerepairdetails_iv:
			finish();
			break;
		case R.id.homerepairdetails_tv1:
			Intent intent1 = new Intent(HomeRepairDetailsActivity.this,
					HomeRepairDetailsReplyActivity.class);
			intent1.putExtra("repair_id", repair_id);
			intent1.putExtra("activityname", "HomeRepairDetailsActivity");
			// CLEAR_TOP brings an existing reply screen forward and removes the activities above
			// it, instead of stacking a second copy.
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			break;
		case R.id.homerepairdetails_iv3:
			if (!StringUtil.isBlank(repairer_mobile))
			{
				// The dialog is reused, so both button listeners are replaced on every tap and
				// always see the current repairer_mobile.
				startCustomDialog("呼叫:" + repairer_mobile);
				// 拨打电话
				customDialog1.getloadingmsgButton().setOnClickListener(
						new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// ACTION_CALL places the call directly and needs the CALL_PHONE
								// permission. A number that fails the format check only shows a
								// toast and leaves the dialog open.
								if (CheckUtil.isTelephoneNO(repairer_mobile))
								{
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel:"
															+ repairer_mobile));
									startActivity(intent);
								}
								else
								{
									ToastManager.getInstance(HomeRepairDetailsActivity.this)
											.showToast("电话号码不符合规则", 1);
								}
							}
						});

				customDialog1.getloadingmsgButton1().setOnClickListener(
						new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								customDialog1.dismiss();
							}
						});
			}
			else
			{
				ToastManager.getInstance(HomeRepairDetailsActivity.this).showToast(
						"电话为空，请联系客服！", 1);
			}
			break;
		case R.id.homerepairdetails_btn1:
			// For example, 3 stars gives "3". An untouched bar gives "0", which SubmitEvaluation
			// rejects with a prompt. The comment text is always sent empty.
			int stars = (int) homerepairdetails_ratingbar.getRating();
			String score = "" + stars;
			String content = "";
			SubmitEvaluation(UserID, repair_id, score, content);
			break;
		default:
			break;
		}
	}

	// 获取报修详情
	public void getHomeRepairDetails(String UserID, String repairid)
	{
		// Sends a GET to REPAIR_PATH with action=repair plus the user and repair ids. The dialog
		// is closed in both the success and the failure callback.
		startProgressDialog("加载中...");
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "repair");
		params.put("UserID", UserID);
		params.put("repairid", repairid);
		httpUtil.get(HttpAddress.REPAIR_PATH, params,
				new AsyncHttpResponseHandler()
				{
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody)
					{
						// Dismissed first, so the spinner also closes when the body is blank or
						// reports an error.
						stopProgressDialog();
						String str = StringUtil.byte2String(responseBody);
						Log.i(TAG, "onSuccess----->" + str);
						if (!StringUtil.isBlank(str))
						{
							RepairDetailsInfo rdInfo = ParsingJsonUtil
									.getRepairDetailsInfo(str);
							// An executeResult of "1" marks success. Any other value shows the
							// server's executeMsg and leaves the views as they are.
							if ("1".equals(rdInfo.getExecuteResult()))
							{
								homerepairdetails_ll5.setVisibility(View.VISIBLE);
								homerepairdetails_tv2.setText(rdInfo
										.getUsername());
								// create_time must be a numeric string, or Long.parseLong throws
								// NumberFormatException.
								homerepairdetails_tv3.setText(DateUtil
										.getDateToString1(Long.parseLong(rdInfo
												.getCreate_time())));

								// The community, building, unit and house names are joined with no
								// separator.
								homerepairdetails_tv10.setText(rdInfo
										.getCommunityName()
										+ rdInfo.getBuildingName()
										+ rdInfo.getUnitName()
										+ rdInfo.getHouseName());
								// Maps status "0" to "4" onto labels. The repairer section (ll) is
								// hidden for 0 and 3. Status 2 also shows ll1 and the amount line
								// (tv9). Status 4 shows ll and ll1 only if a repairer phone
								// exists. Any other code keeps the layout's default visibility and
								// label.
								if("0".equals(rdInfo.getStatus()))
								{
									homerepairdetails_tv6.setText("未处理");
									homerepairdetails_ll.setVisibility(View.GONE);
								}else if("1".equals(rdInfo.getStatus()))
								{
									homerepairdetails_tv6.setText("处理中");
									homerepairdetails_ll.setVisibility(View.VISIBLE);
									homerepairdetails_view.setVisibility(View.VISIBLE);
								}else if("2".equals(rdInfo.getStatus()))
								{
									homerepairdetails_tv6.setText("已处理");
									homerepairdetails_ll.setVisibility(View.VISIBLE);
									homerepairdetails_view.setVisibility(View.VISIBLE);
									homerepairdetails_ll1.setVisibility(View.VISIBLE);
									homerepairdetails_tv9.setVisibility(View.VISIBLE);
								}else if("3".equals(rdInfo.getStatus()))
								{
									homerepairdetails_tv6.setText("派单中");
									homerepairdetails_ll.setVisibility(View.GONE);
								}else if("4".equals(rdInfo.getStatus()))
								{
									homerepairdetails_tv6.setText("无法处理");
									if(StringUtil.isBlank(rdInfo.getRepairer_mobile()))
									{
										homerepairdetails_ll.setVisibility(View.GONE);
										homerepairdetails_ll1.setVisibility(View.GONE);
									}else
									{
										homerepairdetails_ll.setVisibility(View.VISIBLE);
										homerepairdetails_ll1.setVisibility(View.VISIBLE);
									}
									
									homerepairdetails_view.setVisibility(View.VISIBLE);
									homerepairdetails_tv9.setVisibility(View.VISIBLE);
								}
								homerepairdetails_et1.setText(Html.fromHtml(rdInfo
										.getContent()));
								homerepairdetails_tv4.setText(rdInfo
										.getCategoryName());
								getPic(headpic, homerepairdetails_iv1);
								// The rows stay in their layout state when there are no pictures,
								// because imageDealWith is skipped.
								if (rdInfo.getPiclist().size() > 0)
								{
									imageDealWith(homerepairdetails_gv1,
											homerepairdetails_gv2,
											homerepairdetails_gv3,
											rdInfo.getPiclist());
								}
								homerepairdetails_tv7.setText(rdInfo
										.getRepairer());
								getPic(rdInfo.getRepairHeadImg(),
										homerepairdetails_iv2);
								repairer_mobile=rdInfo.getRepairer_mobile();
								homerepairdetails_tv9.setText("金额: ￥"+rdInfo.getRepair_cost());
								// A score other than "0" means the request was already rated: the
								// bar is locked as an indicator showing that value (for example
								// "4" gives 4.0 stars) and the submit button is hidden.
								if (!"0".equals(rdInfo.getScore()))
								{
									homerepairdetails_ratingbar.setIsIndicator(true);
									homerepairdetails_ratingbar.setRating(Float.parseFloat(rdInfo.getScore()));
									homerepairdetails_btn1.setVisibility(View.GONE);
								}
								else
								{
									homerepairdetails_btn1.setVisibility(View.VISIBLE);
								}
								
								// The reply section and its adapter appear only when the comment
								// list is non-blank; otherwise the section is hidden.
								if(!StringUtil.isBlank(rdInfo.getCommentList()))
								{
									homerepairdetails_ll4.setVisibility(View.VISIBLE);
									hrdrAdapter = new HomeRepairDetailsReplyAdapter(
											rdInfo.getCommentList(),
											HomeRepairDetailsActivity.this);
									homerepairdetails_lv1.setAdapter(hrdrAdapter);
									hrdrAdapter.notifyDataSetChanged();
								}else
								{
									homerepairdetails_ll4.setVisibility(View.GONE);
								}
							}
							else
							{
								ToastManager.getInstance(
										HomeRepairDetailsActivity.this).showToast(
										rdInfo.getExecuteMsg(), 1);
							}
						}
						else
						{
							ToastManager.getInstance(HomeRepairDetailsActivity.this)
									.showToast("服务器异常，请稍后在试！", 1);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error)
					{
						// Network or HTTP errors are handed to connectionTimeout, and no view is
						// changed.
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + statusCode);
						StaticStateUtils
								.connectionTimeout(HomeRepairDetailsActivity.this);
					}

				});
	}

	// 将远程图片显示到控件上
	public void getPic(String picpath, ImageView iconIv)
	{
		// Loads the remote image at picpath into the given view through the shared downLoadImage
		// helper.
		StaticStateUtils.downLoadImage.DownLoadPic2(picpath, iconIv);

	}

	// 处理多张图片显示
	public void imageDealWith(ListViewForScrollView2 gv1,
			ListViewForScrollView2 gv2, ListViewForScrollView2 gv3,
			List<Map<String, Object>> totalpiclist)
	{
		List<Map<String, Object>> piclist1 = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> piclist2 = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> piclist3 = new ArrayList<Map<String, Object>>();
		// The pictures fill rows of three in order. For example, 5 pictures put indices 0-2 in row
		// one and 3-4 in row two, and row three stays empty. With more than 9 pictures, none of
		// the branches match, so all three lists stay empty and no row is made visible.
		if (totalpiclist.size() > 0 && totalpiclist.size() <= 3)
		{
			gv1.setVisibility(View.VISIBLE);
			for (int i = 0; i < totalpiclist.size(); i++)
			{
				piclist1.add(totalpiclist.get(i));
			}
		}
		else if (totalpiclist.size() > 3 && totalpiclist.size() <= 6)
		{
			gv1.setVisibility(View.VISIBLE);
			gv2.setVisibility(View.VISIBLE);
			for (int i = 0; i < 3; i++)
			{
				piclist1.add(totalpiclist.get(i));
			}
			for (int j = 3; j < totalpiclist.size(); j++)
			{
				piclist2.add(totalpiclist.get(j));
			}
		}
		else if (totalpiclist.size() > 6 && totalpiclist.size() <= 9)
		{
			gv1.setVisibility(View.VISIBLE);
			gv2.setVisibility(View.VISIBLE);
			gv3.setVisibility(View.VISIBLE);
			for (int i = 0; i < 3; i++)
			{
				piclist1.add(totalpiclist.get(i));
			}
			for (int j = 3; j < 6; j++)
			{
				piclist2.add(totalpiclist.get(j));
			}
			for (int k = 6; k < totalpiclist.size(); k++)
			{
				piclist3.add(totalpiclist.get(k));
			}
		}
		// All three adapters are always attached, even to empty lists. Each one also receives the
		// full list and the "path" key, so a tap can reach any of the pictures.
		SquareImageAdapter simgAdapter = new SquareImageAdapter(piclist1,
				HomeRepairDetailsActivity.this, totalpiclist, "path");
		gv1.setAdapter(simgAdapter);
		simgAdapter.notifyDataSetChanged();

		SquareImageAdapter2 simgAdapter2 = new SquareImageAdapter2(piclist2,
				HomeRepairDetailsActivity.this, totalpiclist, "path");
		gv2.setAdapter(simgAdapter2);
		simgAdapter2.notifyDataSetChanged();

		SquareImageAdapter3 simgAdapter3 = new SquareImageAdapter3(piclist3,
				HomeRepairDetailsActivity.this, totalpiclist, "path");
		gv3.setAdapter(simgAdapter3);
		simgAdapter3.notifyDataSetChanged();
	}

	// 提交评价
	public void SubmitEvaluation(String UserID, String repairid, String score,
			String content)
	{
		// Checks run in order: a blank repair id comes first, then the unrated "0" score. Only
		// when both pass is the request sent.
		if (StringUtil.isBlank(repairid))
		{
			ToastManager.getInstance(this).showToast("该报修不存在！", 1);
		}
		else if ("0".equals(score))
		{
			ToastManager.getInstance(this).showToast("请选择评分等级！", 1);
		}
		else
		{
			startProgressDialog("加载中...");
			HttpUtil httpUtil = new HttpUtil();
			RequestParams params = new RequestParams();
			params.put("action", "score");
			params.put("UserID", UserID);
			params.put("repairid", repairid);
			params.put("score", score);
			params.put("content", content);
			// POSTs action=score with the score and the content to SCORE_PATH.
			httpUtil.post(HttpAddress.SCORE_PATH, params,
					new AsyncHttpResponseHandler()
					{
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody)
						{
							stopProgressDialog();
							String str = StringUtil.byte2String(responseBody);
							Log.i(TAG, "onSuccess--score--->" + str);
							if (!StringUtil.isBlank(str))
							{
								CommonInfo cInfo = ParsingJsonUtil
										.getCommonInfo(str);
								if ("1".equals(cInfo.getExecuteResult()))
								{
									ToastManager.getInstance(
											HomeRepairDetailsActivity.this)
											.showToast("评价成功！", 1);
									// Closes the details screen after a successful rating, so the
									// user returns to the previous screen.
									finish();
								}
								else
								{
									// stopProgressDialog has already nulled the field, so this
									// second call does nothing.
									stopProgressDialog();
									ToastManager.getInstance(
											HomeRepairDetailsActivity.this)
											.showToast(
													cInfo.getExecuteMsg(), 1);
								}
							}
							else
							{
								stopProgressDialog();
								ToastManager
										.getInstance(
												HomeRepairDetailsActivity.this)
										.showToast(
												"服务器异常，请稍后在试！",
												1);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error)
						{
							stopProgressDialog();
							Log.i(TAG, "onFailure----->" + statusCode);
							StaticStateUtils
									.connectionTimeout(HomeRepairDetailsActivity.this);
						}

					});
		}
	}

	/**
	 * Shows each picture map's "path" image in a row view, and opens PictureZoomInActivity1 for
	 * that path when the picture is tapped.
	 */
	class RepairDetailsImageAdapter extends BaseAdapter
	{
		private LayoutInflater imageinflater;
		private List<Map<String, Object>> imagelist;
		private Context imagecontext;

		public RepairDetailsImageAdapter(List<Map<String, Object>> imagelist,
				Context context)
		{
			this.imageinflater = LayoutInflater.from(context);
			this.imagelist = imagelist;
			this.imagecontext = context;
		}

		@Override
		public int getCount()
		{
			return imagelist.size();
		}

		@Override
		public Object getItem(int position)
		{
			return imagelist.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			// Reuses a recycled row when one is given and takes its cached ImageView from the tag,
			// so findViewById runs only for newly inflated rows.
			ViewHolder holder;
			if (convertView == null)
			{
				convertView = imageinflater
						.inflate(
								R.layout.adapter_homerepairunresolvedimage,
								parent, false);
				holder = new ViewHolder();

				holder.homerepairunresolvedimage_iv = (ImageView) convertView
						.findViewById(R.id.homerepairunresolvedimage_iv);
				convertView.setTag(holder);

			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Every map in the list must hold a "path" entry, or toString throws a
			// NullPointerException.
			String path = imagelist.get(position).get("path").toString();

			getPic(path, holder.homerepairunresolvedimage_iv);

			// The listener is set again on each bind, so a recycled row opens the picture for its
			// current position.
			holder.homerepairunresolvedimage_iv
					.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Intent intent1 = new Intent(
									HomeRepairDetailsActivity.this,
									PictureZoomInActivity1.class);
							intent1.putExtra("path",
									imagelist.get(position).get("path")
											.toString());
							intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							HomeRepairDetailsActivity.this.startActivity(intent1);
						}
					});
			return convertView;
		}

		private class ViewHolder
		{
			public ImageView homerepairunresolvedimage_iv;
		}
	}

	// 加载自定义进度条
	private void startProgressDialog(String msg)
	{
		// Creates the dialog only when none exists, so the message is set only on creation.
		// Because stopProgressDialog nulls the field, that is effectively every call after a stop.
		if (cProgressDialog == null)
		{
			cProgressDialog = CustomProgressDialog
					.createDialog(HomeRepairDetailsActivity.this);
			cProgressDialog.setMessage(msg);
		}

		cProgressDialog.show();
	}

	// 停止自定义进度条
	private void stopProgressDialog()
	{
		if (cProgressDialog != null)
		{
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	// 开启自定义提示
	private void startCustomDialog(String msg)
	{
		// Keeps a single dialog instance and updates its message and non-cancelable flag every
		// time it is shown.
		if (customDialog1 == null)
		{
			customDialog1 = CustomDialog1
					.createDialog(HomeRepairDetailsActivity.this);
			customDialog1.setMessage(msg);
			customDialog1.setCancelable(false);
		}
		else
		{
			customDialog1.setMessage(msg);
			customDialog1.setCancelable(false);
		}

		customDialog1.show();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Pairs with onPageEnd in onPause, so umeng counts the time this screen is in the
		// foreground.
		MobclickAgent.onPageStart("家装报修详细页面");
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("家装报修详细页面");
		MobclickAgent.onPause(mContext);
	}
}
