package com.talnerel.ui.settings;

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
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.talnerel.TestConnections;
import com.talnerel.codec.AppContext;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.BrowserNode;
import com.talnerel.ui.MainWindow;

/**
 * Default database... and Default schema... in a connection's context menu.
 */
class ConnectionDefaultsTest {

    private static MainWindow window;

    /** Registers the connection in the group op12 and opens the main window on it. */
    private static void openMainWindow(ServerConnection connection) throws Exception {
        AppContext.getInstance().getConnectionStore().add(connection, "op12");
        window = showMainWindow();
    }

    @AfterEach
    void closeMainWindow() throws Exception {
        onEdt(() -> {
            window.dispose();
            return null;
        });
    }

    /** Opens the connection's settings page from its menu item; returns its dialog. */
    private static Window openPage(String connection, String item) throws Exception {
        BrowserNode node = open(window, "op12", connection);
        choose(onEdt(() -> window.connectionMenu(new TreePath(node.getPath()))), item);
        return waitForWindow(w -> w instanceof JDialog && find(w, BaseSettingsPanel.class) != null);
    }

    /** Picks the item of that name in the page's first combo, presses Update and closes the page. */
    private static void pick(Window page, String name) throws Exception {
        JButton update = onEdt(() -> find(page, JButton.class, b -> "Update".equals(b.getText())));
        assertFalse(onEdt(update::isEnabled));
        onEdt(() -> {
            JComboBox<?> combo = find(page, JComboBox.class);
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (name.equals(combo.getItemAt(i).toString())) {
                    combo.setSelectedIndex(i);
                }
            }
            return null;
        });
        assertTrue(onEdt(update::isEnabled));
        press(page, "Update");
        waitUntil(() -> !update.isEnabled());
        onEdt(() -> {
            page.dispose();
            return null;
        });
    }

    private static String selected(Window page) throws Exception {
        String name = onEdt(() -> String.valueOf(find(page, JComboBox.class).getSelectedItem()));
        onEdt(() -> {
            page.dispose();
            return null;
        });
        return name;
    }

    @Test
    void defaultDatabaseOnMariadbIsKept() throws Exception {
        String name = "op12 MariaDB " + System.nanoTime();
        ServerConnection mariadb = TestConnections.of("mysql", name, "localhost", "", "", "tester", "tester");
        mariadb.execute(null, "DROP DATABASE IF EXISTS op12_db");
        mariadb.execute(null, "CREATE DATABASE op12_db");
        mariadb.disconnect();
        openMainWindow(mariadb);
        pick(openPage(name, "Default database..."), "op12_db");
        assertEquals("op12_db", mariadb.getSetting("qe_default_database"));
        assertEquals("op12_db", selected(openPage(name, "Default database...")));
        // the connections are saved once the page's dialog has closed
        waitUntil(() -> Files.readString(AppContext.getInstance().getBaseDirectory().toPath()
                .resolve("connections.properties")).contains("qe_default_database=op12_db"));
        mariadb.execute(null, "DROP DATABASE op12_db");
    }

    @Test
    void defaultSchemaOnHsqldbIsKept() throws Exception {
        String name = "op12_schemas" + System.nanoTime();
        ServerConnection hsqldb = TestConnections.hsqldb(name);
        hsqldb.execute(null, "CREATE SCHEMA OP12_S AUTHORIZATION DBA");
        openMainWindow(hsqldb);
        pick(openPage(name, "Default schema..."), "OP12_S");
        assertEquals("OP12_S", selected(openPage(name, "Default schema...")));
        pick(openPage(name, "Default schema..."), "<default>");
        assertEquals("", hsqldb.getSetting("qe_default_schema"));
    }
}
