package com.talnerel.hsqldb;

import java.util.List;

/**
 * A type (or nickname) of a schema.
 */
public class Type extends SchemaObject {

    public Type(String name, Schema schema, List attributes) {
        super(name, schema, attributes);
    }
}
