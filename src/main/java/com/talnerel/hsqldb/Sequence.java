/*
 * Base for sequences: subclasses supply the increment, and the privileges that SchemaObject caches
 * are read through the metadata reader's getSequencePrivileges.
 */
package com.talnerel.hsqldb;

import java.util.List;

import com.talnerel.codec.Messages;

/**
 * A sequence.
 */
public abstract class Sequence extends SchemaObject {

    public Sequence(String name, Schema schema, List attributes) {
        super(name, schema, attributes);
    }

    public abstract Number getIncrement();

    @Override
    protected List loadPrivileges() throws Exception {
        return reader().getSequencePrivileges(this);
    }

    @Override
    public String getTypeName() {
        return Messages.getString("commonui_sequence");
    }
}
