/*
 * Popup date chooser. The constructor inflates the layout, presets the picker and sets this object
 * as the OK button's listener. show centers the popup in the anchor's window. An OK click closes
 * the popup and passes the chosen day to the callback, if one is set.
 */
package com.just.cwj.mrwclient.plusin.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.listener.DateSelectCallback;

import java.util.Calendar;

/**
 * 弹出的日期选择框. 确定后把选中的日期交给回调.
 */
public class DatePickerDialog implements View.OnClickListener {
	private final PopupWindow window;
	private final DatePicker picker;
	private DateSelectCallback callback;

	/** @param month 从0起的月份 */
	public DatePickerDialog(Context context, int year, int month, int day) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_date_picker_dialog, null);
		picker = (DatePicker) view.findViewById(R.id.date_picker_view);
		picker.updateDate(year, month, day);
		view.findViewById(R.id.date_picker_ok).setOnClickListener(this);
		// Passing true makes the popup focusable, so the picker can take touch and key input.
		window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	public void setDateSelectCallback(DateSelectCallback callback) {
		this.callback = callback;
	}

	public void show(View anchor) {
		window.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		window.dismiss();
		Calendar date = Calendar.getInstance();
		// clear removes the current time of day, so the Date holds only the chosen day at
		// 00:00:00.000 local time.
		date.clear();
		// DatePicker months are zero-based like Calendar's, so they pass straight through.
		date.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
		// The callback is optional; without one, OK only closes the popup.
		if (callback != null) {
			callback.onDateSelected(date.getTime());
		}
	}
}
