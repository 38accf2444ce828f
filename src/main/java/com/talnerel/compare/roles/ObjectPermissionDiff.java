/*
 * Wraps the ObjectPermission sets of two roles on one object as a Difference; the three-argument
 * constructor passes an empty message to the four-argument one.
 */
package com.talnerel.compare.roles;

import com.talnerel.compare.Difference;

/**
 * The compared privileges of two roles on one object.
 */
public class ObjectPermissionDiff extends Difference {

    public ObjectPermissionDiff(int status, ObjectPermission source, ObjectPermission dest) {
        this(status, source, dest, "");
    }

    public ObjectPermissionDiff(int status, ObjectPermission source, ObjectPermission dest, String message) {
        super(status, source, dest, message);
    }
}
