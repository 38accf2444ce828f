/*
 * Drives the Properties... editor of a browser object end to end through the Swing UI. Each test
 * registers a connection, opens the object's editor through the tree and its object menu, changes
 * fields, reads the generated SQL through Show SQL, applies it and then queries the database.
 * openEditor stores the main window in the shared field so that closeMainWindow can dispose it
 * after every test. edit, showSql and apply work on an editor returned by openEditor, and showSql
 * closes its viewer before returning so the next press reaches the editor. Connection names end in
 * System.nanoTime() so repeated runs get distinct names in the connection store.
 */
package com.talnerel.ui.properties;

import static com.talnerel.SwingDriver.answer;
import static com.talnerel.SwingDriver.dispose;
import static com.talnerel.SwingDriver.fieldAfter;
import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.press;
import static com.talnerel.SwingDriver.showMainWindow;
import static com.talnerel.SwingDriver.waitForWindow;
import static com.talnerel.SwingDriver.waitUntil;
import static com.talnerel.TreeDriver.choose;
import static com.talnerel.TreeDriver.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Window;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.talnerel.TestConnections;
import com.talnerel.codec.AppContext;
import com.talnerel.create.SqlViewer;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.BrowserNode;
import com.talnerel.ui.MainWindow;

/**
 * Properties... on a view (and on a Sybase, DB2 or Oracle table, whose editors are of the same
 * kind): its name, comment or options changed, shown as SQL, applied and reset.
 */
class ViewPropertiesTest {

    /**
     * Set by openEditor and disposed after each test; the SQL-server test also uses it directly to
     * open a second node in the tree.
     */
    private MainWindow window;

    @AfterEach
    void closeMainWindow() throws Exception {
        dispose(window);
    }

    /** Registers the connection, opens the main window and the editor of the view. */
    private Window openEditor(ServerConnection connection, String... path) throws Exception {
        // The connection is stored before showMainWindow runs, under the group name that every
        // tree path passed to this method starts with.
        AppContext.getInstance().getConnectionStore().add(connection, "op12");
        window = showMainWindow();
        BrowserNode view = open(window, path);
        // Builds the object menu for the node's tree path and picks its Properties... item.
        choose(onEdt(() -> window.objectMenu(new TreePath(view.getPath()))), "Properties...");
        // The editor is the dialog that holds a Show SQL button, which tells it apart from any
        // other window that may be open.
        return waitForWindow(w -> w instanceof JDialog
                && find(w, JButton.class, b -> "Show SQL".equals(b.getText())) != null);
    }

    /**
     * Sets the Name field and the first editable text area, which these tests use as the comment;
     * an empty comment string is set as it is.
     */
    private static void edit(Window editor, String name, String comment) throws Exception {
        onEdt(() -> {
            fieldAfter(editor, "Name", JTextField.class).setText(name);
            find(editor, JTextArea.class, a -> a.isEditable()).setText(comment);
            return null;
        });
    }

    /**
     * Returns the SQL as it stood when Show SQL was pressed, and leaves the viewer closed so the
     * editor can take the next action.
     */
    private static String showSql(Window editor) throws Exception {
        press(editor, "Show SQL");
        // Excludes the editor itself in case it also contains a SqlViewer.
        Window shown = waitForWindow(w -> find(w, SqlViewer.class) != null && w != editor);
        String sql = onEdt(() -> find(shown, SqlViewer.class).getSql());
        onEdt(() -> {
            // Setting the option pane's value to OK_OPTION closes it the same way pressing OK
            // would.
            find(shown, JOptionPane.class).setValue(JOptionPane.OK_OPTION);
            return null;
        });
        // Waiting for the viewer to hide keeps a later press or lookup from landing on it.
        waitUntil(() -> !shown.isShowing());
        return sql;
    }

    /**
     * Apply first asks for confirmation, answered Yes, then shows a success message whose text
     * answer returns before pressing OK.
     */
    private static void apply(Window editor) throws Exception {
        press(editor, "Apply");
        answer("Yes");
        assertEquals("The changes have been applied.", answer("OK"));
    }

    /**
     * Returns the first column of the first row, or null when the query gives no rows;
     * try-with-resources closes the statement and result set but not the connection.
     */
    private static String query(ServerConnection connection, String sql) throws Exception {
        try (Statement statement = connection.getJdbcConnection().createStatement();
                ResultSet rs = statement.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    @Test
    void onPostgresqlTheViewIsRenamedAndCommented() throws Exception {
        ServerConnection pg = TestConnections.of("postgresql", "op12 PostgreSQL " + System.nanoTime(), "localhost", "",
                "", "tester", "tester");
        pg.execute(null, "DROP VIEW IF EXISTS op12_v1");
        // Dropping op12_v2 as well keeps the rename from failing on a view of that name left in
        // the database.
        pg.execute(null, "DROP VIEW IF EXISTS op12_v2");
        pg.execute(null, "CREATE VIEW op12_v1 AS SELECT 1 AS one");
        Window editor = openEditor(pg, "op12", pg.getName(), "public", "Views", "op12_v1");
        JButton showSql = onEdt(() -> find(editor, JButton.class, b -> "Show SQL".equals(b.getText())));
        // With nothing changed yet, Show SQL is disabled.
        assertFalse(onEdt(showSql::isEnabled));
        edit(editor, "op12_v2", "it's c1");
        // The quote in the comment is doubled ('it''s c1'). The COMMENT statement comes first and
        // still names op12_v1, and a blank line separates the two statements.
        assertEquals("COMMENT ON VIEW public.op12_v1 IS 'it''s c1';\n\nALTER VIEW public.op12_v1 RENAME TO op12_v2;",
                showSql(editor));
        apply(editor);
        // The comment is found under op12_v2 because it was set before the rename.
        assertEquals("it's c1", query(pg, "SELECT obj_description('op12_v2'::regclass)"));
        // After the apply, the test waits for Show SQL to turn disabled again.
        waitUntil(() -> !showSql.isEnabled());
        pg.execute(null, "DROP VIEW op12_v2");
    }

    @Test
    void onHsqldbChangesAreAppliedOrReset() throws Exception {
        ServerConnection hsqldb = TestConnections.hsqldb("op12_views" + System.nanoTime());
        hsqldb.execute(null, "CREATE VIEW V1 AS SELECT 1 AS ONE FROM (VALUES(0))");
        Window editor = openEditor(hsqldb, "op12", hsqldb.getName(), "PUBLIC", "Views", "V1");
        // V9 and an empty comment are typed and then discarded with Reset; the wait checks that
        // Name shows V1 again before the real edit.
        edit(editor, "V9", "");
        press(editor, "Reset");
        waitUntil(() -> "V1".equals(fieldAfter(editor, "Name", JTextField.class).getText()));
        edit(editor, "V2", "c1");
        // Here a view's comment is written as COMMENT ON TABLE, and both names are unqualified.
        assertEquals("COMMENT ON TABLE V1 IS 'c1';\n\nALTER VIEW V1 RENAME TO V2;", showSql(editor));
        apply(editor);
        assertEquals("c1", query(hsqldb, "SELECT COMMENT FROM INFORMATION_SCHEMA.SYSTEM_COMMENTS WHERE OBJECT_NAME = 'V2'"));
    }

    @Test
    void onTheOracleStandInTheEditorShowsTheTimesAndSendsTheRename() throws Exception {
        ServerConnection oracle = TestConnections.of("oracle", "op12 Oracle " + System.nanoTime(), "", "", "OP12VIEWS",
                "sa", "");
        oracle.execute(null, "CREATE VIEW V1 AS SELECT 1 AS ONE FROM DUAL");
        // Supplies the ALL_OBJECTS row from which the editor's Created field is read.
        oracle.execute(null, "INSERT INTO SYS.ALL_OBJECTS VALUES ('PUBLIC', 'V1', 'VIEW', TIMESTAMP '2024-01-02 03:04:05',"
                + " TIMESTAMP '2024-02-03 04:05:06', 'VALID')");
        Window editor = openEditor(oracle, "op12", oracle.getName(), "PUBLIC", "Views", "V1");
        // The view editor shows the timestamp with one fractional digit, whereas the table editor
        // in the later test shows six.
        assertEquals("2024-01-02 03:04:05.0", onEdt(() -> fieldAfter(editor, "Created", JTextField.class).getText()));
        edit(editor, "v2", "c1");
        // The lower-case v2 that was typed appears as V2 in the rename.
        assertEquals("COMMENT ON TABLE V1 IS 'c1';\n\nRENAME V1 TO V2;", showSql(editor));
        apply(editor);
        // The newest STANDIN_LOG row holds the rename without its semicolon; the comment is then
        // checked under V1, the name that the COMMENT statement used.
        assertEquals("RENAME V1 TO V2", query(oracle, "SELECT STATEMENT FROM STANDIN.STANDIN_LOG ORDER BY ID DESC"));
        assertEquals("c1", query(oracle, "SELECT COMMENT FROM INFORMATION_SCHEMA.SYSTEM_COMMENTS WHERE OBJECT_NAME = 'V1'"));
    }

    @Test
    void onTheSybaseStandInATableIsCommentedAndRenamed() throws Exception {
        ServerConnection sybase = TestConnections.of("sybase", "op12 Sybase " + System.nanoTime(), "", "", "OP12TABLES",
                "sa", "");
        sybase.execute(null, "CREATE TABLE T1 (ID INT)");
        // These three rows give the editor its owner, object id 701 and dbspace USERSPACE, which
        // the assertion below reads back.
        sybase.execute(null, "INSERT INTO SYS.SYSUSER VALUES (1, 'PUBLIC')");
        sybase.execute(null, "INSERT INTO SYS.SYSTAB VALUES (701, 'T1', 1, 2)");
        sybase.execute(null, "INSERT INTO SYS.SYSDBSPACE VALUES (2, 'USERSPACE')");
        // This path has a PUBLIC level twice before Tables.
        Window editor = openEditor(sybase, "op12", sybase.getName(), "PUBLIC", "PUBLIC", "Tables", "T1");
        assertEquals("701 USERSPACE", onEdt(() -> fieldAfter(editor, "Object id", JTextField.class).getText() + " "
                + fieldAfter(editor, "Dbspace", JTextField.class).getText()));
        edit(editor, "T2", "c1");
        // Both statements qualify the table with PUBLIC, and the rename is written as an sp_rename
        // call.
        assertEquals("COMMENT ON TABLE PUBLIC.T1 IS 'c1';\n\nEXEC sp_rename 'PUBLIC.T1', 'T2';", showSql(editor));
        apply(editor);
        assertEquals("EXEC sp_rename 'PUBLIC.T1', 'T2'", query(sybase, "SELECT STATEMENT FROM STANDIN.STANDIN_LOG ORDER BY ID DESC"));
        assertEquals("c1", query(sybase, "SELECT COMMENT FROM INFORMATION_SCHEMA.SYSTEM_COMMENTS WHERE OBJECT_NAME = 'T1'"));
    }

    @Test
    void onTheDb2StandInATableIsCommentedAndRenamed() throws Exception {
        ServerConnection db2 = TestConnections.of("db2", "op12 DB2 " + System.nanoTime(), "", "", "OP12DB2TABLES", "sa", "");
        db2.execute(null, "CREATE TABLE T1 (ID INT)");
        // The row supplies tablespace USERSPACE1 and percent free 10, which are asserted below.
        db2.execute(null, "INSERT INTO SYSCAT.TABLES VALUES ('PUBLIC', 'T1', 'USERSPACE1', 10, TIMESTAMP '2024-01-02 03:04:05')");
        Window editor = openEditor(db2, "op12", db2.getName(), "PUBLIC", "Tables", "T1");
        assertEquals("USERSPACE1 10", onEdt(() -> fieldAfter(editor, "Tablespace", JTextField.class).getText() + " "
                + fieldAfter(editor, "Percent free", JTextField.class).getText()));
        edit(editor, "t2", "c1");
        // The lower-case t2 is kept as typed here, unlike the oracle rename above.
        assertEquals("COMMENT ON TABLE PUBLIC.T1 IS 'c1';\n\nRENAME TABLE PUBLIC.T1 TO t2;", showSql(editor));
        apply(editor);
        assertEquals("RENAME TABLE PUBLIC.T1 TO t2", query(db2, "SELECT STATEMENT FROM STANDIN.STANDIN_LOG ORDER BY ID DESC"));
        assertEquals("c1", query(db2, "SELECT COMMENT FROM INFORMATION_SCHEMA.SYSTEM_COMMENTS WHERE OBJECT_NAME = 'T1'"));
    }

    @Test
    void onTheOracleStandInATableShowsItsTimesAndStopsLogging() throws Exception {
        ServerConnection oracle = TestConnections.of("oracle", "op12 Oracle tables " + System.nanoTime(), "", "",
                "OP12ORATABLES", "sa", "");
        oracle.execute(null, "CREATE TABLE T1 (ID INT)");
        oracle.execute(null, "INSERT INTO SYS.ALL_TABLES VALUES ('PUBLIC', 'T1', 'USERS', 'YES', 'DISABLED', 'NO', 10, 40,"
                + " 1, 255, 1, 1, 'DEFAULT')");
        oracle.execute(null, "INSERT INTO SYS.ALL_OBJECTS VALUES ('PUBLIC', 'T1', 'TABLE', TIMESTAMP '2024-01-02 03:04:05',"
                + " TIMESTAMP '2024-02-03 04:05:06', 'VALID')");
        Window editor = openEditor(oracle, "op12", oracle.getName(), "PUBLIC", "Tables", "T1");
        // Both times here have six fractional digits.
        assertEquals("2024-01-02 03:04:05.000000 2024-02-03 04:05:06.000000", onEdt(() -> fieldAfter(editor, "Created", JTextField.class).getText()
                + " " + fieldAfter(editor, "Modified", JTextField.class).getText()));
        onEdt(() -> {
            // Setting Logging to NO is the only change, so the SQL is a single NOLOGGING statement
            // with no COMMENT part.
            fieldAfter(editor, "Logging", javax.swing.JComboBox.class).setSelectedItem(com.talnerel.enums.TableLogging.NO);
            return null;
        });
        assertEquals("ALTER TABLE PUBLIC.T1 NOLOGGING;", showSql(editor));
        apply(editor);
        assertEquals("ALTER TABLE PUBLIC.T1 NOLOGGING", query(oracle, "SELECT STATEMENT FROM STANDIN.STANDIN_LOG ORDER BY ID DESC"));
    }

    @Test
    void onTheSqlServerStandInATableIsRenamedAndAViewShownReadOnly() throws Exception {
        ServerConnection sqlserver = TestConnections.of("sqlserver", "op12 SQL Server " + System.nanoTime(), "", "",
                "OP12MSTABLES", "sa", "");
        sqlserver.execute(null, "CREATE TABLE T1 (ID INT)");
        sqlserver.execute(null, "CREATE VIEW V1 AS SELECT ID FROM T1");
        // Schema 1, object 901 and a partition row count of 42 feed the Object id and Row count
        // fields.
        sqlserver.execute(null, "INSERT INTO SYS.SCHEMAS VALUES (1, 'PUBLIC')");
        sqlserver.execute(null, "INSERT INTO SYS.OBJECTS VALUES (901, 'T1', 1, TIMESTAMP '2024-01-02 03:04:05')");
        sqlserver.execute(null, "INSERT INTO SYS.PARTITIONS VALUES (901, 0, 42)");
        Window editor = openEditor(sqlserver, "op12", sqlserver.getName(), "PUBLIC", "PUBLIC", "Tables", "T1");
        assertEquals("901 42", onEdt(() -> fieldAfter(editor, "Object id", JTextField.class).getText() + " "
                + fieldAfter(editor, "Row count", JTextField.class).getText()));
        onEdt(() -> {
            // Only the name changes, so the SQL has no COMMENT statement.
            fieldAfter(editor, "Name", JTextField.class).setText("T2");
            return null;
        });
        assertEquals("EXEC sp_rename 'PUBLIC.T1', 'T2';", showSql(editor));
        apply(editor);
        assertEquals("EXEC sp_rename 'PUBLIC.T1', 'T2'", query(sqlserver, "SELECT STATEMENT FROM STANDIN.STANDIN_LOG ORDER BY ID DESC"));
        // The table editor is closed before the view's properties are opened.
        dispose(editor);

        BrowserNode view = open(window, "op12", sqlserver.getName(), "PUBLIC", "PUBLIC", "Views", "V1");
        choose(onEdt(() -> window.objectMenu(new TreePath(view.getPath()))), "Properties...");
        // The view's dialog is recognised by its PropertiesPanel.
        Window properties = waitForWindow(w -> w instanceof JDialog && find(w, PropertiesPanel.class) != null);
        assertEquals("V1", onEdt(() -> fieldAfter(properties, "Name", JTextField.class).getText()));
        // No label reading Comments is present in the view's dialog.
        assertEquals(null, onEdt(() -> find(properties, JLabel.class, l -> "Comments".equals(l.getText()))));
    }
}
