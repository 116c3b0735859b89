/*
 * Handles the Cancel button of the order confirmation dialog. It only dismisses the dialog, so no
 * pre-order is submitted.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;

class OrderConfirmCancelListener implements View.OnClickListener {
	private final ConfirmDialog dialog;
	final YdcpOrderClickListener orderListener;

	OrderConfirmCancelListener(YdcpOrderClickListener orderListener, ConfirmDialog confirmDialog) {
		this.orderListener=orderListener;
		this.dialog = confirmDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
