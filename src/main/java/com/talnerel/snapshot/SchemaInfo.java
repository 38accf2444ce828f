package com.talnerel.snapshot;

import java.util.Date;

/**
 * What a snapshot holds: its label, when it was taken and the name of its schema.
 */
public class SchemaInfo {

    private final String label;
    private final Date date;
    private final String schemaName;

    public SchemaInfo(String label, Date date, String schemaName) {
        this.label = label;
        this.date = date;
        this.schemaName = schemaName;
    }

    public String getLabel() {
        return label;
    }

    public Date getDate() {
        return date;
    }

    public String getSchemaName() {
        return schemaName;
    }

    @Override
    public String toString() {
        return label;
    }
}
