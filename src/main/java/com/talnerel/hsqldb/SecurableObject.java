package com.talnerel.hsqldb;

import java.util.List;

/**
 * A user of a server, with the grants read with it.
 */
public class SecurableObject extends NamedDbObject implements DatabaseUser {

    public SecurableObject(String name, ServerConnection dialect, List grants) {
        super(name, dialect, grants);
    }

    @Override
    public String getUserName() {
        return getName();
    }
}
