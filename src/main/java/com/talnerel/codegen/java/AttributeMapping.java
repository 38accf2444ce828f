package com.talnerel.codegen.java;

/**
 * The mapping of a foreign key of a table, by the key's constraint name.
 */
public class AttributeMapping {
    private final TableMapping table;
    private final String constraintName;

    public AttributeMapping(TableMapping table, String constraintName) {
        this.table = table;
        this.constraintName = constraintName;
    }
}
