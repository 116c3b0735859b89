/*
 * Decline button of the load-failed dialog: dismisses the dialog and exits the app instead of
 * retrying the server configuration request, just as cancelling that dialog does.
 */
package com.just.cwj.mrwclient.plusin;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;
import com.just.cwj.mrwclient.plusin.service.MainService;

class RetryDismissClickListener implements View.OnClickListener {
	final SplashActivity activity;
	
	private final ConfirmDialog dialog;
	
	RetryDismissClickListener(SplashActivity splashActivity, ConfirmDialog confirmDialog) {
		activity = splashActivity;
		dialog = confirmDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		MainService.exitApp(activity);
	}
};
