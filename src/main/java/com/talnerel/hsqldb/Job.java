/*
 * Holds one Agent job's settings from a sysjobs row and loads its steps lazily through the
 * server's agent. The constructor sets only the id and name; read then fills every field from a
 * result-set row. refresh hands the job to the agent to be read again and drops the cached steps.
 * Notification levels stay NONE until read runs.
 */
package com.talnerel.hsqldb;

import com.talnerel.enums.JobNotificationType;

import java.sql.ResultSet;
import java.util.List;

/**
 * A SQL Server Agent job (a row of msdb's sysjobs) with its steps.
 */
public class Job {
    /**
     * Shared by getServer and getDatabase, which both return this same connection.
     */
    private final ServerConnection server;
    private String id;
    private String name;
    private String description;
    private boolean enabled;
    private int startStepId;
    private JobNotificationType emailLevel = JobNotificationType.NONE;
    private JobNotificationType pageLevel = JobNotificationType.NONE;
    private JobNotificationType netSendLevel = JobNotificationType.NONE;
    private JobNotificationType eventLogLevel = JobNotificationType.NONE;
    private JobNotificationType deleteLevel = JobNotificationType.NONE;
    private int emailOperatorId;
    private int pageOperatorId;
    private int netSendOperatorId;
    /**
     * Null until the first read, and null again after refresh.
     */
    private List steps;

    public Job(ServerConnection server, String id, String name) {
        this.server = server;
        this.id = id;
        this.name = name;
    }

    /** Takes the values of a row of sysjobs. */
    void read(ResultSet rs) throws Exception {
        // Overwrites the id and name as well, so the row's values win over the ones given to the
        // constructor.
        id = rs.getString("job_id");
        name = rs.getString("name");
        description = rs.getString("description");
        // Any non-zero value counts as enabled, not only 1.
        enabled = rs.getInt("enabled") != 0;
        startStepId = rs.getInt("start_step_id");
        // Each level goes through fromDatabaseValue, which turns the stored integer into its
        // JobNotificationType.
        emailLevel = JobNotificationType.fromDatabaseValue(rs.getInt("notify_level_email"));
        pageLevel = JobNotificationType.fromDatabaseValue(rs.getInt("notify_level_page"));
        netSendLevel = JobNotificationType.fromDatabaseValue(rs.getInt("notify_level_netsend"));
        eventLogLevel = JobNotificationType.fromDatabaseValue(rs.getInt("notify_level_eventlog"));
        deleteLevel = JobNotificationType.fromDatabaseValue(rs.getInt("delete_level"));
        emailOperatorId = rs.getInt("notify_email_operator_id");
        pageOperatorId = rs.getInt("notify_page_operator_id");
        netSendOperatorId = rs.getInt("notify_netsend_operator_id");
    }

    /** Reads the job and its steps again from msdb. */
    public void refresh() throws Exception {
        server.getAgent().refresh(this);
        // Clearing the cache after the refresh makes the next getSteps call read the steps from
        // msdb again.
        steps = null;
    }

    public List getSteps(boolean reload) throws Exception {
        // Reads the steps on first use or when reload is true; otherwise returns the same cached
        // list.
        if (steps == null || reload) {
            steps = server.getAgent().readSteps(this);
        }
        return steps;
    }

    public ServerConnection getServer() {
        return server;
    }

    /** The server whose msdb holds the job (and its operators). */
    public ServerConnection getDatabase() {
        return server;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getStartStepId() {
        return startStepId;
    }

    public JobNotificationType getEmailLevel() {
        return emailLevel;
    }

    public JobNotificationType getPageLevel() {
        return pageLevel;
    }

    public JobNotificationType getNetSendLevel() {
        return netSendLevel;
    }

    public JobNotificationType getEventLogLevel() {
        return eventLogLevel;
    }

    public JobNotificationType getDeleteLevel() {
        return deleteLevel;
    }

    public int getEmailOperatorId() {
        return emailOperatorId;
    }

    public int getPageOperatorId() {
        return pageOperatorId;
    }

    public int getNetSendOperatorId() {
        return netSendOperatorId;
    }

    @Override
    public String toString() {
        return name;
    }
}
