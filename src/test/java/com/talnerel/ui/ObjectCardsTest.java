/*
 * Creates objects on test database servers through TestConnections, stores the connections under a
 * group name and shows the main window. select opens a browser tree path, selects its node and
 * returns the card of the given class that is showing. rows turns a card's first grid into one
 * "a|b|c" string per row, which the tests compare. The third test skips the main window: it builds
 * the cards on the event thread around a BrowserModel stub that returns the server, and fills them
 * itself. The window field is shared by the first two tests and must be set before select is
 * called.
 */
package com.talnerel.ui;

import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.showMainWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.talnerel.TestConnections;
import com.talnerel.TreeDriver;
import com.talnerel.codec.AppContext;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.Trigger;
import com.talnerel.panels.BrowserNode;

/**
 * The cards of groups, connections, databases, schemas and schema objects, shown when the node is
 * selected (or made as the browser makes them).
 */
class ObjectCardsTest {

    /**
     * Assigned by each test that shows the main window; select reads it, so it needs that
     * assignment first.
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

    /** Selects the node; returns the card shown for it. */
    private Container select(Class<? extends Container> card, String... path) throws Exception {
        BrowserNode node = TreeDriver.open(window, path);
        return onEdt(() -> {
            window.getBrowserTree().setSelectionPath(new TreePath(node.getPath()));
            // Among the cards of this class in the window, the isShowing filter keeps the one on
            // screen for the node just selected.
            return find(window, card, c -> c.isShowing());
        });
    }

    /** The cells of the first grid of the card, a row a text with the values joined by '|'. */
    private static List<String> rows(Container card) throws Exception {
        return onEdt(() -> {
            JTable grid = find(card, JTable.class);
            List<String> rows = new ArrayList<>();
            for (int r = 0; r < grid.getRowCount(); r++) {
                List<String> values = new ArrayList<>();
                for (int c = 0; c < grid.getColumnCount(); c++) {
                    // String.valueOf turns a null cell into the word null, which is why
                    // expectations such as "T1|PUBLIC|null" contain it.
                    values.add(String.valueOf(grid.getValueAt(r, c)));
                }
                rows.add(String.join("|", values));
            }
            return rows;
        });
    }

    @Test
    void onHsqldbEachNodeShowsItsCard() throws Exception {
        ServerConnection server = TestConnections.hsqldb("bc17_objects");
        server.execute(null, "CREATE TABLE T1 (ID INT)");
        server.execute(null, "CREATE SEQUENCE S1 START WITH 5 INCREMENT BY 3");
        server.execute(null, "CREATE FUNCTION F1(X INT) RETURNS INT RETURN X + 1");
        server.execute(null, "CREATE PROCEDURE P1() MODIFIES SQL DATA DELETE FROM T1");
        server.disconnect();
        AppContext.getInstance().getConnectionStore().add(server, "bc17 objects");
        window = showMainWindow();
        List<String> servers = rows(select(ServersPanel.class, "bc17 objects"));
        // The servers card row holds the connection name, the server type, a null cell and false.
        assertTrue(servers.contains("bc17_objects|HSQLDB|null|false"), servers.toString());
        Container serverCard = select(ServerPanel.class, "bc17 objects", "bc17_objects");
        assertEquals("bc17_objects", onEdt(() -> find(serverCard, JTextField.class).getText()));
        // Group, connection and schema; path appends the folder and object names to this prefix.
        String[] schema = {"bc17 objects", "bc17_objects", "PUBLIC"};
        List<String> sequence = rows(select(SequencePanel.class, path(schema, "Sequences", "S1")));
        assertTrue(sequence.contains("Increment by|3"), sequence.toString());
        Container function = select(FunctionPanel.class, path(schema, "Functions", "F1"));
        String source = onEdt(() -> find(function, JTextArea.class).getText());
        // The card shows the source as the server gives it back: the statement wrote X + 1, but
        // the expected text is X+1.
        assertTrue(source.contains("RETURN X+1"), source);
        Container procedure = select(StoredProcedurePanel.class, path(schema, "Stored procedures", "P1"));
        assertTrue(onEdt(() -> find(procedure, JTextArea.class).getText()).contains("DELETE FROM"));
        assertTrue(rows(select(SchemaPanel.class, schema)).contains("T1|PUBLIC|null"));
    }

    @Test
    void onPostgresqlAndMariadbTheTriggersRoutinesAndSequenceShowWhatTheServerHolds() throws Exception {
        ServerConnection postgres = TestConnections.of("postgresql", "bc22 PostgreSQL", "localhost", "", "", "tester", "tester");
        // Dropping the schema with CASCADE first removes anything left by a previous run, so the
        // CREATE statements do not fail.
        for (String sql : List.of("DROP SCHEMA IF EXISTS bc22_s CASCADE", "CREATE SCHEMA bc22_s", "CREATE TABLE bc22_s.t1 (id INT)",
                "CREATE FUNCTION bc22_s.f() RETURNS trigger LANGUAGE plpgsql AS $$ BEGIN RETURN NEW; END $$",
                "CREATE TRIGGER t1_trg BEFORE INSERT OR UPDATE ON bc22_s.t1 FOR EACH ROW EXECUTE FUNCTION bc22_s.f()",
                "CREATE PROCEDURE bc22_s.p() LANGUAGE sql AS $$ DELETE FROM bc22_s.t1 $$",
                "CREATE SEQUENCE bc22_s.s1 START 100 INCREMENT 5")) {
            postgres.execute(null, sql);
        }
        ServerConnection mariadb = TestConnections.of("mysql", "bc22 MariaDB", "localhost", "", "", "tester", "tester");
        for (String sql : List.of("DROP DATABASE IF EXISTS bc22_db", "CREATE DATABASE bc22_db", "CREATE TABLE bc22_db.t1 (id INT)",
                "CREATE TRIGGER bc22_db.t1_trg BEFORE INSERT ON bc22_db.t1 FOR EACH ROW SET NEW.id = NEW.id + 1",
                "CREATE PROCEDURE bc22_db.p() DELETE FROM bc22_db.t1")) {
            mariadb.execute(null, sql);
        }
        for (ServerConnection server : List.of(postgres, mariadb)) {
            server.disconnect();
            AppContext.getInstance().getConnectionStore().add(server, "bc22 cards");
        }
        window = showMainWindow();
        String[] schema = {"bc22 cards", "bc22 PostgreSQL", "bc22_s"};
        Container table = select(TablePanel.class, path(schema, "Tables", "t1", "Triggers", "t1_trg"));
        assertEquals("CREATE TRIGGER t1_trg BEFORE INSERT OR UPDATE ON bc22_s.t1 FOR EACH ROW\nEXECUTE FUNCTION bc22_s.f()",
                onEdt(() -> find((Container) find(table, JTabbedPane.class).getSelectedComponent(), JTable.class).getValueAt(0, 1)));
        Container procedure = select(StoredProcedurePanel.class, path(schema, "Stored procedures", "p"));
        assertTrue(onEdt(() -> find(procedure, JTextArea.class).getText()).contains("DELETE FROM bc22_s.t1"));
        List<String> sequence = rows(select(SequencePanel.class, path(schema, "Sequences", "s1")));
        assertTrue(sequence.contains("Start with|100") && sequence.contains("Increment by|5"), sequence.toString());
        // bc22_db appears twice: once as the database node and once as the node of the same name
        // beneath it.
        String[] database = {"bc22 cards", "bc22 MariaDB", "bc22_db", "bc22_db"};
        select(TablePanel.class, path(database, "Tables", "t1", "Triggers", "t1_trg"));
        Container myProcedure = select(StoredProcedurePanel.class, path(database, "Stored procedures", "p"));
        assertTrue(onEdt(() -> find(myProcedure, JTextArea.class).getText()).contains("DELETE FROM bc22_db.t1"));
    }

    @Test
    void theCardsMadeAsTheBrowserMakesThemListDatabasesSchemasAndATrigger() throws Exception {
        ServerConnection server = TestConnections.of("postgresql", "bc17 PostgreSQL cards", "localhost", "", "",
                "tester", "tester");
        server.execute(null, "DROP TABLE IF EXISTS bc17_trig");
        server.execute(null, "CREATE TABLE bc17_trig (id INT)");
        // Stands in for the browser: getServer gives back the server, and getActions gives no
        // controller.
        BrowserModel model = new BrowserModel() {
            @Override
            public ServerConnection getServer() {
                return server;
            }

            @Override
            public BrowserController getActions() {
                return null;
            }
        };
        DatabasesPanel databases = onEdt(() -> {
            DatabasesPanel card = new DatabasesPanel(model);
            // setServer fills the card; building and filling happen on the event thread, as Swing
            // needs.
            card.setServer(server);
            return card;
        });
        // postgres is expected as the first column of one row among the databases listed.
        assertTrue(rows(databases).stream().anyMatch(r -> r.startsWith("postgres|")), rows(databases).toString());
        SchemasPanel schemas = onEdt(() -> {
            SchemasPanel card = new SchemasPanel(model, null, null);
            card.setServer(server);
            return card;
        });
        // The schemas card shows the connection name beside each schema, as in "bc17 PostgreSQL
        // cards|public".
        assertTrue(rows(schemas).contains("bc17 PostgreSQL cards|public"));
        Database database = server.getDatabase("postgres");
        DatabasePanel details = onEdt(() -> {
            DatabasePanel card = new DatabasePanel(model);
            card.display(database, DatabasePanel.DETAILS);
            return card;
        });
        assertTrue(rows(details).contains("public"));
        Table table = database.getSchema("public").getTable("bc17_trig");
        TableTriggerPanel trigger = onEdt(() -> {
            TableTriggerPanel card = new TableTriggerPanel(model);
            // The trigger is built in memory around the table and never created on the server; the
            // card is only expected to name its table.
            card.load(new Trigger("bc17_t", table, null, table.getSchema()));
            return card;
        });
        assertTrue(rows(trigger).contains("Table|bc17_trig"));
    }

    private static String[] path(String[] start, String... more) {
        // Joins the fixed prefix and the extra names into one path array for select.
        List<String> all = new ArrayList<>(List.of(start));
        all.addAll(List.of(more));
        return all.toArray(new String[0]);
    }
}
