/*
 * Reads an HSQLDB database into the object model and checks the tables, columns, constraints,
 * indexes, triggers, views, routines, sequences, users and roles it finds. One test checks a
 * foreign key on a SQL Server connection. The round-trip test builds a script from the model for
 * data, a sequence and grants, replays it on a second database set up with the same SCHEMA, and
 * compares rows, sequence and grants.
 */
package com.talnerel.hsqldb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.talnerel.TestConnections;
import com.talnerel.enums.SQLIdentifierWrapper;
import com.talnerel.enums.SQLKeywordCase;
import com.talnerel.enums.SQLStatementSeparator;

class HsqldbModelTest {

    /**
     * Run on every HSQLDB connection the tests open, including the copy. The round-trip script
     * therefore needs only data, the sequence and grants. Table P covers number, text, date, time,
     * timestamp, CLOB, binary and boolean columns.
     */
    private static final String[] SCHEMA = {
        "CREATE TABLE P (ID INT PRIMARY KEY, NAME VARCHAR(20) NOT NULL UNIQUE, PRICE DECIMAL(8,2) CHECK (PRICE > 0),"
            + " MADE DATE, OPENS TIME, SEEN TIMESTAMP, NOTE CLOB, DATA VARBINARY(8), SOLD BOOLEAN)",
        "CREATE TABLE O (ID INT PRIMARY KEY, P_ID INT, CONSTRAINT FK_O_P FOREIGN KEY (P_ID) REFERENCES P(ID) ON DELETE CASCADE)",
        "CREATE INDEX IX_O_P ON O(P_ID DESC)",
        "COMMENT ON TABLE P IS 'products'",
        "COMMENT ON COLUMN P.NAME IS 'product name'",
        "CREATE USER BOB PASSWORD 'x'",
        "CREATE ROLE CLERK",
        "GRANT CLERK TO BOB",
    };

    /**
     * Opens the named HSQLDB connection and runs the statements in order.
     */
    private static ServerConnection open(String name, String... statements) throws Exception {
        ServerConnection connection = TestConnections.hsqldb(name);
        for (String sql : statements) {
            connection.execute(null, sql);
        }
        return connection;
    }

    /**
     * Compares by text in sorted order, so the order in which the model lists objects does not
     * matter.
     */
    private static List<String> names(List objects) {
        return (List<String>) objects.stream().map(Object::toString).sorted().collect(Collectors.toList());
    }

    @Test
    void readsTheObjectsOfAnHsqldbDatabase() throws Exception {
        ServerConnection server = open("read", SCHEMA);
        server.execute(null, "CREATE VIEW V AS SELECT ID, NAME FROM P");
        server.execute(null, "CREATE SEQUENCE S AS BIGINT START WITH 10 INCREMENT BY 5");
        server.execute(null, "CREATE FUNCTION TWICE(X INT) RETURNS INT RETURN X * 2");
        server.execute(null, "CREATE PROCEDURE CLEAR_O() MODIFIES SQL DATA DELETE FROM O");
        server.execute(null, "CREATE TRIGGER T_P AFTER INSERT ON P REFERENCING NEW ROW AS N FOR EACH ROW"
                + " INSERT INTO O VALUES (N.ID + 1000, N.ID)");

        assertTrue(names(server.getSchemas(false)).contains("PUBLIC"));
        Schema schema = server.getSchema("PUBLIC");
        assertEquals(List.of("O", "P"), names(schema.getTables(false)));
        Table p = schema.getTable("P");
        assertEquals("products", p.getComment());
        // Columns are checked in declaration order, not sorted.
        assertEquals(List.of("ID", "NAME", "PRICE", "MADE", "OPENS", "SEEN", "NOTE", "DATA", "SOLD"),
                ((List<Column2>) p.getColumns(false)).stream().map(Column2::getName).collect(Collectors.toList()));
        assertEquals("product name", p.getColumn("NAME").getComment());
        assertFalse(p.getColumn("NAME").getNullability().isNullable());

        List<Constraint2> constraints = p.getConstraints(false);
        // Constraints are picked by type code, taking the first match.
        Constraint2 primaryKey = constraints.stream().filter(c -> c.getType() == 1).findFirst().get();
        assertEquals("ID", primaryKey.getColumns(false).get(0).toString());
        Constraint2 unique = constraints.stream().filter(c -> c.getType() == 2).findFirst().get();
        assertEquals("NAME", unique.getColumns(false).get(0).toString());
        // The stored check expression has no spaces, "PRICE>0", although the DDL wrote "PRICE >
        // 0".
        assertTrue(constraints.stream().anyMatch(c -> c instanceof CheckConstraint
                && ((CheckConstraint) c).getExpression().contains("PRICE>0")));
        ForeignKeyConstraint key = (ForeignKeyConstraint) schema.getTable("O").getConstraints(false).stream()
                .filter(c -> c instanceof ForeignKeyConstraint).findFirst().get();
        assertEquals("FK_O_P", key.getName());
        assertEquals("P", key.getReferencedTableName());
        assertEquals("ID", key.getReferencedColumns().get(0).toString());
        // The DELETE_RULE attribute carries CASCADE from ON DELETE CASCADE.
        assertEquals("CASCADE", key.getAttribute("DELETE_RULE"));
        Index index = (Index) schema.getTable("O").getIndexes(false).stream()
                .filter(i -> i.toString().equals("IX_O_P")).findFirst().get();
        assertEquals("P_ID", ((IndexColumn) index.getColumns(false).get(0)).getColumnName());

        Trigger trigger = (Trigger) p.getTriggers(false).get(0);
        assertTrue(trigger.getSource().startsWith("CREATE TRIGGER T_P AFTER INSERT ON P"), trigger.getSource());
        View view = schema.getView("V");
        assertTrue(view.getSource().contains("SELECT"), view.getSource());
        assertEquals(List.of("ID", "NAME"), names(view.getColumns(false)));
        assertEquals(5, schema.getSequence("S").getIncrement().intValue());
        assertTrue(schema.getFunction("TWICE").getSource().contains("X*2"), schema.getFunction("TWICE").getSource());
        assertTrue(schema.getProcedure("CLEAR_O").getSource().contains("DELETE FROM"));

        assertTrue(names(server.getMetadata().getUsers()).contains("BOB"));
        assertTrue(names(server.getMetadata().getRoles()).contains("CLERK"));
        SecurableObject bob = (SecurableObject) server.getMetadata().getUsers().stream()
                .filter(u -> u.toString().equals("BOB")).findFirst().get();
        assertTrue(names(server.getMetadata().getUserRoleGrants(bob)).contains("CLERK"));
    }

    @Test
    void aForeignKeyOnSqlServerReferencesTheTableInItsSchema() throws Exception {
        ServerConnection server = TestConnections.standin("sqlserver", "fkmss", "CREATE SCHEMA FK_SHOP",
                "CREATE TABLE FK_SHOP.P (ID INT PRIMARY KEY)",
                "CREATE TABLE FK_SHOP.C (ID INT PRIMARY KEY, P_ID INT, CONSTRAINT FK_C_P FOREIGN KEY (P_ID) REFERENCES FK_SHOP.P(ID))");
        ForeignKeyConstraint key = (ForeignKeyConstraint) server.getSchema("FK_SHOP").getTable("C").getConstraints(false)
                .stream().filter(c -> c instanceof ForeignKeyConstraint).findFirst().get();
        // The referenced table is the bare name P, although the DDL referenced FK_SHOP.P.
        assertEquals("P", key.getReferencedTableName());
    }

    @Test
    void aScriptFromTheModelRecreatesSequenceDataAndGrants() throws Exception {
        ServerConnection source = open("source", SCHEMA);
        source.execute(null, "CREATE SEQUENCE S AS BIGINT START WITH 10 INCREMENT BY 5");
        source.execute(null, "GRANT SELECT, INSERT ON P TO CLERK");
        source.execute(null, "GRANT SELECT ON O TO BOB WITH GRANT OPTION");
        source.execute(null, "GRANT USAGE ON SEQUENCE S TO BOB");
        // The values cover a doubled quote, a leap-day date, a timestamp with nine fractional
        // digits, a CLOB, binary X'0AFF' and a boolean. Row 2 leaves the other columns null.
        source.execute(null, "INSERT INTO P VALUES (1, 'it''s', 2.50, DATE'2024-02-29', TIME'23:59:58',"
                + " TIMESTAMP'2024-03-01 10:11:12.123456789', 'long text', X'0AFF', TRUE)");
        source.execute(null, "INSERT INTO P (ID, NAME, PRICE) VALUES (2, 'plain', 1)");
        source.execute(null, "INSERT INTO O VALUES (7, 1)");

        SQLKeywordCase kw = SQLKeywordCase.UPPER;
        SQLStatementSeparator sep = SQLStatementSeparator.SEMICOLON;
        SQLIdentifierWrapper id = SQLIdentifierWrapper.QUOTES;
        SchemaReaderBase reader = source.getMetadata();
        Schema schema = source.getSchema("PUBLIC");
        List<String> script = new ArrayList<>();
        // The two buildReferentialIntegritySql calls surround the inserts. O is scripted before P
        // although O.P_ID references P, and its insert relies on that.
        script.add(reader.buildReferentialIntegritySql(false, false, kw, sep, id));
        script.add(reader.getCreateSequenceSql(schema.getSequence("S"), kw, sep, id, "PUBLIC", 10L, false));
        for (String name : List.of("O", "P")) {
            Table table = schema.getTable(name);
            List columns = table.getColumns(false);
            try (Statement statement = source.getJdbcConnection().createStatement();
                    ResultSet rs = statement.executeQuery("SELECT * FROM " + name + " ORDER BY ID")) {
                while (rs.next()) {
                    List<String> values = new ArrayList<>();
                    for (int i = 1; i <= columns.size(); i++) {
                        // Columns in the list start at 0 while JDBC starts at 1, hence get(i - 1)
                        // for result column i.
                        values.add(reader.getSqlValueString((Column2) columns.get(i - 1), kw,
                                reader.readColumnValue(rs, i, columns, columns, 0)));
                    }
                    // No column list is written, so this depends on the copy having the same
                    // column order, which SCHEMA gives.
                    script.add("INSERT INTO " + name + " VALUES (" + String.join(", ", values) + ");");
                }
            }
            script.add(table.getPermissionScript(kw, sep, id, "PUBLIC", "\n"));
        }
        script.add(reader.getSequenceGrantSql(schema.getSequence("S"), kw, sep, id, "PUBLIC", "\n"));
        script.add(reader.buildReferentialIntegritySql(true, false, kw, sep, id));
        String text = String.join("", script);
        // The timestamp reads back as .123456000, keeping six of the nine digits. The binary value
        // is written as the quoted hex '0AFF'.
        assertTrue(text.contains("DATE'2024-02-29'") && text.contains("TIME'23:59:58'")
                && text.contains("TIMESTAMP'2024-03-01 10:11:12.123456000'") && text.contains("'it''s'")
                && text.contains("'0AFF'") && text.contains("'long text'"), text);
        assertFalse(text.contains("DBA"), text);

        ServerConnection copy = open("copy", SCHEMA);
        // Splits at a semicolon with an optional newline. None of the values here contains a
        // semicolon, which this split requires.
        for (String statement : text.split(";\n?")) {
            if (!statement.isBlank()) {
                copy.execute(null, statement);
            }
        }
        assertEquals(rows(source, "P"), rows(copy, "P"));
        assertEquals(rows(source, "O"), rows(copy, "O"));
        // Comparing the whole SEQUENCES row checks the recreated start, increment and current
        // value together.
        assertEquals(rows(source, "INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_NAME = 'S'"),
                rows(copy, "INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_NAME = 'S'"));
        for (String name : List.of("O", "P")) {
            assertEquals(grants(source.getSchema("PUBLIC").getTable(name)),
                    grants(copy.getSchema("PUBLIC").getTable(name)));
        }
        assertEquals(grants(schema.getSequence("S")), grants(copy.getSchema("PUBLIC").getSequence("S")));
    }

    /**
     * Gives each privilege as grantee, privilege type and IS_GRANTABLE, sorted. It fails on an
     * empty list, so two objects with no grants cannot pass as equal.
     */
    private static List<String> grants(SchemaObject object) throws Exception {
        List<String> grants = new ArrayList<>();
        for (Object item : object.getPrivileges(true)) {
            DbItem grant = (DbItem) item;
            grants.add(grant.getGrantee() + " " + grant.getPrivilegeType() + " " + grant.getAttribute("IS_GRANTABLE"));
        }
        grants.sort(null);
        assertFalse(grants.isEmpty());
        return grants;
    }

    /**
     * Joins the columns of each row with a trailing '|'. A null value appears as "null", since
     * StringBuilder writes a null string that way.
     */
    private static List<String> rows(ServerConnection connection, String from) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Statement statement = connection.getJdbcConnection().createStatement();
                ResultSet rs = statement.executeQuery("SELECT * FROM " + from)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.append(rs.getString(i)).append('|');
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
