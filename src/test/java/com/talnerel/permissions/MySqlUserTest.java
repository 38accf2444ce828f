/*
 * Drives the MariaDB user editor, opened from the connection menu's "Users..." item, against a
 * local server, then checks what the server itself reports. The first test ticks one global, one
 * database and one table privilege on separate tabs, then compares the generated SQL and the rows
 * from SHOW GRANTS. The second test sets a password that ends in a backslash and proves it took
 * effect by logging in with it. Each test drops and recreates what it uses first, so it can run
 * again against the same server, and closeWindows disposes every window afterwards.
 */
package com.talnerel.permissions;

import static com.talnerel.SwingDriver.answer;
import static com.talnerel.SwingDriver.fieldAfter;
import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.press;
import static com.talnerel.SwingDriver.showMainWindow;
import static com.talnerel.SwingDriver.waitForWindow;
import static com.talnerel.TreeDriver.choose;
import static com.talnerel.TreeDriver.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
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
 * A MariaDB user's privileges edited from the connection's menu and applied.
 */
class MySqlUserTest {

    @AfterEach
    void closeWindows() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    /**
     * Selects an item in the combo that is showing by matching its text; when nothing matches, the
     * selection stays as it was.
     */
    private static void pick(Window window, String item) throws Exception {
        onEdt(() -> {
            JComboBox<?> combo = find(window, JComboBox.class, c -> c.isShowing());
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (combo.getItemAt(i).toString().equals(item)) {
                    combo.setSelectedIndex(i);
                }
            }
            return null;
        });
    }

    /**
     * Two-column tables hold the name in the second column and all others in the first; a missing
     * name fails the test with an AssertionError.
     */
    private static int row(JTable table, String name) {
        for (int r = 0; r < table.getRowCount(); r++) {
            if (name.equals(table.getValueAt(r, table.getColumnCount() == 2 ? 1 : 0))) {
                return r;
            }
        }
        throw new AssertionError("No row " + name);
    }

    @Test
    void privilegesTickedOnEachTabAreGrantedAndShowGrantsShowsThem() throws Exception {
        ServerConnection server = TestConnections.of("mysql", "LP16 MariaDB", "localhost", "", "", "tester", "tester");
        // Dropping the user and the database first means every run starts with no leftover grants.
        server.execute(null, "DROP USER IF EXISTS 'lp16_u'@'%'");
        server.execute(null, "DROP DATABASE IF EXISTS lp16_db");
        server.execute(null, "CREATE DATABASE lp16_db");
        server.execute(null, "CREATE TABLE lp16_db.t1 (a INT)");
        server.execute(null, "CREATE USER 'lp16_u'@'%' IDENTIFIED BY 'pw'");
        server.disconnect();
        AppContext.getInstance().getConnectionStore().add(server, "LP16 users");
        MainWindow window = showMainWindow();
        BrowserNode node = open(window, "LP16 users", "LP16 MariaDB");
        TreePath path = onEdt(() -> new TreePath(node.getPath()));
        choose(onEdt(() -> window.connectionMenu(path)), "Users...");
        Window chooser = waitForWindow(w -> find(w, JOptionPane.class) != null);
        // Users are listed as 'name'@'host', and the editor dialog uses the same text as its
        // title.
        pick(chooser, "'lp16_u'@'%'");
        press(chooser, "OK");
        Window editor = waitForWindow(w -> w instanceof JDialog && "'lp16_u'@'%'".equals(((JDialog) w).getTitle()));
        onEdt(() -> {
            JTabbedPane tabs = find(editor, JTabbedPane.class);
            tabs.setSelectedIndex(1);
            JTable global = find(editor, JTable.class, t -> t.isShowing());
            // Tab 1 holds global privileges; ticking PROCESS is expected to give GRANT PROCESS ON
            // *.*.
            global.setValueAt(Boolean.TRUE, row(global, "PROCESS"), 0);
            tabs.setSelectedIndex(2);
            JTable databases = find(editor, JTable.class, t -> t.isShowing());
            // Tab 2 holds database privileges; column 2 of the lp16_db row is expected to give
            // GRANT INSERT ON `lp16_db`.*.
            databases.setValueAt(Boolean.TRUE, row(databases, "lp16_db"), 2);
            // Tab 3 is selected before the database is picked, because pick only looks at a combo
            // that is showing.
            tabs.setSelectedIndex(3);
            return null;
        });
        pick(editor, "lp16_db");
        onEdt(() -> {
            JTable tables = find(editor, JTable.class, t -> t.isShowing());
            // Once lp16_db is picked, ticking column 1 of the t1 row is expected to give GRANT
            // SELECT ON `lp16_db`.`t1`.
            tables.setValueAt(Boolean.TRUE, row(tables, "t1"), 1);
            return null;
        });
        press(editor, "Show SQL");
        Window sql = waitForWindow(w -> w != editor && find(w, SqlViewer.class) != null);
        // The generated SQL quotes the user with single quotes and the database and table names
        // with backticks, and puts a blank line between statements.
        assertEquals("GRANT PROCESS ON *.* TO 'lp16_u'@'%';\n\nGRANT INSERT ON `lp16_db`.* TO 'lp16_u'@'%';\n\n"
                + "GRANT SELECT ON `lp16_db`.`t1` TO 'lp16_u'@'%';", onEdt(() -> find(sql, SqlViewer.class).getSql()));
        press(sql, "OK");
        press(editor, "Apply");
        answer("Yes");
        assertEquals("The changes were applied.", answer("OK"));
        List<String> grants = new ArrayList<>();
        try (Statement statement = server.getJdbcConnection().createStatement();
                ResultSet rs = statement.executeQuery("SHOW GRANTS FOR 'lp16_u'@'%'")) {
            while (rs.next()) {
                grants.add(rs.getString(1));
            }
        }
        // SHOW GRANTS quotes the user with backticks; the PROCESS grant is expected on the first
        // row, and startsWith allows for more text after it on that row.
        assertTrue(grants.get(0).startsWith("GRANT PROCESS ON *.* TO `lp16_u`@`%`"), grants.toString());
        assertTrue(grants.contains("GRANT INSERT ON `lp16_db`.* TO `lp16_u`@`%`"), grants.toString());
        assertTrue(grants.contains("GRANT SELECT ON `lp16_db`.`t1` TO `lp16_u`@`%`"), grants.toString());
    }

    @Test
    void aNewPasswordEndingInABackslashIsAppliedAsTyped() throws Exception {
        ServerConnection server = TestConnections.of("mysql", "LP16 MariaDB", "localhost", "", "", "tester", "tester");
        server.execute(null, "DROP USER IF EXISTS 'lp16_bs'@'%'");
        server.execute(null, "CREATE USER 'lp16_bs'@'%' IDENTIFIED BY 'pw'");
        server.disconnect();
        AppContext.getInstance().getConnectionStore().add(server, "LP16 passwords");
        MainWindow window = showMainWindow();
        BrowserNode node = open(window, "LP16 passwords", "LP16 MariaDB");
        TreePath path = onEdt(() -> new TreePath(node.getPath()));
        choose(onEdt(() -> window.connectionMenu(path)), "Users...");
        Window chooser = waitForWindow(w -> find(w, JOptionPane.class) != null);
        pick(chooser, "'lp16_bs'@'%'");
        press(chooser, "OK");
        Window editor = waitForWindow(w -> w instanceof JDialog && "'lp16_bs'@'%'".equals(((JDialog) w).getTitle()));
        onEdt(() -> {
            // "pw\\" in the Java literal is pw followed by one backslash, the same text a user
            // would type.
            fieldAfter(editor, "Password", JPasswordField.class).setText("pw\\");
            fieldAfter(editor, "Confirm password", JPasswordField.class).setText("pw\\");
            return null;
        });
        press(editor, "Apply");
        answer("Yes");
        assertEquals("The changes were applied.", answer("OK"));
        // the user logs in with the password as typed, backslash included
        ServerConnection login = TestConnections.of("mysql", "LP16 backslash", "localhost", "", "", "lp16_bs", "pw\\");
        // The connect call is the check: it logs in as lp16_bs with the password exactly as typed
        // in the editor.
        login.connect();
        login.disconnect();
    }
}
