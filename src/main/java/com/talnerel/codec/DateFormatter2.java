package com.talnerel.codec;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/**
 * Writes the SQL date and time values of grids: dates as yyyy-MM-dd, times as HH:mm:ss and
 * timestamps as both with milliseconds.
 */
public class DateFormatter2 {

	public String format(Timestamp value) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(value);
	}

	public String format(Time value) {
		return new SimpleDateFormat("HH:mm:ss").format(value);
	}

	public String format(Date value) {
		return new SimpleDateFormat("yyyy-MM-dd").format(value);
	}
}
