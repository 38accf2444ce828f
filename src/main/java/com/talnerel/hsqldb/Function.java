package com.talnerel.hsqldb;

import java.util.List;

/**
 * A stored function.
 */
public class Function extends SchemaObject {

    public Function(String name, Schema schema, List attributes) {
        super(name, schema, attributes);
    }

    public String getSource() throws Exception {
        return reader().getFunctionSource(this);
    }

    @Override
    protected List loadPrivileges() throws Exception {
        return reader().getFunctionPrivileges(this);
    }

    @Override
    public String getTypeName() {
        return "Function";
    }
}
