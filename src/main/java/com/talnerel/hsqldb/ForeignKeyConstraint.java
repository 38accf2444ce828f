package com.talnerel.hsqldb;

import java.util.List;

/**
 * A foreign key: the columns of the referenced table that it points at.
 */
public class ForeignKeyConstraint extends Constraint2 {

    private final Table referencedTable;
    private final List referencedColumns;

    public ForeignKeyConstraint(String name, Table table, Table referencedTable, List referencedColumns) {
        super(name, table, FOREIGN_KEY);
        this.referencedTable = referencedTable;
        this.referencedColumns = referencedColumns;
    }

    public Table getReferencedTable() {
        return referencedTable;
    }

    public String getReferencedTableName() {
        return referencedTable.getItemName();
    }

    public List getReferencedColumns() {
        return referencedColumns;
    }
}
