/*
 * Holds the state of nine privileges a role can have on one object, from SELECT to EXECUTE. Each
 * setter hands its privilege name and a SelectionState to the inherited set(), and the object's
 * name is kept schema-qualified.
 */
package com.talnerel.compare.roles;

import com.talnerel.codec.SelectionState;
import com.talnerel.compare.PrivilegeSet;

/**
 * The privileges of a role on one table, view, index or procedure.
 */
public class ObjectPermission extends PrivilegeSet {

    private final String name;

    public ObjectPermission(String schema, String object, String type) {
        // These names are the keys the setters use, so each setter's string must match one of them
        // exactly.
        super("SELECT", "INSERT", "UPDATE", "DELETE", "ALTER", "INDEX", "REFERENCES", "CONTROL", "EXECUTE");
        // Schema and object are joined with a dot, e.g. "sales" and "Invoice" give
        // "sales.Invoice"; the type argument does not enter the name.
        this.name = schema + "." + object;
    }

    public void setSelect(SelectionState state) {
        set("SELECT", state);
    }

    public void setInsert(SelectionState state) {
        set("INSERT", state);
    }

    public void setUpdate(SelectionState state) {
        set("UPDATE", state);
    }

    public void setDelete(SelectionState state) {
        set("DELETE", state);
    }

    public void setAlter(SelectionState state) {
        set("ALTER", state);
    }

    public void setIndex(SelectionState state) {
        set("INDEX", state);
    }

    public void setReferences(SelectionState state) {
        set("REFERENCES", state);
    }

    public void setControl(SelectionState state) {
        set("CONTROL", state);
    }

    public void setExecute(SelectionState state) {
        set("EXECUTE", state);
    }
}
