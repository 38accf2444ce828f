package com.talnerel.hsqldb;

/**
 * An object that privileges are granted on in a database.
 */
public class Grant {

    private final String objectName;

    public Grant(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectName() {
        return objectName;
    }

    @Override
    public String toString() {
        return objectName;
    }
}
