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

    /** The roles the user is a member of; each engine's user reads its own. */
    public java.util.Collection getRoleMemberships(boolean reload) throws Exception {
        return new java.util.ArrayList();
    }

    /** The privileges the user holds on objects; each engine's user reads its own. */
    public List getRolePrivileges(boolean reload) throws Exception {
        return new java.util.ArrayList();
    }

    /** The column privileges the user holds; each engine's user reads its own. */
    public List getColumnGrants() throws Exception {
        return new java.util.ArrayList();
    }

    /** The user's grant on the named object, or null; each engine's user reads its own. */
    public Object getObject(String objectName) throws Exception {
        return null;
    }

    /** The database the user belongs to: its connection's default one. */
    public Database getDatabase() throws Exception {
        return getDialect().getDatabase(getDialect().getDefaultDatabaseName());
    }
}
