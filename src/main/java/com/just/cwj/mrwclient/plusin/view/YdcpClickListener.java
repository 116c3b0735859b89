/*
 * Handles taps on the booking screen's ticket selectors. Tickets must be filled in order, so it
 * rejects selecting ticket 2 while slot 1 is empty and ticket 3 while slot 1 or slot 2 is empty.
 * It then opens the ticket dialog for the tapped view.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;
import android.widget.Toast;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.utils.CommonUtils;

class YdcpClickListener implements View.OnClickListener {
	final YdcpActivity activity; 

	YdcpClickListener(YdcpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selTicket2: // 选择第2张票
			// The empty slot tag "0,0," blocks the step, shakes the slot that needs filling, and
			// returns without opening the dialog.
			if ("0,0,".equals(activity.ticketSlot1.getTag())) {
				Toast.makeText(activity, "请先选择第一张票！", Toast.LENGTH_SHORT).show();
				CommonUtils.shakeView(activity.ticketSlot1);
				return;
			}
			break;
		case R.id.selTicket3: // 选择第3张票
			if ("0,0,".equals(activity.ticketSlot1.getTag())) {
				Toast.makeText(activity, "请先选择第一张票！", Toast.LENGTH_SHORT).show();
				CommonUtils.shakeView(activity.ticketSlot1);
				return;
			}
			// Example: with slot 1 filled and slot 2 empty, tapping ticket 3 shows the
			// second-ticket toast and shakes slot 2.
			if ("0,0,".equals(activity.ticketSlot2.getTag())) {
				Toast.makeText(activity, "请先选择第二张票！", Toast.LENGTH_SHORT).show();
				CommonUtils.shakeView(activity.ticketSlot2);
				return;
			}
			break;
		}
		// Any other view id, including the first ticket selector, goes straight to the dialog
		// without checks.
		activity.showTicketDialog(v).show();
	}
}
