/*
 * Records one constraint's compare status with the constraint from either side and an optional
 * message; the three-argument constructor passes a null message.
 */
package com.talnerel.schemacompare;

import com.talnerel.hsqldb.Constraint2;

/**
 * The compare result of one constraint of a table.
 */
public class ConstraintDef extends SchemaObject {

    public ConstraintDef(int status, Constraint2 source, Constraint2 dest) {
        this(status, source, dest, null);
    }

    public ConstraintDef(int status, Constraint2 source, Constraint2 dest, String message) {
        super(status, source, dest, message);
    }

    /**
     * Returns the source constraint when there is one, else the destination one, so one-sided
     * results still yield their constraint.
     */
    public Constraint2 getConstraint() {
        return (Constraint2) (source != null ? source : dest);
    }
}
