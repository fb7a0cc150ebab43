package com.example.wisdomhouse.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Bottom tabs: the i-th child of the RadioGroup shows the i-th fragment in the container. Tabs
 * stay added once shown and are hidden, not replaced, so each keeps its state. A tab's fragment
 * gets onPause when it is left and onResume when it is shown again, so the tabs refresh and
 * count their page views on every switch as they do on an activity resume.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "FragmentTabAdapter";
	private List<Fragment> fragments;
	private RadioGroup rgs;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	private int currentTab;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	/**
	 * Shows the fragment at index at once; the caller checks the matching radio button itself.
	 */
	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments,
			int fragmentContentId, RadioGroup rgs, int index) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		this.currentTab = index;

		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		ft.add(fragmentContentId, fragments.get(index));
		ft.commit();

		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId && i < fragments.size()) {
				if (i != currentTab) {
					Fragment fragment = fragments.get(i);
					FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
					Fragment current = fragments.get(currentTab);
					if (current.isAdded()) {
						current.onPause();
					}
					if (fragment.isAdded()) {
						fragment.onResume();
					} else {
						ft.add(fragmentContentId, fragment);
					}
					showTab(ft, i);
					ft.commit();
				}
				if (onRgsExtraCheckedChangedListener != null) {
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
				}
				break;
			}
		}
	}

	/**
	 * Shows the tab at idx and hides the others.
	 */
	private void showTab(FragmentTransaction ft, int idx) {
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (idx == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
		}
		currentTab = idx;
	}

	public void setOnRgsExtraCheckedChangedListener(
			OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
		this.onRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
	}

	/**
	 * Told after a tab is chosen, with the tab's index.
	 */
	public interface OnRgsExtraCheckedChangedListener {
		public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
