/*
 * Records which privileges a role holds on one table as three-state values, keyed by upper-cased
 * privilege name. Each getter reads one fixed name: SELECTED means granted with grant option,
 * INDETERMINATE without it, and DESELECTED not recorded at all.
 */
package com.talnerel.hsqldb;

import com.talnerel.codec.SelectionState;

import java.util.HashMap;
import java.util.Map;

/**
 * The privileges a role holds on one table or view.
 */
public class TableGrant {

    private final Table table;
    private final Map<String, SelectionState> states = new HashMap<>();

    public TableGrant(Table table) {
        this.table = table;
    }

    /** Records a privilege, granted with or without grant option. */
    public void add(String privilege, boolean grantable) {
        // Upper-casing lets "select" match getSelect. Adding the same privilege again overwrites
        // the earlier state.
        states.put(privilege.toUpperCase(), grantable ? SelectionState.SELECTED : SelectionState.INDETERMINATE);
    }

    private SelectionState state(String privilege) {
        // Any privilege never added reads as DESELECTED.
        return states.getOrDefault(privilege, SelectionState.DESELECTED);
    }

    public Table getTable() {
        return table;
    }

    public SelectionState getSelect() {
        return state("SELECT");
    }

    public SelectionState getInsert() {
        return state("INSERT");
    }

    public SelectionState getUpdate() {
        return state("UPDATE");
    }

    public SelectionState getDelete() {
        return state("DELETE");
    }

    public SelectionState getAlter() {
        return state("ALTER");
    }

    public SelectionState getIndex() {
        return state("INDEX");
    }

    public SelectionState getReferences() {
        return state("REFERENCES");
    }

    public SelectionState getControl() {
        return state("CONTROL");
    }
}
