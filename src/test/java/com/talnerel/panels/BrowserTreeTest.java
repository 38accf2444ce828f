/*
 * Checks that the main window's browser tree lists schemas, folders and objects for an HSQLDB
 * connection, for local PostgreSQL and MariaDB servers and for four more engines made through
 * TestConnections. register runs each connection's setup SQL, disconnects and adds the connection
 * to the "Browse" group before the window is shown. open expands one named child and then polls
 * until that node reports it is loaded, so a chain of open calls goes one level deeper only once
 * the level above has its children. The window is kept in a static field and all windows are
 * disposed once, after every test has run.
 */
package com.talnerel.panels;

import static com.talnerel.SwingDriver.later;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.showMainWindow;
import static com.talnerel.SwingDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.talnerel.TestConnections;
import com.talnerel.codec.AppContext;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.MainWindow;

/**
 * Browsing runs on HSQLDB, on PostgreSQL and MariaDB (local servers, user tester) and on each stand-in.
 */
class BrowserTreeTest {

    /**
     * Assigned once the connections are registered; open uses it to reach the browser tree.
     */
    private static MainWindow window;

    @AfterAll
    static void closeWindows() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    private static ServerConnection register(ServerConnection connection, String... setUp) throws Exception {
        for (String sql : setUp) {
            connection.execute(null, sql);
        }
        // The setup connection is closed before it is added to the store, so the tree is left to
        // open its own connection.
        connection.disconnect();
        AppContext.getInstance().getConnectionStore().add(connection, "Browse");
        return connection;
    }

    /**
     * Matches children by their toString on the event thread; on a miss the AssertionError lists
     * the names that are there, showing what the tree actually loaded.
     */
    private static BrowserNode child(DefaultMutableTreeNode parent, String name) throws Exception {
        return onEdt(() -> {
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i).toString().equals(name)) {
                    return (BrowserNode) parent.getChildAt(i);
                }
            }
            throw new AssertionError(name + " is not in " + children(parent));
        });
    }

    /** Expands the named child of the node and returns it once its children are read. */
    private static DefaultMutableTreeNode open(DefaultMutableTreeNode parent, String name) throws Exception {
        BrowserNode node = child(parent, name);
        // later queues the expansion without waiting for it; waitUntil then polls isLoaded, so the
        // node's children can be read as soon as this method returns.
        later(() -> window.getBrowserTree().expandPath(new TreePath(node.getPath())));
        waitUntil(node::isLoaded);
        return node;
    }

    private static List<String> names(DefaultMutableTreeNode node) throws Exception {
        return onEdt(() -> children(node));
    }

    /**
     * Has no onEdt of its own, so callers must already be on the event thread: names wraps it, and
     * child calls it from inside its own onEdt block.
     */
    private static List<String> children(DefaultMutableTreeNode node) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < node.getChildCount(); i++) {
            names.add(node.getChildAt(i).toString());
        }
        return names;
    }

    @Test
    void expandingAConnectionListsItsSchemasFoldersAndObjects() throws Exception {
        // HSQLDB gets one table and one view, so the Tables and Views folders are each expected to
        // hold exactly one entry.
        register(TestConnections.hsqldb("Browse HSQLDB"), "CREATE TABLE BROWSE_T (ID INT)",
                "CREATE VIEW BROWSE_V AS SELECT * FROM BROWSE_T");
        // IF NOT EXISTS lets the test run again against local servers that keep their tables
        // between runs.
        register(TestConnections.of("postgresql", "Browse PostgreSQL", "localhost", "", "", "tester", "tester"),
                "CREATE TABLE IF NOT EXISTS browse_t (id INT)");
        register(TestConnections.of("mysql", "Browse MariaDB", "localhost", "", "", "tester", "tester"),
                "CREATE DATABASE IF NOT EXISTS browse", "CREATE TABLE IF NOT EXISTS browse.browse_t (id INT)");
        for (String engine : List.of("sqlserver", "sybase", "oracle", "db2")) {
            // Each of the four engines gets the database name BROWSE, a matching SID and the same
            // BROWSE_T table, so one check per engine fits all of them.
            ServerConnection standIn = TestConnections.of(engine, "Browse " + engine, "", "", "BROWSE", "sa", "");
            standIn.setSid("BROWSE");
            register(standIn, "CREATE TABLE BROWSE_T (ID INT)");
        }
        window = showMainWindow();
        // Connection groups sit under the first child of the tree's root, and the Browse group is
        // looked up there.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) window.getBrowserTree()
                .getModel().getRoot()).getChildAt(0);
        DefaultMutableTreeNode group = child(root, "Browse");

        // On HSQLDB the path is connection, then the Schemas folder, then the PUBLIC schema; the
        // schema's folders are checked in order.
        DefaultMutableTreeNode schema = open(open(open(group, "Browse HSQLDB"), "Schemas"), "PUBLIC");
        assertEquals(List.of("Tables", "Views", "Functions", "Stored procedures", "Sequences", "Synonyms"), names(schema));
        assertEquals(List.of("BROWSE_T"), names(open(schema, "Tables")));
        assertEquals(List.of("BROWSE_V"), names(open(schema, "Views")));

        DefaultMutableTreeNode pg = open(open(open(group, "Browse PostgreSQL"), "Schemas"), "public");
        // Only checks that browse_t is present, so other tables in the public schema cannot fail
        // the test.
        assertTrue(names(open(pg, "Tables")).contains("browse_t"));

        // On MariaDB the path goes from the Databases folder to the browse database and then to a
        // child that is also named browse, which holds Tables.
        DefaultMutableTreeNode maria = open(open(open(open(group, "Browse MariaDB"), "Databases"), "browse"), "browse");
        assertEquals(List.of("browse_t"), names(open(maria, "Tables")));

        for (String engine : List.of("sqlserver", "sybase")) {
            // sqlserver and sybase go through Databases to PUBLIC and then to a PUBLIC schema,
            // which must have a Rules folder.
            DefaultMutableTreeNode database = open(open(open(group, "Browse " + engine), "Databases"), "PUBLIC");
            DefaultMutableTreeNode standInSchema = open(database, "PUBLIC");
            assertTrue(names(standInSchema).contains("Rules"));
            assertEquals(List.of("BROWSE_T"), names(open(standInSchema, "Tables")));
        }
        for (String engine : List.of("oracle", "db2")) {
            // oracle and db2 go through Schemas straight to PUBLIC, which must have a Packages
            // folder.
            DefaultMutableTreeNode standInSchema = open(open(open(group, "Browse " + engine), "Schemas"), "PUBLIC");
            assertTrue(names(standInSchema).contains("Packages"));
            assertEquals(List.of("BROWSE_T"), names(open(standInSchema, "Tables")));
        }
    }
}
