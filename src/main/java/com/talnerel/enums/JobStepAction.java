package com.talnerel.enums;

import com.talnerel.codec.Messages;

/**
 * What a SQL Server Agent job step does next when it succeeds or fails, with msdb's codes.
 */
public enum JobStepAction {
    GOTO_NEXT(3, "sqlserveragent_action_goto_next"),
    GOTO_SPECIFIED(4, "sqlserveragent_action_goto_step"),
    QUIT_REPORTING_FAILURE(2, "sqlserveragent_action_quit_failure"),
    QUIT_REPORTING_SUCCESS(1, "sqlserveragent_action_quit_success");

    private final int id;
    private final String key;

    JobStepAction(int id, String key) {
        this.id = id;
        this.key = key;
    }

    /** The code msdb keeps (on_success_action, on_fail_action). */
    public int getId() {
        return id;
    }

    /** The action of a msdb code. */
    public static JobStepAction fromId(int id) {
        for (JobStepAction action : values()) {
            if (action.id == id) {
                return action;
            }
        }
        return GOTO_NEXT;
    }

    @Override
    public String toString() {
        return Messages.getString(key);
    }
}
