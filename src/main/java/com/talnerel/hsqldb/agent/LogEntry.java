package com.talnerel.hsqldb.agent;

import java.util.Date;

/**
 * A line of a SQL Server error log (sp_readerrorlog): when and what.
 */
public class LogEntry {
    private final Date timestamp;
    private final String text;

    public LogEntry(Date timestamp, String text) {
        this.timestamp = timestamp;
        this.text = text;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getText() {
        return text;
    }
}
