package com.talnerel.enums;

import com.talnerel.codec.Messages;

/**
 * When a SQL Server Agent job notifies an operator (or deletes itself), with msdb's levels.
 */
public enum JobNotificationType {
    NONE("sqlserveragent_notify_never"),
    WHEN_SUCCESS("sqlserveragent_notify_success"),
    WHEN_FAILS("sqlserveragent_notify_failure"),
    WHEN_COMPLETES("sqlserveragent_notify_completion");

    private final String key;

    JobNotificationType(String key) {
        this.key = key;
    }

    /** The level msdb keeps: 0 never, 1 on success, 2 on failure, 3 on completion. */
    public int toDatabaseValue() {
        return ordinal();
    }

    public static JobNotificationType fromDatabaseValue(int value) {
        return value >= 0 && value < values().length ? values()[value] : NONE;
    }

    @Override
    public String toString() {
        return Messages.getString(key);
    }
}
