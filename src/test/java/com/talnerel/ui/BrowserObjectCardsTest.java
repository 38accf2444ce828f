package com.talnerel.ui;

import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

import com.talnerel.TestConnections;
import com.talnerel.hsqldb.CollectionType;
import com.talnerel.hsqldb.DatabaseTriggerObject;
import com.talnerel.hsqldb.DbLink;
import com.talnerel.hsqldb.DbPackage;
import com.talnerel.hsqldb.Directory;
import com.talnerel.hsqldb.GlobalTempTable;
import com.talnerel.hsqldb.MaterializedView;
import com.talnerel.hsqldb.ObjectType;
import com.talnerel.hsqldb.PublicLinkItem;
import com.talnerel.hsqldb.Queue;
import com.talnerel.hsqldb.QueueTable;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Trigger;
import com.talnerel.hsqldb.Type;

/**
 * The object browser's cards of Oracle server objects and lists, Oracle and DB2 schema objects and
 * SQL Server database triggers, made and loaded as the browser's content panel does, over the stand-ins;
 * the server lists leave out private synonyms and table triggers.
 */
class BrowserObjectCardsTest {

    /**
     * One empty icon fills every icon parameter, since the tests never look at images.
     */
    private static final ImageIcon ICON = new ImageIcon();

    /** The cells of the card's grid, a row a text with the values joined by '|'. */
    private static List<String> rows(Container card) throws Exception {
        return onEdt(() -> {
            JTable grid = find(card, JTable.class);
            List<String> rows = new ArrayList<>();
            for (int r = 0; r < grid.getRowCount(); r++) {
                List<String> values = new ArrayList<>();
                for (int c = 0; c < grid.getColumnCount(); c++) {
                    values.add(String.valueOf(grid.getValueAt(r, c)));
                }
                rows.add(String.join("|", values));
            }
            return rows;
        });
    }

    /**
     * Returns the text of the card's first text area, which holds the object's generated DDL.
     */
    private static String source(Container card) throws Exception {
        return onEdt(() -> find(card, JTextArea.class).getText());
    }

    @Test
    void oracleServerListsAndTheirObjects() throws Exception {
        // The seed has one public and one private synonym, and one DATABASE-level and one
        // TABLE-level trigger. This lets the list assertions show which rows the server lists
        // leave out.
        ServerConnection oracle = TestConnections.standin("oracle", "h3_cards",
                "INSERT INTO SYS.DBA_DIRECTORIES VALUES ('H3_DIR', '/data/in')",
                "INSERT INTO SYS.DBA_SYNONYMS VALUES ('PUBLIC', 'H3_SYN', 'HR', 'EMP')",
                "INSERT INTO SYS.DBA_SYNONYMS VALUES ('HR', 'H3_PRIV', 'HR', 'DEPT')",
                "INSERT INTO SYS.DBA_DB_LINKS VALUES ('PUBLIC', 'H3_LINK', 'remote')",
                "INSERT INTO SYS.DBA_TRIGGERS VALUES ('SYS', 'H3_LOGON', 'AFTER EVENT', 'LOGON', 'DATABASE', 'ENABLED',"
                        + " 'h3_logon AFTER LOGON ON DATABASE ', 'BEGIN NULL; END;')",
                "INSERT INTO SYS.DBA_TRIGGERS VALUES ('HR', 'H3_EMP_T', 'BEFORE ROW', 'INSERT', 'TABLE', 'ENABLED', 'x', 'y')");
        DirectoriesPanel directories = onEdt(() -> new DirectoriesPanel(null, ICON, ICON, ICON, ICON));
        PublicSynonymPanel synonyms = onEdt(() -> new PublicSynonymPanel(null, ICON, ICON, ICON, ICON));
        PublicLinkPanel links = onEdt(() -> new PublicLinkPanel(null, ICON, ICON, ICON, ICON));
        SystemTriggersPanel triggers = onEdt(() -> new SystemTriggersPanel(null, ICON, ICON));
        // setServer is what fills each list card's grid from the given server.
        onEdt(() -> {
            directories.setServer(oracle);
            synonyms.setServer(oracle);
            links.setServer(oracle);
            triggers.setServer(oracle);
            return null;
        });
        assertEquals(List.of("H3_DIR|/data/in"), rows(directories));
        // Only the PUBLIC synonym is listed; the HR-owned H3_PRIV is left out.
        assertEquals(List.of("H3_SYN|HR|EMP"), rows(synonyms));
        assertEquals(List.of("H3_LINK|remote"), rows(links));
        // Only the DATABASE trigger appears, shown by name, event, base object and status; the
        // table trigger H3_EMP_T is left out.
        assertEquals(List.of("H3_LOGON|LOGON|DATABASE|ENABLED"), rows(triggers));
        // A directory inserted after loading stays invisible until the card is refreshed. The
        // Refresh button is found by its tooltip text.
        oracle.execute(null, "INSERT INTO SYS.DBA_DIRECTORIES VALUES ('H3_OUT', '/data/out')");
        onEdt(() -> {
            find(directories, JButton.class, b -> b.getToolTipText().equals("Refresh the list")).doClick();
            return null;
        });
        // After the refresh both H3_DIR and H3_OUT are listed.
        assertEquals(2, rows(directories).size());

        DirectoryPanel directory = onEdt(() -> new DirectoryPanel(null, ICON, ICON));
        SystemTriggerPanel trigger = onEdt(SystemTriggerPanel::new);
        PublicLinkContentPanel link = onEdt(PublicLinkContentPanel::new);
        onEdt(() -> {
            // Each card is loaded with the first object that its model class reads from the same
            // seeded server.
            directory.load((Directory) Directory.readAll(oracle).get(0));
            trigger.load((Trigger) Trigger.readSystemTriggers(oracle).get(0));
            link.load((PublicLinkItem) PublicLinkItem.readAll(oracle).get(0));
            return null;
        });
        // A single-object card's grid is a property list, one "label|value" row per property.
        assertEquals(List.of("Name|H3_DIR", "Kind|Directory", "Directory path|/data/in"), rows(directory));
        assertEquals("CREATE OR REPLACE DIRECTORY H3_DIR AS '/data/in'", source(directory));
        assertTrue(rows(trigger).containsAll(List.of("Schema|SYS", "Triggering event|LOGON", "Status|ENABLED")));
        // The source is "CREATE OR REPLACE TRIGGER " plus the stored description and the body. The
        // trailing space seeded in 'h3_logon AFTER LOGON ON DATABASE ' is what leaves exactly one
        // space before BEGIN.
        assertEquals("CREATE OR REPLACE TRIGGER h3_logon AFTER LOGON ON DATABASE BEGIN NULL; END;", source(trigger));
        assertEquals(List.of("Name|H3_LINK", "Schema|PUBLIC", "Kind|Database link", "Host|remote"), rows(link));
        // The public link's source is built from its name and host alone.
        assertEquals("CREATE PUBLIC DATABASE LINK H3_LINK USING 'remote'", source(link));
    }

    @Test
    void oracleAndDb2SchemaObjects() throws Exception {
        // Every object is seeded under the H3_APP schema, and the package has both a spec and a
        // body row in the source table.
        ServerConnection oracle = TestConnections.standin("oracle", "h3_cards_sch", "CREATE SCHEMA H3_APP",
                "INSERT INTO SYS.ALL_OBJECTS VALUES ('H3_APP', 'H3_PKG', 'PACKAGE', NULL, NULL, 'VALID')",
                "INSERT INTO SYS.ALL_SOURCE VALUES ('H3_APP', 'H3_PKG', 'PACKAGE', 1, 'PACKAGE h3_pkg AS PROCEDURE p; END;')",
                "INSERT INTO SYS.ALL_SOURCE VALUES ('H3_APP', 'H3_PKG', 'PACKAGE BODY', 1, 'PACKAGE BODY h3_pkg AS"
                        + " PROCEDURE p IS BEGIN NULL; END; END;')",
                "INSERT INTO SYS.DBA_MVIEWS VALUES ('H3_APP', 'H3_MV', 'SELECT 1 FROM DUAL', 'DEMAND', 'FAST', 'IMMEDIATE', NULL, 'FRESH')",
                "INSERT INTO SYS.DBA_MVIEW_LOGS VALUES ('H3_APP', 'H3_EMP', 'MLOG$_H3_EMP', 'NO', 'YES', 'NO', 'NO')",
                "INSERT INTO SYS.DBA_TYPES VALUES ('H3_APP', 'H3_POINT', 'OBJECT', 2, 0, 'YES', 'YES')",
                "INSERT INTO SYS.ALL_SOURCE VALUES ('H3_APP', 'H3_POINT', 'TYPE', 1, 'TYPE h3_point AS OBJECT (x NUMBER, y NUMBER)')",
                "INSERT INTO SYS.DBA_TYPES VALUES ('H3_APP', 'H3_LIST', 'COLLECTION', 0, 0, 'YES', 'YES')",
                "INSERT INTO SYS.DBA_COLL_TYPES VALUES ('H3_APP', 'H3_LIST', 'TABLE', NULL, 'H3_POINT')",
                "INSERT INTO SYS.DBA_QUEUES VALUES ('H3_APP', 'H3_Q', 'H3_QT', 'NORMAL_QUEUE', 5, 0, '0', 'YES', 'YES', NULL)",
                "INSERT INTO SYS.DBA_QUEUE_TABLES VALUES ('H3_APP', 'H3_QT', 'OBJECT', 'H3_APP.MSG', 'ENQUEUE_TIME', 'SINGLE', 'NONE', NULL)",
                "INSERT INTO SYS.DBA_TABLES VALUES ('H3_APP', 'H3_GTT', NULL, 'Y', 'SYS$SESSION')");
        Schema app = oracle.lookup(null).getSchema("H3_APP");
        PackagePanel dbPackage = onEdt(() -> new PackagePanel(null));
        MaterializedViewPanel view = onEdt(() -> new MaterializedViewPanel(null));
        MaterializedViewLogPanel log = onEdt(() -> new MaterializedViewLogPanel(null));
        ObjectTypePanel objectType = onEdt(() -> new ObjectTypePanel(null));
        CollectionTypePanel collectionType = onEdt(() -> new CollectionTypePanel(null));
        QueuePanel queue = onEdt(() -> new QueuePanel(null));
        QueueTablePanel queueTable = onEdt(() -> new QueueTablePanel(null));
        GlobalTemporaryTablePanel tempTable = onEdt(() -> new GlobalTemporaryTablePanel(null));
        onEdt(() -> {
            // Each card takes the first object of its kind from the schema. The setter name varies
            // by card, but each one fills the grid and the source.
            dbPackage.load((DbPackage) app.getPackages(false).get(0));
            view.setView((MaterializedView) app.getMaterializedViews(false).get(0));
            log.setLog((DbLink) app.getMaterializedViewLogs(false).get(0));
            objectType.setObjectType((ObjectType) app.getObjectTypes(false).get(0));
            collectionType.setCollectionType((CollectionType) app.getCollectionTypes(false).get(0));
            queue.load((Queue) app.getQueues(false).get(0));
            queueTable.setQueueTable((QueueTable) app.getQueueTables(false).get(0));
            tempTable.load((GlobalTempTable) app.getTempTables(false).get(0));
            return null;
        });
        assertTrue(rows(dbPackage).containsAll(List.of("Name|H3_PKG", "Kind|Package", "Status|VALID")));
        // The spec and the body each become a CREATE OR REPLACE statement, separated by a blank
        // line. trim drops any whitespace around the whole text.
        assertEquals("CREATE OR REPLACE PACKAGE h3_pkg AS PROCEDURE p; END;\n\n"
                + "CREATE OR REPLACE PACKAGE BODY h3_pkg AS PROCEDURE p IS BEGIN NULL; END; END;", source(dbPackage).trim());
        assertTrue(rows(view).containsAll(List.of("Kind|Materialized view", "Refresh method|FAST")));
        // The materialized view's source is its name and stored query, ending with a semicolon.
        assertEquals("CREATE MATERIALIZED VIEW H3_MV AS SELECT 1 FROM DUAL;", source(view).trim());
        assertTrue(rows(log).containsAll(List.of("Name|H3_EMP", "Kind|Materialized view log", "Log table|MLOG$_H3_EMP")));
        // The attribute count of 2 comes straight from the seeded type row.
        assertTrue(rows(objectType).contains("Attributes|2"));
        assertEquals("TYPE h3_point AS OBJECT (x NUMBER, y NUMBER)", source(objectType));
        assertTrue(rows(collectionType).containsAll(List.of("Coll type|TABLE", "Elem type name|H3_POINT")));
        assertTrue(rows(queue).containsAll(List.of("Kind|Queue", "Queue table|H3_QT", "Max retries|5")));
        assertTrue(rows(queueTable).containsAll(List.of("Kind|Queue table", "Recipients|SINGLE")));
        assertTrue(rows(tempTable).containsAll(List.of("Kind|Global temporary table", "Duration|SYS$SESSION")));

        ServerConnection db2 = TestConnections.standin("db2", "h3_cards_db2", "CREATE SCHEMA H3_FED",
                "INSERT INTO SYSCAT.NICKNAMES VALUES ('H3_FED', 'H3_NICK', 'ORASRV', 'HR', 'EMP')");
        NicknamePanel nickname = onEdt(() -> new NicknamePanel(null));
        onEdt(() -> {
            // The nickname is reached through the schema's getTypes list and is its first entry.
            nickname.load((Type) db2.lookup(null).getSchema("H3_FED").getTypes(false).get(0));
            return null;
        });
        assertTrue(rows(nickname).containsAll(List.of("Kind|Nickname", "Servername|ORASRV", "Remote table|EMP")));
        // The source is built as schema.nickname FOR server.remote-schema.remote-table.
        assertEquals("CREATE NICKNAME H3_FED.H3_NICK FOR ORASRV.HR.EMP", source(nickname));
    }

    @Test
    void sqlServerDatabaseTrigger() throws Exception {
        // Of the two seeded trigger rows, only h3_ddl is read back as a database trigger, as the
        // single-element count below asserts. Its source comes from the matching module row with
        // id 1.
        ServerConnection sqlServer = TestConnections.standin("sqlserver", "h3_cards_mss",
                "INSERT INTO SYS.TRIGGERS VALUES (1, 'h3_ddl', 0, 1, NULL, NULL)",
                "INSERT INTO SYS.TRIGGERS VALUES (2, 'h3_table_trigger', 1, 0, NULL, NULL)",
                "INSERT INTO SYS.SQL_MODULES VALUES (1, 'CREATE TRIGGER h3_ddl ON DATABASE FOR CREATE_TABLE AS PRINT 1')");
        assertEquals(1, DatabaseTriggerObject.readAll(sqlServer).size());
        DatabaseTriggerPanel trigger = onEdt(DatabaseTriggerPanel::new);
        onEdt(() -> {
            trigger.load((DatabaseTriggerObject) DatabaseTriggerObject.readAll(sqlServer).get(0));
            return null;
        });
        assertTrue(rows(trigger).containsAll(List.of("Name|h3_ddl", "Kind|Database trigger", "Is disabled|true")));
        // The card's source is the module's stored definition, unchanged.
        assertEquals("CREATE TRIGGER h3_ddl ON DATABASE FOR CREATE_TABLE AS PRINT 1", source(trigger));
    }
}
