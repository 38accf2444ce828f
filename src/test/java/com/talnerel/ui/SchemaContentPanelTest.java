/*
 * Tests the Tables card of a schema through the real main window. Each test creates tables,
 * registers the connection, opens the browser tree down to a Tables folder and drives the showing
 * SchemaContentPanel through its grid, menu items and buttons. Results are checked in the Swing
 * components, read on the event thread, and also by querying the database directly. The helpers
 * share the window field that openTables sets, and closeWindows disposes every window after each
 * test so the next test starts with none open.
 */
package com.talnerel.ui;

import static com.talnerel.SwingDriver.answer;
import static com.talnerel.SwingDriver.dispose;
import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.later;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.press;
import static com.talnerel.SwingDriver.showMainWindow;
import static com.talnerel.SwingDriver.waitForWindow;
import static com.talnerel.SwingDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talnerel.TestConnections;
import com.talnerel.TreeDriver;
import com.talnerel.codec.AppContext;
import com.talnerel.ddl.TableScriptDialog;
import com.talnerel.dialogs.CreateTableDialog;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;
import com.talnerel.panels.BrowserNode;
import com.talnerel.panels.CheckableTable;

/**
 * The schema's table list, shown when a Tables folder is selected, and its table actions.
 */
class SchemaContentPanelTest {

    /**
     * Set by openTables; the favorite step uses it to reach the menu bar and the browser tree.
     */
    private MainWindow window;

    /**
     * JUnit gives each test a fresh directory; it receives the generated code and holds the
     * rows.csv written for imports.
     */
    @TempDir
    File folder;

    @AfterEach
    void closeWindows() throws Exception {
        // This also catches dialogs left open by a failed assertion, so a later waitForWindow
        // cannot match a window from an earlier test.
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    /** Registers the connection, opens the main window and selects the Tables folder at the path. */
    private SchemaContentPanel openTables(ServerConnection server, String... path) throws Exception {
        // The connection used to create the tables is closed before it is registered and the
        // window is shown.
        server.disconnect();
        // path[0] names the store folder and the rest are tree labels. For "bc17 list", "bc17
        // list", "bc17_list", "PUBLIC", "Tables", the folder is "bc17 list" and the tree is walked
        // from that folder node down to Tables.
        AppContext.getInstance().getConnectionStore().add(server, path[0]);
        window = showMainWindow();
        BrowserNode tables = TreeDriver.open(window, java.util.Arrays.copyOfRange(path, 1, path.length));
        return onEdt(() -> {
            window.getBrowserTree().setSelectionPath(new TreePath(tables.getPath()));
            // Only the instance that is showing counts, so a hidden card of the same class is not
            // picked.
            return find(window, SchemaContentPanel.class, c -> c.isShowing());
        });
    }

    private static CheckableTable grid(SchemaContentPanel card) {
        return find(card, CheckableTable.class);
    }

    /** The names of the listed tables; called on the event thread. */
    private static List<String> names(SchemaContentPanel card) {
        List<String> names = new ArrayList<>();
        // Walks the rows the grid currently lists, so after the filter is set only the matching
        // names come back; the filter step depends on this.
        for (int i = 0; i < grid(card).getRowCount(); i++) {
            names.add(((Table) grid(card).getObjectOnRow(i)).getTableName());
        }
        return names;
    }

    private static void select(SchemaContentPanel card, String... names) throws Exception {
        onEdt(() -> {
            CheckableTable grid = grid(card);
            // Earlier selections are cleared first, and a name that is not in the grid selects
            // nothing.
            grid.clearSelection();
            for (int i = 0; i < grid.getRowCount(); i++) {
                if (List.of(names).contains(((Table) grid.getObjectOnRow(i)).getTableName())) {
                    grid.addRowSelectionInterval(i, i);
                }
            }
            return null;
        });
    }

    private static void click(JMenuItem item) throws Exception {
        // The enabled state is read on the event thread; the click is then queued with later, so a
        // modal dialog opened by the item does not block the test thread.
        onEdt(() -> item.isEnabled() ? item : null);
        later(item::doClick);
    }

    private static List<String> rows(ServerConnection server, String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        // Collects column 1 of each row as a string; try-with-resources closes the statement and
        // result set, but not the connection.
        try (Statement statement = server.getJdbcConnection().createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            while (rs.next()) {
                rows.add(rs.getString(1));
            }
        }
        return rows;
    }

    @Test
    void theTableListFiltersCreatesDropsSendsToQueryAndKeepsFavorites() throws Exception {
        ServerConnection server = TestConnections.hsqldb("bc17_list");
        server.execute(null, "CREATE TABLE T1 (ID INT PRIMARY KEY, NAME VARCHAR(10))");
        server.execute(null, "CREATE TABLE T2 (ID INT)");
        SchemaContentPanel card = openTables(server, "bc17 list", "bc17 list", "bc17_list", "PUBLIC", "Tables");
        // The grid lists T1 before T2.
        assertEquals(List.of("T1", "T2"), onEdt(() -> names(card)));

        onEdt(() -> {
            // Filtering on "2" leaves only T2. Clearing the filter afterwards lets the later
            // select calls see every row.
            grid(card).getFilterEditControl().setText("2");
            return null;
        });
        assertEquals(List.of("T2"), onEdt(() -> names(card)));
        onEdt(() -> {
            grid(card).getFilterEditControl().setText("");
            return null;
        });

        select(card, "T1");
        // Menu items are taken by position: index 4 yields the SELECT and index 3 the UPDATE, so
        // reordering the submenu breaks these lines.
        click((JMenuItem) card.sendToQueryMenu.getMenuComponent(4));
        QueryWindow query = (QueryWindow) waitForWindow(w -> w instanceof QueryWindow);
        assertEquals("SELECT * FROM PUBLIC.T1", onEdt(() -> find(query, JEditorPane.class).getText()));
        click((JMenuItem) card.sendToQueryMenu.getMenuComponent(3));
        // The first QueryWindow stays open, so the wait excludes it; otherwise it would match
        // again at once.
        QueryWindow update = (QueryWindow) waitForWindow(w -> w instanceof QueryWindow && w != query);
        // SET lists every column, including the key ID, and WHERE matches on the primary key ID.
        assertEquals("UPDATE PUBLIC.T1\nSET ID = ?, NAME = ?\nWHERE ID = ?", onEdt(() -> find(update, JEditorPane.class).getText()));

        press(card, "Generate code for the tables");
        // The generate dialog is found as the window holding a JOptionPane; its text field takes
        // the output folder.
        Window generate = waitForWindow(w -> find(w, JOptionPane.class) != null);
        onEdt(() -> {
            find(generate, JTextField.class).setText(folder.getPath());
            return null;
        });
        press(generate, "OK");
        answer("OK");
        // Passes only if generation wrote at least one entry into the temp folder.
        assertTrue(folder.list().length > 0);

        click(card.favoriteMenuItem);
        // The new favorite is read as the first item of the fourth menu on the bar. Its label is
        // the qualified table name followed by the connection name in parentheses.
        JMenuItem favorite = onEdt(() -> window.getJMenuBar().getMenu(3).getItem(0));
        assertEquals("PUBLIC.T1 (bc17_list)", favorite.getText());
        onEdt(() -> {
            // The tree selection is cleared first, so the next assertion proves that the
            // favorite's click selected T1 itself.
            window.getBrowserTree().clearSelection();
            favorite.doClick();
            return null;
        });
        assertEquals("T1", onEdt(() -> window.getBrowserTree().getSelectionPath().getLastPathComponent().toString()));

        press(card, "Create a table");
        Window create = waitForWindow(w -> w instanceof CreateTableDialog);
        onEdt(() -> {
            find(create, JTextField.class).setText("T3");
            find(create, JTextArea.class).setText("ID INT\nNOTE VARCHAR(5)");
            return null;
        });
        press(create, "Create");
        // waitUntil polls, because the grid lists T3 only after the create finishes.
        waitUntil(() -> names(card).contains("T3"));

        select(card, "T3");
        press(card, "Drop the table");
        // answer returns the text of the message it dismisses: first the drop question, then the
        // result.
        assertEquals("Drop the selected table?", answer("Yes"));
        assertEquals("The table was dropped.", answer("OK"));
        waitUntil(() -> !names(card).contains("T3"));
        // Checks the catalog too, so a table that had only left the list would fail.
        assertEquals(List.of(), rows(server, "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = 'T3'"));
    }

    @Test
    void findEmptyTablesAndNullColumnsReportWhatTheyFind() throws Exception {
        ServerConnection server = TestConnections.hsqldb("bc17_find");
        // T1 gets one row with NOTE null and T2 gets none. The expected results below follow from
        // this: the empty search reports T2, T1 reports NOTE because ID holds 1, and T2, having no
        // rows, reports ID.
        server.execute(null, "CREATE TABLE T1 (ID INT, NOTE VARCHAR(10))");
        server.execute(null, "CREATE TABLE T2 (ID INT)");
        server.execute(null, "INSERT INTO T1 (ID) VALUES (1)");
        SchemaContentPanel card = openTables(server, "bc17 find", "bc17 find", "bc17_find", "PUBLIC", "Tables");
        select(card, "T1", "T2");
        click(card.findEmptyMenuItem);
        assertEquals("Tables without rows:\nPUBLIC.T2", answer("OK"));
        select(card, "T1");
        click(card.findNullMenuItem);
        assertEquals("Columns without a value on any row:\nNOTE", answer("OK"));
        select(card, "T2");
        click(card.findNullMenuItem);
        assertEquals("Columns without a value on any row:\nID", answer("OK"));
        // On HSQLDB the script button shows this message; the MariaDB test below gets a
        // TableScriptDialog instead.
        press(card, "Script the tables");
        assertEquals("This engine has no table script; use Tools > Schema scripting...", answer("OK"));
    }

    /** Chooses Import data... on the table and picks the file; returns the message shown. */
    private String importFile(SchemaContentPanel card, String table, String text) throws Exception {
        // Every call rewrites the same rows.csv, so only the text passed in is imported.
        File file = new File(folder, "rows.csv");
        Files.writeString(file.toPath(), text);
        select(card, table);
        click(card.importMenuItem);
        Window chooser = waitForWindow(w -> find(w, JFileChooser.class) != null);
        onEdt(() -> {
            JFileChooser files = find(chooser, JFileChooser.class);
            // Setting the file and calling approveSelection acts like choosing the file and
            // pressing Open.
            files.setSelectedFile(file);
            files.approveSelection();
            return null;
        });
        return answer("OK");
    }

    @Test
    void importOnPostgresqlReadsQuotedValuesAndNulls() throws Exception {
        ServerConnection server = TestConnections.of("postgresql", "bc17 PostgreSQL", "localhost", "", "", "tester",
                "tester");
        // The table is dropped first, so a table left from an earlier run cannot make the CREATE
        // fail.
        server.execute(null, "DROP TABLE IF EXISTS bc17_import");
        server.execute(null, "CREATE TABLE bc17_import (id INT, name VARCHAR(20), ok BOOLEAN, \"My note\" VARCHAR(10))");
        SchemaContentPanel card = openTables(server, "bc17 pg", "bc17 pg", "bc17 PostgreSQL", "public", "Tables");
        // The header maps fields to columns by name. The quoted "a, b" keeps its comma as one
        // value, the empty name in row 2 is stored as null, and "My note" is absent from the
        // header, so it is left unset.
        assertEquals("2 rows imported.", importFile(card, "bc17_import",
                "id,name,ok\n1,\"a, b\",true\n2,,false\n"));
        // COALESCE turns the null name into the text 'null' so the row can be compared as a
        // string.
        assertEquals(List.of("1 a, b true", "2 null false"),
                rows(server, "SELECT id || ' ' || COALESCE(name, 'null') || ' ' || ok FROM bc17_import ORDER BY id"));
        // A header naming no column of the table is rejected with this message.
        assertEquals("The table has no column nope.", importFile(card, "bc17_import", "nope\n1\n"));
        // "My note" in the header is matched to the quoted column whose name contains a space.
        assertEquals("1 rows imported.", importFile(card, "bc17_import", "id,My note\n3,x\n"));
        assertEquals(List.of("3 x"), rows(server, "SELECT id || ' ' || \"My note\" FROM bc17_import WHERE id = 3"));
    }

    @Test
    void onMariadbTheDroppedTableLeavesTheListAndTheDatabase() throws Exception {
        ServerConnection server = TestConnections.of("mysql", "bc17 MariaDB", "localhost", "", "", "tester", "tester");
        // The database and table are recreated so that each run starts with exactly one bc17_gone.
        server.execute(null, "CREATE DATABASE IF NOT EXISTS bc17_db");
        server.execute(null, "DROP TABLE IF EXISTS bc17_db.bc17_gone");
        server.execute(null, "CREATE TABLE bc17_db.bc17_gone (id INT)");
        // The database name appears at two successive tree levels, both labelled bc17_db.
        SchemaContentPanel card = openTables(server, "bc17 my", "bc17 my", "bc17 MariaDB", "bc17_db", "bc17_db", "Tables");
        select(card, "bc17_gone");
        press(card, "Script the tables");
        Window script = waitForWindow(w -> w instanceof TableScriptDialog);
        // The script dialog only has to appear; it is closed without its text being checked.
        dispose(script);
        press(card, "Drop the table");
        // Confirms the drop and dismisses the result; neither message text is checked here.
        answer("Yes");
        answer("OK");
        waitUntil(() -> !names(card).contains("bc17_gone"));
        assertEquals(List.of(), rows(server, "SELECT table_name FROM information_schema.tables WHERE table_schema"
                + " = 'bc17_db' AND table_name = 'bc17_gone'"));
    }
}
