/*
 * Drives the schema scripting wizard end to end and checks the SQL it writes. A shared main window
 * opens the wizard from its menu, and each test registers a freshly built source schema. The
 * `script` helper walks the object page, the options page and the results page in that order,
 * waiting for each page before touching it. All widget access happens on the event thread. Most
 * tests then run the written file against an empty database with `run`, and prove that keys,
 * defaults, views, comments, functions, triggers and sequences came back by probing them with
 * inserts and queries.
 */
package com.talnerel.schemascript;

import static com.talnerel.SwingDriver.answer;
import static com.talnerel.SwingDriver.dispose;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.press;
import static com.talnerel.SwingDriver.pressMenu;
import static com.talnerel.SwingDriver.showMainWindow;
import static com.talnerel.SwingDriver.waitForWindow;
import static com.talnerel.SwingDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talnerel.TestConnections;
import com.talnerel.codec.AppContext;
import com.talnerel.codec.FileUtils;
import com.talnerel.hsqldb.DatabaseElement;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.MainWindow;

/**
 * Schema scripting through Tools > Schema scripting...: a schema with T1, T2 (foreign key to T1)
 * and V1 on HSQLDB, PostgreSQL and MariaDB; the script is run on an empty schema.
 */
class SchemaScriptingTest {

    /**
     * One main window is shared by every test; it is opened once before all tests and disposed
     * after them.
     */
    private static MainWindow window;

    /**
     * JUnit injects a new temporary directory into this instance field for each test, so output
     * files never collide between tests.
     */
    @TempDir
    File folder;

    @BeforeAll
    static void openMainWindow() throws Exception {
        window = showMainWindow();
    }

    @AfterAll
    static void closeMainWindow() throws Exception {
        dispose(window);
    }

    /**
     * Runs each setup statement in order on the source, then adds the connection to the
     * application's connection store under "Scripting". The wizard's connection box is expected to
     * offer it from there.
     */
    private static ServerConnection register(ServerConnection connection, String... setUp) throws Exception {
        for (String sql : setUp) {
            connection.execute(null, sql);
        }
        AppContext.getInstance().getConnectionStore().add(connection, "Scripting");
        return connection;
    }

    /**
     * Builds the common fixture: T1 has a default on NAME and an index, T2 references T1 through
     * FK_T2_T1, and V1 reads from T1. Any scripting order therefore has to respect two
     * dependencies.
     */
    private static ServerConnection hsqldbSchema(String name) throws Exception {
        return register(TestConnections.hsqldb(name), "CREATE TABLE T1 (ID INT PRIMARY KEY, NAME VARCHAR(20) DEFAULT 'a')",
                "CREATE TABLE T2 (ID INT PRIMARY KEY, T1_ID INT NOT NULL, CONSTRAINT FK_T2_T1 FOREIGN KEY (T1_ID)"
                        + " REFERENCES T1 (ID))",
                "CREATE INDEX IX_T1_NAME ON T1 (NAME)", "CREATE VIEW V1 AS SELECT ID, NAME FROM T1");
    }

    /**
     * Opens the wizard from the menu, picks the connection and schema, sets the options, presses
     * Next twice and returns the files of the results page.
     */
    private static List<File> script(ServerConnection connection, String schema, Consumer<SchemaScriptingPanel> options)
            throws Exception {
        // The options page is touched only after waitUntil sees it showing, because pressing Next
        // does not switch pages synchronously.
        pressMenu(window, "Tools", "Schema scripting...");
        SchemaScriptingDialog dialog = (SchemaScriptingDialog) waitForWindow(w -> w instanceof SchemaScriptingDialog);
        choose(dialog, connection, schema);
        press(dialog, "Next >");
        waitUntil(() -> dialog.optionsPanel.isShowing());
        // Options are applied inside onEdt because Swing components may only be changed on the
        // event dispatch thread.
        onEdt(() -> {
            options.accept(dialog.optionsPanel);
            return null;
        });
        press(dialog, "Next >");
        waitUntil(() -> dialog.resultsPanel.isShowing());
        // The results page holds file names as strings; they are read on the event thread and
        // turned into File objects in list order.
        List<File> files = onEdt(() -> {
            List<File> written = new ArrayList<>();
            for (int i = 0; i < dialog.resultsPanel.files.size(); i++) {
                written.add(new File(dialog.resultsPanel.files.get(i)));
            }
            return written;
        });
        // Cancel closes this wizard before returning, so each call starts with a newly opened
        // dialog.
        press(dialog, "Cancel");
        return files;
    }

    /** The options the tests start from, whatever an earlier run saved. */
    private static void defaults(SchemaScriptingPanel panel) {
        panel.upperCaseKeywordsButton.setSelected(true);
        panel.semicolonSeparatorButton.setSelected(true);
        // doClick is used rather than setSelected because it also fires the button's action
        // listeners, as a user's click would.
        panel.otherIdentifiersButton.doClick();
        panel.customIdentifierField.setText("");
        panel.commentsOnButton.setSelected(true);
        panel.sortingOnButton.setSelected(true);
        panel.overwriteButton.setSelected(true);
        panel.schemaButton.setSelected(true);
        panel.indexesBox.setSelected(true);
        // Only the tables template is reset here. The error test blanks it, and it restores and
        // saves it again before closing.
        panel.tablesOutputFile.templateField.setText("{name}.sql");
    }

    private static void choose(SchemaScriptingDialog dialog, ServerConnection connection, String schema)
            throws Exception {
        // The connection is selected before the schema loop runs in the same event-thread task, so
        // the loop reads whatever schema items the box holds at that point. If no name matches,
        // the schema selection is left unchanged; if several match, the last one wins.
        onEdt(() -> {
            dialog.objectPanel.connectionBox.setSelectedItem(connection);
            for (int i = 0; i < dialog.objectPanel.schemaBox.getItemCount(); i++) {
                if (dialog.objectPanel.schemaBox.getItemAt(i).getName().equals(schema)) {
                    dialog.objectPanel.schemaBox.setSelectedIndex(i);
                }
            }
            return null;
        });
    }

    private static Consumer<SchemaScriptingPanel> oneFile(File file, boolean create, boolean drop) {
        // The statement kind follows the two flags: create and drop give both, drop alone gives
        // drop, and anything else gives create. So oneFile(f, false, false) also writes create
        // statements.
        return panel -> {
            defaults(panel);
            panel.singleFileButton.doClick();
            panel.fileNameField.setText(file.getPath());
            (create && drop ? panel.bothStatementsButton : drop ? panel.dropStatementsButton
                    : panel.createStatementsButton).doClick();
        };
    }

    /** Runs each statement of the script (statements end with ";" at a line's end). */
    static void run(Connection connection, String script) throws Exception {
        // One Statement is reused for every chunk and closed by try-with-resources even when an
        // assertion is thrown.
        try (Statement statement = connection.createStatement()) {
            // The pattern splits on a semicolon followed by optional whitespace and a newline, or
            // on a trailing semicolon at the end. For example "A;\nB;  " yields the chunks "A" and
            // "B". A go-separated script is not split this way.
            for (String sql : script.split(";\\s*\\n|;\\s*$")) {
                // In multiline mode, every line starting with "--" is blanked. A chunk made only
                // of header comments trims to empty and is skipped instead of being sent to the
                // database.
                String text = sql.replaceAll("(?m)^--.*$", "").trim();
                if (!text.isEmpty()) {
                    try {
                        statement.execute(text);
                    } catch (Exception e) {
                        // The failing statement, the driver message and the whole script go into
                        // the assertion so a broken script can be read straight from the test
                        // report.
                        throw new AssertionError(text + "\n" + e.getMessage() + "\nin\n" + script, e);
                    }
                }
            }
        }
    }

    /**
     * Returns the first index of part and fails with the whole text when it is absent. The tests
     * use it both to prove a fragment exists and to compare positions.
     */
    private static int position(String text, String part) {
        int at = text.indexOf(part);
        assertTrue(at >= 0, part + " is not in\n" + text);
        return at;
    }

    @Test
    void oneFileCreatesTheSchemaInDependencyOrder() throws Exception {
        ServerConnection source = hsqldbSchema("script_one");
        File file = new File(folder, "s.sql");

        List<File> files = script(source, "PUBLIC", oneFile(file, true, false));

        // A single-file run reports exactly one result, the chosen file as an absolute path.
        assertEquals(List.of(file.getAbsoluteFile()), files);
        String text = FileUtils.read(file);
        assertTrue(text.startsWith("-- \n-- Generated by DB Solo "), text);
        int t1 = position(text, "-- [Table] T1\n");
        int createT1 = position(text, "CREATE TABLE PUBLIC.T1 (");
        int createT2 = position(text, "CREATE TABLE PUBLIC.T2 (");
        int view = position(text, "-- [View] V1");
        int foreignKey = position(text, "-- [Foreign Key] FK_T2_T1");
        // T2 must follow T1, which it references, and the view must follow its table. The foreign
        // key section comes after the view, so it is added only once all tables exist.
        assertTrue(t1 < createT1 && createT1 < createT2 && createT2 < view && view < foreignKey, text);
        position(text, "CREATE INDEX PUBLIC.IX_T1_NAME ON PUBLIC.T1 (NAME);");

        try (Connection target = DriverManager.getConnection("jdbc:hsqldb:mem:script_one_copy", "SA", "")) {
            run(target, text);
            try (Statement statement = target.createStatement()) {
                statement.execute("INSERT INTO T1 (ID) VALUES (1)");
                statement.execute("INSERT INTO T2 VALUES (1, 1)");
                // T1 has no row with ID 5, so this insert failing proves FK_T2_T1 was recreated in
                // the copy.
                assertThrows(Exception.class, () -> statement.execute("INSERT INTO T2 VALUES (2, 5)"));
                var rs = statement.executeQuery("SELECT NAME FROM V1");
                rs.next();
                // Only ID was inserted into T1, so reading "a" through V1 shows both the view and
                // the column default survived.
                assertEquals("a", rs.getString(1));
            }
        }
    }

    @Test
    void dropStatementsComeInReverseOrder() throws Exception {
        ServerConnection source = hsqldbSchema("script_drop");
        File file = new File(folder, "drop.sql");

        script(source, "PUBLIC", oneFile(file, false, true));

        String text = FileUtils.read(file);
        int view = position(text, "DROP VIEW PUBLIC.V1;");
        int t2 = position(text, "DROP TABLE PUBLIC.T2;");
        int t1 = position(text, "DROP TABLE PUBLIC.T1;");
        // The view goes first because it reads T1, and T2 is dropped before T1 because it
        // references T1. That is the create order reversed.
        assertTrue(view < t2 && t2 < t1, text);
        assertTrue(!text.contains("CREATE"), text);
        // The drop script runs on the source itself, which must leave PUBLIC with no tables.
        run(source.getJdbcConnection(), text);
        assertTrue(source.getSchema("PUBLIC").getTables(true).isEmpty());
    }

    @Test
    void oneFilePerObjectKeepsAnExistingFileUnlessOverwriteIsOn() throws Exception {
        ServerConnection source = hsqldbSchema("script_multi");
        // A file named like T1's output exists before the first run, to see what the unique-files
        // option does with it.
        File old = new File(folder, "T1.sql");
        Files.writeString(old.toPath(), "old");
        Consumer<SchemaScriptingPanel> perObject = panel -> {
            defaults(panel);
            panel.multiFileButton.doClick();
            panel.directoryField.setText(folder.getPath());
            panel.createStatementsButton.doClick();
            panel.commentsOffButton.setSelected(true);
            panel.uniqueFilesButton.setSelected(true);
            panel.schemaButton.setSelected(true);
            // Views get "{type}_{name}.sql", which yields View_V1.sql, while tables keep the
            // "{name}.sql" template from defaults.
            panel.viewsOutputFile.templateField.setText("{type}_{name}.sql");
        };

        List<File> files = script(source, "PUBLIC", perObject);

        assertEquals(List.of("T1.sql", "T2.sql", "View_V1.sql"), files.stream().map(File::getName).toList());
        // With unique files on, the earlier content is found in T1.sql.1 and the new script takes
        // T1.sql.
        assertEquals("old", FileUtils.read(new File(folder, "T1.sql.1")));
        assertTrue(FileUtils.read(old).startsWith("CREATE TABLE PUBLIC.T1 ("));
        assertTrue(FileUtils.read(new File(folder, "View_V1.sql")).startsWith("CREATE VIEW PUBLIC.V1 AS"));

        // The second run switches to overwrite, so the existing T1.sql is replaced rather than
        // moved aside, and no T1.sql.2 appears.
        script(source, "PUBLIC", perObject.andThen(panel -> panel.overwriteButton.setSelected(true)));
        assertTrue(!new File(folder, "T1.sql.2").exists());
    }

    @Test
    void theOptionsChangeTheText() throws Exception {
        ServerConnection source = hsqldbSchema("script_options");
        File file = new File(folder, "options.sql");

        // Every option is flipped away from its default: lowercase keywords, go separators, quoted
        // identifiers, no comments, no schema prefix and no indexes. The checks below find each
        // change in the text.
        script(source, "PUBLIC", oneFile(file, true, false).andThen(panel -> {
            panel.lowerCaseKeywordsButton.setSelected(true);
            panel.goSeparatorButton.setSelected(true);
            panel.quotedIdentifiersButton.doClick();
            panel.commentsOffButton.setSelected(true);
            panel.noSchemaButton.setSelected(true);
            panel.indexesBox.setSelected(false);
        }));

        String text = FileUtils.read(file);
        position(text, "create table \"T1\" (\n    \"ID\" INTEGER,");
        position(text, "create view \"V1\" as \n");
        position(text, "alter table \"T2\" add constraint \"FK_T2_T1\" foreign key (\"T1_ID\") references \"T1\" (\"ID\")\ngo");
        // No "--" means comments are off, no "PUBLIC" prefix means the schema is left out, and no
        // IX_T1_NAME means indexes are excluded.
        assertTrue(!text.contains("--") && !text.contains("\"PUBLIC\".") && !text.contains("IX_T1_NAME"), text);
    }

    @Test
    void postgreSqlSchemaIsCreatedAgainInAnEmptySchema() throws Exception {
        // The schema is dropped with CASCADE before being built, so a rerun starts from the same
        // state.
        ServerConnection source = register(TestConnections.of("postgresql", "Script PostgreSQL", "localhost", "", "",
                "tester", "tester"), "DROP SCHEMA IF EXISTS script_pg CASCADE", "CREATE SCHEMA script_pg",
                "CREATE TABLE script_pg.t1 (id INT PRIMARY KEY, name VARCHAR(20) DEFAULT 'a', price NUMERIC(8,2))",
                "CREATE TABLE script_pg.t2 (id INT PRIMARY KEY, t1_id INT NOT NULL REFERENCES script_pg.t1 (id))",
                "COMMENT ON TABLE script_pg.t1 IS 'parents'", "CREATE INDEX t1_name_ix ON script_pg.t1 (name)",
                "CREATE VIEW script_pg.v1 AS SELECT id, name FROM script_pg.t1",
                "CREATE FUNCTION script_pg.f1(x INT) RETURNS INT LANGUAGE sql AS 'SELECT x + 1'",
                "CREATE SEQUENCE script_pg.s1 START 100 INCREMENT 5", "CREATE FUNCTION script_pg.up() RETURNS trigger"
                        + " LANGUAGE plpgsql AS 'BEGIN NEW.name := upper(NEW.name); RETURN NEW; END'",
                "CREATE TRIGGER t1_up BEFORE INSERT ON script_pg.t1 FOR EACH ROW EXECUTE FUNCTION script_pg.up()");
        File file = new File(folder, "pg.sql");

        // Triggers are switched on so that t1_up and its function are included in the script.
        script(source, "script_pg", oneFile(file, true, false).andThen(panel -> panel.triggersBox.setSelected(true)));

        String text = FileUtils.read(file);
        position(text, "COMMENT ON TABLE script_pg.t1 IS 'parents';");
        try (Connection target = DriverManager.getConnection(source.getUrl(), "tester", "tester");
                Statement statement = target.createStatement()) {
            // The source schema is dropped and recreated empty in the same database, and the
            // script rebuilds it there.
            statement.execute("DROP SCHEMA script_pg CASCADE");
            statement.execute("CREATE SCHEMA script_pg");
            run(target, text);
            statement.execute("INSERT INTO script_pg.t1 (id, price) VALUES (1, 2.5)");
            assertThrows(Exception.class, () -> statement.execute("INSERT INTO script_pg.t2 VALUES (2, 5)"));
            var rs = statement.executeQuery("SELECT name, script_pg.f1(id) FROM script_pg.v1");
            rs.next();
            // The inserted name comes from the default 'a', and the BEFORE INSERT trigger
            // uppercases it. So "A" proves both the default and the trigger survived.
            assertEquals("A", rs.getString(1));
            // f1 adds one, so f1 of ID 1 gives 2.
            assertEquals(2, rs.getInt(2));
            rs = statement.executeQuery("SELECT nextval('script_pg.s1') + nextval('script_pg.s1')");
            rs.next();
            // s1 starts at 100 and steps by 5, so the first two nextval calls give 100 and 105,
            // which sum to 205. This proves the start and increment were kept.
            assertEquals(205, rs.getInt(1));
        }
    }

    @Test
    void mariaDbDatabaseIsCreatedAgainInAnEmptyDatabase() throws Exception {
        // Both the source and an empty target database are dropped and recreated, so every run
        // starts clean.
        ServerConnection source = register(TestConnections.of("mysql", "Script MariaDB", "localhost", "", "", "tester",
                "tester"), "DROP DATABASE IF EXISTS script_my", "DROP DATABASE IF EXISTS script_my_copy",
                "CREATE DATABASE script_my", "CREATE DATABASE script_my_copy",
                "CREATE TABLE script_my.t1 (id INT PRIMARY KEY, name VARCHAR(20) DEFAULT 'a' COMMENT 'the name')",
                "CREATE TABLE script_my.t2 (id INT PRIMARY KEY, t1_id INT NOT NULL,"
                        + " CONSTRAINT fk_t2_t1 FOREIGN KEY (t1_id) REFERENCES script_my.t1 (id))",
                "CREATE VIEW script_my.v1 AS SELECT id, name FROM script_my.t1");
        source.refresh();
        File file = new File(folder, "my.sql");

        // Leaving the schema name out keeps script_my from being named in the script, so the
        // statements land in script_my_copy, the target connection's database.
        script(source, "script_my", oneFile(file, true, false).andThen(panel -> panel.noSchemaButton.setSelected(true)));

        String text = FileUtils.read(file);
        try (Connection target = DriverManager.getConnection("jdbc:mariadb://localhost/script_my_copy", "tester", "tester");
                Statement statement = target.createStatement()) {
            run(target, text);
            statement.execute("INSERT INTO t1 (id) VALUES (1)");
            assertThrows(Exception.class, () -> statement.execute("INSERT INTO t2 VALUES (2, 5)"));
            var rs = statement.executeQuery("SELECT name FROM v1");
            rs.next();
            assertEquals("a", rs.getString(1));
            rs = statement.executeQuery("SELECT column_comment FROM information_schema.columns"
                    + " WHERE table_schema = 'script_my_copy' AND table_name = 't1' AND column_name = 'name'");
            rs.next();
            // The column comment defined on the source must reach the copy through the script.
            assertEquals("the name", rs.getString(1));
        }
    }

    @Test
    void tablesComeAfterTheTablesTheirForeignKeysPointAt() throws Exception {
        // Tables are created as B, A, then C. A references B, C references A and also itself, and
        // AV reads from A.
        ServerConnection source = register(TestConnections.hsqldb("script_sort"), "CREATE SEQUENCE S1",
                "CREATE TABLE B (ID INT PRIMARY KEY)", "CREATE TABLE A (ID INT PRIMARY KEY, B_ID INT REFERENCES B (ID))",
                "CREATE TABLE C (ID INT PRIMARY KEY, A_ID INT REFERENCES A (ID), C_ID INT REFERENCES C (ID))",
                "CREATE VIEW AV AS SELECT * FROM A");
        Schema schema = source.getSchema("PUBLIC");
        List<DatabaseElement> elements = new ArrayList<>();
        // Views, tables and sequences are appended in that order, so the sort must reorder across
        // kinds, not only within tables.
        elements.addAll(schema.getViews(false));
        elements.addAll(schema.getTables(false));
        elements.addAll(schema.getSequences(false));

        source.sortByDependencies(elements);

        // The sequence has no dependencies and comes first. B precedes A, A precedes C, and C's
        // reference to itself does not hold it back. The view depends on A and comes last.
        assertEquals(List.of("S1", "B", "A", "C", "AV"), elements.stream().map(DatabaseElement::getName).toList());
    }

    @Test
    void anErrorWhileScriptingIsShownAndTheWizardStays() throws Exception {
        ServerConnection source = hsqldbSchema("script_error");
        pressMenu(window, "Tools", "Schema scripting...");
        SchemaScriptingDialog dialog = (SchemaScriptingDialog) waitForWindow(w -> w instanceof SchemaScriptingDialog);
        choose(dialog, source, "PUBLIC");
        press(dialog, "Next >");
        waitUntil(() -> dialog.optionsPanel.isShowing());
        onEdt(() -> {
            defaults(dialog.optionsPanel);
            dialog.optionsPanel.multiFileButton.doClick();
            dialog.optionsPanel.directoryField.setText(folder.getPath());
            // Blanking the tables template in multi-file mode is what makes the Next press below
            // fail.
            dialog.optionsPanel.tablesOutputFile.templateField.setText("");
            return null;
        });
        press(dialog, "Next >");

        // answer dismisses the message box with OK and returns its text, which must name the type
        // missing a template.
        assertEquals("No file name template is given for the type Table.", answer("OK"));
        // After the error the options page is still showing, so the wizard did not advance.
        assertTrue(onEdt(() -> dialog.optionsPanel.isShowing()));
        onEdt(() -> {
            // The template is restored and the settings are saved before the dialog is disposed,
            // so no empty template is left in the stored options.
            dialog.optionsPanel.tablesOutputFile.templateField.setText("{name}.sql");
            dialog.optionsPanel.saveSettings();
            dialog.dispose();
            return null;
        });
    }
}
