/*
 * write() deletes any HSQLDB files already at the path, opens a file database there and recreates
 * the container's schema. Each table is created with its columns, primary keys and unique keys.
 * Its foreign keys are held back and added only after every table exists, so the order of the
 * table list does not matter. All the source-specific text is gathered into kept as rows of kind,
 * object name, part name and definition, inserted into SNAPSHOT.SOURCE_TEXT.
 * SNAPSHOT.SNAPSHOT_INFO then gets one row, which CompareSource.getSchemaInfo reads back.
 */
package com.talnerel.snapshot;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.talnerel.hsqldb.CheckConstraint;
import com.talnerel.hsqldb.Column;
import com.talnerel.hsqldb.Column2;
import com.talnerel.hsqldb.Constraint2;
import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.DbItem;
import com.talnerel.hsqldb.ForeignKeyConstraint;
import com.talnerel.hsqldb.Function;
import com.talnerel.hsqldb.Index;
import com.talnerel.hsqldb.IndexColumn;
import com.talnerel.hsqldb.Procedure;
import com.talnerel.hsqldb.Sequence;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.Trigger;
import com.talnerel.hsqldb.View;
import com.talnerel.schemacompare.SchemaComparer;

/**
 * Writes a snapshot of a schema (see CompareSource): its tables with their columns and keys, as an
 * HSQLDB file database, and in SNAPSHOT.SOURCE_TEXT what the source gives in its own words and HSQLDB
 * can't hold as it is: the column types, checks, foreign key rules, indexes, triggers, privileges, views,
 * routines and the sequences' statements (see SnapshotReader).
 */
public class SnapshotWriter {

    private final Container container;
    private final String path;

    public SnapshotWriter(Container container, String path) {
        this.container = container;
        this.path = path;
    }

    /**
     * Embedded double quotes are doubled: a"b becomes "a""b".
     */
    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * A live HSQLDB source's own type name is used. Otherwise the JDBC type is mapped through the
     * dialect's getType with a size argument of 0.
     */
    private String columnType(Column2 column) {
        // a snapshot's columns carry the type names of the schema it was taken from
        String type = container.getDialect().isHsqlDb() && !container.getDialect().isSnapshot() ? column.getTypeName()
                : container.getDialect().getType(column.getSqlType(), 0).getTypeName();
        // Char and binary types get a length unless they are LONG types: VARCHAR of size 40 gives
        // VARCHAR(40), while LONGVARCHAR stays as it is.
        if ((type.contains("CHAR") || type.contains("BINARY")) && !type.contains("LONG")) {
            return type + "(" + column.getSize() + ")";
        }
        // Exact numerics get precision and scale: size 10 and scale 2 give NUMERIC(10,2).
        if (type.equals("NUMERIC") || type.equals("DECIMAL")) {
            return type + "(" + column.getSize() + "," + column.getScale() + ")";
        }
        return type;
    }

    private static String columnList(List columns) {
        List<String> names = new ArrayList<>();
        for (Object column : columns) {
            names.add(quote(((Column) column).getName()));
        }
        return String.join(", ", names);
    }

    public void write() throws Exception {
        // The lock file is removed too, and a failed delete of a file that does not exist is
        // ignored.
        for (String ext : new String[] {".script", ".properties", ".log", ".data", ".lck"}) {
            new File(path + ext).delete();
        }
        String schema = quote(container.getName());
        try (Connection db = DriverManager.getConnection("jdbc:hsqldb:file:" + path, "SA", "");
                Statement st = db.createStatement()) {
            // HSQLDB already has a PUBLIC schema, so creating it again would fail.
            if (!"PUBLIC".equals(container.getName())) {
                st.execute("CREATE SCHEMA " + schema);
            }
            List tables = container.getTables(true);
            List<String> foreignKeys = new ArrayList<>();
            // Each entry holds four strings in the column order of SOURCE_TEXT: kind, object name,
            // part name, definition.
            List<String[]> kept = new ArrayList<>();
            // This holds the primary and unique key names seen across all tables. Because &&
            // short-circuits, check and foreign key names are never added.
            Set<String> keyNames = new HashSet<>();
            for (Object item : tables) {
                Table table = (Table) item;
                String name = schema + "." + quote(table.getName());
                List<String> parts = new ArrayList<>();
                for (Object c : table.getColumns(true)) {
                    Column2 column = (Column2) c;
                    parts.add(quote(column.getName()) + " " + columnType(column)
                            + (column.getNullability().isNullable() ? "" : " NOT NULL"));
                    // Both the type name and the full type text are kept, since the HSQLDB column
                    // type may differ from the source's.
                    kept.add(new String[] {"TYPE", table.getName(), column.getName(), column.getDataTypeName()});
                    kept.add(new String[] {"TYPE TEXT", table.getName(), column.getName(), column.getDataType()});
                }
                for (Object c : table.getConstraints(true)) {
                    Constraint2 con = (Constraint2) c;
                    // HSQLDB names a key once a schema: one named again (MySQL's PRIMARY) is held as table.name
                    String head = "CONSTRAINT " + quote((con.isPrimaryKey() || con.isUniqueConstraint())
                            && !keyNames.add(con.getName()) ? table.getName() + "." + con.getName() : con.getName());
                    if (con.isPrimaryKey()) {
                        parts.add(head + " PRIMARY KEY (" + columnList(con.getColumns(false)) + ")");
                    } else if (con.isUniqueConstraint()) {
                        parts.add(head + " UNIQUE (" + columnList(con.getColumns(false)) + ")");
                    } else if (con instanceof CheckConstraint) {
                        kept.add(new String[] {"CHECK", table.getName(), con.getName(),
                                ((CheckConstraint) con).getCheckClause()});
                        for (Object column : con.getColumns(false)) {
                            kept.add(new String[] {"CHECK COLUMN", table.getName(), con.getName(),
                                    ((Column) column).getName()});
                        }
                    } else if (con instanceof ForeignKeyConstraint) {
                        ForeignKeyConstraint fk = (ForeignKeyConstraint) con;
                        // The referenced table may not exist yet, so the statement only runs after
                        // the table loop.
                        foreignKeys.add("ALTER TABLE " + name + " ADD " + head + " FOREIGN KEY ("
                                + columnList(fk.getColumns(false)) + ") REFERENCES " + schema + "."
                                + quote(fk.getPrimaryTable().getName()) + " (" + columnList(fk.getPrimaryColumns())
                                + ") ON DELETE " + fk.getDeleteRule() + " ON UPDATE " + fk.getUpdateRule());
                        kept.add(new String[] {"DELETE_RULE", table.getName(), con.getName(), fk.getDeleteRule()});
                        kept.add(new String[] {"UPDATE_RULE", table.getName(), con.getName(), fk.getUpdateRule()});
                    }
                }
                for (Object i : table.getIndexes(true)) {
                    Index index = (Index) i;
                    for (Object column : index.getColumns(false)) {
                        // One row per index column, in the order the index lists them; the kind
                        // tells unique indexes apart.
                        kept.add(new String[] {index.isUnique() ? "UNIQUE INDEX" : "INDEX", table.getName(),
                                index.getName(), ((IndexColumn) column).getColumnName()});
                    }
                }
                for (Object t : table.getTriggers(true)) {
                    kept.add(new String[] {"TRIGGER", table.getName(), ((Trigger) t).getName(), ((Trigger) t).getSource()});
                }
                for (Object p : table.getPrivileges(true)) {
                    kept.add(new String[] {"GRANT", table.getName(), ((DbItem) p).getGrantee(),
                            ((DbItem) p).getPrivilegeType()});
                }
                // The table is created only after all its columns and keys have been gathered into
                // parts.
                st.execute("CREATE TABLE " + name + " (" + String.join(", ", parts) + ")");
            }
            for (String sql : foreignKeys) {
                st.execute(sql);
            }
            // Views and routines are kept under the schema's name, not a table's.
            for (Object item : container.getViews(true)) {
                kept.add(new String[] {"VIEW", container.getName(), ((View) item).getName(), ((View) item).getSource()});
            }
            for (Object item : container.getFunctions(true)) {
                kept.add(new String[] {"FUNCTION", container.getName(), ((Function) item).getName(),
                        ((Function) item).getSource()});
            }
            for (Object item : container.getProcedures(true)) {
                kept.add(new String[] {"PROCEDURE", container.getName(), ((Procedure) item).getName(),
                        ((Procedure) item).getSource()});
            }
            // the compare reads sequences only where the engine has them in its list (not on MySQL)
            for (Object item : container.getDialect().supportsSequences() ? container.getSequences(true) : List.of()) {
                Sequence sequence = (Sequence) item;
                // The increment is set only when the sequence has one; the full definition is kept
                // as text either way.
                st.execute("CREATE SEQUENCE " + schema + "." + quote(sequence.getName())
                        + (sequence.getIncrement() == null ? "" : " INCREMENT BY " + sequence.getIncrement()));
                kept.add(new String[] {"SEQUENCE", container.getName(), sequence.getName(),
                        SchemaComparer.definition(sequence)});
            }
            st.execute("CREATE SCHEMA SNAPSHOT");
            // The insert leaves out ID, so the identity numbers rows in the order they were
            // collected.
            st.execute("CREATE TABLE SNAPSHOT.SOURCE_TEXT (ID INT GENERATED BY DEFAULT AS IDENTITY, KIND VARCHAR(20),"
                    + " OBJECT_NAME VARCHAR(256), PART_NAME VARCHAR(256), DEFINITION LONGVARCHAR)");
            try (PreparedStatement insert = db.prepareStatement(
                    "INSERT INTO SNAPSHOT.SOURCE_TEXT (KIND, OBJECT_NAME, PART_NAME, DEFINITION) VALUES (?, ?, ?, ?)")) {
                for (String[] row : kept) {
                    // JDBC parameters start at 1, so array index i goes to parameter i + 1.
                    for (int i = 0; i < row.length; i++) {
                        insert.setString(i + 1, row[i]);
                    }
                    insert.execute();
                }
            }
            st.execute("CREATE TABLE SNAPSHOT.SNAPSHOT_INFO (LABEL VARCHAR(500), CREATED TIMESTAMP, SCHEMA_NAME VARCHAR(128))");
            try (PreparedStatement insert = db.prepareStatement("INSERT INTO SNAPSHOT.SNAPSHOT_INFO VALUES (?, ?, ?)")) {
                // The label shown for the snapshot is the dialect name, then a slash, then the
                // schema name.
                insert.setString(1, container.getDialect().getName() + " / " + container.getName());
                insert.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
                insert.setString(3, container.getName());
                insert.execute();
            }
            // SHUTDOWN closes the database and writes its files; CompareSource.getSchemaInfo
            // refuses a snapshot without the .script file.
            st.execute("SHUTDOWN");
        }
    }
}
