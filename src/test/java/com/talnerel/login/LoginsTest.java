/*
 * Creates and edits SQL Server logins through the main window's connection menu, using a catalog
 * seeded in SYS tables and a statement log kept in STANDIN.STANDIN_LOG. openWindow clears the log
 * and the lp16_ rows, seeds the login lp16_ann with one server role membership, registers the
 * connection, shows the window and returns the connection's tree node. menu then opens that node's
 * context menu and picks an item. Each test fills in a dialog, compares the SQL shown in its
 * SqlViewer and, where it applies, reads the log to see which statements ran. closeWindows
 * disposes every window after each test so that later waits cannot match a leftover dialog.
 */
package com.talnerel.login;

import static com.talnerel.SwingDriver.answer;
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
 * SQL Server logins on the stand-in, created and edited from the connection's menu.
 */
class LoginsTest {

    /**
     * Set by openWindow; menu needs it to build the connection's context menu.
     */
    private MainWindow window;
    /**
     * Set by openWindow and kept after setup so that log can query STANDIN.STANDIN_LOG through its
     * JDBC connection once the dialogs have run.
     */
    private ServerConnection server;

    @AfterEach
    void closeWindows() throws Exception {
        onEdt(() -> {
            // Window.getWindows also returns hidden windows, so dialogs left over from a failed
            // test are disposed as well.
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    private BrowserNode openWindow() throws Exception {
        server = TestConnections.of("sqlserver", "LP16 logins", "", "", "LP16", "sa", "");
        // Clearing the log and the lp16_ rows first means the assertions only ever see statements
        // and logins from this test.
        server.execute(null, "DELETE FROM STANDIN.STANDIN_LOG");
        server.execute(null, "DELETE FROM SYS.SERVER_PRINCIPALS WHERE NAME LIKE 'lp16_%'");
        // Principal id 16 is the id given to lp16_ann below, so its old role memberships are
        // removed before the single membership is inserted again.
        server.execute(null, "DELETE FROM SYS.SERVER_ROLE_MEMBERS WHERE MEMBER_PRINCIPAL_ID = 16");
        server.execute(null, "INSERT INTO SYS.SERVER_PRINCIPALS VALUES (16, 'lp16_ann', 'S', 0, '2025-01-01', "
                + "'2025-02-01', 'PUBLIC', 'us_english')");
        server.execute(null, "INSERT INTO SYS.SERVER_ROLE_MEMBERS VALUES (6, 16)");
        // The setup connection is closed before the connection is added to the store under the
        // group LP16.
        server.disconnect();
        AppContext.getInstance().getConnectionStore().add(server, "LP16");
        window = showMainWindow();
        return open(window, "LP16", "LP16 logins");
    }

    private void menu(BrowserNode node, String item) throws Exception {
        // The tree path is read and the menu is built on the event thread; choose then clicks the
        // item with the given text.
        TreePath path = onEdt(() -> new TreePath(node.getPath()));
        choose(onEdt(() -> window.connectionMenu(path)), item);
    }

    /**
     * Sets the text of the JTextField that fieldAfter finds after the given label, on the event
     * thread.
     */
    private static void type(Window dialog, String label, String text) throws Exception {
        onEdt(() -> {
            fieldAfter(dialog, label, JTextField.class).setText(text);
            return null;
        });
    }

    /**
     * Returns every logged statement in ID order, so a test can compare the exact sequence that
     * Create or Apply ran.
     */
    private List<String> log() throws Exception {
        List<String> rows = new ArrayList<>();
        try (Statement statement = server.getJdbcConnection().createStatement();
                ResultSet rs = statement.executeQuery("SELECT STATEMENT FROM STANDIN.STANDIN_LOG ORDER BY ID")) {
            while (rs.next()) {
                rows.add(rs.getString(1));
            }
        }
        return rows;
    }

    @Test
    void aSqlLoginIsCreatedWithItsPasswordPolicyAndRole() throws Exception {
        menu(openWindow(), "Create login...");
        // Waits for the dialog that contains a SqlViewer, which tells the create-login dialog
        // apart from any other window that is open.
        Window dialog = waitForWindow(w -> w instanceof JDialog && find(w, SqlViewer.class) != null);
        type(dialog, "Name", "lp16_bob");
        press(dialog, "SQL Server authentication");
        press(dialog, "Enforce password policy");
        // The single quote in the password checks escaping: it must appear doubled, as N'x''y', in
        // the generated SQL.
        type(dialog, "Password", "x'y");
        type(dialog, "Confirm password", "x'z");
        press(dialog, "Next >");
        // The confirmation differs, so Next is refused; answer dismisses the message box with OK
        // and returns the text it showed.
        assertEquals("The password and its confirmation differ.", answer("OK"));
        type(dialog, "Confirm password", "x'y");
        onEdt(() -> {
            // The role table is the JTable with five rows; ticking row 0, column 0 is expected to
            // add the bulkadmin membership seen in the SQL below.
            find(dialog, JTable.class, t -> t.getRowCount() == 5).setValueAt(Boolean.TRUE, 0, 0);
            return null;
        });
        press(dialog, "Next >");
        // The SQL is only filled in after Next, so the test polls until the viewer is no longer
        // empty.
        waitUntil(() -> !find(dialog, SqlViewer.class).getSql().isEmpty());
        assertEquals("CREATE LOGIN [lp16_bob] WITH PASSWORD=N'x''y', DEFAULT_DATABASE=[PUBLIC], "
                + "CHECK_EXPIRATION=OFF, CHECK_POLICY=ON;\n\nEXEC sp_addsrvrolemember N'lp16_bob', N'bulkadmin';",
                onEdt(() -> find(dialog, SqlViewer.class).getSql().trim()));
        press(dialog, "Create");
        assertEquals("The login was created.", answer("OK"));
        // Each statement is logged as a row of its own, without the trailing semicolon or the
        // blank line that separates statements in the viewer.
        assertEquals(List.of("CREATE LOGIN [lp16_bob] WITH PASSWORD=N'x''y', DEFAULT_DATABASE=[PUBLIC], "
                + "CHECK_EXPIRATION=OFF, CHECK_POLICY=ON", "EXEC sp_addsrvrolemember N'lp16_bob', N'bulkadmin'"), log());
    }

    @Test
    void aDeniedWindowsLoginIsCreatedDisabledAndWithoutConnect() throws Exception {
        menu(openWindow(), "Create login...");
        Window dialog = waitForWindow(w -> w instanceof JDialog && find(w, SqlViewer.class) != null);
        // The ] in the name checks bracket quoting: it must appear doubled, as [CORP\lp16_w]]n],
        // in every generated statement.
        type(dialog, "Name", "lp16_w]n");
        type(dialog, "Domain", "CORP");
        onEdt(() -> {
            // The Disabled and Deny choices are expected to add the ALTER LOGIN ... DISABLE and
            // DENY CONNECT SQL statements after the CREATE LOGIN.
            find(dialog, javax.swing.JRadioButton.class, b -> b.getText().equals("Disabled")).doClick();
            find(dialog, javax.swing.JRadioButton.class, b -> b.getText().equals("Deny")).doClick();
            return null;
        });
        press(dialog, "Next >");
        waitUntil(() -> !find(dialog, SqlViewer.class).getSql().isEmpty());
        // "\\" in the Java literal is one backslash, which joins the domain to the login name.
        assertEquals("CREATE LOGIN [CORP\\lp16_w]]n] FROM WINDOWS WITH DEFAULT_DATABASE=[PUBLIC];\n\n"
                + "ALTER LOGIN [CORP\\lp16_w]]n] DISABLE;\n\nDENY CONNECT SQL TO [CORP\\lp16_w]]n];",
                onEdt(() -> find(dialog, SqlViewer.class).getSql().trim()));
    }

    @Test
    void anEditedLoginShowsAndAppliesItsChanges() throws Exception {
        menu(openWindow(), "Logins...");
        // The login picker is the window that holds a JOptionPane; lp16_ann is selected in its
        // combo by matching the item text.
        Window pick = waitForWindow(w -> find(w, JOptionPane.class) != null);
        onEdt(() -> {
            JComboBox<?> logins = find(pick, JComboBox.class);
            for (int i = 0; i < logins.getItemCount(); i++) {
                if (logins.getItemAt(i).toString().equals("lp16_ann")) {
                    logins.setSelectedIndex(i);
                }
            }
            return null;
        });
        press(pick, "OK");
        // The editor dialog is recognised by its title, which is the login name.
        Window editor = waitForWindow(w -> w instanceof JDialog && "lp16_ann".equals(((JDialog) w).getTitle()));
        // The Created field must show the creation date from the row seeded in
        // SYS.SERVER_PRINCIPALS.
        assertEquals("2025-01-01", onEdt(() -> fieldAfter(editor, "Created", JTextField.class).getText()));
        onEdt(() -> {
            fieldAfter(editor, "Password", JPasswordField.class).setText("p");
            fieldAfter(editor, "Confirm password", JPasswordField.class).setText("p");
            JComboBox<?> languages = fieldAfter(editor, "Language", JComboBox.class);
            // Language index 1 is expected to come out as DEFAULT_LANGUAGE=[Deutsch] in the SQL
            // below.
            languages.setSelectedIndex(1);
            JTabbedPane tabs = find(editor, JTabbedPane.class);
            tabs.setSelectedIndex(1);
            // Only the table on the selected tab is showing, so isShowing picks the role table on
            // tab 1; clearing row 1 is expected to drop dbcreator.
            JTable roles = find(editor, JTable.class, t -> t.isShowing());
            roles.setValueAt(Boolean.FALSE, 1, 0);
            tabs.setSelectedIndex(2);
            // The permission table on tab 2 is the showing table with three columns; ticking
            // column 2 of row 23 is expected to give DENY VIEW SERVER STATE.
            find(editor, JTable.class, t -> t.isShowing() && t.getColumnCount() == 3).setValueAt(Boolean.TRUE, 23, 2);
            return null;
        });
        press(editor, "Show SQL");
        Window sql = waitForWindow(w -> w != editor && find(w, SqlViewer.class) != null);
        // The expected order is password, then login options, then server permissions, then role
        // changes, with a blank line between statements.
        assertEquals("ALTER LOGIN [lp16_ann] WITH PASSWORD=N'p';\n\nALTER LOGIN [lp16_ann] WITH DEFAULT_DATABASE=[PUBLIC], "
                + "DEFAULT_LANGUAGE=[Deutsch], CHECK_EXPIRATION=OFF, CHECK_POLICY=OFF;\n\n"
                + "DENY VIEW SERVER STATE TO [lp16_ann];\n\nEXEC sp_dropsrvrolemember N'lp16_ann', N'dbcreator';",
                onEdt(() -> find(sql, SqlViewer.class).getSql()));
        press(sql, "OK");
        press(editor, "Apply");
        // Yes confirms the Apply prompt, and OK then dismisses the success message, whose text is
        // asserted.
        answer("Yes");
        assertEquals("The changes were applied.", answer("OK"));
        // Four statements are expected, one for each change shown above; the log itself is passed
        // as the failure message.
        assertEquals(4, log().size(), log().toString());
    }
}
