/*
 * Handles the confirm button of the dialog for deleting the second ticket on the booking screen.
 * It works directly on the owner's activity views, where the tag "0,0," marks an empty slot. If
 * slot 3 holds a ticket, that ticket moves up into slot 2 and slot 3 is cleared, so the filled
 * slots stay packed from the top. It then recounts the tickets and refreshes the pre-order
 * summary.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;

class DeleteSecondTicketListener implements View.OnClickListener {
	final YdcpDeleteClickListener owner;
	private final ConfirmDialog dialog;
	
	DeleteSecondTicketListener(YdcpDeleteClickListener owner, ConfirmDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Example: slots holding tags A, B and C become A, C and "0,0,". Slot 2's delete button
		// and certificate table stay visible because slot 2 still holds a ticket.
		if (!"0,0,".equals(owner.activity.ticketSlot3.getTag())) { // 第三张有票
			owner.activity.ticketSlot2.setTag(owner.activity.ticketSlot3.getTag());
			owner.activity.ticketInfoView2.setText(owner.activity.ticketInfoView3.getText());
			owner.activity.certView2.setText(owner.activity.certView3.getText());
			// 第三张归0 不显示
			owner.activity.ticketSlot3.setTag("0,0,");
			owner.activity.ticketInfoView3.setText("");
			owner.activity.deleteSlot3.setVisibility(View.GONE);
			owner.activity.certView3.setText("");
			owner.activity.certInfoTable3.setVisibility(View.GONE);
		} else { // 第三张没有票
			// With slot 3 empty, slot 2 becomes the last filled slot. Clearing it means hiding its
			// delete button and certificate table too.
			owner.activity.ticketSlot2.setTag("0,0,");
			owner.activity.ticketInfoView2.setText("");
			owner.activity.certView2.setText("");
			owner.activity.certInfoTable2.setVisibility(View.GONE);		
			owner.activity.deleteSlot2.setVisibility(View.GONE);
		}
		dialog.dismiss();
		// The recount runs after the tags are rewritten, so it sees the new slot contents before
		// the summary is refreshed.
		owner.activity.ticketCount = owner.activity.countTicketsOfType(-1); 
		owner.activity.refreshPreOrderInfo();
	}
}
