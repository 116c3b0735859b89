/*
 * Closes the order result dialog and then finishes the booking activity, which leaves the screen.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

class YdcpCancelListener implements View.OnClickListener {
	final YdcpActivity activity;

	YdcpCancelListener(YdcpActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.orderResultDialog.dismiss();
		activity.finish();
	}
}
