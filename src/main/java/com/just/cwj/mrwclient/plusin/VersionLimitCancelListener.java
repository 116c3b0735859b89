/*
 * Cancelling the version-limit dialog exits the app, so an out-of-date build cannot get past the
 * splash screen.
 */
package com.just.cwj.mrwclient.plusin;

import android.content.DialogInterface;

import com.just.cwj.mrwclient.plusin.service.MainService;

class VersionLimitCancelListener implements DialogInterface.OnCancelListener {
	final SplashActivity activity;
	
	VersionLimitCancelListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		MainService.exitApp(activity);
	}
};
