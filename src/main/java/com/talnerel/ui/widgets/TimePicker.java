package com.talnerel.ui.widgets;

import java.util.Calendar;

/**
 * A field for a time of day typed as HH:mm:ss.
 */
public class TimePicker extends DatePicker {

    public TimePicker() {
        super("HH:mm:ss");
    }

    public Calendar getTime() {
        return getDate();
    }

    public void setTime(Calendar calendar) {
        setDate(calendar);
    }
}
