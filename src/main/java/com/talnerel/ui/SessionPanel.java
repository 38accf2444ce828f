package com.talnerel.ui;

import com.talnerel.hsqldb.SessionObject;

/**
 * The card of an Oracle session: its SID, serial number, user, state, machine, program and logon time.
 */
public class SessionPanel extends ServerObjectCard {

    public void load(SessionObject session) {
        show(session.getAttributes());
    }
}
