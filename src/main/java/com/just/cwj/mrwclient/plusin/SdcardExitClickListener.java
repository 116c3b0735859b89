/*
 * Exit button for the missing-SD-card warning. It closes the dialog, then leaves through
 * MainService.exitApp with the activity instead of only finishing the activity.
 */
package com.just.cwj.mrwclient.plusin;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.MessageDialog;
import com.just.cwj.mrwclient.plusin.service.MainService;

/**
 * 没有SD卡时的退出按钮
 */
class SdcardExitClickListener implements View.OnClickListener {
	final SplashActivity activity;
	private final MessageDialog dialog;

	SdcardExitClickListener(SplashActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		MainService.exitApp(activity);
	}
};
