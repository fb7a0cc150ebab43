/*
 * Plays two XML view animations on a RelativeLayout: one shows the layout and the other hides it.
 * Both entry methods store the passed view in square_rl, which the listeners read. The view must
 * therefore be a RelativeLayout, and the listeners act on the view from the most recent call.
 */
package com.example.wisdomhouse.animation;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.example.wisdomhouse.R;

public class MineAnimation {
	private RelativeLayout square_rl;

	private static final String TAG = "MineAnimation";

	private Animation animation1;
	private Animation animation2;

	public MineAnimation() {

	}

	/**
	 * Loads the show animation and attaches anlistener1 before starting it, so the view becomes
	 * visible as soon as the animation begins.
	 */
	public void Animation1(Activity mContext, View view) {
		square_rl = (RelativeLayout) view;

		animation1 = AnimationUtils.loadAnimation(mContext, R.anim.animation1);
		animation1.setAnimationListener(anlistener1);

		view.startAnimation(animation1);
	}

	public void Animation2(Activity mContext, View view) {
		square_rl = (RelativeLayout) view;
		animation2 = AnimationUtils.loadAnimation(mContext, R.anim.animation2);
		animation2.setAnimationListener(anlistener2);
		view.startAnimation(animation2);
	}

	/**
	 * Clears the animation when it ends, which leaves the view visible.
	 */
	private Animation.AnimationListener anlistener1 = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			square_rl.setVisibility(RelativeLayout.VISIBLE);

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			square_rl.clearAnimation();
		}
	};

	/**
	 * Sets the view to GONE only after the hide animation ends, so the animation stays visible
	 * while it runs.
	 */
	private Animation.AnimationListener anlistener2 = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			square_rl.setVisibility(RelativeLayout.GONE);
			square_rl.clearAnimation();
		}
	};

}
