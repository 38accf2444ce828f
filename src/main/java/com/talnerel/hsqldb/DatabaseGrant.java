package com.talnerel.hsqldb;

/**
 * A privilege a user holds on a schema object: the privilege itself (direct), or the right to
 * hand it on (the grant option, inherited by those it is handed on to).
 */
public class DatabaseGrant {

    private final Schema schema;
    private final String name;
    private final String privilege;
    private final boolean direct;
    private final boolean granted;
    private final boolean inherited;

    public DatabaseGrant(Schema schema, String name, String privilege, boolean direct, boolean granted,
            boolean inherited) {
        this.schema = schema;
        this.name = name;
        this.privilege = privilege;
        this.direct = direct;
        this.granted = granted;
        this.inherited = inherited;
    }

    public Schema getSchema() {
        return schema;
    }

    /** The name of the object. */
    public String getName() {
        return name;
    }

    public String getPrivilege() {
        return privilege;
    }

    public boolean isDirect() {
        return direct;
    }

    public boolean isGranted() {
        return granted;
    }

    public boolean isInherited() {
        return inherited;
    }
}
