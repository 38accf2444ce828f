package com.talnerel.permissions.roles;

import com.talnerel.codec.SelectionState;
import com.talnerel.compare.PrivilegeSet;
import com.talnerel.hsqldb.Tablespace;

/**
 * The privilege of a role to create objects in one tablespace.
 */
public class TablespacePermissions extends PrivilegeSet {

    public TablespacePermissions(Tablespace tablespace, SelectionState state) {
        super("CREATE");
        setState(state);
    }

    public void setState(SelectionState state) {
        set("CREATE", state);
    }
}
