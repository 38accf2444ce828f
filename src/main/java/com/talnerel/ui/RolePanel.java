package com.talnerel.ui;

/**
 * The card of a role of an engine without its own role editor, such as HSQLDB: shown as a user
 * is, with the roles granted to it.
 */
public class RolePanel extends UserPanel {

    public RolePanel(BrowserModel browserModel) {
        super(browserModel);
    }
}
