/*
 * Builds the browser's server-level cards directly, without the main window, loads each one with
 * objects read through a connection, and checks the values in their tables. Each card is created
 * and loaded on the event thread with onEdt. The rows helper flattens a card's n-th JTable into
 * strings with the cells joined by '|', and collect finds the tables depth first. Objects, grids
 * and rows are all picked by position, so a change in read order or layout shifts the expected
 * values.
 */
package com.talnerel.ui;

import static com.talnerel.SwingDriver.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import com.talnerel.SwingDriver;
import com.talnerel.TestConnections;
import com.talnerel.hsqldb.CacheObject;
import com.talnerel.hsqldb.Connection;
import com.talnerel.hsqldb.ControlFileObject;
import com.talnerel.hsqldb.FileRecord;
import com.talnerel.hsqldb.LockObject;
import com.talnerel.hsqldb.NamedDbObject;
import com.talnerel.hsqldb.ObjectGroup;
import com.talnerel.hsqldb.ProfileObject;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.SessionObject;
import com.talnerel.hsqldb.Tablespace;

/**
 * The browser's server-level cards, made and loaded as BrowserContentPanel makes and loads them,
 * with objects read from the Oracle, DB2 and Sybase stand-ins.
 */
class ServerCardsTest {

    /**
     * The SID is set to the same name as the database argument given to of.
     */
    private static ServerConnection oracle() {
        ServerConnection server = TestConnections.of("oracle", "h2_cards", "", "", "h2_cards", "sa", "");
        server.setSid("h2_cards");
        return server;
    }

    /** The rows of the card's n-th grid, each its values joined by '|'. */
    private static List<String> rows(Container card, int n) throws Exception {
        // The whole walk runs on the event thread because it reads Swing components.
        return onEdt(() -> {
            List<JTable> grids = new ArrayList<>();
            collect(card, grids);
            // n counts tables in depth-first component order; a card with fewer tables throws
            // IndexOutOfBoundsException.
            JTable grid = grids.get(n);
            List<String> rows = new ArrayList<>();
            for (int r = 0; r < grid.getRowCount(); r++) {
                List<String> values = new ArrayList<>();
                for (int c = 0; c < grid.getColumnCount(); c++) {
                    // String.valueOf renders a null cell as "null", as the redo member rows below
                    // expect.
                    values.add(String.valueOf(grid.getValueAt(r, c)));
                }
                rows.add(String.join("|", values));
            }
            return rows;
        });
    }

    private static void collect(Container root, List<JTable> grids) {
        for (Component child : root.getComponents()) {
            if (child instanceof JTable) {
                // A JTable is added without its children being searched, while other containers,
                // such as scroll panes, are walked into.
                grids.add((JTable) child);
            } else if (child instanceof Container) {
                collect((Container) child, grids);
            }
        }
    }

    @Test
    void eachOracleObjectCardShowsItsCatalogValues() throws Exception {
        ServerConnection server = oracle();
        SessionPanel session = onEdt(SessionPanel::new);
        // The second session read; attribute cards show one label|value row per attribute.
        onEdt(() -> { session.load((SessionObject) SessionObject.readAll(server).get(1)); return null; });
        assertEquals("[Sid|27, Serial|4711, Username|SYSTEM, Status|INACTIVE, Osuser|alice, Machine|desk7,"
                + " Program|SQL Developer, Logon time|2026-01-05 09:12:30.0]", rows(session, 0).toString());
        LockPanel lock = onEdt(LockPanel::new);
        onEdt(() -> { lock.load((LockObject) LockObject.readAll(server).get(1)); return null; });
        // The sixth attribute row of the second lock read.
        assertEquals("Lmode|6", rows(lock, 0).get(5));
        ProfilePanel profile = onEdt(() -> new ProfilePanel(false));
        onEdt(() -> { profile.load((ProfileObject) ProfileObject.readAll(server).get(0)); return null; });
        assertEquals("[Name|DEFAULT, FAILED_LOGIN_ATTEMPTS|10, PASSWORD_LIFE_TIME|180, SESSIONS_PER_USER|UNLIMITED]",
                rows(profile, 0).toString());
        ControlFilePanel control = onEdt(() -> new ControlFilePanel(null));
        onEdt(() -> { control.load((ControlFileObject) ControlFileObject.readAll(server).get(0)); return null; });
        assertEquals("Name|/u01/oradata/ORCL/control01.ctl", rows(control, 0).get(0));
        RollbackSegmentPanel segment = onEdt(RollbackSegmentPanel::new);
        onEdt(() -> { segment.load((Connection) Connection.readRollbackSegments(server).get(0)); return null; });
        assertEquals("Tablespace name|SYSTEM", rows(segment, 0).get(2));
        DataFilePanel file = onEdt(DataFilePanel::new);
        // The third data file read; every row of its card is compared.
        onEdt(() -> { file.load((FileRecord) FileRecord.readDataFiles(server).get(2)); return null; });
        assertEquals("[Filename|/u01/oradata/ORCL/undotbs01.dbf, File id|3, Tablespace name|UNDOTBS1, Bytes|209715200,"
                + " Status|AVAILABLE, Autoextensible|YES, Maxbytes|34359721984]", rows(file, 0).toString());
    }

    @Test
    void tablespaceAndRedoGroupCardsListWhatTheyHold() throws Exception {
        ServerConnection server = oracle();
        TablespacePanel tablespace = onEdt(TablespacePanel::new);
        // The fifth tablespace read. This card has two grids: its attributes, then the data files
        // it holds.
        onEdt(() -> { tablespace.load((Tablespace) server.getTablespaces(false).get(4)); return null; });
        assertEquals("[Name|USERS, Status|ONLINE, Contents|PERMANENT]", rows(tablespace, 0).toString());
        // The second grid has one row, for the single file of USERS, with all its columns joined.
        assertEquals("[/u01/oradata/ORCL/users01.dbf|4|USERS|5242880|AVAILABLE|NO|0]", rows(tablespace, 1).toString());
        RedoGroupPanel redo = onEdt(() -> new RedoGroupPanel(null));
        onEdt(() -> { redo.load((ObjectGroup) ObjectGroup.readRedoGroups(server).get(1)); return null; });
        assertEquals("Members|2", rows(redo, 0).get(4));
        // Group 2 has two members; the first has a null status, which prints as "null".
        assertEquals("[2|/u01/oradata/ORCL/redo02a.log|null|ONLINE, 2|/u01/oradata/ORCL/redo02b.log|STALE|ONLINE]",
                rows(redo, 1).toString());
    }

    @Test
    void serverCardsOpenTheTabAskedForWithEveryTabRead() throws Exception {
        ServerConnection server = oracle();
        StoragePanel storage = onEdt(() -> new StoragePanel(null));
        // Asking for REDO_LOGS selects tab index 4; rows(storage, 4) reads the fifth grid, which
        // assumes one grid per tab in tab order.
        onEdt(() -> { storage.display(server, StoragePanel.REDO_LOGS); return null; });
        assertEquals(4, onEdt(() -> SwingDriver.find(storage, JTabbedPane.class).getSelectedIndex()));
        assertEquals("[1|1|7|209715200|1|NO|CURRENT, 2|1|6|209715200|2|YES|INACTIVE]", rows(storage, 4).toString());
        // Tabs that were not asked for are filled as well: grid 1 holds nine rows and grid 6 holds
        // none.
        assertEquals(9, rows(storage, 1).size());
        assertEquals("/u01/oradata/ORCL/control01.ctl|Control file", rows(storage, 1).get(4));
        assertEquals(0, rows(storage, 6).size());
        SecurityPanel security = onEdt(() -> new SecurityPanel(null));
        onEdt(() -> { security.display(server, SecurityPanel.PRIVILEGES); return null; });
        // PRIVILEGES opens tab index 3, and the first tab still lists the accounts.
        assertEquals(3, onEdt(() -> SwingDriver.find(security, JTabbedPane.class).getSelectedIndex()));
        assertEquals("[CONNECT|CREATE SESSION|NO, DBA|CREATE SESSION|YES]", rows(security, 3).toString());
        assertEquals("SYSTEM|OPEN|DEFAULT|SYSTEM|TEMP", rows(security, 0).get(0));
        InstancePanel instance = onEdt(() -> new InstancePanel(null));
        onEdt(() -> { instance.display(server, false, InstancePanel.GENERAL); return null; });
        List<String> general = rows(instance, 0);
        // The first three rows are the instance identity. The seventh is a parameter, and the
        // second grid holds memory figures.
        assertEquals("[Instance name|ORCL, Host name|dbhost, Version|19.0.0.0.0]", general.subList(0, 3).toString());
        assertEquals("processes|300", general.get(6));
        assertEquals("Database Buffers|1157627904", rows(instance, 1).get(2));
    }

    @Test
    void db2BufferPoolsSybaseCachesAndDb2Groups() throws Exception {
        ServerConnection db2 = TestConnections.of("db2", "h2_cards_db2", "", "", "h2_cards_db2", "sa", "");
        BufferPoolPanel pool = onEdt(BufferPoolPanel::new);
        onEdt(() -> { pool.load((NamedDbObject) NamedDbObject.readBufferPools(db2).get(0)); return null; });
        assertEquals("[Bpname|BP32K, Bufferpoolid|2, Npages|1000, Pagesize|32768]", rows(pool, 0).toString());
        SecurityPanel security = onEdt(() -> new SecurityPanel(null));
        onEdt(() -> { security.display(db2, SecurityPanel.GROUPS); return null; });
        // The GROUPS tab lists the two groups, and for this connection type the first grid stays
        // empty.
        assertEquals("[DB2IADM1, PUBLIC]", rows(security, 4).toString());
        assertEquals(0, rows(security, 0).size());
        ServerConnection sybase = TestConnections.of("sybase", "h2_cards_syb", "", "", "h2_cards_syb", "sa", "");
        CachePanel cache = onEdt(CachePanel::new);
        // The second cache read, shown as name and size rows.
        onEdt(() -> { cache.load((CacheObject) CacheObject.readAll(sybase).get(1)); return null; });
        assertEquals("[Name|log cache, Size kb|2048]", rows(cache, 0).toString());
    }
}
