/*
 * Shows a fixed layout and has no behaviour of its own; initView and onClick are empty, so no view
 * is bound and no click is handled.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.example.wisdomhouse.R;

public class PageBeDeleted extends Activity implements View.OnClickListener{
	private static final String TAG = "PageBeDeleted";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pagebedeleted);
	}
	public void initView() {}

	@Override
	public void onClick(View v) {}
}
