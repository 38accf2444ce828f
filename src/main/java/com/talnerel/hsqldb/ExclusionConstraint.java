package com.talnerel.hsqldb;

/**
 * A PostgreSQL exclusion constraint, with the index method it uses (gist, btree...).
 */
public class ExclusionConstraint extends Constraint2 {

    private final String method;

    public ExclusionConstraint(String name, Table table, String method) {
        super(name, table, EXCLUSION);
        this.method = method;
    }

    /** The index method of the constraint. */
    public String getMethod() {
        return method;
    }
}
