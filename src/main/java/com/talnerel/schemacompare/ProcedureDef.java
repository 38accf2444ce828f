package com.talnerel.schemacompare;

import com.talnerel.hsqldb.Procedure;

/**
 * The compare result of one stored procedure, with the definitions of both sides.
 */
public class ProcedureDef extends SchemaObject {

    public ProcedureDef(int status, Procedure source, Procedure dest, String sourceText, String destText, String message) {
        super(status, source, dest, sourceText, destText, message);
    }

    public Procedure getProcedure() {
        return (Procedure) (source != null ? source : dest);
    }

    public String getProcedureDifferences(boolean ddl) {
        return describe(ddl);
    }
}
