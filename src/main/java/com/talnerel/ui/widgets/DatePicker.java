package com.talnerel.ui.widgets;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JTextField;

/**
 * A field for a date typed as yyyy-MM-dd.
 */
public class DatePicker extends JTextField {
    private final String pattern;

    public DatePicker() {
        this("yyyy-MM-dd");
    }

    DatePicker(String pattern) {
        super(10);
        this.pattern = pattern;
    }

    /** The pattern to type, shown beside the field. */
    public String getFormatHint() {
        return " (" + pattern + ")";
    }

    /** The value typed, or null when it does not follow the pattern. */
    public Calendar getDate() {
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            calendar.setTime(format.parse(getText().trim()));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    public void setDate(Calendar calendar) {
        setText(calendar == null ? "" : new SimpleDateFormat(pattern).format(calendar.getTime()));
    }
}
