/*
 * Closes the update dialog and asks the activity to check the station config. The login screen
 * opens only when that check returns false, meaning no update is pending.
 */
package com.just.cwj.mrwclient.plusin;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;

/**
 * 发现新版本时暂不更新: 接着检查站名配置, 无需更新则进入登录界面
 */
class DeferUpdateClickListener implements View.OnClickListener {
	final SplashActivity activity;
	private final ConfirmDialog dialog;

	DeferUpdateClickListener(SplashActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (!activity.checkStationConfigUpdate()) {
			activity.goToLogin();
		}
	}
};
