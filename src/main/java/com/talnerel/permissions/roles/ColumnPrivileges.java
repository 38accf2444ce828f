/*
 * Holds one column's UPDATE and REFERENCES states in a PrivilegeSet keyed by those two names. The
 * constructor declares the keys before setting them and does not keep the column argument.
 */
package com.talnerel.permissions.roles;

import com.talnerel.codec.SelectionState;
import com.talnerel.compare.PrivilegeSet;

/**
 * The privileges of a role on one column.
 */
public class ColumnPrivileges extends PrivilegeSet {

    public ColumnPrivileges(Object column, SelectionState update, SelectionState references) {
        super("UPDATE", "REFERENCES");
        setUpdate(update);
        setReferences(references);
    }

    public void setUpdate(SelectionState state) {
        set("UPDATE", state);
    }

    public void setReferences(SelectionState state) {
        set("REFERENCES", state);
    }
}
