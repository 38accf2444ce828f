package com.talnerel.hsqldb;

import java.util.List;

/**
 * A directory of the server's file system that the database reads and writes.
 */
public class Directory extends NamedDbObject {

    public Directory(String name, ServerConnection dialect, List attributes) {
        super(name, dialect, attributes);
    }
}
