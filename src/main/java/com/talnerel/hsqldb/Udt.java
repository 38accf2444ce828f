package com.talnerel.hsqldb;

import java.util.List;

/**
 * A user-defined type.
 */
public class Udt extends SchemaObject {

    public Udt(String name, Schema schema, List attributes) {
        super(name, schema, attributes);
    }

    /** The schema that holds the type. */
    public Schema getTypeSchema() {
        return schema;
    }

    public Schema getOwner() {
        return getTypeSchema();
    }
}
