/*
 * Shows a help screen whose only interactive view is a back image; onCreate builds the screen
 * through init.
 */
package com.brasadex.wisdomtree.tickets;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brasadex.wisdomtree.util.ResUtil;

import framework.app.BaseActivity;

public class AllticketHelpActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imageViewBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	private void init() {
		setContentView(ResUtil.getLayoutID(this, "brasadex_activity_alltickets_help"));
		imageViewBack = (ImageView) findViewById(ResUtil.getWidgetID(this, "imageViewBack"));
		imageViewBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
			// The view argument is not checked, because init registers this listener on
			// imageViewBack alone.
			finish();
	}
}
