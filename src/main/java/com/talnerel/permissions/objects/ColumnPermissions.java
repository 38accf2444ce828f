/*
 * Holds a user's INSERT, UPDATE and REFERENCES states on one column as a privilege set keyed by
 * those three names, each state stored through its own setter.
 */
package com.talnerel.permissions.objects;

import com.talnerel.codec.SelectionState;
import com.talnerel.compare.PrivilegeSet;

/**
 * The privileges of a user on one column.
 */
public class ColumnPermissions extends PrivilegeSet {

    public ColumnPermissions(Object column, SelectionState insert, SelectionState update, SelectionState references) {
        // The setters below key their states by these same three names.
        super("INSERT", "UPDATE", "REFERENCES");
        setInsert(insert);
        setUpdate(update);
        setReferences(references);
    }

    public void setInsert(SelectionState state) {
        set("INSERT", state);
    }

    public void setUpdate(SelectionState state) {
        set("UPDATE", state);
    }

    public void setReferences(SelectionState state) {
        set("REFERENCES", state);
    }
}
