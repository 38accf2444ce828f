package com.talnerel.hsqldb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnerel.TestConnections;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The object browser's reads of server and schema objects from the engines' catalogs (stand-ins).
 */
class BrowserReadsTest {

    static Schema schema(ServerConnection server, String name) throws Exception {
        return server.lookup(null).getSchema(name);
    }

    @Test
    void oracleServerObjects() throws Exception {
        ServerConnection oracle = TestConnections.standin("oracle", "h3_srv",
                "INSERT INTO SYS.DBA_DIRECTORIES VALUES ('H3_DIR', '/data/in')",
                "INSERT INTO SYS.DBA_SYNONYMS VALUES ('PUBLIC', 'H3_SYN', 'HR', 'EMP')",
                "INSERT INTO SYS.DBA_SYNONYMS VALUES ('HR', 'H3_PRIV', 'HR', 'DEPT')",
                "INSERT INTO SYS.DBA_DB_LINKS VALUES ('PUBLIC', 'H3_LINK', 'remote')",
                "INSERT INTO SYS.DBA_TRIGGERS VALUES ('SYS', 'H3_LOGON', 'AFTER EVENT', 'LOGON', 'DATABASE', 'ENABLED',"
                        + " 'h3_logon AFTER LOGON ON DATABASE ', 'BEGIN NULL; END;')",
                "INSERT INTO SYS.DBA_TRIGGERS VALUES ('HR', 'H3_EMP_T', 'BEFORE ROW', 'INSERT', 'TABLE', 'ENABLED', 'x', 'y')");
        Directory directory = (Directory) Directory.readAll(oracle).get(0);
        assertEquals("CREATE OR REPLACE DIRECTORY H3_DIR AS '/data/in'", directory.getDefinition());
        List synonyms = Synonym.readPublic(oracle);
        assertEquals(1, synonyms.size());
        assertEquals("CREATE PUBLIC SYNONYM H3_SYN FOR HR.EMP", ((Synonym) synonyms.get(0)).getDefinition());
        PublicLinkItem link = (PublicLinkItem) PublicLinkItem.readAll(oracle).get(0);
        assertEquals("CREATE PUBLIC DATABASE LINK H3_LINK USING 'remote'", link.getDefinition());
        List triggers = Trigger.readSystemTriggers(oracle);
        assertEquals(1, triggers.size());
        Trigger trigger = (Trigger) triggers.get(0);
        assertEquals("SYS", trigger.getSchema().getName());
        assertEquals("CREATE OR REPLACE TRIGGER h3_logon AFTER LOGON ON DATABASE BEGIN NULL; END;", trigger.getSource());
        assertTrue(Directory.readAll(TestConnections.hsqldb("h3_none")).isEmpty());
    }

    @Test
    void oracleSchemaObjects() throws Exception {
        ServerConnection oracle = TestConnections.standin("oracle", "h3_sch", "CREATE SCHEMA H3_APP",
                "INSERT INTO SYS.ALL_OBJECTS VALUES ('H3_APP', 'H3_PKG', 'PACKAGE', NULL, NULL, 'VALID')",
                "INSERT INTO SYS.ALL_SOURCE VALUES ('H3_APP', 'H3_PKG', 'PACKAGE', 1, 'PACKAGE h3_pkg AS PROCEDURE p; END;')",
                "INSERT INTO SYS.DBA_MVIEWS VALUES ('H3_APP', 'H3_MV', 'SELECT 1 FROM DUAL', 'DEMAND', 'FAST', 'IMMEDIATE', NULL, 'FRESH')",
                "INSERT INTO SYS.DBA_MVIEW_LOGS VALUES ('H3_APP', 'H3_EMP', 'MLOG$_H3_EMP', 'NO', 'YES', 'NO', 'NO')",
                "INSERT INTO SYS.DBA_TYPES VALUES ('H3_APP', 'H3_POINT', 'OBJECT', 2, 0, 'YES', 'YES')",
                "INSERT INTO SYS.DBA_TYPES VALUES ('H3_APP', 'H3_LIST', 'COLLECTION', 0, 0, 'YES', 'YES')",
                "INSERT INTO SYS.DBA_COLL_TYPES VALUES ('H3_APP', 'H3_LIST', 'TABLE', NULL, 'H3_POINT')",
                "INSERT INTO SYS.DBA_DB_LINKS VALUES ('H3_APP', 'H3_PRIVATE', 'far')",
                "INSERT INTO SYS.DBA_QUEUES VALUES ('H3_APP', 'H3_Q', 'H3_QT', 'NORMAL_QUEUE', 5, 0, '0', 'YES', 'YES', NULL)",
                "INSERT INTO SYS.DBA_QUEUE_TABLES VALUES ('H3_APP', 'H3_QT', 'OBJECT', 'H3_APP.MSG', 'ENQUEUE_TIME', 'SINGLE', 'NONE', NULL)",
                "INSERT INTO SYS.DBA_TABLES VALUES ('H3_APP', 'H3_GTT', NULL, 'Y', 'SYS$SESSION')");
        Schema app = schema(oracle, "H3_APP");
        DbPackage dbPackage = (DbPackage) app.getPackages(false).get(0);
        assertEquals("CREATE OR REPLACE PACKAGE h3_pkg AS PROCEDURE p; END;", dbPackage.getFullScript(null).trim());
        assertEquals("SELECT 1 FROM DUAL", ((MaterializedView) app.getMaterializedViews(false).get(0)).getSource());
        assertEquals("MLOG$_H3_EMP", ((DbLink) app.getMaterializedViewLogs(false).get(0)).getAttribute("log_table"));
        assertEquals("H3_POINT", ((ObjectType) app.getObjectTypes(false).get(0)).getName());
        assertEquals("TABLE", ((Type) app.getCollectionTypes(false).get(0)).getAttribute("coll_type"));
        assertEquals("CREATE DATABASE LINK H3_PRIVATE USING 'far'",
                ((com.talnerel.hsqldb.links.LinkObject) app.getDbLinks(false).get(0)).getDefinition());
        assertEquals("H3_QT", ((SchemaObject) app.getQueues(false).get(0)).getAttribute("queue_table"));
        assertEquals("SINGLE", ((SchemaObject) app.getQueueTables(false).get(0)).getAttribute("recipients"));
        assertEquals("SYS$SESSION", ((SchemaObject) app.getTempTables(false).get(0)).getAttribute("duration"));
    }

    @Test
    void db2NicknamesAndSqlServerDatabaseTriggers() throws Exception {
        ServerConnection db2 = TestConnections.standin("db2", "h3_db2", "CREATE SCHEMA H3_FED",
                "INSERT INTO SYSCAT.NICKNAMES VALUES ('H3_FED', 'H3_NICK', 'ORASRV', 'HR', 'EMP')");
        Type nickname = (Type) schema(db2, "H3_FED").getTypes(false).get(0);
        assertEquals("H3_NICK", nickname.getName());
        assertEquals("ORASRV", nickname.getAttribute("servername"));
        ServerConnection sqlServer = TestConnections.standin("sqlserver", "h3_mss",
                "INSERT INTO SYS.TRIGGERS VALUES (1, 'h3_ddl', 0, 0, NULL, NULL)",
                "INSERT INTO SYS.TRIGGERS VALUES (2, 'h3_table_trigger', 1, 0, NULL, NULL)",
                "INSERT INTO SYS.SQL_MODULES VALUES (1, 'CREATE TRIGGER h3_ddl ON DATABASE FOR CREATE_TABLE AS PRINT 1')");
        List triggers = DatabaseTriggerObject.readAll(sqlServer);
        assertEquals(1, triggers.size());
        assertTrue(((DatabaseTriggerObject) triggers.get(0)).getDefinition().startsWith("CREATE TRIGGER h3_ddl ON DATABASE"));
    }
}
