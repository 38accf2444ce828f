package com.talnerel.hsqldb;

import java.util.List;

/**
 * A tablespace of a server (or, as a {@link DatabaseDevice}, a disk device).
 */
public class Tablespace extends NamedDbObject {

    public Tablespace(String name, ServerConnection dialect, List attributes) {
        super(name, dialect, attributes);
    }

    public String getTablespaceName() {
        return getName();
    }

    /** An attribute read from the catalog, such as "cntrltype". */
    public Object getProperty(String key) {
        return getAttribute(key);
    }
}
