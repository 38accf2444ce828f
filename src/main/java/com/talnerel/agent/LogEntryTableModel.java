/*
 * Supplies a two-column table of job log entries: a formatted timestamp and the entry text. A null
 * or non-LogEntry item yields null, and unknown columns yield an empty string.
 */
package com.talnerel.agent;

import com.talnerel.codec.Messages;
import com.talnerel.panels.ColumnModel;
import com.talnerel.hsqldb.agent.LogEntry;

import java.text.SimpleDateFormat;

/**
 * Table model for job log entries table.
 * 
 */
class LogEntryTableModel implements ColumnModel
{
    static final int COLUMN_TIMESTAMP = 0;

    static final int COLUMN_TEXT = 1;
    
    /**
     * Year-month-day order, 24-hour clock, second precision. The pattern is shared by every
     * instance of this class.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public int getColumnCount()
    {
        return 2;
    }

    /**
     * @see com.talnerel.panels.ColumnModel#getColumnValue(java.lang.Object, int)
     */
    @Override
    public Object getColumnValue(Object item, int column)
    {
        if (item == null || !(item instanceof LogEntry)) {
            return null;
        }

        LogEntry entry = (LogEntry) item;
        switch (column) {

            case COLUMN_TIMESTAMP: {
                // Formatted with the default time zone that DATE_FORMAT picked up when it was
                // created.
                return DATE_FORMAT.format(entry.getTimestamp());
            }

            case COLUMN_TEXT: {
                return entry.getText();
            }

            default: {
                return "";
            }
        }
    }

    /**
     * @see com.talnerel.panels.ColumnModel#getColumnName(int)
     */
    public String getColumnName(int column)
    {
        // Headers come from the message bundle, so they follow the application's localisation.
        switch (column) {

            case COLUMN_TIMESTAMP: {
                return Messages.getString("commonui_timestamp");
            }

            case COLUMN_TEXT: {
                return Messages.getString("commonui_text");
            }

            default: {
                return "";
            }
        }
    }

}
