package com.talnerel.hsqldb;

/**
 * A setting of a database.
 */
public interface DatabaseSetting {

    String getPropertyName();

    Object getValue();
}
