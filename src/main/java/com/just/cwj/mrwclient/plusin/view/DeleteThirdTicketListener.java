/*
 * Handles the confirm button of the dialog for deleting the third ticket. Slot 3 is the last slot,
 * so no ticket needs shifting. It resets slot 3 to the empty tag "0,0,", clears and hides its
 * views, then recounts and refreshes the summary.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;

class DeleteThirdTicketListener implements View.OnClickListener {
	final YdcpDeleteClickListener owner;
	private final ConfirmDialog dialog;
	
	DeleteThirdTicketListener(YdcpDeleteClickListener owner, ConfirmDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		owner.activity.ticketSlot3.setTag("0,0,");
		owner.activity.ticketInfoView3.setText("");
		owner.activity.deleteSlot3.setVisibility(View.GONE);
		owner.activity.certView3.setText("");
		owner.activity.certInfoTable3.setVisibility(View.GONE);
		// The count runs only after slot 3's tag is reset, so the removed ticket is no longer
		// counted. The dialog is dismissed last, after the refresh.
		owner.activity.ticketCount = owner.activity.countTicketsOfType(-1); 
		owner.activity.refreshPreOrderInfo();
		dialog.dismiss();
	}
}
