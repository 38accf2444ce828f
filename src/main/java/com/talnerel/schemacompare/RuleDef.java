package com.talnerel.schemacompare;

import com.talnerel.hsqldb.Rule;

/**
 * The compare result of one rule, with the definitions of both sides.
 */
public class RuleDef extends SchemaObject {

    public RuleDef(int status, Rule source, Rule dest, String sourceText, String destText, String message) {
        super(status, source, dest, sourceText, destText, message);
    }

    public Rule getRule() {
        return (Rule) (source != null ? source : dest);
    }

    public String getRuleDifferences(boolean ddl) {
        return describe(ddl);
    }
}
