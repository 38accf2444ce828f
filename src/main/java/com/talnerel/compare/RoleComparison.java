package com.talnerel.compare;

import com.talnerel.hsqldb.PostgresRole;
import com.talnerel.hsqldb.RoleReference;

/**
 * A compared role that a PostgreSQL role is a member of.
 */
public class RoleComparison extends Difference {

    public RoleComparison(int status, PostgresRole role, RoleReference source, RoleReference dest) {
        super(status, source, dest, "");
    }

    public String getSortKey() {
        return getSource() == null ? "" : ((RoleReference) getSource()).getName();
    }
}
