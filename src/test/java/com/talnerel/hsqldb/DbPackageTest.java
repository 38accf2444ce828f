/*
 * Builds a package owned by schema S1 of an Oracle-type connection, fills in its spec and body
 * text, and checks the scripts it produces. A non-null name replaces the package's own name; null
 * keeps it.
 */
package com.talnerel.hsqldb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import com.talnerel.TestConnections;

class DbPackageTest {

    private static DbPackage dbPackage(String spec, String body) {
        ServerConnection oracle = TestConnections.of("oracle", "ora", "localhost", null, "XE", "scott", "");
        DbPackage dbPackage = new DbPackage("P", new Schema("S1", new Database("XE", oracle)), new ArrayList());
        dbPackage.setSpecSource(spec);
        dbPackage.setBodySource(body);
        return dbPackage;
    }

    @Test
    void scriptsSpecAndBodyAsCreateOrReplaceWithTheNewName() throws Exception {
        // The spec uses CRLF line ends and the qualified name S1.P; the body is lowercase.
        DbPackage dbPackage = dbPackage("PACKAGE S1.P AS\r\n  PROCEDURE X;\r\nEND;",
                "package body p as\n  procedure x is begin null; end;\nend;");

        // The expected spec has LF line ends and Q in place of S1.P. For the body, only "create
        // or" keeps the source's case: "REPLACE PACKAGE BODY Q" is uppercase.
        assertEquals("CREATE OR REPLACE PACKAGE Q AS\n  PROCEDURE X;\nEND;", dbPackage.getSpecScript("Q"));
        assertEquals("create or REPLACE PACKAGE BODY Q as\n  procedure x is begin null; end;\nend;",
                dbPackage.getBodyScript("Q"));
        // With a null name, the full script keeps S1.P and p and joins spec and body with a blank
        // line.
        assertEquals("CREATE OR REPLACE PACKAGE S1.P AS\n  PROCEDURE X;\nEND;\n\n"
                + "create or replace package body p as\n  procedure x is begin null; end;\nend;",
                dbPackage.getFullScript(null));
        // The drop statement names only P, without the schema.
        assertEquals("DROP PACKAGE P", dbPackage.getDropStatement());
    }

    @Test
    void aNameThatOnlyStartsLikeThePackageIsNotRenamed() throws Exception {
        DbPackage dbPackage = dbPackage("PACKAGE PX AS END;", "");
        // PX begins with P but is another name, so it is kept. The empty body adds nothing to the
        // full script.
        assertEquals("CREATE OR REPLACE PACKAGE PX AS END;", dbPackage.getSpecScript("Q"));
        assertEquals("CREATE OR REPLACE PACKAGE PX AS END;", dbPackage.getFullScript("Q"));
    }
}
