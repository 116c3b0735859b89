/*
 * Receives the date chosen in DatePickerDialog, with the time of day set to midnight.
 */
package com.just.cwj.mrwclient.plusin.listener;

import java.util.Date;

/**
 * 日期选择框的回调.
 */
public interface DateSelectCallback {
	void onDateSelected(Date date);
}
