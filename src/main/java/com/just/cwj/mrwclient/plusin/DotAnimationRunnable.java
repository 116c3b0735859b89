/*
 * Starts a timer on the activity that sends message 1 to its handler at once and then every 300
 * ms. Keeping the timer on the activity lets it stop the dot animation later.
 */
package com.just.cwj.mrwclient.plusin;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 界面显示后开始加载动画: 定时让SplashHandler切换圆点, 进入登录界面时停止
 */
class DotAnimationRunnable implements Runnable {
	final SplashActivity activity;

	DotAnimationRunnable(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.timer = new Timer();
		activity.timer.schedule(new TimerTask() {
			@Override
			public void run() {
				activity.handler.sendEmptyMessage(1);
			}
		}, 0L, 300L);
	}
};
