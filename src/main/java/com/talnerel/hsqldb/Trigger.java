package com.talnerel.hsqldb;

import java.util.List;

/**
 * A trigger on a table, with the statement that creates it.
 */
public class Trigger extends SchemaObject implements DatabaseObject2 {

    private final Table table;
    private String source;

    public Trigger(String name, Table table, List attributes, Schema schema) {
        super(name, schema, attributes);
        this.table = table;
    }

    public Table getTable() {
        return table;
    }

    public String getTableName() {
        return table.getItemName();
    }

    public String getSource() {
        return source;
    }

    @Override
    public String getDefinition() {
        return getSource();
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** The statement that changes the trigger into this one: its source as ALTER. */
    public String getAlterDefinition() {
        return source == null ? null : source.replaceFirst("(?i)^\\s*CREATE", "ALTER");
    }
}
