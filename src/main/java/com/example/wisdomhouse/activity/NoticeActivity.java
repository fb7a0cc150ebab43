/*
 * Shows the user's notifications in a paged pull-to-refresh list and deletes the ones the user
 * selects through a remote call. onCreate reads the user id and token from the "login" preference
 * and asks for page 1. Each successful getNoticeList response appends a page to totallist.
 * Scrolling to the bottom requests the next page until the size matches the server's count. NAtag
 * holds the list mode (0 normal, 1 manual selection, 2 select-all) and is handed to each new
 * NoticeAdapter. The adapter and the activity both edit checkList. A confirmed delete sends the
 * joined log ids, then resets the state and reloads page 1.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.dialog.CustomDialogExit;
import com.example.wisdomhouse.dialog.CustomProgressDialog;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.NoticeListInfo;
import com.example.wisdomhouse.fragment.MainFragmentSecond;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.DateUtil;
import com.example.wisdomhouse.utils.LogUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 消息中心
 */
public class NoticeActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "NoticeActivity";
	private ImageView notice_iv;
	private LinearLayout notice_kong;
	private LinearLayout notice_ll;
	private TextView notice_tv1;
	private TextView notice_tv2;
	private PullToRefreshListView notice_listview;
	private View notice_v1;
	private CustomDialogExit customdialogexit;
	/**
	 * Set to false and saved under the "notice" preference by eliminateNoticeRedDot.
	 */
	private boolean isnotice;// 是否有新消息显示

	private String UserID ;		   //用户ID
	/**
	 * Built as each selected log_id followed by a comma, so ids 12 and 15 give "12,15," with a
	 * trailing comma.
	 */
	private String logID = "";		       //消息日志ID（多个，中间用逗号分隔）
	private String token ;			   //秘钥
	/**
	 * Next page to request; incremented only after a successful load, and reset to 1 by pull-down
	 * refresh and after a delete.
	 */
	private int page = 1;		  		   //页数
	private int eachpage = 10;	  		   //每页个数
	private String type = "0";
	private ListView listView;
	private NoticeAdapter noticeAdapter;
	List<Map<String, Object>> list;
	/**
	 * Holds every loaded page in order; each NoticeAdapter keeps this same list, so clear/addAll
	 * followed by notifyDataSetChanged updates the rows.
	 */
	List<Map<String, Object>> totallist = new ArrayList<Map<String, Object>>();
	/**
	 * Set by onScroll whenever the last row is on screen, read when scrolling stops.
	 */
	private boolean is_divpage;// 判断是否滑到底部
	private CustomProgressDialog cProgressDialog;
	/**
	 * List mode: 0 normal, 1 selection with nothing pre-checked, 2 select-all; an adapter reads it
	 * only when it is constructed.
	 */
	private int NAtag = 0;
	/**
	 * Each entry is a map of "position" (as a string) and "log_id"; contains/remove rely on
	 * HashMap equality, so both values must match.
	 */
	private List<Map<String, Object>> checkList = new ArrayList<Map<String, Object>>();
	/**
	 * Total reported by the server; paging stops once totallist reaches this size.
	 */
	private int count;// 消息条数
	/**
	 * These three arrays feed getDateSource only and must have equal lengths.
	 */
	private String[] tv1 = { "路飞", "娜美" };
	private String[] tv2 = { "电脑蓝屏了", "水管爆了" };
	private String[] tv3 = { "处理中", "已提交" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		initView();
		// 去掉红点
		eliminateNoticeRedDot();
		// The stored map must contain "id" and "token", otherwise toString on the missing value
		// throws a NullPointerException.
		Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
				.getSharePreference("login");
		UserID = login_map.get("id").toString();// 用户ID
		token = login_map.get("token").toString();
		// The request is asynchronous; its success handler uses noticeAdapter, which is created at
		// the end of onCreate.
		getNoticeList(UserID, page + "", eachpage + "", token);
		dropDownWords();
		notice_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down discards everything loaded, leaves selection mode and builds
						// a new adapter, which the page-1 response then attaches.
						dropDownTime(refreshView);
						totallist.clear();
						NAtag = 0;
						checkList.clear();
						notice_tv1.setText("自动选择");
						notice_v1.setVisibility(View.GONE);
						notice_ll.setVisibility(View.GONE);
						noticeAdapter = new NoticeAdapter(totallist,
								NoticeActivity.this, NAtag);
						page = 1;
						getNoticeList(UserID, page + "", eachpage + "", token);
					}

					// Left empty: loading more pages is driven by the scroll listener instead.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
		listView = notice_listview.getRefreshableView();
		registerForContextMenu(listView);// 绑定上下文菜单
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: with count 25 and 10 rows loaded, stopping at the bottom requests page
				// 2; at 25 of 25 only the toast appears.
				if (is_divpage && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (totallist.size() == count) {
						ToastManager.getInstance(NoticeActivity.this)
								.showToast("已经是全部记录了", 1);
					} else {
						getNoticeList(UserID, page + "", eachpage + "", token);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 3 plus 7 visible equals 10 total, so the bottom has been
				// reached.
				is_divpage = (firstVisibleItem + visibleItemCount) == totalItemCount;
			}

		});
		// Not attached here; the first successful response with page == 1 sets it on the list.
		noticeAdapter = new NoticeAdapter(totallist,
				NoticeActivity.this, NAtag);
	}

	public void initView() {
		notice_iv = (ImageView) findViewById(R.id.notice_iv);
		notice_kong = (LinearLayout) findViewById(R.id.notice_kong);
		notice_ll = (LinearLayout) findViewById(R.id.notice_ll);
		notice_tv1 = (TextView) findViewById(R.id.notice_tv1);
		notice_tv2 = (TextView) findViewById(R.id.notice_tv2);
		notice_listview = (PullToRefreshListView) findViewById(R.id.notice_listview);
		notice_v1 = findViewById(R.id.notice_v1);
		notice_iv.setOnClickListener(this);
		notice_tv1.setOnClickListener(this);
		notice_tv2.setOnClickListener(this);
	}

	/** 下拉刷新 */
	private void dropDownWords() {
		ILoadingLayout iLayout = notice_listview.getLoadingLayoutProxy(true,
				false);
		iLayout.setPullLabel("下拉刷新");
		iLayout.setRefreshingLabel("正在更新.....");
		iLayout.setReleaseLabel("释放立即更新");
	}

	/** 设置刷新时间 */
	private void dropDownTime(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(NoticeActivity.this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	}

	/**
	 * 消息列表
	 * 
	 * @param UserID
	 *            用户ID
	 * @param pageIndex
	 *            页数
	 * @param pageSize
	 *            每页个数
	 * @param token
	 *            秘钥
	 */
	public void getNoticeList(String UserID, String pageIndex,
			String pageSize, String token) {
		// The dialog is dismissed in every response path of both callbacks.
		startProgressDialog("加载中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "GetNotificationList");
		params.put("UserID", UserID);
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);
		params.put("token", token);
		HttpUtil.get(HttpAddress.GETNOTIFICATIONLIST_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(arg2);
						Log.i(TAG, "onSuccess----->" + jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							NoticeListInfo info = ParsingJsonUtil
									.getNoticeListInfo(jsonString);
							// "1" means success, "2" an invalid token handled by errorToken, and
							// anything else shows the server's message.
							if ("1".equals(info.getExecuteResult())) {
								// 消息条数
								count = Integer.parseInt(info.getExecuteCount()
										.toString());
								// The empty view depends on the whole accumulated list, so it
								// shows only when nothing at all has been loaded.
								totallist.addAll(info.getList());
								int length = totallist.size();
								if (length == 0) {
									notice_kong.setVisibility(View.VISIBLE);
								} else {
									notice_kong.setVisibility(View.GONE);
								}
								// Only the first page attaches the adapter; later pages just
								// notify it, since it already wraps totallist.
								if (page == 1) {
									listView.setAdapter(noticeAdapter);
								}
								// Advanced only here, so a failed or rejected load requests the
								// same page again on the next scroll.
								page++;
								noticeAdapter.notifyDataSetChanged();
								// Ends the pull-to-refresh header animation; each response branch
								// calls it.
								notice_listview.onRefreshComplete();
							} else if ("2".equals(info.getExecuteResult())) {
								StaticStateUtils
										.errorToken(NoticeActivity.this);
								notice_listview.onRefreshComplete();
							} else {
								// stopProgressDialog already ran above and nulled the field, so
								// this second call does nothing.
								stopProgressDialog();
								notice_listview.onRefreshComplete();
								ToastManager.getInstance(NoticeActivity.this)
										.showToast(info.getExecuteMsg(), 1);
							}
						} else {
							stopProgressDialog();
							notice_listview.onRefreshComplete();
							ToastManager.getInstance(NoticeActivity.this)
									.showToast("服务器异常，请稍后在试！", 1);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + arg0);
						StaticStateUtils
								.connectionTimeout(NoticeActivity.this);
						notice_listview.onRefreshComplete();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same as the back key: drops the selection and returns to MainFragmentSecond with
		// CLEAR_TOP before finishing.
		case R.id.notice_iv:
			checkList.clear();
			Intent intent = new Intent(NoticeActivity.this, MainFragmentSecond.class);
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent); 
			NoticeActivity.this.finish();
			break;

		// Toggles between select-all (2) and manual selection (1); in normal mode (0) the tap does
		// nothing.
		case R.id.notice_tv1:
			if (NAtag == 1) {// 全选
				// The selection is rebuilt from every loaded row when entering select-all, so
				// rows not yet shown are included too.
				checkList.clear();
				// Positions match adapter positions because the adapter shows totallist in the
				// same order.
				for (int i = 0; i < totallist.size(); i++) {
					Map<String, Object> checkmap = new HashMap<String, Object>();
					checkmap.put("position", i + "");
					checkmap.put("log_id", totallist.get(i).get("log_id").toString());
					checkList.add(checkmap);
				}
				notice_tv1.setText("自动选择(" + checkList.size() + ")");
				NAtag = 2;
				notice_v1.setVisibility(View.VISIBLE);
				notice_ll.setVisibility(View.VISIBLE);
				updateAdapter(NAtag);
			} else if (NAtag == 2) {// 自动选择
				// Leaving select-all unchecks everything but stays in selection mode, with rows
				// rebuilt unchecked.
				checkList.clear();
				NAtag = 1;
				notice_tv1.setText("自动选择");
				notice_v1.setVisibility(View.VISIBLE);
				notice_ll.setVisibility(View.VISIBLE);
				updateAdapter(NAtag);
			}
			break;

		case R.id.notice_tv2:
			if (checkList.size() > 0) {
				// Reset so ids from an earlier attempt are not repeated.
				logID = "";
				for (int i = 0; i < checkList.size(); i++) {
					logID = logID
							+ checkList.get(i).get("log_id").toString() + ",";
				}
				// The dialog is reused if it still exists; both buttons null it after dismissing,
				// so the next call builds it fresh.
				StartCustomDialogExit("删除确认", "确认删除已选的数据？");
				customdialogexit.getButton1().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								customdialogexit.dismiss();
								customdialogexit = null;
							}
						});
				customdialogexit.getButton2().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 删除消息的方法
								deleteNotification(UserID,
										logID, token, type);
								customdialogexit.dismiss();
								customdialogexit = null;
							}
						});
			} else {
				ToastManager.getInstance(NoticeActivity.this).showToast(
						"请选择要删除的记录！", 1);
			}
			break;
		}
	}

	/**
	 * Saves {"notice": false} under the "notice" preference when the screen opens.
	 */
	public void eliminateNoticeRedDot() {
		isnotice = false;
		Map<String, Object> notice_map = new HashMap<String, Object>();
		notice_map.put("notice", isnotice);
		StaticStateUtils.sPreferenceUtils.saveSharePreference("notice",
				notice_map);
	}

	/**
	 * A new adapter is needed because rows are cached per position and read their mode only once,
	 * so the old adapter cannot redraw in a new mode.
	 */
	public void updateAdapter(int mtag) {
		noticeAdapter = new NoticeAdapter(totallist, NoticeActivity.this, mtag);
		notice_listview.setAdapter(noticeAdapter);
		noticeAdapter.notifyDataSetChanged();
	}

	/**
	 * 删除消息
	 * 
	 * @param UserID
	 *            用户ID
	 * @param logID
	 *            日志ID（多个，中间用逗号分隔）
	 * @param token
	 *            秘钥
	 * @param type
	 *            类型
	 */
	public void deleteNotification(String UserID, String logID, String token,
			String type) {
		// Joined ids in logID come from the notice_tv2 click handler.
		startProgressDialog("删除中...");
		new HttpUtil();
		RequestParams params = new RequestParams();
		params.put("action", "DeleteNotification");
		params.put("UserID", UserID);
		params.put("logID", logID);
		params.put("type", type);
		params.put("token", token);
		HttpUtil.get(HttpAddress.DELETENOTIFICATION_PATH, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						stopProgressDialog();
						String jsonString = StringUtil.byte2String(arg2);
						LogUtil.i("onSuccess--DeleteNotification--->"
								+ jsonString);
						if (!StringUtil.isBlank(jsonString)) {
							CommonInfo info = ParsingJsonUtil
									.getCommonInfo(jsonString);
							// On success the state is reset as a pull-down would, page 1 is
							// reloaded, and a fresh progress dialog appears for that request.
							if ("1".equals(info.getExecuteResult())) {
								totallist.clear();
								NAtag = 0;
								checkList.clear();
								notice_v1.setVisibility(View.GONE);
								notice_ll.setVisibility(View.GONE);
								noticeAdapter = new NoticeAdapter(totallist,
										NoticeActivity.this, NAtag);
								page = 1;
								getNoticeList(UserID, page + "", eachpage + "",
										token);
								ToastManager.getInstance(NoticeActivity.this)
										.showToast("删除成功！", 1);
							} else if ("2".equals(info.getExecuteResult())) {
								StaticStateUtils
										.errorToken(NoticeActivity.this);
							} else {
								ToastManager.getInstance(NoticeActivity.this)
										.showToast(info.getExecuteMsg(), 1);
							}
						} else {
							ToastManager.getInstance(NoticeActivity.this)
									.showToast("服务器异常，请稍后在试！", 1);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						stopProgressDialog();
						Log.i(TAG, "onFailure----->" + arg0);
						StaticStateUtils
								.connectionTimeout(NoticeActivity.this);
					}
				});
	}

	/**
	 * The message is applied only when the dialog is created; while one is showing, a new msg is
	 * ignored.
	 */
	private void startProgressDialog(String msg) {
		if (cProgressDialog == null) {
			cProgressDialog = CustomProgressDialog.createDialog(this);
			cProgressDialog.setMessage(msg);
		}
		cProgressDialog.show();
	}

	/**
	 * Nulling the field lets the next start build a new dialog carrying its own message.
	 */
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	/**
	 * Title and message are applied only on creation; a reused dialog keeps the text it was built
	 * with.
	 */
	private void StartCustomDialogExit(String title, String message) {
		if (customdialogexit == null) {
			customdialogexit = CustomDialogExit.createDialog(this);
			customdialogexit.setCancelable(false);
			customdialogexit.setTitile1(title);
			customdialogexit.setMessage(message);
		} else {
			customdialogexit.setCancelable(false);
		}
		customdialogexit.show();
	}

	/**
	 * Back key behaves like the notice_iv button and consumes the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkList.clear();
			Intent intent = new Intent(NoticeActivity.this, MainFragmentSecond.class);
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(intent); 
			NoticeActivity.this.finish();
			return true;
		}
		// Other keys fall through to the default Activity handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds one map per index with keys "tv1", "tv2" and "tv3" taken from the matching arrays.
	 */
	public List<Map<String, Object>> getDateSource() {
		List<Map<String, Object>> ds = new ArrayList<Map<String, Object>>();
		int length = tv1.length;
		for (int i = 0; i < length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tv1", tv1[i]);
			map.put("tv2", tv2[i]);
			map.put("tv3", tv3[i]);
			ds.add(map);
		}
		return ds;
	}

	/**
	 * Renders notification rows and handles taps by mode: open details, toggle selection, or
	 * long-press into selection mode.
	 */
	public class NoticeAdapter extends BaseAdapter {
		private int mtag = 0;
		private LayoutInflater inflater;
		private List<Map<String, Object>> list;
		/**
		 * Cache of built rows keyed by position; convertView is never reused, and a row is rebuilt
		 * only by a new adapter.
		 */
		private HashMap<Integer, View> mView;
		private Context context;

		public NoticeAdapter(List<Map<String, Object>> list, Context context,
				int tag) {
			inflater = LayoutInflater.from(context);
			this.list = list;
			this.context = context;
			this.mtag = tag;
			mView = new HashMap<Integer, View>();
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
			// Ids are positions, not log ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A cached row is returned unchanged, so new data or a new mode for an existing
			// position shows only after updateAdapter.
			View v = mView.get(position);
			if (v == null) {
				v = inflater.inflate(R.layout.adapter_notice, parent, false);
				RelativeLayout noticeadapter_rl = (RelativeLayout) v
						.findViewById(R.id.noticeadapter_rl);
				LinearLayout noticeadapter_ll1 = (LinearLayout) v
						.findViewById(R.id.noticeadapter_ll1);
				TextView noticeadapter_tv1 = (TextView) v
						.findViewById(R.id.noticeadapter_tv1);
				TextView noticeadapter_tv2 = (TextView) v
						.findViewById(R.id.noticeadapter_tv2);
				TextView noticeadapter_tv3 = (TextView) v
						.findViewById(R.id.noticeadapter_tv3);
				ImageView noticeadapter_iv1 = (ImageView) v
						.findViewById(R.id.noticeadapter_iv1);
				// Each row map must provide log_id, title, content, create_time and is_read;
				// create_time must parse as a long.
				final String log_id = list.get(position).get("log_id")
						.toString();// 消息ID
				String title = list.get(position).get("title").toString();// 标题
				String content = list.get(position).get("content").toString();// 内容
				String create_time = list.get(position).get("create_time")
						.toString();// 创建时间
				String is_read = list.get(position).get("is_read").toString();// 是否已读
				noticeadapter_tv1.setText(title);
				noticeadapter_tv2.setText(content);
				noticeadapter_tv3.setText(DateUtil.getDateToString1(Long
						.parseLong(create_time)));
				// Read rows use font_gray1, unread rows font_gray; any other value keeps the
				// layout's default colour.
				if ("1".equals(is_read)) {// 已读
					noticeadapter_tv1.setTextColor(context.getResources()
							.getColor(R.color.font_gray1));
				} else if ("0".equals(is_read)) {// 未读
					noticeadapter_tv1.setTextColor(context.getResources()
							.getColor(R.color.font_gray));
				}
				if (mtag == 0) {
					noticeadapter_ll1.setVisibility(View.GONE);
				} else if (mtag == 1) {
					noticeadapter_ll1.setVisibility(View.VISIBLE);
					noticeadapter_iv1
							.setImageResource(R.drawable.chooseaddress_uncheck);
				} else if (mtag == 2) {// 全选
					noticeadapter_ll1.setVisibility(View.VISIBLE);
					noticeadapter_iv1
							.setImageResource(R.drawable.chooseaddress_check);
					// Rendering in select-all adds the row if missing. Example: position 3 with
					// log_id "42" builds a map equal to the entry notice_tv1 added, so nothing is
					// duplicated.
					if (checkList.size() > 0) {
						Map<String, Object> tempmap = new HashMap<String, Object>();
						tempmap.put("position", position + "");
						tempmap.put("log_id", log_id);
						if (!checkList.contains(tempmap)) {
							Map<String, Object> checkmap = new HashMap<String, Object>();
							checkmap.put("position", position + "");
							checkmap.put("log_id", log_id);
							checkList.add(checkmap);
							noticeadapter_iv1
									.setImageResource(R.drawable.chooseaddress_check);
						}
					} else {
						Map<String, Object> checkmap = new HashMap<String, Object>();
						checkmap.put("position", position + "");
						checkmap.put("log_id", log_id);
						checkList.add(checkmap);
						noticeadapter_iv1
								.setImageResource(R.drawable.chooseaddress_check);
					}
					// Refreshed as each row renders, so the count grows as unseen rows scroll into
					// view.
					notice_tv1.setText("自动选择(" + checkList.size() + ")");
				}
				noticeadapter_rl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Normal mode opens the detail screen for this row's log_id.
						if (mtag == 0) {// 未选中状态
							Intent intent = new Intent(context,
									NoticeDetailsActivity.class);
							intent.putExtra("log_id", log_id);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				            context.startActivity(intent);
						} else if (mtag == 1) {// 自动选择状态
							// Tapping toggles the row: an equal map is removed, otherwise one is
							// added, and the checkbox image follows.
							if (checkList.size() > 0) {
								Map<String, Object> tempmap = new HashMap<String, Object>();
								tempmap.put("position", position + "");
								tempmap.put("log_id", log_id);
								if (NoticeActivity.this.checkList
										.contains(tempmap)) {
									NoticeActivity.this.checkList
											.remove(tempmap);
									noticeadapter_iv1
											.setImageResource(R.drawable.chooseaddress_uncheck);
								} else {
									Map<String, Object> checkmap = new HashMap<String, Object>();
									checkmap.put("position", position + "");
									checkmap.put("log_id",
											log_id);
									NoticeActivity.this.checkList
											.add(checkmap);
									noticeadapter_iv1
											.setImageResource(R.drawable.chooseaddress_check);
								}
							} else {
								Map<String, Object> checkmap = new HashMap<String, Object>();
								checkmap.put("position", position + "");
								checkmap.put("log_id", log_id);
								NoticeActivity.this.checkList.add(checkmap);
								noticeadapter_iv1
										.setImageResource(R.drawable.chooseaddress_check);
							}
						} else if (mtag == 2) {// 全选状态
							if (checkList.size() > 0) {
								Map<String, Object> tempmap = new HashMap<String, Object>();
								tempmap.put("position", position + "");
								tempmap.put("log_id", log_id);
								if (NoticeActivity.this.checkList
										.contains(tempmap)) {
									NoticeActivity.this.checkList
											.remove(tempmap);
									noticeadapter_iv1
											.setImageResource(R.drawable.chooseaddress_uncheck);
								} else {
									Map<String, Object> checkmap = new HashMap<String, Object>();
									checkmap.put("position", position + "");
									checkmap.put("log_id",
											log_id);
									NoticeActivity.this.checkList
											.add(checkmap);
									noticeadapter_iv1
											.setImageResource(R.drawable.chooseaddress_check);
								}
							} else {
								Map<String, Object> checkmap = new HashMap<String, Object>();
								checkmap.put("position", position + "");
								checkmap.put("log_id", log_id);
								NoticeActivity.this.checkList.add(checkmap);
								noticeadapter_iv1
										.setImageResource(R.drawable.chooseaddress_check);
							}
							notice_tv1
									.setText("自动选择(" + checkList.size() + ")");
						}
					}
				});
				// A long press from any mode starts manual selection with nothing checked and
				// rebuilds the rows.
				noticeadapter_rl.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						checkList.clear();
						NAtag = 1;
						notice_tv1.setText("自动选择");
						notice_v1.setVisibility(View.VISIBLE);
						notice_ll.setVisibility(View.VISIBLE);
						updateAdapter(NAtag);
						return true;
					}
				});
				// Cached only after the first build, so the listeners above keep the mode captured
				// at construction.
				mView.put(position, v);
			}
			return v;
		}
	}
}
