package com.talnerel.create;

/**
 * Gives the name of the database being created, which file names start with.
 */
public interface DatabaseNameProvider {

    String getDatabaseName();

    default String getBaseName() {
        return getDatabaseName();
    }
}
