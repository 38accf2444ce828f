/*
 * Drives the main window to produce table DDL scripts and checks them. Each test first calls
 * register, which runs setup SQL, stores the connection under the group "Table scripts" and opens
 * the window kept in the static field. scriptTables then walks the browser tree by name, opens the
 * context menu of the last node, presses Generate and returns the dialog's text. The MariaDB test
 * replays that text into an empty second database through run and checks that keys, defaults and
 * comments still hold. The DB2 test seeds catalog rows and checks the text only.
 */
package com.talnerel.ddl;

import static com.talnerel.SwingDriver.dispose;
import static com.talnerel.SwingDriver.later;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.press;
import static com.talnerel.SwingDriver.showMainWindow;
import static com.talnerel.SwingDriver.waitForWindow;
import static com.talnerel.SwingDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.talnerel.TestConnections;
import com.talnerel.codec.AppContext;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.BrowserNode;
import com.talnerel.ui.MainWindow;

/**
 * The DDL script of tables, from the tree's "Script tables..." on the selected tables: the MySQL
 * writer on MariaDB, the DB2 writer on the DB2 stand-in.
 */
class TableScriptTest {

    /**
     * Set by register and read by scriptTables, so register has to run first in each test.
     */
    private static MainWindow window;

    @AfterEach
    void closeMainWindow() throws Exception {
        // Closes the window after every test, so the next test's register opens a fresh one that
        // reads the store again.
        dispose(window);
    }

    /**
     * Runs the setup statements in the given order, disconnects, stores the connection and only
     * then shows the window. Returns the same connection it was given.
     */
    private static ServerConnection register(ServerConnection connection, String... setUp) throws Exception {
        for (String sql : setUp) {
            connection.execute(null, sql);
        }
        connection.disconnect();
        // The group name here has to match the first name of the path passed to scriptTables.
        AppContext.getInstance().getConnectionStore().add(connection, "Table scripts");
        // The window is opened after the store holds the connection, so the tree walked in
        // scriptTables has it under the group.
        window = showMainWindow();
        return connection;
    }

    /**
     * Scans the children on the event thread and returns the first whose text equals the name. If
     * none matches, the AssertionError names both the missing child and the parent, so a wrong
     * path fails with a readable message.
     */
    private static BrowserNode child(DefaultMutableTreeNode parent, String name) throws Exception {
        return onEdt(() -> {
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i).toString().equals(name)) {
                    return (BrowserNode) parent.getChildAt(i);
                }
            }
            throw new AssertionError(name + " is not under " + parent);
        });
    }

    /** Expands the named child of the node and returns it once its children are read. */
    private static BrowserNode open(DefaultMutableTreeNode parent, String name) throws Exception {
        BrowserNode node = child(parent, name);
        // The expand is queued without waiting, and waitUntil then polls isLoaded, because the
        // children may be read after expandPath returns.
        later(() -> window.getBrowserTree().expandPath(new TreePath(node.getPath())));
        waitUntil(node::isLoaded);
        return node;
    }

    /**
     * Selects the node at the end of the path (the folder of tables, or a table), chooses "Script
     * tables..." from its context menu, presses Generate and returns the script.
     */
    private static String scriptTables(List<String> path) throws Exception {
        // The walk starts at the root's first child, and the group name path.get(0) is looked up
        // under that node.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) window.getBrowserTree()
                .getModel().getRoot()).getChildAt(0);
        node = child(node, path.get(0));
        // Only the names between the first and the last are expanded. For the MariaDB path of six
        // names, "Table script MariaDB", "Databases", "ddl_my" and "ddl_my" are opened, while
        // "Tables" is only found and used as the selection.
        for (String name : path.subList(1, path.size() - 1)) {
            node = open(node, name);
        }
        DefaultMutableTreeNode selected = child(node, path.get(path.size() - 1));
        // The menu is built on the event thread for the selected path. Its last item is taken, and
        // the assertion below checks that it is the script command.
        JMenuItem item = onEdt(() -> {
            JPopupMenu menu = window.objectMenu(new TreePath(selected.getPath()));
            return (JMenuItem) menu.getComponent(menu.getComponentCount() - 1);
        });
        assertEquals("Script tables...", item.getText());
        // The click is queued instead of run through onEdt, so the test thread is free to wait for
        // the dialog.
        later(item::doClick);
        TableScriptDialog dialog = (TableScriptDialog) waitForWindow(w -> w instanceof TableScriptDialog);
        press(dialog, "Generate");
        // Generation can end after press returns, so the test waits until the text area holds
        // something before reading it.
        waitUntil(() -> !dialog.sqlArea.getText().isEmpty());
        String sql = onEdt(dialog.sqlArea::getText);
        press(dialog, "Close");
        return sql;
    }

    /**
     * Splits the script at a semicolon followed by optional blanks and a newline, or at a
     * semicolon at the very end. A semicolon followed by more text on the same line stays inside
     * its statement. Whole lines starting with -- are blanked, and empty pieces are skipped. For
     * example, "A;\n-- x\nB;" becomes "A" and "-- x\nB", and the second trims to "B". A failing
     * statement becomes an AssertionError with the statement, the driver message and the whole
     * script.
     */
    private static void run(Connection connection, String script) throws Exception {
        try (Statement statement = connection.createStatement()) {
            for (String sql : script.split(";\\s*\\n|;\\s*$")) {
                String text = sql.replaceAll("(?m)^--.*$", "").trim();
                if (!text.isEmpty()) {
                    try {
                        statement.execute(text);
                    } catch (Exception e) {
                        throw new AssertionError(text + "\n" + e.getMessage() + "\nin\n" + script, e);
                    }
                }
            }
        }
    }

    @Test
    void mySqlWriterRecreatesMariaDbTables() throws Exception {
        // Both databases are dropped and created again, so each run starts empty; ddl_my_copy
        // receives the replayed script.
        register(TestConnections.of("mysql", "Table script MariaDB", "localhost", "", "", "tester", "tester"),
                "DROP DATABASE IF EXISTS ddl_my", "DROP DATABASE IF EXISTS ddl_my_copy", "CREATE DATABASE ddl_my",
                "CREATE DATABASE ddl_my_copy",
                "CREATE TABLE ddl_my.t1 (id INT PRIMARY KEY, n VARCHAR(20) DEFAULT 'a' COMMENT 'c',"
                        + " price DECIMAL(8,2) NOT NULL, code CHAR(3) UNIQUE, kind ENUM('a','b') DEFAULT 'a', tags SET('x','y'),"
                        + " made DATETIME DEFAULT CURRENT_TIMESTAMP)"
                        + " COMMENT 'parents'",
                "CREATE INDEX ix_t1_n ON ddl_my.t1 (n)",
                "CREATE TABLE ddl_my.t2 (id INT PRIMARY KEY, t1_id INT NOT NULL,"
                        + " CONSTRAINT fk_t2_t1 FOREIGN KEY (t1_id) REFERENCES ddl_my.t1 (id))");

        String sql = scriptTables(List.of("Table scripts", "Table script MariaDB", "Databases", "ddl_my", "ddl_my", "Tables"));

        // n is followed by five spaces, the length of price, the longest column name here, plus
        // one. NULL is written out even though the source column did not say it.
        assertTrue(sql.contains("n     VARCHAR(20) DEFAULT 'a' NULL COMMENT 'c'"), sql);
        // The key is added by a separate ALTER TABLE, and table names carry no database. That is
        // what lets run replay the script into ddl_my_copy.
        assertTrue(sql.contains("ALTER TABLE t1 ADD PRIMARY KEY (id);"), sql);
        assertTrue(sql.contains("CREATE INDEX ix_t1_n ON t1 (n ASC);"), sql);
        assertTrue(sql.contains("REFERENCES t1 (id);"), sql);
        // Connecting straight to ddl_my_copy makes the unqualified names in the script land there.
        try (Connection target = DriverManager.getConnection("jdbc:mariadb://localhost/ddl_my_copy", "tester", "tester");
                Statement statement = target.createStatement()) {
            run(target, sql);
            // n, kind and made are left out, so their defaults must apply; the next query reads n
            // back as 'a'.
            statement.execute("INSERT INTO t1 (id, price, code) VALUES (1, 2.5, 'x')");
            // Reusing code 'x' has to fail, which shows the UNIQUE on code was recreated.
            assertThrows(Exception.class, () -> statement.execute("INSERT INTO t1 (id, price, code) VALUES (2, 1, 'x')"));
            // t1_id 5 has no parent row in t1, so the recreated foreign key must reject it.
            assertThrows(Exception.class, () -> statement.execute("INSERT INTO t2 VALUES (2, 5)"));
            ResultSet rs = statement.executeQuery("SELECT n, price FROM t1");
            rs.next();
            assertEquals("a", rs.getString(1));
            // DECIMAL(8,2) keeps two decimals, so the stored 2.5 reads back as "2.50".
            assertEquals("2.50", rs.getString(2));
            // Column and table comments are read from the copy's information_schema, to show the
            // script carried them over.
            rs = statement.executeQuery("SELECT column_comment FROM information_schema.columns"
                    + " WHERE table_schema = 'ddl_my_copy' AND table_name = 't1' AND column_name = 'n'");
            rs.next();
            assertEquals("c", rs.getString(1));
            rs = statement.executeQuery("SELECT table_comment FROM information_schema.tables"
                    + " WHERE table_schema = 'ddl_my_copy' AND table_name = 't1'");
            rs.next();
            assertEquals("parents", rs.getString(1));
        }
    }

    @Test
    void db2WriterScriptsIdentityClusterForeignKeyRulesAndEnforcement() throws Exception {
        ServerConnection db2 = TestConnections.of("db2", "Table script DB2", "", "", "DDLDB", "sa", "");
        // Besides the tables, rows are put into the SYSCAT catalog tables. They supply what the
        // asserts below look for: start 5, increment 2, 'N' for NO CYCLE and cache 20 for the
        // identity; 'CLUS' for the index; rules 'C' and 'R' for CASCADE and RESTRICT; and 'N' for
        // NOT ENFORCED.
        register(db2, "CREATE TABLE T1 (ID INT GENERATED BY DEFAULT AS IDENTITY (START WITH 5 INCREMENT BY 2)"
                + " PRIMARY KEY, NAME VARCHAR(20) NOT NULL, PRICE DECIMAL(8,2))",
                "CREATE INDEX IX_T1_NAME ON T1 (NAME)",
                "CREATE TABLE T2 (ID INT PRIMARY KEY, T1_ID INT, CONSTRAINT FK_T2_T1 FOREIGN KEY (T1_ID) REFERENCES T1 (ID)"
                        + " ON DELETE CASCADE)",
                "INSERT INTO SYSCAT.COLUMNS VALUES ('PUBLIC', 'T1', 'ID', 'Y', 'D')",
                "INSERT INTO SYSCAT.COLIDENTATTRIBUTES VALUES ('PUBLIC', 'T1', 'ID', 5, 2, 1, 2147483647, 'N', 20)",
                "INSERT INTO SYSCAT.INDEXES VALUES ('PUBLIC', 'T1', 'IX_T1_NAME', 'CLUS')",
                "INSERT INTO SYSCAT.REFERENCES VALUES ('PUBLIC', 'T2', 'FK_T2_T1', 'C', 'R')",
                "INSERT INTO SYSCAT.TABCONST VALUES ('PUBLIC', 'T2', 'FK_T2_T1', 'N')");

        // Here "Table script DB2", "Schemas" and "PUBLIC" are expanded and "Tables" is selected.
        String sql = scriptTables(List.of("Table scripts", "Table script DB2", "Schemas", "PUBLIC", "Tables"));

        // Unlike the MySQL script, names are qualified with PUBLIC, and INT is written as INTEGER.
        // ID is padded with four spaces to the length of PRICE plus one.
        assertTrue(sql.contains("CREATE TABLE PUBLIC.T1 (ID    INTEGER NOT NULL\n"), sql);
        // Each identity option ends in a comma and a newline; CACHE 20 closes the parenthesis.
        assertTrue(sql.contains("GENERATED BY DEFAULT AS IDENTITY (START WITH 5,\n"), sql);
        assertTrue(sql.contains("INCREMENT BY 2,\n"), sql);
        assertTrue(sql.contains("NO CYCLE,\n"), sql);
        assertTrue(sql.contains("CACHE 20),\n"), sql);
        assertTrue(sql.contains("PRICE DECIMAL(8,2));"), sql);
        // CLUSTER follows on its own indented line, before the semicolon.
        assertTrue(sql.contains("CREATE INDEX PUBLIC.IX_T1_NAME ON PUBLIC.T1 (NAME ASC)\n    CLUSTER;"), sql);
        assertTrue(sql.contains("FOREIGN KEY (T1_ID) REFERENCES PUBLIC.T1 (ID)\n"), sql);
        assertTrue(sql.contains("ON DELETE CASCADE\n"), sql);
        assertTrue(sql.contains("ON UPDATE RESTRICT\n"), sql);
        assertTrue(sql.contains("NOT ENFORCED;"), sql);
    }
}
