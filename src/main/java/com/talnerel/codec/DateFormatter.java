package com.talnerel.codec;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Compares dates, and writes them in the timestamp format of the preferences (Options > General).
 */
public class DateFormatter {

	/** Whether both dates are null or both the same moment. */
	public static boolean equal(Date a, Date b) {
		return a == null ? b == null : b != null && a.getTime() == b.getTime();
	}

	public static String format(Date date) {
		return date == null ? "" : new SimpleDateFormat(Preferences.getString("general_timestamp_format")).format(date);
	}
}
