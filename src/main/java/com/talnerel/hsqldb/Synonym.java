package com.talnerel.hsqldb;

import java.util.List;

/**
 * A synonym: another name for an object.
 */
public class Synonym extends SchemaObject {

    public Synonym(String name, Schema schema, List attributes) {
        super(name, schema, attributes);
    }
}
