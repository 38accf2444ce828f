package com.talnerel.hsqldb;

/**
 * An object whose engine writes its SQL.
 */
public interface DdlProvider {

    ServerConnection getDialect();

    /** The kind of object, for the user. */
    String getDisplayType();
}
