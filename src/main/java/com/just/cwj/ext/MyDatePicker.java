/*
 * A compound widget that pairs a non-focusable text field with a button; both open the date dialog
 * through DatePickerClickListener. It keeps year, month (0-based, as in Calendar) and day in step
 * with the field's text, parsed and formatted with dateFormat. Those values seed the dialog, and
 * DatePickerDateListener writes picked dates back and calls updateDateFromInput.
 */
package com.just.cwj.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.just.cwj.mrwclient.plusin.R;
import com.just.cwj.mrwclient.plusin.component.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyDatePicker extends LinearLayout{

	EditText dateInput;
	private ImageButton pickerButton;
	int year,month,day;
	String dateFormat;
	DatePickerDialog datePicker;
	OnDateSetListener listener;
	final Context context;
	
	public MyDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater layoutInflater = 
                (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.date_picker, this);
		readFormatAttribute(attrs);
		initViews();
		// With focus and cursor off, the text can't be edited by typing and taps go to the click
		// listener.
		dateInput.setCursorVisible(false);
		dateInput.setFocusable(false);
	}
	
	private void readFormatAttribute(AttributeSet attrs) {
		// A resource reference takes precedence over a literal string; with neither, the pattern
		// falls back to yyyyMMdd.
		int formatId = attrs.getAttributeResourceValue(null, "format", 0);
		if (formatId == 0) {
			dateFormat = attrs.getAttributeValue(null, "format");
		} else {
			dateFormat = getResources().getString(formatId);
		}
		if (dateFormat == null) {
			dateFormat ="yyyyMMdd";
		}
	}
	
	private void initViews() {
		dateInput = findViewById(R.id.date_input);
		pickerButton = findViewById(R.id.show_datePicker);
		updateDateFromInput();
		OnClickListener clickListener = new DatePickerClickListener(this);
		dateInput.setOnClickListener(clickListener);
		pickerButton.setOnClickListener(clickListener);
	}
	
	final void updateDateFromInput() {
		String date = dateInput.getText().toString().trim();
    	Calendar d = Calendar.getInstance();
    	SimpleDateFormat format = new SimpleDateFormat(dateFormat);
		try {
			// Empty text is filled with today's date, so the field is not blank after this runs;
			// unparseable text leaves year, month and day unchanged.
			if ("".equals(date)) {
				year = d.get(Calendar.YEAR);
				month = d.get(Calendar.MONTH);
				day = d.get(Calendar.DAY_OF_MONTH);
				dateInput.setText(format.format(d.getTime()));
			} else {
				d.setTime(format.parse(date));
				year = d.get(Calendar.YEAR);
				month = d.get(Calendar.MONTH);
				day = d.get(Calendar.DAY_OF_MONTH);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 按照指定格式取得日期字符串
	 * @return	日期字符串
	 */
	public String getDate() {
		return dateInput.getText().toString().trim();
	}
	
	/**
	 * 按照指定的格式设置日期
	 * @param newDate 要设置的日期字符串
	 */
	public void setDate(String newDate) {
		dateInput.setText(newDate);
		SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat);
		try {
			Date d = dateFormatter.parse(newDate);
			// Date.getYear counts from 1900 and getMonth is 0-based, matching the Calendar values
			// kept in updateDateFromInput.
			year = d.getYear() + 1900;
			month = d.getMonth();
			day = d.getDate();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	public void setOnDateSetLsnr(OnDateSetListener lsnr) {
		// A null argument keeps the current listener.
		if (lsnr != null) {
			this.listener = lsnr;
		}
	}
    
}
