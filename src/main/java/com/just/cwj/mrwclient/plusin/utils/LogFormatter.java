/*
 * Formats each log record as one line: the current local time, the logger name in brackets, the
 * level in brackets and the message, ending with a newline.
 */
package com.just.cwj.mrwclient.plusin.utils;

import android.text.format.DateFormat;

import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

class LogFormatter extends Formatter {

	final LogUtils owner;

	LogFormatter(LogUtils owner) {
		this.owner = owner;
	}

	@Override
	public String format(LogRecord record) {
		// The timestamp is taken when format runs, not from the record's own time.
		return new StringBuilder(
				DateFormat.format("yyyy-MM-dd HH:mm:ss ", new Date())
						.toString()).append("[")
				.append(record.getLoggerName())
				.append("]").append("-[")
				.append(record.getLevel()).append("] ")
				.append(record.getMessage()).append("\n")
				.toString();
	}
}
