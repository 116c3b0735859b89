/*
 * Takes payId, travelDate, takeTicketPlace and fetchLimitTime from the booking activity behind the
 * result listener. The dialog is always dismissed before the time check runs.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.app.AppConfig;
import com.just.cwj.mrwclient.plusin.component.ConfirmDialog;
import com.just.cwj.mrwclient.plusin.utils.TicketManager;

/**
 * Take-ticket confirm. It checks the fetch deadline, then shows either the ticket form or an
 * expiry message.
 */
class TakeTicketOkListener implements View.OnClickListener {
	final YdcpResultClickListener resultListener;
	private final ConfirmDialog dialog;


	TakeTicketOkListener(YdcpResultClickListener resultListener, ConfirmDialog confirmDialog) {
		this.resultListener=resultListener;
		this.dialog = confirmDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Any code other than RESULT_VALID or RESULT_EXPIRED leaves the screen unchanged, with the
		// dialog already closed.
		int retCode = resultListener.activity.ticketManager.checkTicketTime(
				resultListener.activity.fetchLimitTime, "0");
		if (retCode == TicketManager.RESULT_VALID) {
			// Refresh type 7 and finishActivity true are fixed values here. Finish is set to true
			// for both the form and the expiry message.
			resultListener.activity.ticketManager.showTicketForm(resultListener.activity.payId,
					resultListener.activity.travelDate, resultListener.activity.takeTicketPlace,
					resultListener.activity, 7,true);
		} else if (retCode == TicketManager.RESULT_EXPIRED) {
			// The expiry text inserts AppConfig.deliverLimitHour as it stands at click time.
			resultListener.activity.ticketManager.showMessageDialog(resultListener.activity,
					resultListener.activity.getString(R.string.for_ticket_out_of_date,
							AppConfig.deliverLimitHour), true);
		}
	}
}
