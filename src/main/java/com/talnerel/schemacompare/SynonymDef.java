/*
 * Holds the compare result of one synonym, passing both sides' definition text to the SchemaObject
 * constructor.
 */
package com.talnerel.schemacompare;

import com.talnerel.hsqldb.Synonym;

/**
 * The compare result of one synonym.
 */
public class SynonymDef extends SchemaObject {

    public SynonymDef(int status, Synonym source, Synonym dest, String sourceText, String destText, String message) {
        super(status, source, dest, sourceText, destText, message);
    }

    public Synonym getSynonym() {
        // The source comes first, so a destination-only result still yields its synonym.
        return (Synonym) (source != null ? source : dest);
    }
}
