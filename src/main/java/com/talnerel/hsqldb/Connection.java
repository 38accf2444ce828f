package com.talnerel.hsqldb;

import java.util.List;

/**
 * A rollback segment of a server (a connection of the server's undo).
 */
public class Connection extends NamedDbObject {

    public Connection(String name, ServerConnection dialect, List attributes) {
        super(name, dialect, attributes);
    }
}
