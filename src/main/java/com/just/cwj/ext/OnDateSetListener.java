/*
 * Callback fired after the dialog writes a picked date into a MyDatePicker.
 */
package com.just.cwj.ext;

public interface OnDateSetListener {
	void onDateSet(final MyDatePicker picker);
}
