package com.example.wisdomhouse.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.wisdomhouse.R;

/**
 * The payment page of the notification pager. The server keeps no payment notifications of their
 * own, so the page shows only its empty text.
 */
public class NoticePaymentFragment extends Fragment {
	private static final String TAG = "NoticePaymentFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_noticepayment, container, false);
	}
}
