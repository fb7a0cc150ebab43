/*
 * Shows the life-boutique details screen by inflating its layout; it holds no further logic or
 * state.
 */
package com.example.wisdomhouse.activity;

import android.app.Activity;
import android.os.Bundle;

import com.example.wisdomhouse.R;

/**
 * 生活精品详情
 * 
 */
public class DomesticBoutiqueDetails extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_domestic_boutique_details);
	}

}
