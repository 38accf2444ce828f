package com.talnerel.hsqldb.jobs;

import java.util.Date;

/**
 * One of SQL Server's error logs (sp_enumerrorlogs): its number (0 the current one) and when it
 * was last written.
 */
public class ErrorLogEntry {
    private final int number;
    private final Date date;

    public ErrorLogEntry(int number, Date date) {
        this.number = number;
        this.date = date;
    }

    public int getNumber() {
        return number;
    }

    public Date getDate() {
        return date;
    }

    @Override
    public String toString() {
        return number == 0 ? "Current" : "Archive #" + number;
    }
}
