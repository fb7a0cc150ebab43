package com.example.wisdomhouse.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.wisdomhouse.R;

/**
 * Page 1 of the property payment pager: the charge it stands for, which the activity's button
 * reports through getTt() while this page is shown.
 */
public class PropertyPayFragment1 extends Fragment {
	private String tt = "物业费";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_propertypay1, container, false);
		TextView propertypay1fragment_tv = (TextView) view.findViewById(R.id.propertypay1fragment_tv);
		propertypay1fragment_tv.setText(tt);
		return view;
	}

	public String getTt() {
		return tt;
	}
}
