/*
 * Compares Sybase logins and Oracle users read from connections whose catalog tables are filled
 * with SQL. It also checks that the compare profiles setting decides whether the P1 and P2 values
 * show up as a difference. The changed helper flattens every difference list into name:status
 * pairs, so one string shows everything that changed.
 */
package com.talnerel.compare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnerel.TestConnections;
import com.talnerel.hsqldb.OracleUser;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.sybase.SybaseLogin;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Server compare of Sybase logins and Oracle users on their stand-ins, and the compare profiles
 * setting.
 */
class SybaseOracleCompareTest {

    private static ServerConnection standin(String type, String database, String... rows) throws Exception {
        ServerConnection server = TestConnections.of(type, database, "", "", database, "sa", "");
        // Oracle connections also need a SID, set to the database name.
        if (type.equals("oracle")) {
            server.setSid(database);
        }
        for (String row : rows) {
            server.execute(null, row);
        }
        return server;
    }

    private static String changed(LoginChangeSet changes) {
        // Yields an empty string when nothing changed; the order follows the diff lists.
        return changes.getAllDiffs().stream().flatMap(List<?>::stream).map(d -> (Difference) d)
                .filter(Difference::isChanged).map(d -> d + ":" + d.getStatus()).collect(Collectors.joining(" "));
    }

    @Test
    void sybaseLoginsKeepTheFirstDifference() throws Exception {
        String roles = "INSERT INTO DBO.SYSLOGINROLES VALUES (5, 1)";
        ServerConnection a = standin("sybase", "sv11syba", "INSERT INTO DBO.SYSLOGINS VALUES (5, 'joe', 'master', NULL, 'Joe')", roles);
        ServerConnection b = standin("sybase", "sv11sybb", "INSERT INTO DBO.SYSLOGINS VALUES (5, 'joe', 'tempdb', NULL, 'Joseph')");
        // joe differs in default database, master against tempdb, and in full name; status 3 and
        // flag 2 are expected, and the message must start with the default database.
        LoginChangeSet changes = ServerComparison.compareUsers(true, SybaseLogin.readAll(a).get(0), SybaseLogin.readAll(b).get(0), false);
        assertEquals(3, changes.getStatus());
        assertEquals(2L, changes.getFlags());
        assertTrue(changes.getMessage().startsWith("The default database differs."), changes.getMessage());
        // The role row exists only on a and is expected back as sso_role with status 1.
        assertEquals("sso_role:1", changed(changes));
    }

    @Test
    void oracleUsersQuotasRolesPrivilegesAndProfiles() throws Exception {
        // Both servers get user U1, with a different value in the %s slot: P1 and P2.
        String user = "INSERT INTO SYS.DBA_USERS VALUES ('U1', '%s', 'OPEN', 'USERS', 'TEMP', 'PASSWORD')";
        ServerConnection a = standin("oracle", "sv11ora", String.format(user, "P1"),
                "INSERT INTO SYS.DBA_TS_QUOTAS VALUES ('USERS', 'U1', -1)",
                "INSERT INTO SYS.DBA_ROLE_PRIVS VALUES ('U1', 'DBA', 'NO', 'YES')",
                "INSERT INTO SYS.DBA_TAB_PRIVS VALUES ('U1', 'HR', 'EMP', 'SELECT', 'YES')");
        ServerConnection b = standin("oracle", "sv11orb", String.format(user, "P2"),
                "INSERT INTO SYS.DBA_ROLE_PRIVS VALUES ('U1', 'DBA', 'YES', 'YES')",
                "INSERT INTO SYS.DBA_TAB_PRIVS VALUES ('U1', 'HR', 'EMP', 'SELECT', 'NO')");
        // The setting is saved before each compareUsers call, and the flags follow it: 0 with
        // profiles off, 1 with them on.
        CompareProfilesSettingsPanel settings = new CompareProfilesSettingsPanel();
        settings.compareProfilesBox.setSelected(false);
        settings.saveSettings();
        // Index 1 picks the second user each server reads.
        OracleUser source = OracleUser.readAll(a).get(1);
        OracleUser dest = OracleUser.readAll(b).get(1);
        LoginChangeSet changes = ServerComparison.compareUsers(true, source, dest, false);
        assertEquals(0L, changes.getFlags());
        // With profiles off, only the quota, role and privilege rows differ, each with status 3.
        assertEquals("DBA:3 USERS:3 EMP:3 HR.EMP:3", changed(changes));
        settings.compareProfilesBox.setSelected(true);
        settings.saveSettings();
        changes = ServerComparison.compareUsers(true, source, dest, false);
        assertEquals(1L, changes.getFlags());
        assertTrue(changes.getMessage().contains("Source : P1\nDestination : P2"), changes.getMessage());
    }
}
