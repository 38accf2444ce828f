/*
 * Holds one database option as a fixed name, value and server version. getPropertyName and
 * getValue serve it as a DatabaseSetting, while getVersion belongs to this class alone.
 */
package com.talnerel.hsqldb.sqlserver;

import com.talnerel.enums.SQLServerVersion;
import com.talnerel.hsqldb.DatabaseSetting;

/**
 * An option of a SQL Server database and the version it came with.
 */
public class DatabaseOption implements DatabaseSetting {

    private final String propertyName;
    private final Object value;
    private final SQLServerVersion version;

    /**
     * All three values are stored as given, with no checks, so any of them may be null.
     */
    public DatabaseOption(String propertyName, Object value, SQLServerVersion version) {
        this.propertyName = propertyName;
        this.value = value;
        this.version = version;
    }

    @Override
    public String getPropertyName() {
        return propertyName;
    }

    @Override
    public Object getValue() {
        return value;
    }

    public SQLServerVersion getVersion() {
        return version;
    }
}
