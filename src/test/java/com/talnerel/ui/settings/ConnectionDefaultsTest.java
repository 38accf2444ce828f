/*
 * Checks the Default database... and Default schema... pages opened from a connection's context
 * menu. A value is picked and saved, and the page is reopened to see that the value was kept. A
 * query window then runs an unqualified query to show that it resolves in the chosen database or
 * schema, and finally the choice is set back to <default>. The static window is set by
 * openMainWindow and disposed after each test. pick needs a freshly opened page whose Update
 * button is still disabled; pick, selected and run each dispose the window they used.
 */
package com.talnerel.ui.settings;

import static com.talnerel.SwingDriver.dispose;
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
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.talnerel.TestConnections;
import com.talnerel.codec.AppContext;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.BrowserNode;
import com.talnerel.panels.QueryTextPanel;
import com.talnerel.ui.MainWindow;
import com.talnerel.ui.QueryWindow;

/**
 * Default database... and Default schema... in a connection's context menu.
 */
class ConnectionDefaultsTest {

    /**
     * Static because the static helpers use it; each test reassigns it through openMainWindow.
     */
    private static MainWindow window;

    /** Registers the connection in the group op12 and opens the main window on it. */
    private static void openMainWindow(ServerConnection connection) throws Exception {
        AppContext.getInstance().getConnectionStore().add(connection, "op12");
        window = showMainWindow();
    }

    @AfterEach
    void closeMainWindow() throws Exception {
        dispose(window);
    }

    /** Opens the connection's settings page from its menu item; returns its dialog. */
    private static Window openPage(String connection, String item) throws Exception {
        BrowserNode node = open(window, "op12", connection);
        choose(onEdt(() -> window.connectionMenu(new TreePath(node.getPath()))), item);
        // Both settings pages are dialogs that hold a BaseSettingsPanel.
        return waitForWindow(w -> w instanceof JDialog && find(w, BaseSettingsPanel.class) != null);
    }

    /** Picks the item of that name in the page's first combo, presses Update and closes the page. */
    private static void pick(Window page, String name) throws Exception {
        JButton update = onEdt(() -> find(page, JButton.class, b -> "Update".equals(b.getText())));
        // Update is disabled until the selection changes, and it is asserted to be enabled after
        // the change.
        assertFalse(onEdt(update::isEnabled));
        onEdt(() -> {
            JComboBox<?> combo = find(page, JComboBox.class);
            // Every item whose text matches is selected in turn, so with duplicates the last one
            // wins; with no match nothing changes and the enabled assertion fails.
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (name.equals(combo.getItemAt(i).toString())) {
                    combo.setSelectedIndex(i);
                }
            }
            return null;
        });
        assertTrue(onEdt(update::isEnabled));
        press(page, "Update");
        // Update turning disabled again marks the save as done before the page is closed.
        waitUntil(() -> !update.isEnabled());
        dispose(page);
    }

    private static String selected(Window page) throws Exception {
        // String.valueOf gives "null" when nothing is selected.
        String name = onEdt(() -> String.valueOf(find(page, JComboBox.class).getSelectedItem()));
        dispose(page);
        return name;
    }

    /** Runs the SQL in a new query window on the connection; returns the rows it shows. */
    private static String run(ServerConnection connection, String sql) throws Exception {
        QueryWindow query = onEdt(() -> window.openQueryWindow(connection));
        onEdt(() -> {
            query.setText(sql);
            return null;
        });
        press(query, "Run");
        // The result text is the text area inside the query window's QueryTextPanel.
        JTextArea rows = find(find(query, QueryTextPanel.class), JTextArea.class);
        waitUntil(() -> !rows.getText().isEmpty());
        dispose(query);
        // The text is read from the captured area after its window has been disposed.
        return rows.getText();
    }

    @Test
    void defaultDatabaseOnMariadbIsKept() throws Exception {
        String name = "op12 MariaDB " + System.nanoTime();
        ServerConnection mariadb = TestConnections.of("mysql", name, "localhost", "", "", "tester", "tester");
        mariadb.execute(null, "DROP DATABASE IF EXISTS op12_db");
        mariadb.execute(null, "CREATE DATABASE op12_db");
        mariadb.execute(null, "CREATE TABLE op12_db.b_only (id INT)");
        mariadb.execute(null, "INSERT INTO op12_db.b_only VALUES (7)");
        mariadb.disconnect();
        openMainWindow(mariadb);
        pick(openPage(name, "Default database..."), "op12_db");
        // The chosen database is stored on the connection under the key qe_default_database.
        assertEquals("op12_db", mariadb.getSetting("qe_default_database"));
        assertEquals("op12_db", selected(openPage(name, "Default database...")));
        // b_only exists only in op12_db, so its row 7 in the output shows that the default
        // database was used. The expected text is the padded header, a dash line and the value.
        assertEquals("id \n-- \n7  \n", run(mariadb, "select * from b_only"));
        // the connections are saved once the page's dialog has closed
        waitUntil(() -> Files.readString(AppContext.getInstance().getBaseDirectory().toPath()
                .resolve("connections.properties")).contains("qe_default_database=op12_db"));
        pick(openPage(name, "Default database..."), "<default>");
        // After the reset, database() no longer reports op12_db.
        assertFalse(run(mariadb, "select database()").contains("op12_db"));
        mariadb.execute(null, "DROP DATABASE op12_db");
    }

    @Test
    void defaultSchemaOnHsqldbIsKept() throws Exception {
        String name = "op12_schemas" + System.nanoTime();
        ServerConnection hsqldb = TestConnections.hsqldb(name);
        hsqldb.execute(null, "CREATE SCHEMA OP12_S AUTHORIZATION DBA");
        hsqldb.execute(null, "CREATE TABLE OP12_S.B_ONLY (ID INT)");
        hsqldb.execute(null, "INSERT INTO OP12_S.B_ONLY VALUES (7)");
        openMainWindow(hsqldb);
        pick(openPage(name, "Default schema..."), "OP12_S");
        assertEquals("OP12_S", selected(openPage(name, "Default schema...")));
        assertEquals("ID \n-- \n7  \n", run(hsqldb, "select * from b_only"));
        pick(openPage(name, "Default schema..."), "<default>");
        // Picking <default> stores an empty string under qe_default_schema.
        assertEquals("", hsqldb.getSetting("qe_default_schema"));
        assertTrue(run(hsqldb, "values current_schema").contains("PUBLIC"));
    }
}
