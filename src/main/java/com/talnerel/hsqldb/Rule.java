package com.talnerel.hsqldb;

import java.util.List;

/**
 * A rule bound to columns or types.
 */
public class Rule extends SchemaObject {

    public Rule(String name, Schema schema, List attributes) {
        super(name, schema, attributes);
    }

    public String getRuleName() {
        return getName();
    }

    /** The schema (owner) that holds the rule. */
    public Schema getOwner() {
        return schema;
    }
}
