/*
 * Handles the cancel button of the confirm dialog for deleting the second ticket. It only closes
 * the dialog, so every ticket slot, its tag and its text stay unchanged.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;

class DeleteSecondCancelListener implements View.OnClickListener {
	final YdcpDeleteClickListener owner;
	private final ConfirmDialog dialog;
	
	DeleteSecondCancelListener(YdcpDeleteClickListener owner, ConfirmDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Dismissing is the only effect here; the owner field is kept but not read.
		dialog.dismiss();
	}
}
