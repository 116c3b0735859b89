/*
 * Touch listener for the order screen that never acts on the event. It returns false, so the touch
 * is not consumed and normal handling goes on.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.MotionEvent;
import android.view.View;

class TicketOrderTouchListener implements View.OnTouchListener {
	final TicketOrderActivity activity; 
	
	TicketOrderTouchListener(TicketOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// false leaves the event to the view's own handling.
		return false;
	}

}
