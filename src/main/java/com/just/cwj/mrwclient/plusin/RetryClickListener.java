/*
 * Retry button of the load-failed dialog: dismisses it and sends the server configuration request
 * again, whose reply returns through onTaskResult.
 */
package com.just.cwj.mrwclient.plusin;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;

class RetryClickListener implements View.OnClickListener {
	final SplashActivity activity;

	private final ConfirmDialog dialog;
	
	RetryClickListener(SplashActivity activity, ConfirmDialog confirmDialog) {
		this.activity = activity;
		this.dialog = confirmDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.requestServerConfig();
	}
};
