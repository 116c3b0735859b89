/*
 * Feeds each touch on a tab button to the page's gesture detector and then returns false, so the
 * button still handles the touch itself.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 把标签按钮上的触摸交给手势识别
 */
class TabTouchListener implements View.OnTouchListener {

	final PersonalCenterActivity activity;

	TabTouchListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.gestureDetector.onTouchEvent(event);
		return false;
	}
}
