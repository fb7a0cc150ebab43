package com.example.wisdomhouse.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.wisdomhouse.R;

/**
 * The delivery page of the notification pager. The server keeps no delivery notifications of their
 * own, so the page shows only its empty text.
 */
public class NoticeDeliveryFragment extends Fragment {
	private static final String TAG = "NoticeDeliveryFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_noticedelivery, container, false);
	}
}
