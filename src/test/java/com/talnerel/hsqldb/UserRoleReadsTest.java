package com.talnerel.hsqldb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.talnerel.TestConnections;
import com.talnerel.hsqldb.postgres.PostgresRoleObject;
import com.talnerel.hsqldb.postgres.PostgresUserObject;

/**
 * The reads the browser lists users and roles with: each engine's own objects from its catalog.
 */
class UserRoleReadsTest {

    private static List<String> names(List objects) {
        List<String> names = new ArrayList<>();
        for (Object object : objects) {
            names.add(((NamedDbObject) object).getName());
        }
        return names;
    }

    @Test
    void postgresRolesThatLogInAreUsersTheOthersRoles() throws Exception {
        ServerConnection pg = TestConnections.of("postgresql", "h4 reads", "localhost", "", "", "tester", "tester");
        pg.execute(null, "DROP ROLE IF EXISTS h4_r_login");
        pg.execute(null, "DROP ROLE IF EXISTS h4_r_group");
        pg.execute(null, "CREATE ROLE h4_r_group NOLOGIN");
        pg.execute(null, "CREATE ROLE h4_r_login LOGIN IN ROLE h4_r_group");
        List users = SecurableObject.readUsers(pg);
        List roles = RoleObject.readAll(pg);
        assertTrue(names(users).contains("h4_r_login") && !names(users).contains("h4_r_group"));
        assertTrue(names(roles).contains("h4_r_group") && !names(roles).contains("h4_r_login"));
        assertTrue(users.get(names(users).indexOf("h4_r_login")) instanceof PostgresUserObject);
        PostgresRoleObject group = (PostgresRoleObject) roles.get(names(roles).indexOf("h4_r_group"));
        assertFalse(group.asUser().canLogin());
        assertEquals(List.of("h4_r_group"), names(new ArrayList(
                ((SecurableObject) users.get(names(users).indexOf("h4_r_login"))).getRoleMemberships(false))));
        pg.execute(null, "DROP ROLE h4_r_login");
        pg.execute(null, "DROP ROLE h4_r_group");
    }

    @Test
    void db2UsersGroupsAndRolesWithTheirAuthorities() throws Exception {
        ServerConnection db2 = TestConnections.of("db2", "h4 db2 reads", "", "", "h4db2reads", "sa", "");
        db2.execute(null, "INSERT INTO SYSCAT.DBAUTH (GRANTEE, GRANTEETYPE, CONNECTAUTH, LOADAUTH) VALUES ('H4_G', 'G', 'Y', 'Y')");
        db2.execute(null, "INSERT INTO SYSCAT.ROLEAUTH VALUES ('H4_G', 'G', 'SYSTS_MGR', 'N')");
        assertEquals(List.of("DB2INST1"), names(SecurableObject.readUsers(db2)));
        Db2GroupObject group = (Db2GroupObject) Db2GroupObject.readAll(db2).get(names(Db2GroupObject.readAll(db2)).indexOf("H4_G"));
        assertEquals(List.of("CONNECT", "LOAD"), group.getAuthorities());
        assertEquals(List.of("SYSTS_MGR"), names(new ArrayList(group.getRoleMemberships(false))));
        assertEquals(List.of("SYSTS_ADM", "SYSTS_MGR"), names(RoleObject.readAll(db2)));
    }

    @Test
    void sqlServerDatabaseUsersAndRolesWithMembers() throws Exception {
        ServerConnection mss = TestConnections.of("sqlserver", "h4 mss reads", "", "", "h4mssreads", "sa", "");
        Database database = new Database("h4mssreads", mss);
        List users = DatabaseUserObject.readAll(database);
        assertEquals(List.of("dbo", "guest"), names(users));
        assertEquals(List.of("db_owner"), names(new ArrayList(((SecurableObject) users.get(0)).getRoleMemberships(false))));
        List roles = DatabaseRoleObject.readAll(database);
        assertEquals(List.of("db_datareader", "db_datawriter", "db_owner", "public"), names(roles));
        assertEquals(List.of("dbo"), ((DatabaseRoleObject) roles.get(2)).getMembers());
    }
}
