package com.talnerel.schemacompare;

import java.util.ArrayList;
import java.util.List;

import com.talnerel.hsqldb.Table;
import com.talnerel.sync.SqlGeneratorFactory;

/**
 * The compare result of one table, with the results of its columns, constraints and indexes.
 */
public class TableDef extends SchemaObject {

    private final List<ColumnDef> columns = new ArrayList<>();
    private final List<ConstraintDef> constraints = new ArrayList<>();
    private final List<IndexDef> indexes = new ArrayList<>();

    public TableDef(int status, Table source, Table dest, String message) {
        super(status, source, dest, message);
    }

    public Table getTable() {
        return (Table) (source != null ? source : dest);
    }

    public Table getSourceTable() {
        return (Table) source;
    }

    public Table getDestTable() {
        return (Table) dest;
    }

    public List<ColumnDef> getColumns() {
        return columns;
    }

    public List<ConstraintDef> getConstraints() {
        return constraints;
    }

    public List<IndexDef> getIndexes() {
        return indexes;
    }

    /** Marks the table different when a column or constraint differs. */
    void settle() {
        for (SchemaObject part : columns) {
            status = part.isIdentical() ? status : DIFFERENT;
        }
        for (SchemaObject part : constraints) {
            status = part.isIdentical() ? status : DIFFERENT;
        }
        for (SchemaObject part : indexes) {
            status = part.isIdentical() ? status : DIFFERENT;
        }
    }

    @Override
    public String getDetailText() {
        StringBuilder text = new StringBuilder(super.getDetailText());
        for (SchemaObject part : columns) {
            text.append(part.getDetailText());
        }
        for (SchemaObject part : constraints) {
            text.append(part.getDetailText());
        }
        for (SchemaObject part : indexes) {
            text.append(part.getDetailText());
        }
        return text.toString();
    }

    public String getSourceText() {
        return ddl((Table) source);
    }

    public String getDestText() {
        return ddl((Table) dest);
    }

    private static String ddl(Table table) {
        if (table == null) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            SqlGeneratorFactory.createGenerator(table.getSchema(), true, false, false, "", true, true, false, false,
                    false, false, false, false, false, true, false, "\n")
                    .appendCreate(table.getSchema(), table, sb, false, true);
            return sb.toString();
        } catch (Exception e) {
            return e.toString();
        }
    }
}
