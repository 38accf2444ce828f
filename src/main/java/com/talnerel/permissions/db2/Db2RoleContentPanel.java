package com.talnerel.permissions.db2;

import com.talnerel.hsqldb.RoleObject;

/**
 * The card of a DB2 role: its database authorities and roles.
 */
@SuppressWarnings({ "serial" })
public class Db2RoleContentPanel extends Db2ContentPanel {

    public Db2RoleContentPanel(boolean readOnly) {
        super(readOnly, "ROLE", "R");
    }

    public void load(RoleObject role, boolean reset) throws Exception {
        loadGrantee(role);
    }
}
