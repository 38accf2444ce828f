package com.talnerel.enums;

import com.talnerel.codec.Messages;

/**
 * What raises a SQL Server Agent alert: a performance condition, a SQL Server event or a WMI event.
 */
public enum AlertSource {
    PERFORMANCE("sqlserveragent_alert_performance"),
    SQLSERVER("sqlserveragent_alert_sqlserver"),
    WMI("sqlserveragent_alert_wmi");

    private final String key;

    AlertSource(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return Messages.getString(key);
    }
}
