package com.talnerel.compare;

import com.talnerel.hsqldb.ObjectGrant;

/**
 * The compared grants of two users on one object.
 */
public class ObjectGrantComparison extends Difference {

    private final String objectName;

    public ObjectGrantComparison(int status, String objectName, ObjectGrant source, ObjectGrant dest) {
        super(status, source, dest, "");
        this.objectName = objectName;
    }

    @Override
    public String toString() {
        return objectName;
    }
}
