package com.talnerel.permissions.db2;

import com.talnerel.hsqldb.SecurableObject;

/**
 * The card of a DB2 user: its database authorities and roles.
 */
@SuppressWarnings({ "serial" })
public class Db2UserContentPanel extends Db2ContentPanel {

    public Db2UserContentPanel(boolean readOnly) {
        super(readOnly, "USER", "U");
    }

    public void load(SecurableObject user, boolean reset) throws Exception {
        loadGrantee(user);
    }
}
