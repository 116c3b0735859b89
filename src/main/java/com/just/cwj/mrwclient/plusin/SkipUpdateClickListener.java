/*
 * Skip button of the station-configuration update dialog: dismisses it and continues to login with
 * the current station file.
 */
package com.just.cwj.mrwclient.plusin;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;

class SkipUpdateClickListener implements View.OnClickListener {
	final SplashActivity activity;
	private final ConfirmDialog dialog;
	
	SkipUpdateClickListener(SplashActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
		activity.goToLogin();
	}
};
