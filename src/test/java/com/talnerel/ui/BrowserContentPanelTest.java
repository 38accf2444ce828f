package com.talnerel.ui;

import static com.talnerel.SwingDriver.answer;
import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.later;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.showMainWindow;
import static com.talnerel.SwingDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.talnerel.TestConnections;
import com.talnerel.TreeDriver;
import com.talnerel.codec.AppContext;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.BrowserNode;
import com.talnerel.permissions.postgres.PostgresContentPanel;

/**
 * The main window's right pane: selecting a node of the tree shows the card of its kind of node
 * and object, on HSQLDB, PostgreSQL and the Oracle and SQL Server stand-ins; a card with unapplied
 * changes asks before the selection moves.
 */
class BrowserContentPanelTest {

    /**
     * Set by open for each test, and replaced when a test opens a second connection.
     */
    private MainWindow window;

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
     * Disconnects the connection used for the set-up SQL before registering it under the group and
     * opening a main window on it.
     */
    private void open(ServerConnection server, String group) throws Exception {
        server.disconnect();
        AppContext.getInstance().getConnectionStore().add(server, group);
        window = showMainWindow();
    }

    /** Selects the node at the path; returns the card of that class that shows. */
    private <T extends Container> T select(Class<T> card, String... path) throws Exception {
        BrowserNode node = TreeDriver.open(window, path);
        T shown = onEdt(() -> {
            window.getBrowserTree().setSelectionPath(new TreePath(node.getPath()));
            return find(window, card, c -> c.isShowing());
        });
        // A missing card fails with its class name and the joined tree path, e.g. "SchemasPanel is
        // not shown for h1 content > h1_content > Schemas".
        assertNotNull(shown, card.getSimpleName() + " is not shown for " + String.join(" > ", path));
        return shown;
    }

    /** The selected row's first cell of the card's showing grid. */
    private static Object selectedRow(Container card) throws Exception {
        return onEdt(() -> {
            // Uses the first showing table, since a card may hold tables on hidden tabs. A row
            // must be selected, because getSelectedRow gives -1 when none is.
            JTable grid = find(card, JTable.class, t -> t.isShowing());
            return grid.getValueAt(grid.getSelectedRow(), 0);
        });
    }

    @Test
    void onHsqldbFoldersAndTablePartsShowTheirCards() throws Exception {
        ServerConnection server = TestConnections.hsqldb("h1_content");
        server.execute(null, "CREATE TABLE H1_T (ID INT PRIMARY KEY, NAME VARCHAR(10))");
        server.execute(null, "CREATE INDEX H1_IX ON H1_T (NAME)");
        open(server, "h1 content");
        // This is the tree path of table H1_T; path(...) extends it to reach the table's column
        // and index nodes.
        String[] table = {"h1 content", "h1_content", "PUBLIC", "Tables", "H1_T"};
        assertNotNull(select(SchemasPanel.class, "h1 content", "h1_content", "Schemas"));
        assertNotNull(select(SchemaPanel.class, "h1 content", "h1_content", "PUBLIC", "Views"));
        // Selecting a column node shows the table's card with that column's row selected, not a
        // separate column card.
        TablePanel columns = select(TablePanel.class, path(table, "Columns", "NAME"));
        assertEquals("NAME", selectedRow(columns));
        TablePanel indexes = select(TablePanel.class, path(table, "Indexes", "H1_IX"));
        // An index node switches the table card to its Indexes tab and selects the index's row
        // there.
        assertEquals("Indexes", onEdt(() -> {
            JTabbedPane tabs = find(indexes, JTabbedPane.class);
            return tabs.getTitleAt(tabs.getSelectedIndex());
        }));
        assertEquals("H1_IX", selectedRow(indexes));
        // The Users folder on HSQLDB has no card, so the pane shows the placeholder label instead.
        BrowserNode users = TreeDriver.open(window, "h1 content", "h1_content", "Users");
        assertNotNull(onEdt(() -> {
            window.getBrowserTree().setSelectionPath(new TreePath(users.getPath()));
            return find(window, JLabel.class,
                    l -> l.isShowing() && "Select an object in the tree to see it here.".equals(l.getText()));
        }));
    }

    @Test
    void postgresUsersAndRolesShowTheirEditor() throws Exception {
        // The roles are dropped first so each run starts from a server state with exactly these
        // two roles.
        ServerConnection server = TestConnections.of("postgresql", "h1_pg", "localhost", "", "", "tester", "tester");
        server.execute(null, "DROP ROLE IF EXISTS h1_user");
        server.execute(null, "DROP ROLE IF EXISTS h1_role");
        server.execute(null, "CREATE ROLE h1_user LOGIN");
        server.execute(null, "CREATE ROLE h1_role NOLOGIN");
        open(server, "h1 pg");
        assertNotNull(select(PostgresContentPanel.class, "h1 pg", "h1_pg", "Users", "h1_user"));
        assertNotNull(select(PostgresContentPanel.class, "h1 pg", "h1_pg", "Roles", "h1_role"));
    }

    @Test
    void oracleAndSqlServerServerFoldersShowTheirCards() throws Exception {
        open(TestConnections.standin("oracle", "h1ora"), "h1 oracle");
        String[] oracle = {"h1 oracle", "h1ora"};
        assertNotNull(select(SecurityPanel.class, path(oracle, "Security")));
        assertNotNull(select(StoragePanel.class, path(oracle, "Storage")));
        assertNotNull(select(TablespacePanel.class, path(oracle, "Storage", "Tablespaces", "SYSTEM")));
        assertNotNull(select(InstancePanel.class, path(oracle, "Instance", "Memory")));
        BrowserNode sessions = TreeDriver.open(window, path(oracle, "Sessions"));
        // The Sessions folder must list at least one session, because its first child's label
        // becomes the path to select below.
        assertTrue(onEdt(sessions::getChildCount) > 0);
        assertNotNull(select(SessionPanel.class, path(oracle, "Sessions", onEdt(() -> sessions.getChildAt(0).toString()))));
        // Called directly so the Oracle window is gone before the SQL Server connection opens a
        // second main window.
        closeWindows();

        open(TestConnections.standin("sqlserver", "h1mss"), "h1 mss");
        assertNotNull(select(DatabasesPanel.class, "h1 mss", "h1mss", "Databases"));
        assertNotNull(select(DatabasePanel.class, "h1 mss", "h1mss", "PUBLIC"));
    }

    @Test
    void leavingACardWithChangesAsksFirst() throws Exception {
        open(TestConnections.standin("sqlserver", "h1dirty"), "h1 dirty");
        Container card = select(com.talnerel.login.UserContentPanel.class, "h1 dirty", "h1dirty", "Logins", "sa");
        TreePath login = onEdt(() -> window.getBrowserTree().getSelectionPath());
        onEdt(() -> {
            // Typing into the login's password field gives the card an unapplied change.
            find(card, JPasswordField.class).setText("x");
            return null;
        });
        BrowserNode folder = TreeDriver.open(window, "h1 dirty", "h1dirty", "Logins");
        // The selection change is queued rather than run with onEdt, because the confirmation
        // dialog it raises blocks until answer replies. Answering No keeps the card, so the
        // selection stays on the login.
        later(() -> window.getBrowserTree().setSelectionPath(new TreePath(folder.getPath())));
        assertTrue(answer("No").contains("Discard"));
        assertEquals(login, onEdt(() -> window.getBrowserTree().getSelectionPath()));
        later(() -> window.getBrowserTree().setSelectionPath(new TreePath(folder.getPath())));
        // Answering Yes discards the change, and the selection then moves to the Logins folder.
        answer("Yes");
        waitUntil(() -> new TreePath(folder.getPath()).equals(window.getBrowserTree().getSelectionPath()));
    }

    /**
     * Appends more to a copy of start, so the shared prefix arrays are never changed. For example
     * {"h1 oracle", "h1ora"} plus "Storage", "Tablespaces", "SYSTEM" gives a five-element path.
     */
    private static String[] path(String[] start, String... more) {
        String[] all = java.util.Arrays.copyOf(start, start.length + more.length);
        System.arraycopy(more, 0, all, start.length, more.length);
        return all;
    }
}
