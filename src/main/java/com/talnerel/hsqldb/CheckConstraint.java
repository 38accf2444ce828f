package com.talnerel.hsqldb;

/**
 * A check constraint with its condition.
 */
public class CheckConstraint extends Constraint2 {

    private final String expression;

    public CheckConstraint(String name, Table table, String expression) {
        super(name, table, CHECK);
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
    }

    /** Whether the check is not enforced. */
    public boolean isDisabled() {
        return !isEnforced();
    }

    public String getCheckClause() {
        return expression;
    }
}
