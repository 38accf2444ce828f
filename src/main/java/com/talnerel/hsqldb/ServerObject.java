package com.talnerel.hsqldb;

import java.util.List;

/**
 * An object of a server (not of a schema) that server scripting and comparison list.
 */
@SuppressWarnings("rawtypes")
public class ServerObject extends NamedDbObject {

    public ServerObject(String name, ServerConnection dialect, List attributes) {
        super(name, dialect, attributes);
    }
}
