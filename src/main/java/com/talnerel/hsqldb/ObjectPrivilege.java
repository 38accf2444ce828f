package com.talnerel.hsqldb;

/**
 * One privilege a user or role holds on an object, and whether it may grant it on.
 */
public class ObjectPrivilege {

    private final Schema schema;
    private final String objectName;
    private final String privilege;
    private final boolean grantable;

    public ObjectPrivilege(Schema schema, String objectName, String privilege, boolean grantable) {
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

    /** Whether it is the privilege of that name. */
    protected boolean is(String name) {
        return privilege.equals(name);
    }

    public boolean isSelect() {
        return is("SELECT");
    }

    public boolean isInsert() {
        return is("INSERT");
    }

    public boolean isUpdate() {
        return is("UPDATE");
    }

    public boolean isDelete() {
        return is("DELETE");
    }

    public boolean isReferences() {
        return is("REFERENCES");
    }

    public boolean isExecute() {
        return is("EXECUTE");
    }
}
