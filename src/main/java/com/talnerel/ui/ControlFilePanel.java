package com.talnerel.ui;

import com.talnerel.hsqldb.ControlFileObject;

/**
 * The card of an Oracle control file: its path, state and size.
 */
public class ControlFilePanel extends ServerObjectCard {

    public ControlFilePanel(BrowserModel model) {
    }

    public void load(ControlFileObject file) {
        show(file.getAttributes());
    }
}
