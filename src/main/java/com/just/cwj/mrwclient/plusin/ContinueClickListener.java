/*
 * Closes the error message that onTaskResult shows when a task fails. It then goes to login only
 * if the launch already passed verification (canEnterApp); otherwise it exits the app.
 */
package com.just.cwj.mrwclient.plusin;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.MessageDialog;
import com.just.cwj.mrwclient.plusin.service.MainService;

class ContinueClickListener implements View.OnClickListener {
	final SplashActivity activity;
	private final MessageDialog dialog;
	
	ContinueClickListener(SplashActivity activity, MessageDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (activity.canEnterApp) {
			activity.goToLogin();
		} else {
			MainService.exitApp(activity);
		}
	}
};
