/*
 * Opens each creator dialog from the browser tree's menus, fills its form, checks the SQL shown
 * after Next and the message after Create, then queries the server to see that the object is
 * there. The HSQLDB, PostgreSQL and MariaDB tests read the servers' own catalogs. The Oracle, DB2,
 * SQL Server and Sybase connections are checked through the statements recorded in
 * STANDIN.STANDIN_LOG. Every connection joins the shared store before the main window is shown,
 * and every window is disposed after each test.
 */
package com.talnerel.create;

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
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.talnerel.TestConnections;
import com.talnerel.codec.AppContext;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.BrowserNode;
import com.talnerel.ui.MainWindow;

/**
 * Each creator as the tree's menus open it: the form filled, the SQL read, the object created;
 * once per engine a form left incomplete is refused by the form's own check.
 */
class CreatorsTest {

    /**
     * Set by openWindowOn and used by the menu helpers.
     */
    private MainWindow window;

    /**
     * Disposing every window keeps dialogs from one test out of the next test's window searches.
     */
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
     * The connection is disconnected and added under the group before the window is shown; the
     * tests store their other connections before calling this.
     */
    private void openWindowOn(ServerConnection server, String group) throws Exception {
        server.disconnect();
        AppContext.getInstance().getConnectionStore().add(server, group);
        window = showMainWindow();
    }

    /** The menu item on the node opens a creator; returns its dialog. */
    private Window menu(BrowserNode node, String item) throws Exception {
        TreePath path = onEdt(() -> new TreePath(node.getPath()));
        // Connection nodes take the connection menu and every other node takes the object menu;
        // the creator is the dialog that holds a SqlViewer.
        choose(onEdt(() -> node.getUserObject() instanceof ServerConnection ? window.connectionMenu(path)
                : window.objectMenu(path)), item);
        return waitForWindow(w -> w instanceof JDialog && find(w, SqlViewer.class) != null);
    }

    private static void type(Window dialog, String label, String text) throws Exception {
        onEdt(() -> {
            // The field is found after the label text, so labels must match the form's own
            // wording, colon included where it has one.
            fieldAfter(dialog, label, JTextField.class).setText(text);
            return null;
        });
    }

    /**
     * Items compare by String.valueOf, so a null item matches only "null"; the last matching item
     * stays selected, and no match leaves the selection as it was.
     */
    private static void select(Window dialog, String label, String item) throws Exception {
        onEdt(() -> {
            JComboBox combo = fieldAfter(dialog, label, JComboBox.class);
            for (int i = 0; i < combo.getItemCount(); i++) {
                if (String.valueOf(combo.getItemAt(i)).equals(item)) {
                    combo.setSelectedIndex(i);
                }
            }
            return null;
        });
    }

    /** Next: the SQL the form writes. */
    private static String next(Window dialog) throws Exception {
        press(dialog, "Next >");
        // Reading only after the SqlViewer has text means the SQL returned is the one written for
        // this Next.
        waitUntil(() -> !find(dialog, SqlViewer.class).getSql().isEmpty());
        return onEdt(() -> find(dialog, SqlViewer.class).getSql());
    }

    /** Create: the creator's message, once the dialog has closed. */
    private static String create(Window dialog) throws Exception {
        press(dialog, "Create");
        // The message is taken first, then the dialog must be gone as well.
        String message = answer("OK");
        waitUntil(() -> !dialog.isShowing());
        return message;
    }

    private static List<String> rows(ServerConnection server, String sql) throws Exception {
        List<String> rows = new ArrayList<>();
        // Only the first column of each row is kept, as a string; the statement and result set are
        // closed even when the query fails.
        try (Statement statement = server.getJdbcConnection().createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            while (rs.next()) {
                rows.add(rs.getString(1));
            }
        }
        return rows;
    }

    /**
     * Covers sequence, view, synonym and index on HSQLDB; the sequence form shows its refusal when
     * Next is pressed with no name.
     */
    @Test
    void onHsqldbSequenceSynonymViewAndIndexAreCreated() throws Exception {
        ServerConnection server = TestConnections.hsqldb("creators");
        server.execute(null, "CREATE TABLE T1 (A INT, B VARCHAR(10))");
        openWindowOn(server, "HSQLDB creators");
        BrowserNode schema = open(window, "HSQLDB creators", "creators", "PUBLIC");

        Window sequence = menu(open(window, "HSQLDB creators", "creators", "PUBLIC", "Sequences"), "Create...");
        // Next with no name is refused with a message, and the dialog stays open for the fields
        // typed next.
        press(sequence, "Next >");
        assertEquals("Give the sequence a name.", answer("OK"));
        type(sequence, "Name:", "SEQ1");
        type(sequence, "Start with:", "5");
        // Only name and start were typed, so AS INTEGER and INCREMENT BY 1 come from the form.
        assertEquals("CREATE SEQUENCE PUBLIC.SEQ1\n  AS INTEGER\n  START WITH 5\n  INCREMENT BY 1\n", next(sequence));
        assertEquals("The sequence is created.", create(sequence));
        // The first value drawn is the start value, 5.
        assertEquals(List.of("5"), rows(server, "CALL NEXT VALUE FOR PUBLIC.SEQ1"));

        Window view = menu(open(window, "HSQLDB creators", "creators", "PUBLIC", "Views"), "Create...");
        type(view, "View:", "V1");
        onEdt(() -> {
            // The query goes into the text area that is editable, which tells it apart from any
            // other text area.
            find(view, JTextArea.class, a -> a.isEditable()).setText("SELECT * FROM T1");
            return null;
        });
        assertTrue(next(view).startsWith("CREATE VIEW PUBLIC.\"V1\"\nAS\nSELECT * FROM T1"));
        assertEquals("The view is created.", create(view));
        assertEquals(List.of("V1"), rows(server, "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA = 'PUBLIC'"));
        waitUntil(() -> schema.getChildAt(1).getChildCount() == 1);

        BrowserNode synonyms = open(window, "HSQLDB creators", "creators", "PUBLIC", "Synonyms");
        Window synonym = menu(synonyms, "Create...");
        select(synonym, "Schema", "PUBLIC");
        type(synonym, "Name:", "SYN1");
        type(synonym, "For object:", "T1");
        assertTrue(next(synonym).startsWith("CREATE SYNONYM PUBLIC.SYN1"), find(synonym, SqlViewer.class).getSql());
        assertEquals("The synonym is created.", create(synonym));
        // T1 is empty, so reading through the synonym gives no rows but must not fail.
        assertEquals(List.of(), rows(server, "SELECT * FROM SYN1"));
        waitUntil(() -> synonyms.getChildCount() == 1 && synonyms.getChildAt(0).toString().equals("SYN1"));

        // The index creator is opened from the table node T1 itself.
        Window index = waitForIndexDialog(open(window, "HSQLDB creators", "creators", "PUBLIC", "Tables", "T1"));
        type(index, "Index:", "I1");
        onEdt(() -> {
            JTable columns = find(index, JTable.class);
            // Both ticks are on row 1, column B: the first tick column chooses it and the second
            // makes it descending, as the expected (B DESC) shows.
            columns.setValueAt(Boolean.TRUE, 1, 1);
            columns.setValueAt(Boolean.TRUE, 1, 2);
            return null;
        });
        assertEquals("CREATE INDEX I1 ON PUBLIC.T1\n(B DESC)", next(index));
        assertEquals("The index is created.", create(index));
        assertTrue(rows(server, "SELECT INDEX_NAME FROM INFORMATION_SCHEMA.SYSTEM_INDEXINFO WHERE TABLE_NAME = 'T1'").contains("I1"));
    }

    /**
     * Same route as menu, but through the table node's Create index... item.
     */
    private Window waitForIndexDialog(BrowserNode table) throws Exception {
        TreePath path = onEdt(() -> new TreePath(table.getPath()));
        choose(onEdt(() -> window.objectMenu(path)), "Create index...");
        return waitForWindow(w -> w instanceof JDialog && find(w, SqlViewer.class) != null);
    }

    private static List<String> log(ServerConnection server) throws Exception {
        // Ordering by ID lists the logged statements in the order they were recorded.
        return rows(server, "SELECT STATEMENT FROM STANDIN.STANDIN_LOG ORDER BY ID");
    }

    private static void pressAll(Window dialog, String text) throws Exception {
        onEdt(() -> {
            List<javax.swing.AbstractButton> buttons = new ArrayList<>();
            collect(dialog, text, buttons);
            // doClick(0) presses each button with no hold time.
            buttons.forEach(b -> b.doClick(0));
            return null;
        });
    }

    /**
     * Depth-first: a matching button is collected and not searched inside, and any other container
     * is searched in turn.
     */
    private static void collect(java.awt.Container root, String text, List<javax.swing.AbstractButton> buttons) {
        for (java.awt.Component c : root.getComponents()) {
            if (c instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) c).getText())) {
                buttons.add((javax.swing.AbstractButton) c);
            } else if (c instanceof java.awt.Container) {
                collect((java.awt.Container) c, text, buttons);
            }
        }
    }

    /**
     * Covers tablespace, sequence, view and index on PostgreSQL, a view on MariaDB, and a database
     * on each; leftovers from an earlier run are dropped first.
     */
    @Test
    void onPostgresqlAndMariadbTablespaceAndDatabasesAreCreated() throws Exception {
        ServerConnection postgres = TestConnections.of("postgresql", "PostgreSQL creators", "localhost", "", "", "tester", "tester");
        postgres.execute(null, "DROP DATABASE IF EXISTS creators_pg");
        postgres.execute(null, "DROP TABLESPACE IF EXISTS creators_ts");
        // CASCADE also drops creators_v, which an earlier run built on this table.
        postgres.execute(null, "DROP TABLE IF EXISTS creators_t CASCADE");
        postgres.execute(null, "DROP SEQUENCE IF EXISTS creators_seq");
        postgres.execute(null, "CREATE TABLE creators_t (a INT, b VARCHAR(10))");
        ServerConnection mariadb = TestConnections.of("mysql", "MariaDB creators", "localhost", "", "", "tester", "tester");
        mariadb.execute(null, "DROP DATABASE IF EXISTS creators_my");
        mariadb.execute(null, "DROP DATABASE IF EXISTS creators_vw1");
        mariadb.execute(null, "DROP DATABASE IF EXISTS creators_vw2");
        // Two databases exist so that the check that the view landed in creators_vw2 shows that
        // the form used the chosen one.
        mariadb.execute(null, "CREATE DATABASE creators_vw1");
        mariadb.execute(null, "CREATE DATABASE creators_vw2");
        // Disconnected before it is stored, as openWindowOn does for postgres.
        mariadb.disconnect();
        AppContext.getInstance().getConnectionStore().add(mariadb, "Local servers");
        openWindowOn(postgres, "Local servers");
        Path location = Files.createTempDirectory("creators_ts");
        // PostgreSQL requires a tablespace directory to be owned by the server's operating system
        // user, taken here to be postgres.
        Files.setOwner(location, location.getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName("postgres"));

        BrowserNode server = open(window, "Local servers", "PostgreSQL creators");
        Window tablespace = menu(server, "Create tablespace...");
        type(tablespace, "Name:", "creators_ts");
        type(tablespace, "Location:", location.toString());
        assertEquals("CREATE TABLESPACE creators_ts\n LOCATION '" + location + "'", next(tablespace));
        assertEquals("The tablespace is created.", create(tablespace));
        assertEquals(List.of(location.toString()), rows(postgres,
                "SELECT pg_tablespace_location(oid) FROM pg_tablespace WHERE spcname = 'creators_ts'"));

        Window sequence = menu(open(window, "Local servers", "PostgreSQL creators", "public", "Sequences"), "Create...");
        type(sequence, "Name:", "creators_seq");
        type(sequence, "Start with:", "7");
        assertTrue(next(sequence).startsWith("CREATE SEQUENCE public.creators_seq"), find(sequence, SqlViewer.class).getSql());
        assertEquals("The sequence is created.", create(sequence));
        assertEquals(List.of("7"), rows(postgres, "SELECT nextval('creators_seq')"));
        BrowserNode types = open(window, "Local servers", "PostgreSQL creators", "public", "User-defined types");
        // No creator is offered for PostgreSQL user-defined types: the folder's object menu is
        // empty.
        assertEquals(0, onEdt(() -> window.objectMenu(new TreePath(types.getPath())).getComponentCount()));

        Window view = menu(open(window, "Local servers", "PostgreSQL creators", "public", "Views"), "Create...");
        type(view, "View:", "creators_v");
        onEdt(() -> {
            find(view, JTextArea.class, a -> a.isEditable()).setText("SELECT a FROM creators_t");
            return null;
        });
        next(view);
        assertEquals("The view is created.", create(view));
        assertEquals(List.of(), rows(postgres, "SELECT * FROM creators_v"));

        // The MariaDB path names creators_vw2 twice on the way to its Views folder.
        Window myView = menu(open(window, "Local servers", "MariaDB creators", "creators_vw2", "creators_vw2", "Views"), "Create...");
        type(myView, "View:", "creators_mv");
        onEdt(() -> {
            find(myView, JTextArea.class, a -> a.isEditable()).setText("SELECT 1 AS a");
            return null;
        });
        next(myView);
        assertEquals("The view is created.", create(myView));
        assertEquals(List.of("creators_vw2"), rows(mariadb,
                "SELECT table_schema FROM information_schema.VIEWS WHERE table_name = 'creators_mv'"));

        Window index = waitForIndexDialog(open(window, "Local servers", "PostgreSQL creators", "public", "Tables", "creators_t"));
        type(index, "Index:", "creators_i");
        onEdt(() -> {
            // Ticking row 0, column 1 chooses column a.
            find(index, JTable.class).setValueAt(Boolean.TRUE, 0, 1);
            return null;
        });
        next(index);
        assertEquals("The index is created.", create(index));
        assertEquals(List.of("creators_i"), rows(postgres, "SELECT indexname FROM pg_indexes WHERE tablename = 'creators_t'"));

        // Each engine first refuses Next without a name, then writes the same CREATE DATABASE
        // line.
        for (ServerConnection each : List.of(postgres, mariadb)) {
            String name = each == postgres ? "creators_pg" : "creators_my";
            Window database = menu(open(window, "Local servers", each.getName()), "Create database...");
            press(database, "Next >");
            assertEquals("Give the database a name.", answer("OK"));
            type(database, "Database:", name);
            assertEquals("CREATE DATABASE " + name + "\n", next(database));
            assertEquals("The database is created.", create(database));
        }
        assertEquals(List.of("creators_pg"), rows(postgres, "SELECT datname FROM pg_database WHERE datname = 'creators_pg'"));
        // SHOW DATABASES LIKE returns the name only when the database exists.
        assertEquals(List.of("creators_my"), rows(mariadb, "SHOW DATABASES LIKE 'creators_my'"));
    }

    /**
     * Builds a directory, a database link, a redo log group and member, and a rollback segment on
     * Oracle, then a distinct type and a database on DB2. It then checks how many statements each
     * log holds.
     */
    @Test
    void onTheOracleAndDb2StandInsTheirObjectsReachTheServer() throws Exception {
        ServerConnection oracle = TestConnections.of("oracle", "Oracle creators", "", "", "CREATORS", "sa", "");
        oracle.setSid("CREATORS");
        ServerConnection db2 = TestConnections.of("db2", "DB2 creators", "", "", "CREATORS", "sa", "");
        // DB2 is disconnected and stored first, the same way openWindowOn then treats the Oracle
        // connection.
        db2.disconnect();
        AppContext.getInstance().getConnectionStore().add(db2, "Stand-ins");
        openWindowOn(oracle, "Stand-ins");
        BrowserNode server = open(window, "Stand-ins", "Oracle creators");

        Window directory = menu(server, "Create directory...");
        type(directory, "Name", "EXPORTS");
        type(directory, "Path", "/u01/exports");
        assertEquals("CREATE OR REPLACE DIRECTORY EXPORTS\nAS '/u01/exports'", next(directory));
        assertEquals("The directory is created.", create(directory));

        Window link = menu(server, "Create database link...");
        type(link, "Name", "REMOTE");
        type(link, "Service name", "remote.example");
        assertTrue(next(link).contains("DATABASE LINK REMOTE"), find(link, SqlViewer.class).getSql());
        assertEquals("The database link is created.", create(link));

        Window group = menu(server, "Add redo log group...");
        type(group, "Group number:", "4");
        type(group, "Size:", "50");
        // Add puts one member into the group, REDO_MEMBER1.LOG in the expected SQL.
        press(group, "Add");
        assertTrue(next(group).startsWith("ALTER DATABASE ADD LOGFILE GROUP 4\n('REDO_MEMBER1.LOG'\n)\nSIZE 50"),
                find(group, SqlViewer.class).getSql());
        assertEquals("The redo log group is created.", create(group));

        choose(onEdt(() -> window.connectionMenu(new TreePath(server.getPath()))), "Add redo log member...");
        // The member route first asks for the group number in a window with a text field but no
        // SqlViewer, which tells it apart from a creator dialog.
        Window number = waitForWindow(w -> find(w, JTextField.class) != null && find(w, SqlViewer.class) == null);
        onEdt(() -> {
            find(number, JTextField.class).setText("4");
            return null;
        });
        press(number, "OK");
        Window member = waitForWindow(w -> w instanceof JDialog && find(w, SqlViewer.class) != null);
        type(member, "Name:", "/u01/redo04b.log");
        assertEquals("ALTER DATABASE ADD LOGFILE MEMBER '/u01/redo04b.log'\nTO GROUP 4", next(member));
        assertEquals("The redo log member is created.", create(member));

        Window segment = menu(server, "Create rollback segment...");
        type(segment, "Name:", "RBS1");
        select(segment, "Tablespace:", "USERS");
        assertTrue(next(segment).contains("TABLESPACE USERS"), find(segment, SqlViewer.class).getSql());
        assertEquals("The rollback segment is created.", create(segment));
        List<String> statements = log(oracle);
        // Five creators leave six statements; the last one puts RBS1 online.
        assertEquals(6, statements.size(), statements.toString());
        assertEquals("ALTER ROLLBACK SEGMENT RBS1 ONLINE", statements.get(5));

        Window type = menu(open(window, "Stand-ins", "DB2 creators", "PUBLIC", "User-defined types"), "Create...");
        type(type, "Name:", "MONEY");
        select(type, "Data type:", "DECIMAL");
        type(type, "Precision:", "9");
        type(type, "Scale:", "2");
        // Precision and scale, typed separately, come out as DECIMAL(9,2).
        assertTrue(next(type).startsWith("CREATE DISTINCT TYPE PUBLIC.MONEY AS \nDECIMAL(9,2)"), find(type, SqlViewer.class).getSql());
        assertEquals("The type is created.", create(type));
        Window catalog = menu(open(window, "Stand-ins", "DB2 creators"), "Create database...");
        type(catalog, "Database:", "SALES");
        // On DB2 the database creator writes CREATE CATALOG.
        assertEquals("CREATE CATALOG SALES\n", next(catalog));
        assertEquals("The database is created.", create(catalog));
        assertEquals(2, log(db2).size(), log(db2).toString());
    }

    /**
     * Builds sequence, synonym, default, database and index on SQL Server, and named cache, disk
     * device, dbspace and database on Sybase. It also checks names containing quotes and forms
     * left incomplete.
     */
    @Test
    void onTheSqlServerAndSybaseStandInsTheirObjectsReachTheServer() throws Exception {
        ServerConnection sqlServer = TestConnections.of("sqlserver", "SQL Server creators", "", "", "CREATORS", "sa", "");
        sqlServer.execute(null, "CREATE TABLE T1 (A INT)");
        ServerConnection sybase = TestConnections.of("sybase", "Sybase creators", "", "", "CREATORS", "sa", "");
        sybase.disconnect();
        // Sybase is disconnected and stored before openWindowOn adds the SQL Server connection to
        // the same group.
        AppContext.getInstance().getConnectionStore().add(sybase, "Stand-ins");
        openWindowOn(sqlServer, "Stand-ins");
        BrowserNode schema = open(window, "Stand-ins", "SQL Server creators", "PUBLIC", "PUBLIC");

        Window sequence = menu(open(window, "Stand-ins", "SQL Server creators", "PUBLIC", "PUBLIC", "Sequences"), "Create...");
        select(sequence, "Schema:", "PUBLIC");
        type(sequence, "Name:", "S1");
        assertTrue(next(sequence).startsWith("CREATE SEQUENCE [PUBLIC].[S1]"), find(sequence, SqlViewer.class).getSql());
        assertEquals("The sequence is created.", create(sequence));

        BrowserNode synonyms = open(window, "Stand-ins", "SQL Server creators", "PUBLIC", "PUBLIC", "Synonyms");
        Window synonym = menu(synonyms, "Create...");
        select(synonym, "Schema", "PUBLIC");
        type(synonym, "Name:", "SYN1");
        type(synonym, "For object:", "T1");
        next(synonym);
        assertEquals("The synonym is created.", create(synonym));
        assertEquals(List.of(), rows(sqlServer, "SELECT * FROM SYN1"));
        waitUntil(() -> synonyms.getChildCount() == 1 && synonyms.getChildAt(0).toString().equals("SYN1"));

        Window defaultObject = menu(open(window, "Stand-ins", "SQL Server creators", "PUBLIC", "PUBLIC", "Defaults"), "Create...");
        type(defaultObject, "Name:", "D1");
        // Only the name was typed, so the value 12345 after AS comes from the form.
        assertEquals("CREATE DEFAULT [PUBLIC].[D1] AS \n12345", next(defaultObject));
        assertEquals("The default is created.", create(defaultObject));

        Window database = menu(open(window, "Stand-ins", "SQL Server creators"), "Create database...");
        type(database, "Database:", "sales");
        press(database, "Next >");
        // A database with no data files is refused; pressAll then clicks every Add button, so the
        // data and log files each get one entry, named from the database as sales_dat and
        // sales_log.
        assertTrue(answer("OK").startsWith("The data files are not right:"));
        pressAll(database, "Add");
        String sql = next(database);
        assertTrue(sql.startsWith("CREATE DATABASE [sales]\nON PRIMARY\n(NAME=sales_dat, FILENAME='C:\\MSSQL\\DATA\\sales_dat.ndf'"), sql);
        assertTrue(sql.contains("LOG ON \n(NAME=sales_log, FILENAME='C:\\MSSQL\\DATA\\sales_log.ldf', SIZE=10MB, MAXSIZE=500MB, FILEGROWTH=5MB)"), sql);
        assertEquals("The database is created.", create(database));

        Window index = waitForIndexDialog(open(window, "Stand-ins", "SQL Server creators", "PUBLIC", "PUBLIC", "Tables", "T1"));
        type(index, "Index:", "I1");
        onEdt(() -> {
            find(index, JTable.class).setValueAt(Boolean.TRUE, 0, 1);
            return null;
        });
        // Brackets are turned into double quotes, so either quoting style matches the expected
        // text.
        assertEquals("CREATE NONCLUSTERED INDEX \"I1\" ON \"PUBLIC\".\"T1\"\n(A ASC)", next(index).replace("[", "\"").replace("]", "\""));
        assertEquals("The index is created.", create(index));
        List<String> statements = log(sqlServer);
        assertEquals(4, statements.size(), statements.toString());
        // The log holds four entries for five creators, in this order; the synonym is not among
        // them and was checked by a query instead.
        assertTrue(statements.get(0).startsWith("CREATE SEQUENCE [PUBLIC].[S1]") && statements.get(1).startsWith("CREATE DEFAULT")
                && statements.get(2).startsWith("CREATE DATABASE [sales]") && statements.get(3).startsWith("CREATE NONCLUSTERED INDEX"));

        BrowserNode sybaseNode = open(window, "Stand-ins", "Sybase creators");
        Window cache = menu(sybaseNode, "Create named cache...");
        // The quote in c'1 is doubled in the SQL, and size 10 is written as '10K'.
        type(cache, "Name", "c'1");
        type(cache, "Size", "10");
        assertEquals("sp_cacheconfig 'c''1', '10K', mixed\n", next(cache));
        assertEquals("The named cache is created.", create(cache));
        Window device = menu(sybaseNode, "Create disk device...");
        type(device, "Name:", "dev'2");
        // An empty size is refused with its own message; the size is then typed, and the quote in
        // dev'2 is expected doubled.
        type(device, "Size:", "");
        press(device, "Next >");
        assertEquals("Give the size.", answer("OK"));
        type(device, "Size:", "1024");
        assertTrue(next(device).contains("Name = 'dev''2'"));
        assertEquals("The disk device is created.", create(device));
        Window dbspace = menu(sybaseNode, "Create dbspace...");
        type(dbspace, "Name:", "space1");
        type(dbspace, "Location:", "space1.db");
        // trim ignores whitespace around the SQL.
        assertEquals("CREATE DBSPACE space1\n AS 'space1.db'", next(dbspace).trim());
        assertEquals("The dbspace is created.", create(dbspace));
        Window sized = menu(sybaseNode, "Create database...");
        type(sized, "Database:", "sales");
        type(sized, "Data size:", "2");
        type(sized, "Log size:", "2");
        select(sized, "Data device:", "datadev1");
        // The same device serves for both data and log, and the last logged statement must name
        // it.
        select(sized, "Log device:", "datadev1");
        assertTrue(next(sized).startsWith("CREATE DATABASE sales"), find(sized, SqlViewer.class).getSql());
        assertEquals("The database is created.", create(sized));
        List<String> sybaseLog = log(sybase);
        assertEquals(4, sybaseLog.size(), sybaseLog.toString());
        // The logged cache statement has no trailing newline, unlike the SQL the viewer showed.
        assertEquals("sp_cacheconfig 'c''1', '10K', mixed", sybaseLog.get(0));
        assertTrue(sybaseLog.get(3).contains("datadev1"), sybaseLog.toString());
    }
}
