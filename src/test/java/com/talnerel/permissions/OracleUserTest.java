/*
 * Checks the Oracle user editor's object-privilege table against catalog rows in SYS tables and
 * against grants made on the database itself. Setup grants SELECT on T1 with grant option and
 * records the same grant in SYS.DBA_TAB_PRIVS, so the editor is expected to show T1 granted and
 * grantable and T2 not granted. The test then clears T1's grant option, grants SELECT on T2 and
 * checks the generated REVOKE and GRANT statements. After Apply it reads STANDIN.STANDIN_LOG and
 * INFORMATION_SCHEMA.TABLE_PRIVILEGES to see what changed.
 */
package com.talnerel.permissions;

import static com.talnerel.SwingDriver.answer;
import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.press;
import static com.talnerel.SwingDriver.showMainWindow;
import static com.talnerel.SwingDriver.waitForWindow;
import static com.talnerel.TreeDriver.choose;
import static com.talnerel.TreeDriver.open;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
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
 * An Oracle user's object privileges (stand-in) shown from the catalog, changed and applied.
 */
class OracleUserTest {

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
     * Names in column 0 are schema-qualified, such as LP16S.T1; a missing name fails the test with
     * an AssertionError.
     */
    private static int row(JTable table, String name) {
        for (int r = 0; r < table.getRowCount(); r++) {
            if (name.equals(table.getValueAt(r, 0))) {
                return r;
            }
        }
        throw new AssertionError("No row " + name);
    }

    @Test
    void grantsAndGrantOptionsAreShownAndChangesGiveGrantAndRevoke() throws Exception {
        ServerConnection server = TestConnections.of("oracle", "LP16 Oracle", "", "", "LP16", "sa", "");
        server.setSid("LP16");
        // CASCADE drops the schema together with its tables, so T1 and T2 are created fresh on
        // every run.
        server.execute(null, "DROP SCHEMA IF EXISTS LP16S CASCADE");
        server.execute(null, "CREATE SCHEMA LP16S");
        server.execute(null, "CREATE TABLE LP16S.T1 (A INT)");
        server.execute(null, "CREATE TABLE LP16S.T2 (A INT)");
        // The user is kept across runs while the schema is dropped, so CREATE USER only runs when
        // SYSTEM_USERS does not list LP16_U yet.
        if (rows(server, "SELECT USER_NAME FROM INFORMATION_SCHEMA.SYSTEM_USERS WHERE USER_NAME = 'LP16_U'").isEmpty()) {
            server.execute(null, "CREATE USER LP16_U PASSWORD 'x'");
        }
        server.execute(null, "GRANT SELECT ON LP16S.T1 TO LP16_U WITH GRANT OPTION");
        server.execute(null, "DELETE FROM STANDIN.STANDIN_LOG");
        server.execute(null, "DELETE FROM SYS.ALL_USERS WHERE USERNAME = 'LP16_U'");
        // The SYS.ALL_USERS row puts LP16_U in the user chooser, and the DBA_TAB_PRIVS row marks
        // SELECT on T1 with 'YES' for its grant option.
        server.execute(null, "INSERT INTO SYS.ALL_USERS VALUES ('LP16_U')");
        server.execute(null, "DELETE FROM SYS.DBA_TAB_PRIVS WHERE GRANTEE = 'LP16_U'");
        server.execute(null, "INSERT INTO SYS.DBA_TAB_PRIVS VALUES ('LP16_U', 'LP16S', 'T1', 'SELECT', 'YES')");
        server.disconnect();
        AppContext.getInstance().getConnectionStore().add(server, "LP16 Oracle users");
        MainWindow window = showMainWindow();
        BrowserNode node = open(window, "LP16 Oracle users", "LP16 Oracle");
        TreePath path = onEdt(() -> new TreePath(node.getPath()));
        choose(onEdt(() -> window.connectionMenu(path)), "Users...");
        Window chooser = waitForWindow(w -> find(w, JOptionPane.class) != null);
        onEdt(() -> {
            JComboBox<?> users = find(chooser, JComboBox.class);
            for (int i = 0; i < users.getItemCount(); i++) {
                if (users.getItemAt(i).toString().equals("LP16_U")) {
                    users.setSelectedIndex(i);
                }
            }
            return null;
        });
        press(chooser, "OK");
        Window editor = waitForWindow(w -> w instanceof JDialog && "LP16_U".equals(((JDialog) w).getTitle()));
        // The three cells are read before anything is changed: column 1 is the grant itself,
        // column 2 its grant option.
        List<Object> shown = onEdt(() -> {
            JTable tables = find(editor, JTable.class, t -> t.isShowing());
            int t1 = row(tables, "LP16S.T1");
            int t2 = row(tables, "LP16S.T2");
            List<Object> states = List.of(tables.getValueAt(t1, 1), tables.getValueAt(t1, 2), tables.getValueAt(t2, 1));
            // Clearing only the grant option on T1 is expected to come out as a REVOKE followed by
            // a plain GRANT.
            tables.setValueAt(Boolean.FALSE, t1, 2);
            tables.setValueAt(Boolean.TRUE, t2, 1);
            return states;
        });
        // T1 is expected to be granted and grantable, T2 not granted.
        assertEquals(List.of(true, true, false), shown);
        press(editor, "Show SQL");
        Window sql = waitForWindow(w -> w != editor && find(w, SqlViewer.class) != null);
        // This editor separates statements with a single newline, not the blank line the MariaDB
        // editor uses.
        assertEquals("REVOKE SELECT ON LP16S.T1 FROM LP16_U;\nGRANT SELECT ON LP16S.T1 TO LP16_U;\n"
                + "GRANT SELECT ON LP16S.T2 TO LP16_U;", onEdt(() -> find(sql, SqlViewer.class).getSql()));
        press(sql, "OK");
        press(editor, "Apply");
        answer("Yes");
        assertEquals("The changes were applied.", answer("OK"));
        // The first branch of the UNION returns logged statements ending in LP16_U, and the second
        // returns T2's privilege with its IS_GRANTABLE value, so the REVOKE is followed by "SELECT
        // ON T2 NO".
        assertEquals(List.of("REVOKE SELECT ON LP16S.T1 FROM LP16_U", "SELECT ON T2 NO"), rows(server,
                "SELECT STATEMENT FROM STANDIN.STANDIN_LOG WHERE STATEMENT LIKE '%LP16_U' UNION ALL SELECT PRIVILEGE_TYPE"
                + " || ' ON ' || TABLE_NAME || ' ' || IS_GRANTABLE FROM INFORMATION_SCHEMA.TABLE_PRIVILEGES"
                + " WHERE GRANTEE = 'LP16_U' AND TABLE_NAME = 'T2'"));
    }

    /**
     * Returns the first column of every row, as strings, in the order the query returns them.
     */
    private static List<String> rows(ServerConnection server, String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        try (Statement statement = server.getJdbcConnection().createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            while (rs.next()) {
                rows.add(rs.getString(1));
            }
        }
        return rows;
    }
}
