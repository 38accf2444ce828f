/*
 * Adds Oracle-only privilege names to the checks inherited from ObjectPrivilege. Each test
 * compares with the privilege the superclass upper-cased, so a catalog value of "read" still makes
 * isRead true.
 */
package com.talnerel.hsqldb;

/**
 * One privilege an Oracle user holds on an object (SYS.DBA_TAB_PRIVS).
 */
public class OracleObjectPrivilege extends ObjectPrivilege {

    public OracleObjectPrivilege(Schema schema, String objectName, String privilege, boolean grantable) {
        super(schema, objectName, privilege, grantable);
    }

    public boolean isAlter() {
        return is("ALTER");
    }

    public boolean isIndex() {
        return is("INDEX");
    }

    public boolean isRead() {
        return is("READ");
    }

    public boolean isWrite() {
        return is("WRITE");
    }

    public boolean isDebug() {
        return is("DEBUG");
    }

    public boolean isFlashback() {
        return is("FLASHBACK");
    }
}
