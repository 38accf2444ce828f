package com.talnerel.compare;

import com.talnerel.hsqldb.RoleMembership;

/**
 * A compared server role membership; added when only the source has it, removed when only the
 * destination does.
 */
public class ServerRoleMembership extends Difference {

    public ServerRoleMembership(int status, RoleMembership source, RoleMembership dest) {
        super(status, source, dest, "");
    }

    public boolean isAdded() {
        return getStatus() == 1;
    }

    public boolean isRemoved() {
        return getStatus() == 4;
    }

    public RoleMembership getRole() {
        return (RoleMembership) getSource();
    }
}
