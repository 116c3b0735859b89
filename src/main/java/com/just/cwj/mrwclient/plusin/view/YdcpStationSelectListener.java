/*
 * Maps the seat name picked in the spinner to a seat code through TrainCodes.seatCodeByName. The
 * code is stored on the booking activity as seatCodeSelect, and then the activity updates its
 * no-seat option.
 */
package com.just.cwj.mrwclient.plusin.view;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.just.cwj.mrwclient.plusin.utils.TrainCodes;

class YdcpStationSelectListener implements AdapterView.OnItemSelectedListener {
	final YdcpActivity activity;

	YdcpStationSelectListener(YdcpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		Adapter adapter = parent.getAdapter();
		activity.seatCodeSelect = (String) TrainCodes.seatCodeByName
				.get(adapter.getItem(pos));
		// seatCodeSelect is set before this call, so updateNoSeatOption sees the new code.
		activity.updateNoSeatOption();
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
