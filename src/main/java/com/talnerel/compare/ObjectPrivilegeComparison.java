/*
 * Names a privilege difference by the qualified name of its source-side object.
 */
package com.talnerel.compare;

/**
 * The compared privileges of two users on one object.
 */
public class ObjectPrivilegeComparison extends Difference {

    public ObjectPrivilegeComparison(int status, ObjectPrivileges source, ObjectPrivileges dest) {
        this(status, source, dest, "");
    }

    public ObjectPrivilegeComparison(int status, ObjectPrivileges source, ObjectPrivileges dest, String message) {
        super(status, source, dest, message);
    }

    @Override
    public String toString() {
        // The label comes from the source side, so it needs a source object to be present.
        return ((ObjectPrivileges) getSource()).getQualifiedName();
    }
}
