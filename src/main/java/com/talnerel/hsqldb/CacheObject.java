package com.talnerel.hsqldb;

import java.util.List;

/**
 * A named cache of a server.
 */
public class CacheObject extends NamedDbObject {

    public CacheObject(String name, ServerConnection dialect, List attributes) {
        super(name, dialect, attributes);
    }
}
