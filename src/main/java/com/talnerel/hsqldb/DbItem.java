/*
 * Holds one privilege row as read: the grantee and privilege type as plain fields, and the other
 * catalog values as a properties list that getAttribute searches by name.
 */
package com.talnerel.hsqldb;

import java.util.List;

import com.talnerel.codec.AttributeLookup;

/**
 * A privilege on an object: who holds it, which it is, and the attributes read with it.
 */
public class DbItem {

    private final Object owner;
    private final List properties;
    private final String grantee;
    private final String privilegeType;

    public DbItem(Object owner, List properties, String grantee, String privilegeType) {
        this.owner = owner;
        this.properties = properties;
        this.grantee = grantee;
        this.privilegeType = privilegeType;
    }

    public String getGrantee() {
        return grantee;
    }

    public String getPrivilegeType() {
        return privilegeType;
    }

    /**
     * Hands the search to AttributeLookup over the properties list. A missing value stays null and
     * anything else becomes text, so an Integer 5 comes back as "5".
     */
    public String getAttribute(String attributeName) {
        Object value = AttributeLookup.find(properties, attributeName);
        return value == null ? null : value.toString();
    }

    @Override
    public String toString() {
        return privilegeType + " " + grantee;
    }
}
