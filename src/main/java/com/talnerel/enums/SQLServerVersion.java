package com.talnerel.enums;

/**
 * The SQL Server versions whose database options differ.
 */
public enum SQLServerVersion {
    VERSION_2000, VERSION_2005, VERSION_2008;

    /** Whether an option of this version is there in the given version. */
    public boolean compatibleWith(SQLServerVersion version) {
        return compareTo(version) <= 0;
    }
}
