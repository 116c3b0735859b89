/*
 * Refreshes the pre-order summary on the booking screen whenever a date is set in the picker. The
 * picker argument is not read.
 */
package com.just.cwj.mrwclient.plusin.view;

import com.just.cwj.ext.MyDatePicker;
import com.just.cwj.ext.OnDateSetListener;

class YdcpDatePickedListener implements OnDateSetListener {
	final YdcpActivity activity;

	YdcpDatePickedListener(YdcpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(MyDatePicker picker) {
		activity.refreshPreOrderInfo();
	}
}
