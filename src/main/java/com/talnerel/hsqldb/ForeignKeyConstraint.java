/*
 * Models a foreign key as a Constraint2 of kind FOREIGN_KEY that also keeps the referenced table
 * and its columns. The primary-side getters return those same two values. Rules and deferral come
 * from the constraint's attributes, and setRule adds a rule with a label taken from the message
 * bundle.
 */
package com.talnerel.hsqldb;

import java.util.List;

import com.talnerel.codec.DynamicProperties;
import com.talnerel.codec.Messages;

/**
 * A foreign key: the columns of the referenced table that it points at.
 */
public class ForeignKeyConstraint extends Constraint2 {

    private final Table referencedTable;
    private final List referencedColumns;

    public ForeignKeyConstraint(String name, Table table, Table referencedTable, List referencedColumns) {
        super(name, table, FOREIGN_KEY);
        this.referencedTable = referencedTable;
        this.referencedColumns = referencedColumns;
    }

    public Table getReferencedTable() {
        return referencedTable;
    }

    public String getReferencedTableName() {
        return referencedTable.getItemName();
    }

    public List getReferencedColumns() {
        return referencedColumns;
    }

    public Table getPrimaryTable() {
        return referencedTable;
    }

    public List getPrimaryColumns() {
        return referencedColumns;
    }

    /** The table column of one of the key's columns. */
    public Column2 getColumnInfo(Column column) throws Exception {
        // Looks the column up by name in this key's own table, not in the referenced one.
        return getTable().getColumn(column.getName());
    }

    public String getDeleteRule() {
        // String.valueOf turns a missing attribute into the text "null" rather than a null
        // reference.
        return String.valueOf(getAttribute("DELETE_RULE"));
    }

    public String getUpdateRule() {
        return String.valueOf(getAttribute("UPDATE_RULE"));
    }

    /** Gives the key a rule (UPDATE_RULE or DELETE_RULE), before any it had. */
    public void setRule(String rule, String value) {
        // The label key is built from the lower-cased rule, so DELETE_RULE reads the bundle entry
        // dynamic_prop_oracle_constraint_delete_rule.
        getProperties().add(0, new DynamicProperties.Property(rule,
                Messages.getBundleString("cmessages", "dynamic_prop_oracle_constraint_" + rule.toLowerCase()), value));
    }

    public boolean isDeferrable() {
        // Only the exact text "YES" counts; "yes", "NO" or a missing attribute all give false.
        return "YES".equals(getAttribute("IS_DEFERRABLE"));
    }

    public boolean isDeferred() {
        return "YES".equals(getAttribute("INITIALLY_DEFERRED"));
    }
}
