/*
 * Shows a tablespace's catalog attributes beside the data files whose tablespace_name equals its
 * name, read through the tablespace's dialect.
 */
package com.talnerel.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import com.talnerel.hsqldb.FileRecord;
import com.talnerel.hsqldb.Tablespace;

/**
 * The card of a tablespace: its catalog attributes (state, contents) and its data files.
 */
public class TablespacePanel extends ServerObjectCard {

    public TablespacePanel() {
        super(true);
    }

    public void load(Tablespace tablespace) {
        List files = new ArrayList();
        try {
            // Every data file the engine reports is read, then kept only on an exact,
            // case-sensitive name match.
            for (Object file : FileRecord.readDataFiles(tablespace.getDialect())) {
                if (tablespace.getName().equals(((FileRecord) file).getValue("tablespace_name"))) {
                    files.add(file);
                }
            }
        } catch (Exception e) {
            // On a failure the error is logged and shown, and the card still shows the attributes
            // with whatever files matched before it.
            MainApp.getLogger().log(Level.SEVERE, "Exception", e);
            Dialogs.showException(this, e, "commonui_error");
        }
        show(tablespace.getAttributes(), files);
    }
}
