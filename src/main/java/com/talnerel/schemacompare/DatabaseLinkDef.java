/*
 * Records one database link's compare status, both links, both definition texts and a message.
 */
package com.talnerel.schemacompare;

import com.talnerel.model.links.DatabaseLink;

/**
 * The compare result of one database link.
 */
public class DatabaseLinkDef extends SchemaObject {

    public DatabaseLinkDef(int status, DatabaseLink source, DatabaseLink dest, String sourceText, String destText, String message) {
        super(status, source, dest, sourceText, destText, message);
    }

    /**
     * Returns the source link if present, else the destination one.
     */
    public DatabaseLink getDatabaseLink() {
        return (DatabaseLink) (source != null ? source : dest);
    }
}
