/*
 * Adds tests for further privilege names to the parent's privilege entry; each test passes one
 * name to the parent's is method.
 */
package com.talnerel.hsqldb.postgres;

import com.talnerel.hsqldb.ObjectPrivilege;
import com.talnerel.hsqldb.Schema;

/**
 * One privilege a PostgreSQL role holds on a table, view, sequence or routine.
 */
public class PostgresObjectPrivilege extends ObjectPrivilege {

    /**
     * All four values go to the parent unchanged.
     */
    public PostgresObjectPrivilege(Schema schema, String objectName, String privilege, boolean grantable) {
        super(schema, objectName, privilege, grantable);
    }

    public boolean isTruncate() {
        return is("TRUNCATE");
    }

    public boolean isTrigger() {
        return is("TRIGGER");
    }

    public boolean isUsage() {
        return is("USAGE");
    }

    public boolean isCreate() {
        return is("CREATE");
    }

    public boolean isConnect() {
        return is("CONNECT");
    }
}
