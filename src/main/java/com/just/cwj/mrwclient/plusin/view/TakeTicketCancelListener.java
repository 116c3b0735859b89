/*
 * Both steps go through the activity reached via the result listener. The dialog is dismissed
 * first, so the notice is closed before the page finishes.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;

/**
 * Declining the take-ticket notice closes it and leaves the booking screen without opening the
 * ticket form.
 */
class TakeTicketCancelListener implements View.OnClickListener {
	final YdcpResultClickListener resultListener;
	private final ConfirmDialog dialog;

	TakeTicketCancelListener(YdcpResultClickListener resultListener, ConfirmDialog confirmDialog) {
		this.resultListener=resultListener;
		this.dialog = confirmDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		resultListener.activity.finish();
	}
}
