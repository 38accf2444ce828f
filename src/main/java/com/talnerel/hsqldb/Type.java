package com.talnerel.hsqldb;

import java.util.List;

import com.talnerel.codec.Messages;

/**
 * A type (or nickname) of a schema.
 */
public class Type extends SchemaObject {

    public Type(String name, Schema schema, List attributes) {
        super(name, schema, attributes);
    }

    @Override
    public String getTypeName() {
        return Messages.getString("commonui_type");
    }

    /** The type's source, specification and body (Oracle ALL_SOURCE). */
    public String getSource() throws Exception {
        String body = new DatabaseObject(getDialect(), schema.getName(), name, "TYPE BODY", null).getSource();
        return new DatabaseObject(getDialect(), schema.getName(), name, "TYPE", null).getSource()
                + (body.isEmpty() ? "" : "\n" + body);
    }
}
