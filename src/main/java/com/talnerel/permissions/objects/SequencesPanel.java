/*
 * Lists each sequence of the user's database as a row for the SELECT privilege, using the table
 * panel's row building and grant matching with the sequence lookups swapped in.
 */
package com.talnerel.permissions.objects;

import com.talnerel.hsqldb.Schema;

import java.util.List;

/**
 * SELECT on each sequence of the user's database.
 */
@SuppressWarnings({ "rawtypes", "serial" })
public class SequencesPanel extends TablesPanel {

    public SequencesPanel(ObjectContext context, boolean readOnly) {
        // Passes tables as true with system objects off, so schemas SYS and SYSTEM stay hidden.
        super(context, com.talnerel.codec.Messages.getString("commonui_sequence"), true, readOnly, false);
    }

    @Override
    protected List objects(Schema schema) throws Exception {
        return schema.getSequences(false);
    }

    @Override
    protected Object find(Schema schema, String name) throws Exception {
        return schema.getSequence(name);
    }
}
