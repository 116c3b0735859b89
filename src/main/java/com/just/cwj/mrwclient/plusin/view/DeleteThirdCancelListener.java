/*
 * Handles the cancel button of the confirm dialog for deleting the third ticket. It only closes
 * the dialog and leaves every slot unchanged.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;

class DeleteThirdCancelListener implements View.OnClickListener {
	final YdcpDeleteClickListener owner;
	private final ConfirmDialog dialog;
	
	DeleteThirdCancelListener(YdcpDeleteClickListener owner, ConfirmDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Nothing else happens on cancel; the owner field is not read.
		dialog.dismiss();
	}
}
