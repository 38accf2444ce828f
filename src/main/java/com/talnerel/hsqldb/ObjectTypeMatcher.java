/*
 * Extends the base schema reader with lookups in DB2's SYSCAT views. Identity columns come from
 * one joined query per table. Indexes and constraints are first listed by the superclass, then
 * each one gets follow-up queries whose result columns are appended to its property list. Every
 * query binds the table's schema name, its item name and, for indexes and constraints, the
 * object's name, so a table with n indexes costs n extra queries beyond the superclass's own.
 */
package com.talnerel.hsqldb;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.talnerel.codec.DynamicProperties;

/**
 * The reader of a DB2 catalog: what JDBC tells, and from SYSCAT the identity columns, the index
 * types (CLUS for clustering), the foreign keys' rules and whether constraints are enforced.
 */
public class ObjectTypeMatcher extends SchemaReaderBase {

    public ObjectTypeMatcher(ServerConnection container) {
        super(container);
    }

    /** The identity columns of the table, by upper-case column name. */
    public Map getIdentityMap(Table table) throws Exception {
        // Keys are upper-cased column names, so callers must upper-case a column name before
        // looking it up; a later row whose upper-cased name collides replaces the earlier one.
        Map identities = new HashMap();
        // The inner join keeps only columns flagged IDENTITY = 'Y' that also have a row in
        // COLIDENTATTRIBUTES.
        try (PreparedStatement stmt = getConnection().prepareStatement("SELECT C.COLNAME, C.GENERATED, A.START,"
                + " A.INCREMENT, A.MINVALUE, A.MAXVALUE, A.CYCLE, A.CACHE FROM SYSCAT.COLUMNS C"
                + " JOIN SYSCAT.COLIDENTATTRIBUTES A ON A.TABSCHEMA = C.TABSCHEMA AND A.TABNAME = C.TABNAME"
                + " AND A.COLNAME = C.COLNAME WHERE C.TABSCHEMA = ? AND C.TABNAME = ? AND C.IDENTITY = 'Y'")) {
            stmt.setString(1, table.getSchema().getName());
            stmt.setString(2, table.getItemName());
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    // GENERATED 'D' gives true for the first flag and any other value gives false,
                    // so a column with 'A' gets false; CYCLE gives true only for 'Y'; start,
                    // increment, limits and cache stay strings as getString returns them.
                    identities.put(rs.getString("COLNAME").toUpperCase(), new Identity("D".equals(rs.getString("GENERATED")),
                            rs.getString("START"), rs.getString("INCREMENT"), rs.getString("MINVALUE"),
                            rs.getString("MAXVALUE"), "Y".equals(rs.getString("CYCLE")), rs.getString("CACHE")));
                }
            }
        }
        return identities;
    }

    @Override
    public List getIndexes(Schema schema, Table table) throws Exception {
        // The superclass builds the list; each index then gains an INDEXTYPE property, such as
        // CLUS for a clustering index.
        List indexes = super.getIndexes(schema, table);
        for (Object index : indexes) {
            addAttributes(((Index) index).getProperties(), "SELECT INDEXTYPE FROM SYSCAT.INDEXES"
                    + " WHERE TABSCHEMA = ? AND TABNAME = ? AND INDNAME = ?", table, ((Index) index).getName());
        }
        return indexes;
    }

    @Override
    public List getConstraints(Table table) throws Exception {
        List constraints = super.getConstraints(table);
        for (Object item : constraints) {
            Constraint2 constraint = (Constraint2) item;
            // Every constraint gets ENFORCED; a foreign key also gets DELETERULE and UPDATERULE,
            // so it ends up with three extra properties when both queries find a row.
            addAttributes(constraint.getProperties(), "SELECT ENFORCED FROM SYSCAT.TABCONST"
                    + " WHERE TABSCHEMA = ? AND TABNAME = ? AND CONSTNAME = ?", table, constraint.getName());
            if (constraint instanceof ForeignKeyConstraint) {
                addAttributes(constraint.getProperties(), "SELECT DELETERULE, UPDATERULE FROM SYSCAT.REFERENCES"
                        + " WHERE TABSCHEMA = ? AND TABNAME = ? AND CONSTNAME = ?", table, constraint.getName());
            }
        }
        return constraints;
    }

    /** Adds the columns of the query's row (if any) for the named object of the table. */
    private void addAttributes(List properties, String sql, Table table, String name) throws Exception {
        // Only the first row is used; if there is no row, the list is left unchanged. Each column
        // becomes a property whose name and label are both the column name the driver reports, and
        // whose value is the string read, null included.
        try (PreparedStatement stmt = getConnection().prepareStatement(sql)) {
            stmt.setString(1, table.getSchema().getName());
            stmt.setString(2, table.getItemName());
            stmt.setString(3, name);
            try (ResultSet rs = stmt.executeQuery()) {
                if (rs.next()) {
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        String column = rs.getMetaData().getColumnName(i);
                        properties.add(new DynamicProperties.Property(column, column, rs.getString(i)));
                    }
                }
            }
        }
    }
}
