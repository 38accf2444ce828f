/*
 * Tests server comparison against a live PostgreSQL on localhost, where each test first rebuilds
 * two roles, a schema and some grants through postgres() and then reads users or roles back.
 * Objects are picked by their toString name, passed to ServerComparison or ServerCompareDialog,
 * and the status, flags and message text of the result are checked.
 */
package com.talnerel.compare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnerel.TestConnections;
import com.talnerel.hsqldb.PostgresRole;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.postgres.PostgresUser;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Server compare on PostgreSQL: roles that differ in login, and roles that differ in schema and
 * tablespace grants, each on the side that holds it; a role with a membership is the same as itself.
 */
class ServerCompareTest {

    /**
     * Each fixture is dropped before it is created, so every test starts from the same state
     * whatever an earlier run left; the schema is dropped first so that sv11_a's USAGE grant on it
     * goes with it.
     */
    private static ServerConnection postgres() throws Exception {
        ServerConnection server = TestConnections.of("postgresql", "sv11 pg", "localhost", "", "postgres", "tester", "tester");
        server.connect();
        for (String sql : new String[] { "DROP SCHEMA IF EXISTS sv11_s", "DROP ROLE IF EXISTS sv11_a", "DROP ROLE IF EXISTS sv11_b",
                "CREATE ROLE sv11_a LOGIN", "CREATE ROLE sv11_b NOLOGIN", "CREATE SCHEMA sv11_s", "GRANT USAGE ON SCHEMA sv11_s TO sv11_a",
                "GRANT sv11_b TO sv11_a" }) {
            server.execute(null, sql);
        }
        return server;
    }

    /**
     * Matches on toString equality and returns the first match; if no object has the name,
     * orElseThrow throws NoSuchElementException and the test fails.
     */
    private static <T> T named(List<T> objects, String name) {
        return objects.stream().filter(o -> o.toString().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void loginAndNologinDiffer() throws Exception {
        ServerConnection server = postgres();
        List<PostgresUser> users = PostgresUser.readAll(server);
        // sv11_a was created LOGIN and sv11_b NOLOGIN, so the only expected difference is the
        // login flag: status 3, flags 1, with the source value true and the destination value
        // false.
        LoginChangeSet changes = ServerComparison.compareUsers(true, named(users, "sv11_a"), named(users, "sv11_b"), false);
        assertEquals(3, changes.getStatus());
        assertEquals(1L, changes.getFlags());
        assertTrue(changes.getMessage().contains("Source : true\nDestination : false"), changes.getMessage());
    }

    @Test
    void schemaGrantDiffers() throws Exception {
        ServerConnection server = postgres();
        List<PostgresRole> roles = PostgresRole.readAll(server);
        // The same role is compared with itself on the same server, so the report must say it is
        // the same even though sv11_a holds a membership in sv11_b.
        String report = ServerCompareDialog.compare(server, server, List.of(named(roles, "sv11_a")), List.of(named(roles, "sv11_a")));
        assertTrue(report.startsWith("sv11_a: the same"), report);
        // Only sv11_a holds USAGE on sv11_s, so with sv11_a as source the status is 1; with the
        // sides swapped the same grant gives status 4, so the status depends on which side holds
        // it.
        List<?> diffs = ServerComparison.compareSchemaPermissions(named(roles, "sv11_a"), named(roles, "sv11_b"), "Source", "Destination");
        Difference diff = (Difference) diffs.stream().filter(d -> d.toString().equals("sv11_s")).findFirst().orElseThrow();
        assertEquals(1, diff.getStatus());
        assertTrue(diff.getMessage().contains("Source : USAGE"), diff.getMessage());
        diffs = ServerComparison.compareSchemaPermissions(named(roles, "sv11_b"), named(roles, "sv11_a"), "Source", "Destination");
        assertEquals(4, ((Difference) named(diffs, "sv11_s")).getStatus());
        // The grant is made after the roles were read, so the test expects the tablespace check to
        // see it at compare time. The finally block revokes it because pg_default outlives the
        // dropped schema, and PostgreSQL refuses DROP ROLE while the role still holds privileges
        // on an object.
        server.execute(null, "GRANT CREATE ON TABLESPACE pg_default TO sv11_a");
        try {
            diffs = ServerComparison.compareTablespacePermissions(named(roles, "sv11_a"), named(roles, "sv11_b"), "Source", "Destination");
            assertEquals(1, ((Difference) named(diffs, "pg_default")).getStatus());
        } finally {
            server.execute(null, "REVOKE CREATE ON TABLESPACE pg_default FROM sv11_a");
        }
    }
}
