/*
 * Confirm action for the illegal-start message: finishes the splash screen and then exits the app.
 */
package com.just.cwj.mrwclient.plusin;

import android.view.View;

import com.just.cwj.mrwclient.plusin.service.MainService;

class FinishClickListener implements View.OnClickListener {
	final SplashActivity activity;
	
	FinishClickListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		MainService.exitApp(activity);
	}
};
