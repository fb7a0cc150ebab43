/*
 * Builds the square screen. onCreateView picks one of two layouts by
 * StaticStateUtils.whetherLogin(). onActivityCreated binds views, creates the two feed child
 * fragments and, when whetherCommunity() is true, shows the community feed in R.id.content.
 * onResume fills the header from the "login", "community" and "personal" preferences, sets view
 * visibility and swaps the child in R.id.content. The two RadioBT toggles switch feeds through
 * onCheckedChaged, and onClick opens the login or release screen. communityID is shared between
 * onActivityCreated, onResume and the logged-out branch, and decides whether a resume resets the
 * feed.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.LoginActivity;
import com.example.wisdomhouse.activity.SquareDynamicReleaseActivity;
import com.example.wisdomhouse.utils.RadioBT;
import com.example.wisdomhouse.utils.StaticStateUtils;
import com.example.wisdomhouse.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class SquareFragment extends Fragment implements
		RadioBT.OnCheckedChangedListener, View.OnClickListener {
	private static final String TAG = "SquareFragment";
	/**
	 * Captured in onCreate and used as the context for intents and child fragments.
	 */
	private Activity mActivity;
	private ImageView square_iv2, square_iv3, square_iv4, square_iv5;
	private TextView square_tv1, square_tv2, square_tv3;
	private RadioBT square_rbt, square_rbt1;
	private RelativeLayout square_rl;
	private LinearLayout square_ll1, square_ll3;
	/**
	 * Child fragment manager, so feed swaps replace R.id.content inside this fragment's own view.
	 */
	private FragmentManager fm;
	/**
	 * Both feed fragments are built once in initView and reused, so switching tabs re-attaches the
	 * same instances.
	 */
	private SquareCommunityDynamicFragment squareCommunityDynamicFragment;
	private SquareMineDynamicFragment squareMineDynamicFragment;
	/**
	 * Id of the community whose feed was last shown. It is null after the logged-out path in
	 * onResume and is compared against the stored id on each resume.
	 */
	private String communityID;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this.getActivity();
		fm = this.getChildFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = null;
		// The layout is chosen only here, so a later change in login state is handled by onResume
		// through visibility and content swaps, not by re-inflating.
		if (StaticStateUtils.whetherLogin()) {
			view = inflater.inflate(R.layout.fragment_square, container,
					false);
		} else {
			view = inflater.inflate(R.layout.fragment_square1, container,
					false);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because the transaction below uses
		// squareCommunityDynamicFragment, which is null until initView builds it.
		initView();
		if (StaticStateUtils.whetherCommunity()) {
			Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("community");
			// Recording the id here makes the first onResume see an equal id and skip a second
			// replace of the same feed.
			communityID = community_map.get("community_id").toString();
			fm.beginTransaction()
					.replace(R.id.content, squareCommunityDynamicFragment)
					.commit();
		}
	}

	public void initView() {
		// getView() is non-null only after onCreateView has returned, which is why this runs from
		// onActivityCreated.
		square_rl = (RelativeLayout) this.getView().findViewById(
				R.id.square_rl);
		square_ll1 = (LinearLayout) this.getView().findViewById(
				R.id.square_ll1);
		square_ll3 = (LinearLayout) this.getView().findViewById(
				R.id.square_ll3);
		square_iv2 = (ImageView) this.getView().findViewById(
				R.id.square_iv2);
		square_iv3 = (ImageView) this.getView()
				.findViewById(R.id.square_iv3);
		square_iv4 = (ImageView) this.getView().findViewById(
				R.id.square_iv4);
		square_iv5 = (ImageView) this.getView()
				.findViewById(R.id.square_iv5);
		square_tv1 = (TextView) this.getView().findViewById(
				R.id.square_tv1);
		square_tv2 = (TextView) this.getView().findViewById(
				R.id.square_tv2);
		square_tv3 = (TextView) this.getView().findViewById(
				R.id.square_tv3);

		square_rbt = (RadioBT) this.getView()
				.findViewById(R.id.square_rbt);
		square_rbt1 = (RadioBT) this.getView().findViewById(
				R.id.square_rbt1);

		// Only these two views get clicks, matching the ids handled in onClick.
		square_ll1.setOnClickListener(this);
		square_iv5.setOnClickListener(this);

		square_rbt.setOnCheckChangedListener(this);
		square_rbt1.setOnCheckChangedListener(this);

		// Both children receive the same square_rl and the child manager fm.
		squareCommunityDynamicFragment = new SquareCommunityDynamicFragment(
				mActivity, square_rl, fm);
		squareMineDynamicFragment = new SquareMineDynamicFragment(mActivity,square_rl,fm);
	}

	@Override
	public void onCheckedChaged(int vId, boolean isChecked) {
		// The branch depends only on vId; isChecked is not read. Each case sets both toggles
		// explicitly, so the tapped one becomes checked and white, and the other becomes unchecked
		// and orange, making them act as an exclusive pair.
		switch (vId) {
		case R.id.square_rbt:
			square_rbt.setChecked(true);
			square_rbt1.setChecked(false);
			square_rbt.setTextColor(getResources().getColor(
					R.color.font_white));
			square_rbt1.setTextColor(getResources().getColor(
					R.color.font_orange1));
			fm.beginTransaction()
					.replace(R.id.content, squareCommunityDynamicFragment)
					.commit();
			break;
		case R.id.square_rbt1:
			square_rbt1.setChecked(true);
			square_rbt.setChecked(false);
			square_rbt1.setTextColor(getResources().getColor(
					R.color.font_white));
			square_rbt.setTextColor(getResources().getColor(
					R.color.font_orange1));
			fm.beginTransaction()
					.replace(R.id.content, squareMineDynamicFragment)
					.commit();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.square_ll1: // 点击头像登录
			// When whetherLogin() is already true, tapping the header does nothing.
			if (!StaticStateUtils.whetherLogin()) {
				Intent intent = new Intent(mActivity,
						LoginActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of the
				// target in the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}
			break;
		case R.id.square_iv5: // 启动动态发布页面
			Intent intent = new Intent(mActivity,SquareDynamicReleaseActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mActivity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * A non-blank pathName is saved as "headpic" in the "login" preferences, and a blank one is
	 * replaced by the stored value before downloading into mHeadPic. onResume passes the stored
	 * headpic itself, so a non-blank value is written back unchanged on each resume.
	 */
	public void getPersonalHeadPic(String pathName, ImageView mHeadPic) {
		if (!StringUtil.isBlank(pathName)) {
			Map<String, Object> downLoadPic_map = new HashMap<String, Object>();
			downLoadPic_map.put("headpic", pathName);
			StaticStateUtils.sPreferenceUtils.saveSharePreference("login",
					downLoadPic_map);
		} else {
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login");
			pathName = login_map.get("headpic").toString();
		}
		StaticStateUtils.downLoadImage.DownLoadPic(pathName, mHeadPic);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the header and visibility are re-read from preferences each
		// time the fragment comes back.
		if (StaticStateUtils.whetherLogin()) {
			Map<String, ?> login_map = StaticStateUtils.sPreferenceUtils
					.getSharePreference("login");
			String username = login_map.get("username").toString();
			String pathName = login_map.get("headpic").toString();
			String sex = login_map.get("sex").toString();
			square_tv1.setText(username);
			getPersonalHeadPic(pathName, square_iv2);
			if (StaticStateUtils.whetherCommunity()) {
				Map<String, ?> community_map = StaticStateUtils.sPreferenceUtils
						.getSharePreference("community");
				String communityname = community_map.get("name").toString();
				String city = community_map.get("city").toString();
				square_tv2.setText(city);
				square_tv3.setText(communityname);

				// The feed and tabs are reset only when the stored id differs from communityID.
				// For example, if the id is unchanged and the mine tab was chosen, that tab stays
				// selected across resumes.
				if (!community_map.get("community_id").toString()
						.equals(communityID)) {
					communityID = community_map.get("community_id")
							.toString();
					square_rbt.setChecked(true);
					square_rbt1.setChecked(false);
					square_rbt.setTextColor(getResources().getColor(
							R.color.font_white));
					square_rbt1.setTextColor(getResources().getColor(
							R.color.font_orange1));
					fm.beginTransaction()
							.replace(R.id.content,
									squareCommunityDynamicFragment).commit();
				}
			} else {
				// Without a community, a new SquareCommunityFragment replaces the content on each
				// resume.
				fm.beginTransaction()
						.replace(R.id.content,
								new SquareCommunityFragment(mActivity))
						.commit();
			}
			// "1" shows the male icon and "0" the female icon. Any other value leaves the previous
			// image in place.
			if ("1".equals(sex)) {
				square_iv3.setImageResource(R.drawable.square_gender_male);
			} else if ("0".equals(sex)) {
				square_iv3.setImageResource(R.drawable.square_gender_female);
			}
			String houseflag = StaticStateUtils.sPreferenceUtils
					.getSharePreference("personal").get("houseflag")
					.toString();
			// Only the exact string "true" shows the house-only views, and this method hides them
			// again only when logged out.
			if ("true".equals(houseflag)) {
				square_iv4.setVisibility(View.VISIBLE);
				square_rbt1.setVisibility(View.VISIBLE);
				square_iv5.setVisibility(View.VISIBLE);

			}
			// These three views are always shown on this branch, whatever the houseflag value.
			square_iv3.setVisibility(View.VISIBLE);
			square_ll3.setVisibility(View.VISIBLE);
			square_rbt.setVisibility(View.VISIBLE);
		} else {
			square_tv1.setText("请登录/注册");
			// Clearing communityID makes the next resume after whetherLogin() turns true see a
			// mismatch (equals(null) is false), so it resets to the community tab and feed.
			communityID = null;
			square_iv4.setVisibility(View.GONE);
			square_rbt1.setVisibility(View.GONE);
			square_iv5.setVisibility(View.GONE);
			square_iv3.setVisibility(View.GONE);
			square_ll3.setVisibility(View.GONE);
			square_rbt.setVisibility(View.GONE);
			// A new SquareLoginFragment is created on each logged-out resume.
			fm.beginTransaction()
					.replace(R.id.content,
							new SquareLoginFragment(mActivity)).commit();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
