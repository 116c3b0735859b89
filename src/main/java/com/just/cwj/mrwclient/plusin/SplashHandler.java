/*
 * Advances the splash screen's six-dot loading animation on message 1, using the dot views and
 * index held by SplashActivity.
 */
package com.just.cwj.mrwclient.plusin;

import android.os.Handler;
import android.os.Message;

/**
 * 加载动画圆点切换
 */
class SplashHandler extends Handler {
	final SplashActivity activity;

	SplashHandler(SplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// The index wraps from 5 to 0. At 0 every dot is plain; at 1 to 4 the current dot gets
			// initdot3 and the previous one initdot2; at 5 the current dot is also reset to
			// initdot2.
			activity.dotIndex = ++activity.dotIndex % activity.dots.length;
			for (int i = 0, len = activity.dots.length; i < len; i++) {
				activity.dots[i].setBackgroundResource(R.drawable.initdot1);
			}
			if (activity.dotIndex >= 1) {
				activity.dots[activity.dotIndex].setBackgroundResource(R.drawable.initdot3);
				activity.dots[activity.dotIndex - 1].setBackgroundResource(R.drawable.initdot2);
			}
			if (activity.dotIndex == (activity.dots.length - 1)) {
				activity.dots[activity.dotIndex].setBackgroundResource(R.drawable.initdot2);
			}
			break;
		}
		super.handleMessage(msg);
	}
}
