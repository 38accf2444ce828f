/*
 * A schema object that asks reader() for its source and, through the superclass's loadPrivileges
 * hook, for its privileges; its type name is the text Messages gives for the key
 * commonui_procedure.
 */
package com.talnerel.hsqldb;

import java.util.List;

import com.talnerel.codec.Messages;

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
        return Messages.getString("commonui_procedure");
    }
}
