package com.example.wisdomhouse.adapter;

import android.content.Context;

/**
 * The picture grid of the reply and event forms, which take up to 3 pictures.
 */
public class ImageGridAdapter1 extends ImageGridAdapter {

	public ImageGridAdapter1(Context context) {
		super(context, 3);
	}
}
