/*
 * Builds the notification list page. The view is inflated and an adapter is bound to the list
 * field. Only when StaticStateUtils reports a login, getNoticeList runs with the "id" and "token"
 * stored in the "login" preferences. The asynchronous reply is parsed into a NoticeListInfo, and
 * its result code decides what happens: the list is replaced, the token error handler runs, or a
 * message is toasted.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.adapter.NoticeAdapter1;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.asynchttp.HttpUtil;
import com.example.wisdomhouse.entity.NoticeListInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;
import com.example.wisdomhouse.utils.ToastManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * System page of the notification pager: the user's notifications (GetNotificationList, first
 * page), each opening its detail. Without a login, or with none, the empty text shows.
 */
public class NoticeSystemFragment extends Fragment {
	private static final String TAG = "NoticeSystemFragment";
	private Activity mActivity;
	private ListView noticesystem_listview;
	private TextView noticesystem_tv;
	/**
	 * Backing rows owned by the fragment and handed to the adapter by reference, so the success
	 * callback changes them in place and then notifies the adapter.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private NoticeAdapter1 noticeAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		View view = inflater.inflate(R.layout.fragment_noticesystem, container, false);
		noticesystem_listview = (ListView) view.findViewById(R.id.noticesystem_listview);
		noticesystem_tv = (TextView) view.findViewById(R.id.noticesystem_tv);
		// The empty text stays visible until the list gets rows. That covers the time before the
		// reply, a user who is not logged in, and an empty or failed result.
		noticesystem_listview.setEmptyView(noticesystem_tv);
		noticeAdapter = new NoticeAdapter1(list, mActivity, 0);
		noticesystem_listview.setAdapter(noticeAdapter);
		if (StaticStateUtils.whetherLogin()) {
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils.getSharePreference("login");
			// Requires that the "login" preferences hold both an "id" and a "token" entry, since
			// toString is called on each.
			getNoticeList(login_map.get("id").toString(), login_map.get("token").toString());
		}
		return view;
	}

	/**
	 * Asks for page 1 with 10 items, so at most the first ten notifications the server returns are
	 * shown. A later call replaces the rows rather than appending to them.
	 */
	public void getNoticeList(String UserID, String token) {
		RequestParams params = new RequestParams();
		params.put("action", "GetNotificationList");
		params.put("UserID", UserID);
		params.put("pageIndex", "1");
		params.put("pageSize", "10");
		params.put("token", token);
		HttpUtil.get(HttpAddress.GETNOTIFICATIONLIST_PATH, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String jsonString = StringUtil.byte2String(responseBody);
				Log.i(TAG, "onSuccess----->" + jsonString);
				if (!StringUtil.isBlank(jsonString)) {
					NoticeListInfo info = ParsingJsonUtil.getNoticeListInfo(jsonString);
					// Result code "1" swaps the list contents for the parsed rows, clearing first
					// so a repeated request never leaves duplicates.
					if ("1".equals(info.getExecuteResult())) {
						list.clear();
						list.addAll(info.getList());
						noticeAdapter.notifyDataSetChanged();
					} else if ("2".equals(info.getExecuteResult())) {
						StaticStateUtils.errorToken(mActivity);
					} else {
						ToastManager.getInstance(mActivity).showToast(info.getExecuteMsg(), 1);
					}
				} else {
					ToastManager.getInstance(mActivity).showToast("服务器异常，请稍后在试！", 1);
				}
			}

			// Any HTTP or network failure, whatever its status code, goes to
			// StaticStateUtils.connectionTimeout, and the list keeps its previous rows.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.i(TAG, "onFailure----->" + statusCode);
				StaticStateUtils.connectionTimeout(mActivity);
			}
		});
	}
}
