package com.talnerel.hsqldb;

import java.util.List;

/**
 * A default: a named value that columns and types can be bound to.
 */
public class DefaultObject extends SchemaObject {

    public DefaultObject(String name, Schema schema, List attributes) {
        super(name, schema, attributes);
    }

    /** The schema (owner) that holds the default. */
    public Schema getOwner() {
        return schema;
    }
}
