package com.talnerel.hsqldb;

import java.util.List;

/**
 * A trigger on a table, with the statement that creates it.
 */
public class Trigger extends SchemaObject {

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

    public void setSource(String source) {
        this.source = source;
    }
}
