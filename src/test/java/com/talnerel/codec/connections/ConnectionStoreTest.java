/*
 * Saves two connections through a ConnectionStore, one under the nested group path Work/Local and
 * one in the root group. It then reads them back through a second store built afterwards. The
 * saved connections.properties must not hold the password verbatim, yet the reread connection must
 * still return it, along with the URL built from host, port and database, the user and the
 * autocommit setting.
 */
package com.talnerel.codec.connections;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.talnerel.TestConnections;
import com.talnerel.codec.AppContext;
import com.talnerel.hsqldb.ServerConnection;

class ConnectionStoreTest {

    @Test
    void savedConnectionsComeBackInTheirGroupsWithoutTheirPasswordInClear() throws Exception {
        File saved = new File(AppContext.getInstance().getBaseDirectory(), "connections.properties");
        // The root's first connection is expected to be Scratch, which holds only if nothing from
        // an earlier run is read back.
        Files.deleteIfExists(saved.toPath());
        ConnectionStore store = new ConnectionStore();
        ServerConnection connection = TestConnections.of("postgresql", "Local stock", "localhost", "5433", "stock",
                "clerk", "pa55-word");
        connection.setSetting("autocommit", "false");
        store.add(connection, "Work/Local");
        store.add(TestConnections.hsqldb("Scratch"), "");
        store.save();

        String file = Files.readString(saved.toPath());
        assertFalse(file.contains("pa55-word"));

        ConnectionGroup root = new ConnectionStore().getRootGroup();
        assertEquals("Scratch", root.getConnections().get(0).getName());
        ServerConnection read = root.getGroup("Work").getGroup("Local").getConnections().get(0);
        assertEquals("Local stock", read.getName());
        assertEquals("jdbc:postgresql://localhost:5433/stock", read.getUrl());
        assertEquals("clerk", read.getUser());
        assertEquals("pa55-word", read.getPassword());
        assertEquals("false", read.getSetting("autocommit"));
    }
}
