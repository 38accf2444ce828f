package com.talnerel.hsqldb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.talnerel.TestConnections;

/**
 * The object browser's reads of server-level objects, from the Oracle, DB2 and Sybase stand-ins'
 * catalogs; an engine without the object gives none.
 */
class ServerObjectReadsTest {

    static ServerConnection oracle(String sid) {
        ServerConnection server = TestConnections.of("oracle", sid, "", "", sid, "sa", "");
        server.setSid(sid);
        return server;
    }

    @Test
    void oracleReadsItsSessionsLocksProfilesAndStorage() throws Exception {
        ServerConnection server = oracle("h2_reads");
        server.execute(null, "INSERT INTO SYS.\"V_$SESSION\" (SID, USERNAME, STATUS) VALUES (99, 'H2_USER', 'ACTIVE')");
        List sessions = SessionObject.readAll(server);
        assertEquals("[1, 27 (SYSTEM), 99 (H2_USER)]", sessions.toString());
        assertEquals("ACTIVE", ((SessionObject) sessions.get(2)).getAttribute("status"));
        assertEquals("[27 TM, 27 TX]", LockObject.readAll(server).toString());
        ProfileObject profile = (ProfileObject) ProfileObject.readAll(server).get(0);
        assertEquals("DEFAULT", profile.getName());
        assertEquals("10", profile.getAttribute("FAILED_LOGIN_ATTEMPTS"));
        assertEquals(2, ControlFileObject.readAll(server).size());
        ObjectGroup group = (ObjectGroup) ObjectGroup.readRedoGroups(server).get(1);
        assertEquals(2, group.getGroupNumber());
        assertEquals("/u01/oradata/ORCL/redo02b.log", ((DbNode) group.getNodes().get(1)).getName());
        assertEquals("UNDOTBS1", ((Connection) Connection.readRollbackSegments(server).get(1)).getAttribute("tablespace_name"));
        FileRecord file = (FileRecord) FileRecord.readDataFiles(server).get(3);
        assertEquals("/u01/oradata/ORCL/users01.dbf", file.toString());
        assertEquals("Tablespace name", ((com.talnerel.codec.DynamicProperties.Property) file.getAttributes().get(2)).getLabel());
        assertEquals("UNDO", ((Tablespace) server.getTablespaces(false).get(3)).getProperty("contents"));
        assertTrue(CacheObject.readAll(server).isEmpty());
    }

    @Test
    void db2BufferPoolsAndSybaseCaches() throws Exception {
        ServerConnection db2 = TestConnections.of("db2", "h2_db2", "", "", "h2_db2", "sa", "");
        assertEquals("[BP32K, IBMDEFAULTBP]", NamedDbObject.readBufferPools(db2).toString());
        ServerConnection sybase = TestConnections.of("sybase", "h2_syb", "", "", "h2_syb", "sa", "");
        CacheObject cache = (CacheObject) CacheObject.readAll(sybase).get(0);
        assertEquals("default data cache", cache.getName());
        assertEquals(8192, ((Number) cache.getAttribute("size_kb")).intValue());
        assertTrue(SessionObject.readAll(sybase).isEmpty());
    }
}
