package com.talnerel.hsqldb;

import java.util.List;

/**
 * A tablespace of a server.
 */
public class Tablespace extends NamedDbObject {

    public Tablespace(String name, ServerConnection dialect, List attributes) {
        super(name, dialect, attributes);
    }
}
