package com.talnerel.hsqldb;

/**
 * An Oracle user's quota on a tablespace, in bytes; -1 is unlimited.
 */
public class OracleQuota {

    private final long maxBytes;

    public OracleQuota(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public String toString() {
        return maxBytes < 0 ? "UNLIMITED" : maxBytes + " bytes";
    }
}
