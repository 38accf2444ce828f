/*
 * Represents a stored function whose source, arguments, result and privileges all come from
 * reader(). The argument list is read once and cached until a reload is asked for.
 */
package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.routine.ProcedureSource;

/**
 * A stored function.
 */
public class Function extends SchemaObject implements DatabaseConnection, ProcedureSource {

    private List arguments;

    public Function(String name, Schema schema, List attributes) {
        super(name, schema, attributes);
    }

    public String getSource() throws Exception {
        return reader().getFunctionSource(this);
    }

    @Override
    public Database getDatabase() {
        return schema.getDatabase();
    }

    @Override
    public List getArguments(boolean reload, boolean withResult) throws Exception {
        // Reads on the first call or when reload is true; later calls reuse the cached list.
        if (arguments == null || reload) {
            arguments = reader().getFunctionArguments(this);
        }
        // Copies the cache, so adding the RETURN entry or a caller's changes never alter it.
        List all = new ArrayList(arguments);
        if (withResult) {
            // With withResult, a function of two arguments yields three entries, with RETURN
            // first.
            all.add(0, new ArgumentType("RETURN", null, reader().getFunctionResult(this)));
        }
        return all;
    }

    @Override
    protected List loadPrivileges() throws Exception {
        return reader().getFunctionPrivileges(this);
    }

    @Override
    public String getTypeName() {
        return Messages.getString("commonui_function");
    }
}
