package com.talnerel.hsqldb.sqlserver;

import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.jobs.ErrorLogEntry;

import java.util.Date;
import java.util.List;

/**
 * An error log of a server, which reads its lines.
 */
public class LogModel extends ErrorLogEntry {
    private final ServerConnection server;

    public LogModel(ServerConnection server, int number, Date date) {
        super(number, date);
        this.server = server;
    }

    /** The lines of the log. */
    public List getEntries() throws Exception {
        return server.getAgent().getLogEntries(getNumber());
    }
}
