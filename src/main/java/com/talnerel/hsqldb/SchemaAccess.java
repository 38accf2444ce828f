/*
 * Holds the CREATE, USAGE and DROP privileges of one schema as three selection states, filled one
 * privilege at a time by add.
 */
package com.talnerel.hsqldb;

import com.talnerel.codec.SelectionState;

/**
 * The privileges a role holds on a schema.
 */
public class SchemaAccess {

    private final Schema schema;
    /**
     * DESELECTED stands for not granted; a privilege keeps this state until add records it.
     */
    private SelectionState create = SelectionState.DESELECTED;
    private SelectionState usage = SelectionState.DESELECTED;
    private SelectionState drop = SelectionState.DESELECTED;

    public SchemaAccess(Schema schema) {
        this.schema = schema;
    }

    /** Records a privilege (CREATE, USAGE or DROP), granted with or without grant option. */
    public void add(String privilege, boolean grantable) {
        // Grant option maps to SELECTED and a plain grant to INDETERMINATE; other privilege names
        // are ignored, and a later call for the same privilege overwrites the earlier state.
        SelectionState state = grantable ? SelectionState.SELECTED : SelectionState.INDETERMINATE;
        if (privilege.equalsIgnoreCase("CREATE")) {
            create = state;
        } else if (privilege.equalsIgnoreCase("USAGE")) {
            usage = state;
        } else if (privilege.equalsIgnoreCase("DROP")) {
            drop = state;
        }
    }

    public Schema getSchema() {
        return schema;
    }

    public SelectionState getCreate() {
        return create;
    }

    public SelectionState getUsage() {
        return usage;
    }

    public SelectionState getDrop() {
        return drop;
    }
}
