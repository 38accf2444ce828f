/*
 * Holds the compare result of one user-defined type and gives back whichever side's type is
 * present, preferring the source.
 */
package com.talnerel.schemacompare;

import com.talnerel.hsqldb.Udt;

/**
 * The compare result of one user-defined type.
 */
public class UdtDef extends SchemaObject {

    public UdtDef(int status, Udt source, Udt dest, String sourceText, String destText, String message) {
        super(status, source, dest, sourceText, destText, message);
    }

    public Udt getUdt() {
        return (Udt) (source != null ? source : dest);
    }
}
