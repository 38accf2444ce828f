package com.talnerel.schemacompare;

import com.talnerel.hsqldb.Trigger;

/**
 * The compare result of one trigger, with the definitions of both sides.
 */
public class TriggerDef extends SchemaObject {

    public TriggerDef(int status, Trigger source, Trigger dest, String sourceText, String destText, String message) {
        super(status, source, dest, sourceText, destText, message);
    }

    public Trigger getTrigger() {
        return (Trigger) (source != null ? source : dest);
    }

    public String getTriggerDifferences(boolean ddl) {
        return describe(ddl);
    }
}
