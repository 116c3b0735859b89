package com.just.cwj.mrwclient.plusin;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;

class SkipUpdateClickListener implements View.OnClickListener {
	final SplashActivity activity;
	private final ConfirmDialog dialog;
	
	SkipUpdateClickListener(SplashActivity _activity, ConfirmDialog cnfDlg) {
		activity = _activity;
		dialog = cnfDlg;
	}

	public void onClick(View v) {
		dialog.dismiss();
		activity.goToLogin();
	}
};
