/*
 * Holds the compare result of one sequence, passing both sides' definition text to the
 * SchemaObject constructor.
 */
package com.talnerel.schemacompare;

import com.talnerel.hsqldb.Sequence;

/**
 * The compare result of one sequence.
 */
public class SequenceDef extends SchemaObject {

    public SequenceDef(int status, Sequence source, Sequence dest, String sourceText, String destText, String message) {
        super(status, source, dest, sourceText, destText, message);
    }

    public Sequence getSequence() {
        // The source comes first, so a destination-only result still yields its sequence.
        return (Sequence) (source != null ? source : dest);
    }
}
