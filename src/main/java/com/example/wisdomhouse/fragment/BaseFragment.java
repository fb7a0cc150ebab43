package com.example.wisdomhouse.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the pager pages that load their data only once they are shown: isVisible follows the
 * pager's user-visible hint, and lazyLoad runs each time the page becomes visible. Pages check
 * isVisible together with their own readiness, since the hint can come before their views exist.
 */
public abstract class BaseFragment extends Fragment {
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();
}
