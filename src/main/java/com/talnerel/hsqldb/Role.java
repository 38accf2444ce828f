package com.talnerel.hsqldb;

import java.util.List;

/**
 * A role of a server.
 */
public class Role extends RoleObject {

    public Role(String name, ServerConnection dialect, List grants) {
        super(name, dialect, grants);
    }
}
