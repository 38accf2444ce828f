package com.talnerel.schemacompare;

import com.talnerel.hsqldb.Function;

/**
 * The compare result of one function, with the definitions of both sides.
 */
public class FunctionDef extends SchemaObject {

    public FunctionDef(int status, Function source, Function dest, String sourceText, String destText, String message) {
        super(status, source, dest, sourceText, destText, message);
    }

    public Function getFunction() {
        return (Function) (source != null ? source : dest);
    }

    public String getFunctionDifferences(boolean ddl) {
        return describe(ddl);
    }
}
