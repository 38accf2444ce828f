package com.talnerel.hsqldb;

import java.util.List;

/**
 * A disk device of a server, which databases are put on.
 */
public class DatabaseDevice extends Tablespace {

    public DatabaseDevice(String name, ServerConnection dialect, List attributes) {
        super(name, dialect, attributes);
    }
}
