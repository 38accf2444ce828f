/*
 * Builds the snapshot's schema model by letting the HSQLDB reader it extends read the catalog,
 * then replacing or adding details from SNAPSHOT.SOURCE_TEXT rows. kept fetches one kind of row
 * for a table or schema name in ID order, and keptText picks one of those rows by part name.
 * getConstraints renames keys and records them in heldAsTableName, and getConstraintColumns uses
 * that set to look them up again. So a table's getConstraints must run before the columns of its
 * keys are asked for. Views, triggers, routines, indexes, privileges and sequence statements come
 * only from the kept rows, not from the catalog.
 */
package com.talnerel.snapshot;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.talnerel.enums.SQLIdentifierWrapper;
import com.talnerel.enums.SQLKeywordCase;
import com.talnerel.enums.SQLStatementSeparator;
import com.talnerel.hsqldb.CheckConstraint;
import com.talnerel.hsqldb.Column;
import com.talnerel.hsqldb.ColumnType;
import com.talnerel.hsqldb.Constraint2;
import com.talnerel.hsqldb.DbItem;
import com.talnerel.hsqldb.ForeignKeyConstraint;
import com.talnerel.hsqldb.Function;
import com.talnerel.hsqldb.HsqldbSchemaReader;
import com.talnerel.hsqldb.Index;
import com.talnerel.hsqldb.IndexColumn;
import com.talnerel.hsqldb.Procedure;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.Sequence;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.Trigger;
import com.talnerel.hsqldb.View;
import com.talnerel.hsqldb.impl.ColumnDef;
import com.talnerel.hsqldb.impl.FunctionImpl;
import com.talnerel.hsqldb.impl.ProcedureImpl;

/**
 * Reads a snapshot back: its tables, columns and keys from HSQLDB's catalog, and what the source gave
 * in its own words from SNAPSHOT.SOURCE_TEXT (column types, checks, foreign key rules, indexes,
 * triggers, privileges, views, routines and the sequences' statements), so that a snapshot compares
 * equal to the schema it was taken from.
 */
class SnapshotReader extends HsqldbSchemaReader {

    /**
     * Keys that getConstraints renamed from table.name to name; getConstraintColumns looks a key
     * up here, by the set's equality on Constraint2, to query the catalog under its held name
     * again.
     */
    private final Set<Constraint2> heldAsTableName = new HashSet<>();

    SnapshotReader(ServerConnection snapshot) {
        super(snapshot);
    }

    /** The part names and texts of one kind that the snapshot keeps for an object, in their order. */
    private List<String[]> kept(String kind, String object) throws Exception {
        // Each row is {part name, definition}; the list is empty when nothing of that kind is kept
        // for the object.
        List<String[]> rows = new ArrayList<>();
        // ORDER BY ID keeps the order the rows were written in, which matters because getColumns
        // pairs rows with columns by position.
        try (PreparedStatement query = getConnection().prepareStatement("SELECT PART_NAME, DEFINITION"
                + " FROM SNAPSHOT.SOURCE_TEXT WHERE KIND = ? AND OBJECT_NAME = ? ORDER BY ID")) {
            query.setString(1, kind);
            query.setString(2, object);
            try (ResultSet rs = query.executeQuery()) {
                while (rs.next()) {
                    rows.add(new String[] {rs.getString(1), rs.getString(2)});
                }
            }
        }
        return rows;
    }

    @Override
    public List getColumns(Table table) throws Exception {
        // The n-th catalog column takes the n-th TYPE and TYPE TEXT row, with columns.size()
        // serving as n; if fewer rows are kept than there are columns, get throws
        // IndexOutOfBoundsException.
        List<String[]> types = kept("TYPE", table.getName());
        List<String[]> texts = kept("TYPE TEXT", table.getName());
        List columns = new ArrayList();
        for (Object o : super.getColumns(table)) {
            ColumnDef c = (ColumnDef) o;
            // The column is rebuilt with the catalog's name, SQL type, size, scale, position,
            // default and nullability, but the type's name comes from the kept TYPE row; the
            // argument after size is passed as 0.
            ColumnDef column = new ColumnDef(c.getName(), c.getSqlType(), new ColumnType(c.getSqlType(),
                    types.get(columns.size())[1], c.getSize()), c.getNullability().isNullable(), c.getSize(),
                    0, c.getScale(), c.getPosition(), c.getDefaultValue());
            // The type text comes from the TYPE TEXT row at the same position as the TYPE row.
            column.setTypeText(texts.get(columns.size())[1]);
            columns.add(column);
        }
        return columns;
    }

    /**
     * The keys HSQLDB holds, under the source's names (a key held as table.name, see SnapshotWriter) and with the
     * source's foreign key rules, and the source's checks (not HSQLDB's own NOT NULL checks).
     */
    @Override
    public List getConstraints(Table table) throws Exception {
        List constraints = super.getConstraints(table);
        // Removing the catalog checks first leaves only keys for the loop; the kept checks are
        // appended after it.
        constraints.removeIf(c -> c instanceof CheckConstraint);
        for (int i = 0; i < constraints.size(); i++) {
            Constraint2 key = (Constraint2) constraints.get(i);
            // For example, for table ORDERS the held key ORDERS.PK_ORDERS becomes PK_ORDERS: the
            // substring starts after the table name and its dot. Foreign keys keep their held
            // name.
            if (key.getName().startsWith(table.getName() + ".") && !(key instanceof ForeignKeyConstraint)) {
                Constraint2 renamed = new Constraint2(key.getName().substring(table.getName().length() + 1), table,
                        key.getType());
                // Recorded so that getConstraintColumns can rebuild ORDERS.PK_ORDERS when asked
                // for PK_ORDERS.
                heldAsTableName.add(renamed);
                constraints.set(i, renamed);
            }
            // Tests the original object, which a renamed key never is, so only foreign keys get
            // DELETE_RULE and UPDATE_RULE texts, found by table and key name; a rule with no kept
            // row is set to "".
            if (key instanceof ForeignKeyConstraint) {
                for (String rule : new String[] {"DELETE_RULE", "UPDATE_RULE"}) {
                    ((ForeignKeyConstraint) key).setRule(rule, keptText(rule, table.getName(), key.getName()));
                }
            }
        }
        // Each kept CHECK row of the table becomes a check named by its part name, with its
        // definition as the check's text.
        for (String[] check : kept("CHECK", table.getName())) {
            constraints.add(new CheckConstraint(check[0], table, check[1]));
        }
        return constraints;
    }

    @Override
    protected List getConstraintColumns(Constraint2 constraint) throws Exception {
        // For a renamed key, the name table.name is rebuilt so that the parent's catalog query
        // finds its columns.
        if (heldAsTableName.contains(constraint)) {
            return super.getConstraintColumns(new Constraint2(constraint.getTable().getName() + "."
                    + constraint.getName(), constraint.getTable(), constraint.getType()));
        }
        // Keys that are not checks take their columns from the catalog; only checks use kept rows.
        if (!(constraint instanceof CheckConstraint)) {
            return super.getConstraintColumns(constraint);
        }
        // A check's columns are the table's CHECK COLUMN rows whose part name equals the check's
        // name, numbered 1, 2 and so on in ID order.
        List columns = new ArrayList();
        for (String[] column : kept("CHECK COLUMN", constraint.getTable().getName())) {
            if (column[0].equals(constraint.getName())) {
                columns.add(new Column(constraint, column[1], columns.size() + 1));
            }
        }
        return columns;
    }

    @Override
    public List getIndexes(Schema schema, Table table) throws Exception {
        // Keyed by index name in first-seen order, so plain INDEX rows come before UNIQUE INDEX
        // rows. Each row adds one column, so rows that share a part name build one index.
        Map<String, Index> indexes = new LinkedHashMap<>();
        for (String kind : new String[] {"INDEX", "UNIQUE INDEX"}) {
            for (String[] column : kept(kind, table.getName())) {
                // An index is unique only when its kind starts with U; if a name appears under
                // both kinds, the non-unique index made first is kept.
                Index index = indexes.computeIfAbsent(column[0], name -> new Index(name, table, kind.startsWith("U")));
                // The column's position is the index's column count so far plus one.
                index.addColumn(new IndexColumn(index, column[1], index.getColumns(false).size() + 1, true));
            }
        }
        return new ArrayList(indexes.values());
    }

    @Override
    protected List getTablePrivileges(Table table) throws Exception {
        // Each kept GRANT row of the table becomes a DbItem that gets the row's part name and
        // definition and an empty list.
        List privileges = new ArrayList();
        for (String[] grant : kept("GRANT", table.getName())) {
            privileges.add(new DbItem(table, new ArrayList(), grant[0], grant[1]));
        }
        return privileges;
    }

    @Override
    public List getViews(Schema schema) throws Exception {
        // Views are listed by schema name; their source is fetched separately through
        // getViewSource.
        List views = new ArrayList();
        for (String[] view : kept("VIEW", schema.getName())) {
            views.add(new View(view[0], schema, new ArrayList()));
        }
        return views;
    }

    /** The text the snapshot keeps for a part of a kind of an object (a schema's view, a table's rule...), or "". */
    private String keptText(String kind, String object, String name) throws Exception {
        // Runs a new query on every call; the first row whose part name matches wins, and "" is
        // returned when none does.
        for (String[] kept : kept(kind, object)) {
            if (kept[0].equals(name)) {
                return kept[1];
            }
        }
        return "";
    }

    @Override
    public String getViewSource(View view) throws Exception {
        return keptText("VIEW", view.getSchema().getName(), view.getName());
    }

    @Override
    public List getTriggers(Table table) throws Exception {
        List triggers = new ArrayList();
        for (String[] kept : kept("TRIGGER", table.getName())) {
            // Each trigger's source is the kept definition, set right after it is created.
            Trigger trigger = new Trigger(kept[0], table, new ArrayList(), table.getSchema());
            trigger.setSource(kept[1]);
            triggers.add(trigger);
        }
        return triggers;
    }

    @Override
    public List getFunctions(Schema schema) throws Exception {
        List functions = new ArrayList();
        for (String[] kept : kept("FUNCTION", schema.getName())) {
            // The part name is passed both as the name and as the last argument; the source comes
            // later from getFunctionSource.
            functions.add(new FunctionImpl(kept[0], schema, new ArrayList(), kept[0]));
        }
        return functions;
    }

    @Override
    public String getFunctionSource(Function function) throws Exception {
        return keptText("FUNCTION", function.getSchema().getName(), function.getName());
    }

    @Override
    public List getProcedures(Schema schema) throws Exception {
        List procedures = new ArrayList();
        for (String[] kept : kept("PROCEDURE", schema.getName())) {
            // Built in the same way as the functions, from PROCEDURE rows of the schema.
            procedures.add(new ProcedureImpl(kept[0], schema, new ArrayList(), kept[0]));
        }
        return procedures;
    }

    @Override
    public String getProcedureSource(Procedure procedure) throws Exception {
        return keptText("PROCEDURE", procedure.getSchema().getName(), procedure.getName());
    }

    /** The sequence's statement as the compare read it from the source. */
    @Override
    public String getCreateSequenceSql(Sequence sequence, SQLKeywordCase kwCase, SQLStatementSeparator sep,
            SQLIdentifierWrapper wrapper, String schemaName, Long startWith, boolean createOwnership) throws Exception {
        // The case, separator, wrapper, schema name, start value and ownership arguments are
        // ignored; the kept statement is returned as it is, or "" when none is kept.
        return keptText("SEQUENCE", sequence.getSchema().getName(), sequence.getName());
    }
}
