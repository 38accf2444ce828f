/*
 * Names a quota difference by its tablespace rather than by either quota, and defaults the message
 * to empty.
 */
package com.talnerel.compare;

import com.talnerel.hsqldb.OracleQuota;

/**
 * The compared quotas of two Oracle users on one tablespace.
 */
public class QuotaComparison extends Difference {

    private final String tablespace;

    public QuotaComparison(int status, String tablespace, OracleQuota source, OracleQuota dest) {
        this(status, tablespace, source, dest, "");
    }

    public QuotaComparison(int status, String tablespace, OracleQuota source, OracleQuota dest, String message) {
        super(status, source, dest, message);
        this.tablespace = tablespace;
    }

    @Override
    public String toString() {
        return tablespace;
    }
}
