package com.talnerel.hsqldb;

/**
 * One privilege an Oracle user holds on an object (SYS.DBA_TAB_PRIVS).
 */
public class OracleObjectPrivilege {

    private final Schema schema;
    private final String objectName;
    private final String privilege;
    private final boolean grantable;

    public OracleObjectPrivilege(Schema schema, String objectName, String privilege, boolean grantable) {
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

    public boolean isAlter() {
        return privilege.equals("ALTER");
    }

    public boolean isIndex() {
        return privilege.equals("INDEX");
    }

    public boolean isReferences() {
        return privilege.equals("REFERENCES");
    }

    public boolean isExecute() {
        return privilege.equals("EXECUTE");
    }

    public boolean isRead() {
        return privilege.equals("READ");
    }

    public boolean isWrite() {
        return privilege.equals("WRITE");
    }

    public boolean isDebug() {
        return privilege.equals("DEBUG");
    }

    public boolean isFlashback() {
        return privilege.equals("FLASHBACK");
    }
}
