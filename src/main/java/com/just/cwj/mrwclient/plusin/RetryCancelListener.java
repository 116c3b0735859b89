/*
 * Cancelling the load-failed dialog exits the app instead of leaving the splash screen waiting
 * with no retry.
 */
package com.just.cwj.mrwclient.plusin;

import android.content.DialogInterface;

import com.just.cwj.mrwclient.plusin.service.MainService;

class RetryCancelListener implements DialogInterface.OnCancelListener {
	final SplashActivity activity;
	
	RetryCancelListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		MainService.exitApp(activity);
	}
	
};
