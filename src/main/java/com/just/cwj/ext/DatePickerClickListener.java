/*
 * Opens a fresh date dialog seeded with the picker's stored year, month and day, anchored to the
 * hosting activity's content view.
 */
package com.just.cwj.ext;

import android.app.Activity;
import android.view.View;

import com.just.cwj.mrwclient.plusin.component.DatePickerDialog;

class DatePickerClickListener implements View.OnClickListener{
	final MyDatePicker picker;

	DatePickerClickListener(MyDatePicker picker) {
		this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		picker.datePicker = null;
		picker.datePicker = new DatePickerDialog(picker.context, picker.year
				, picker.month, picker.day);
		picker.datePicker.setDateSelectCallback(new DatePickerDateListener(this));
		// The cast requires the picker's context to be an Activity.
		picker.datePicker.show(((Activity)picker.context).findViewById(android.R.id.content));
	}

}
