/*
 * Handles the OK button of the order confirmation dialog that YdcpOrderClickListener builds. It
 * dismisses the dialog and then has the booking activity submit the pre-order.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;

class OrderConfirmOkListener implements View.OnClickListener {
	private final ConfirmDialog dialog;
	final YdcpOrderClickListener orderListener;

	OrderConfirmOkListener(YdcpOrderClickListener orderListener, ConfirmDialog confirmDialog) {
		this.orderListener=orderListener;
		this.dialog = confirmDialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog is closed before submitPreOrder runs, so it is gone before the submission
		// starts.
		dialog.dismiss();
		orderListener.activity.submitPreOrder();
	}
}
