package com.talnerel.hsqldb;

import java.util.List;

/**
 * A stored procedure.
 */
public class Procedure extends SchemaObject {

    public Procedure(String name, Schema schema, List attributes) {
        super(name, schema, attributes);
    }

    public String getSource() throws Exception {
        return reader().getProcedureSource(this);
    }

    @Override
    protected List loadPrivileges() throws Exception {
        return reader().getProcedurePrivileges(this);
    }

    @Override
    public String getTypeName() {
        return "Procedure";
    }
}
