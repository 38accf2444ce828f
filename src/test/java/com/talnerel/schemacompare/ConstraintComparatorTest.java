/*
 * Tests ConstraintComparator on a table T1 created in two separate HSQLDB databases. A source
 * constraint is picked by name, findMatchingConstraint looks for its counterpart among the
 * destination's constraints, and compareConstraints returns whether the pair agrees while
 * appending ConstraintDef entries to a list. The entries' result codes and detail texts are
 * checked. The schemacomp_cons_check_ignorename preference decides whether a check's name counts,
 * and restoreOptions sets it back to false after each test because Preferences is shared by the
 * whole run.
 */
package com.talnerel.schemacompare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.talnerel.TestConnections;
import com.talnerel.codec.Preferences;
import com.talnerel.hsqldb.Constraint2;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;

/**
 * Constraints of T1 in two HSQLDB databases, matched and compared under the schemacomp_cons_*
 * options.
 */
class ConstraintComparatorTest {

    @AfterEach
    void restoreOptions() {
        // Preferences outlive a test, so the name-ignoring option is set back here even when a
        // test fails midway.
        Preferences.setString("schemacomp_cons_check_ignorename", "false");
    }

    private static Constraint2 constraint(Table table, String name) throws Exception {
        // Source constraints are read with getConstraints(true), while the tests read destination
        // lists with false; the first constraint with exactly that name is returned, and a missing
        // one fails the test.
        for (Object c : table.getConstraints(true)) {
            if (((Constraint2) c).getName().equals(name)) {
                return (Constraint2) c;
            }
        }
        throw new AssertionError("No constraint " + name);
    }

    @Test
    void changedCheckIsFoundByNameAndReported() throws Exception {
        ServerConnection db1 = TestConnections.hsqldb("sc9_constraints1");
        ServerConnection db2 = TestConnections.hsqldb("sc9_constraints2");
        // Both tables have a check named CK_V with different bounds and a primary key that differs
        // only by name, PK1 against PK2.
        db1.execute(null, "CREATE TABLE T1 (V INT CONSTRAINT PK1 PRIMARY KEY, CONSTRAINT CK_V CHECK (V > 10))");
        db2.execute(null, "CREATE TABLE T1 (V INT CONSTRAINT PK2 PRIMARY KEY, CONSTRAINT CK_V CHECK (V > 1))");
        Table source = db1.getSchema("PUBLIC").getTable("T1");
        Table dest = db2.getSchema("PUBLIC").getTable("T1");
        Constraint2 check = constraint(source, "CK_V");
        // The check is matched by its name in the destination.
        Constraint2 match = ConstraintComparator.findMatchingConstraint(check, dest.getConstraints(false), new ArrayList());
        assertEquals("CK_V", match.getName());

        List diffs = new ArrayList();
        // The definitions differ, so the call returns false and appends one entry with result 3,
        // whose detail text begins with the definition message followed by the source's
        // definition.
        assertFalse(ConstraintComparator.compareConstraints(true, check, source, match, dest, diffs));
        ConstraintDef def = (ConstraintDef) diffs.get(0);
        assertEquals(3, def.getResult());
        assertTrue(def.getDetailText().startsWith("Check constraint definition does not match.\nSource : "),
                def.getDetailText());

        // The list is cleared so that get(0) below is the primary key's entry rather than the
        // check's.
        diffs.clear();
        Constraint2 pk = constraint(source, "PK1");
        // The primary key finds PK2 as its match despite the other name, and the comparison then
        // fails on that name alone.
        Constraint2 destPk = ConstraintComparator.findMatchingConstraint(pk, dest.getConstraints(false), new ArrayList());
        assertFalse(ConstraintComparator.compareConstraints(true, pk, source, destPk, dest, diffs));
        assertTrue(((ConstraintDef) diffs.get(0)).getDetailText().startsWith("Primary key constraint name does not match."));
    }

    /** A check of the same definition under another name is its match; its name counts unless ignored. */
    @Test
    void checkWithOtherNameMatchesOnlyWhenNamesAreIgnored() throws Exception {
        // HSQLDB writes a check's columns with their schema: the same schema in two databases
        ServerConnection db1 = TestConnections.hsqldb("sc9_checknames1");
        ServerConnection db2 = TestConnections.hsqldb("sc9_checknames2");
        db1.execute(null, "CREATE TABLE T1 (V INT, CONSTRAINT CK_A CHECK (V > 0))");
        // The checks have the same definition under different names, CK_A and CK_B.
        db2.execute(null, "CREATE TABLE T1 (V INT, CONSTRAINT CK_B CHECK (V > 0))");
        Table source = db1.getSchema("PUBLIC").getTable("T1");
        Table dest = db2.getSchema("PUBLIC").getTable("T1");
        Constraint2 check = constraint(source, "CK_A");
        // The match is found by definition, since no destination constraint is named CK_A.
        Constraint2 match = ConstraintComparator.findMatchingConstraint(check, dest.getConstraints(false), new ArrayList());
        List diffs = new ArrayList();
        // With names counting, the differing name makes the pair unequal.
        assertFalse(ConstraintComparator.compareConstraints(true, check, source, match, dest, diffs));
        Preferences.setString("schemacomp_cons_check_ignorename", "true");
        diffs.clear();
        // With names ignored the same pair compares equal, and its entry carries result 2 where a
        // differing definition gave 3.
        assertTrue(ConstraintComparator.compareConstraints(true, check, source, match, dest, diffs));
        assertEquals(2, ((ConstraintDef) diffs.get(0)).getResult());
    }
}
