package com.example.wisdomhouse.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Plain base of the travel and unlocking screens: a FragmentActivity (the travel screen hosts
 * its tabs as fragments) that keeps itself as mContext for its subclasses.
 */
public class BaseActivity extends FragmentActivity {
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}
}
