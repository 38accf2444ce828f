package com.talnerel.compare;

import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.ServerConnection;

/**
 * The two sides of a data compare: the source and the destination schema (or database).
 */
public class ConnectionInfo {

    private final Container source;
    private final Container destination;

    public ConnectionInfo(Container source, Container destination) {
        this.source = source;
        this.destination = destination;
    }

    public Container getSource() {
        return source;
    }

    public Container getDestination() {
        return destination;
    }

    /** The destination's connection, where the sync script runs. */
    public ServerConnection getServer() {
        return destination.getDialect();
    }
}
