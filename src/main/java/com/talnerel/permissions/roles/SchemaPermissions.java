/*
 * Holds a role's CREATE, USAGE and DROP states for one schema as a PrivilegeSet with those three
 * keys. The constructor declares the keys first and then sets each one, and it does not keep the
 * schema argument.
 */
package com.talnerel.permissions.roles;

import com.talnerel.codec.SelectionState;
import com.talnerel.compare.PrivilegeSet;
import com.talnerel.hsqldb.Schema;

/**
 * The privileges of a role on one schema.
 */
public class SchemaPermissions extends PrivilegeSet {

    public SchemaPermissions(Schema schema, SelectionState create, SelectionState usage, SelectionState drop) {
        super("CREATE", "USAGE", "DROP");
        setCreate(create);
        setUsage(usage);
        setDrop(drop);
    }

    public void setCreate(SelectionState state) {
        set("CREATE", state);
    }

    public void setUsage(SelectionState state) {
        set("USAGE", state);
    }

    public void setDrop(SelectionState state) {
        set("DROP", state);
    }
}
