/*
 * Dismisses its confirm dialog and exits the app; it is the decline button on the version-limit
 * dialog and on the first-time station download dialog.
 */
package com.just.cwj.mrwclient.plusin;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;
import com.just.cwj.mrwclient.plusin.service.MainService;

class CancelUpdateClickListener implements View.OnClickListener {
	final SplashActivity activity;
	private final ConfirmDialog dialog;
	
	CancelUpdateClickListener(SplashActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		MainService.exitApp(activity);
	}
};
