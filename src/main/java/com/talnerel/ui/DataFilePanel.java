package com.talnerel.ui;

import com.talnerel.hsqldb.FileRecord;

/**
 * The card of a data file: its path, tablespace (or file group), size and state.
 */
public class DataFilePanel extends ServerObjectCard {

    public void load(FileRecord file) {
        show(file.getAttributes());
    }
}
