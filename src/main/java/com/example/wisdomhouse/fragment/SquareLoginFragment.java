/*
 * Shows the login prompt page. On the button press it starts LoginActivity from mActivity, which
 * is either supplied by the constructor or filled from getActivity() in onCreateView.
 */
package com.example.wisdomhouse.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.example.wisdomhouse.R;
import com.example.wisdomhouse.activity.LoginActivity;

/**
 * The square's page for a user who is not logged in: a prompt and a button that opens
 * LoginActivity.
 */
public class SquareLoginFragment extends Fragment {
	private static final String TAG = "SquareLoginFragment";
	private Activity mActivity;

	public SquareLoginFragment() {
	}

	/**
	 * The activity passed here is used for the login Intent; a fragment re-created by the
	 * framework goes through the no-argument constructor instead.
	 */
	public SquareLoginFragment(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Falls back to the attached activity when the no-argument constructor was used, so the
		// click handler has a context.
		if (mActivity == null) {
			mActivity = getActivity();
		}
		View view = inflater.inflate(R.layout.fragment_squarelogin, container, false);
		Button squarelogin_btn = (Button) view.findViewById(R.id.squarelogin_btn);
		squarelogin_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, LoginActivity.class);
				// CLEAR_TOP reuses a LoginActivity already in the task, closing the activities
				// above it, instead of stacking a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mActivity.startActivity(intent);
			}
		});
		return view;
	}
}
