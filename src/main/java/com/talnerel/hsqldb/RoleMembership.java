package com.talnerel.hsqldb;

import java.util.List;

/**
 * A role granted to a user; its attributes tell whether the user may grant it on.
 */
public class RoleMembership extends NamedDbObject {

    public RoleMembership(String roleName, ServerConnection dialect, List attributes) {
        super(roleName, dialect, attributes);
    }
}
