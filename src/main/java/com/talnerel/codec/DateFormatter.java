package com.talnerel.codec;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Compares and prints dates.
 */
public class DateFormatter {

    /** Whether both dates are null or both the same moment. */
    public static boolean equal(Date a, Date b) {
        return a == null ? b == null : b != null && a.getTime() == b.getTime();
    }

    public static String format(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
