/*
 * Runs the activity's ticket query again each time the refresh view is clicked.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;

class ZzQueryRefreshListener implements View.OnClickListener {
	final ZzQueryActivity activity;

	ZzQueryRefreshListener(ZzQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.queryTickets();
	}
}
