package com.talnerel.codec;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes times in the timestamp format of the preferences (Options > General).
 */
public class DateFormatter {

    public static String format(Date date) {
        return date == null ? "" : new SimpleDateFormat(Preferences.getString("general_timestamp_format")).format(date);
    }
}
