package com.talnerel.hsqldb;

/**
 * The privileges a user holds on one object, and whether it may grant them on.
 */
public class ObjectGrant extends Grant {

    private final String privileges;
    private final boolean grantOption;

    public ObjectGrant(String objectName, String privileges, boolean grantOption) {
        super(objectName);
        this.privileges = privileges;
        this.grantOption = grantOption;
    }

    public boolean getGrantOption() {
        return grantOption;
    }

    @Override
    public String toString() {
        return getObjectName() + " (" + privileges + (grantOption ? ", WITH GRANT OPTION" : "") + ")";
    }
}
