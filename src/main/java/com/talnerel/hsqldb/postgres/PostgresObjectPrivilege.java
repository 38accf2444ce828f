package com.talnerel.hsqldb.postgres;

import com.talnerel.hsqldb.Schema;

/**
 * One privilege a PostgreSQL role holds on a table, view, sequence or routine.
 */
public class PostgresObjectPrivilege {

    private final Schema schema;
    private final String objectName;
    private final String privilege;
    private final boolean grantable;

    public PostgresObjectPrivilege(Schema schema, String objectName, String privilege, boolean grantable) {
        this.schema = schema;
        this.objectName = objectName;
        this.privilege = privilege.toUpperCase();
        this.grantable = grantable;
    }

    public Schema getSchema() {
        return schema;
    }

    public String getObjectName() {
        return objectName;
    }

    public boolean isGrantable() {
        return grantable;
    }

    public boolean isSelect() {
        return privilege.equals("SELECT");
    }

    public boolean isInsert() {
        return privilege.equals("INSERT");
    }

    public boolean isUpdate() {
        return privilege.equals("UPDATE");
    }

    public boolean isDelete() {
        return privilege.equals("DELETE");
    }

    public boolean isTruncate() {
        return privilege.equals("TRUNCATE");
    }

    public boolean isReferences() {
        return privilege.equals("REFERENCES");
    }

    public boolean isTrigger() {
        return privilege.equals("TRIGGER");
    }

    public boolean isExecute() {
        return privilege.equals("EXECUTE");
    }

    public boolean isUsage() {
        return privilege.equals("USAGE");
    }

    public boolean isCreate() {
        return privilege.equals("CREATE");
    }

    public boolean isConnect() {
        return privilege.equals("CONNECT");
    }
}
