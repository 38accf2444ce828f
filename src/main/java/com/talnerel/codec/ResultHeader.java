package com.talnerel.codec;

import com.talnerel.hsqldb.DbPackage;

/**
 * The specification (header) of a package, as an item of its own in object lists.
 */
public class ResultHeader {

    private final DbPackage dbPackage;

    public ResultHeader(DbPackage dbPackage) {
        this.dbPackage = dbPackage;
    }

    public DbPackage getPackage() {
        return dbPackage;
    }

    @Override
    public String toString() {
        return dbPackage.getName();
    }
}
