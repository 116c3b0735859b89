/*
 * Double-tap callbacks for the personal centre page. onDoubleTap reports the event as handled, the
 * other two report it as not handled, and none of them changes any state.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 标签按钮的双击: 只识别, 不另作处理
 */
class DoubleTapListener implements GestureDetector.OnDoubleTapListener {

	final PersonalCenterActivity activity;

	DoubleTapListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}
}
