/*
 * An unchanging pair of a procedure and the selection state of its EXECUTE privilege; as
 * PostgresRole builds it, SELECTED marks a grantable privilege and INDETERMINATE a plain one.
 */
package com.talnerel.hsqldb;

import com.talnerel.codec.SelectionState;

/**
 * The EXECUTE privilege a role holds on a routine.
 */
public class ProcedureGrant {

    private final Procedure procedure;
    private final SelectionState execute;

    public ProcedureGrant(Procedure procedure, SelectionState execute) {
        this.procedure = procedure;
        this.execute = execute;
    }

    public Procedure getProcedure() {
        return procedure;
    }

    public SelectionState getExecute() {
        return execute;
    }
}
