/*
 * Passes touches on the orders screen on to the tab content. It records the current tab tag on the
 * activity, and only when that tag is "TAB_MYORDER" does it send the event to that tab's view.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.MotionEvent;
import android.view.View;

class TicketOrdersTouchListener implements View.OnTouchListener {
	final TicketOrdersMainActivity activity; 
	
	TicketOrdersTouchListener(TicketOrdersMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
        // currentTab is refreshed on every touch, so the activity always holds the tag of the tab
        // shown at the last touch.
        activity.currentTab = activity.tabHost.getCurrentTabTag();
        if("TAB_MYORDER".equals(activity.currentTab)) {
            activity.tabHost.getCurrentView().onTouchEvent(event);
        }
		// Returning false leaves the touch unconsumed after it has been forwarded.
		return false;
	}

}
