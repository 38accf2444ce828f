package com.talnerel.permissions.db2;

import com.talnerel.hsqldb.Db2GroupObject;

/**
 * The card of a DB2 group: its database authorities and roles.
 */
@SuppressWarnings({ "serial" })
public class Db2GroupContentPanel extends Db2ContentPanel {

    public Db2GroupContentPanel(boolean readOnly) {
        super(readOnly, "GROUP", "G");
    }

    public void load(Db2GroupObject group, boolean reset) throws Exception {
        loadGrantee(group);
    }
}
