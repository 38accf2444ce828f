package com.talnerel.hsqldb;

import java.util.List;

/**
 * A link to another database.
 */
public class DbLink extends SchemaObject {

    public DbLink(String name, Schema schema, List attributes) {
        super(name, schema, attributes);
    }
}
