/*
 * Receives the date picked in the dialog, writes it into the picker's text field using the
 * picker's format, then notifies the picker's listener if one is set.
 */
package com.just.cwj.ext;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.just.cwj.mrwclient.plusin.listener.DateSelectCallback;

class DatePickerDateListener implements DateSelectCallback{
	final DatePickerClickListener clickListener;

	DatePickerDateListener(DatePickerClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onDateSelected(Date date) {
		SimpleDateFormat format = new SimpleDateFormat(clickListener.picker.dateFormat);
		clickListener.picker.dateInput.setText(format.format(date));
		// Must run after setText, because it parses the field's text to refresh year, month and
		// day.
		clickListener.picker.updateDateFromInput();
		if (clickListener.picker.listener != null) {
			clickListener.picker.listener.onDateSet(clickListener.picker);
		}
		System.out.println(clickListener.picker.dateInput);
	}

}
