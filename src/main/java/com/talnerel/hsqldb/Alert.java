/*
 * Holds one SQL Server Agent alert as a mutable object tied to a fixed id and server. AgentCatalog
 * builds instances from sysalerts rows. refresh asks the server's AgentCatalog to reread the row
 * and pour it back through copyFrom, so an instance is updated rather than replaced. The source
 * and job id are computed in their getters from the stored fields.
 */
package com.talnerel.hsqldb;

import com.talnerel.codec.StringUtils;
import com.talnerel.enums.AlertSource;

/**
 * A SQL Server Agent alert (a row of msdb's sysalerts): what raises it and how it responds.
 */
public class Alert {
    /** The job id msdb keeps when the alert runs no job. */
    public static final String NO_JOB = "00000000-0000-0000-0000-000000000000";
    /**
     * id and server are final, and they are the only fields that copyFrom leaves alone.
     */
    private final int id;
    private final ServerConnection server;
    private String name;
    private int type;
    private int messageId;
    private boolean enabled;
    private String databaseName;
    private int severity;
    private String keyword;
    private String notificationMessage;
    private String jobId;
    private String performanceCondition;
    private int includeEventDescription;
    /**
     * Not a constructor argument: it is zero until the package-private setter assigns it.
     */
    private int delayBetweenResponses;

    /**
     * @param type 1 a SQL Server event, 2 a performance condition, 3 a WMI event
     */
    public Alert(int id, ServerConnection server, String name, String eventSource, int type, int messageId,
            boolean enabled, String databaseName, int severity, String keyword, String notificationMessage,
            String jobId, String performanceCondition, int includeEventDescription) {
        this.id = id;
        this.server = server;
        this.name = name;
        this.type = type;
        this.messageId = messageId;
        this.enabled = enabled;
        this.databaseName = databaseName;
        this.severity = severity;
        this.keyword = keyword;
        this.notificationMessage = notificationMessage;
        this.jobId = jobId;
        this.performanceCondition = performanceCondition;
        this.includeEventDescription = includeEventDescription;
    }

    /**
     * Takes every mutable field, including the delay, from other. No field is checked, so nulls in
     * other are copied as they are.
     */
    void copyFrom(Alert other) {
        name = other.name;
        type = other.type;
        messageId = other.messageId;
        enabled = other.enabled;
        databaseName = other.databaseName;
        severity = other.severity;
        keyword = other.keyword;
        notificationMessage = other.notificationMessage;
        jobId = other.jobId;
        performanceCondition = other.performanceCondition;
        includeEventDescription = other.includeEventDescription;
        delayBetweenResponses = other.delayBetweenResponses;
    }

    /** Reads the alert again from msdb. */
    public void refresh() throws Exception {
        // Delegates to AgentCatalog.refresh(Alert); if the row is gone, the fields stay as they
        // were.
        server.getAgent().refresh(this);
    }

    public int getId() {
        return id;
    }

    /** The server whose msdb holds the alert; statements about it run there. */
    public ServerConnection getDatabase() {
        return server;
    }

    public ServerConnection getServer() {
        return server;
    }

    /** What the server offers alerts (WMI events). */
    public AgentCatalog getServerInfo() {
        return server.getAgent();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public AlertSource getSource() {
        // A type of 2 gives PERFORMANCE and 3 gives WMI; 1 or any other value gives SQLSERVER.
        return type == 2 ? AlertSource.PERFORMANCE : type == 3 ? AlertSource.WMI : AlertSource.SQLSERVER;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getSeverity() {
        return severity;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public String getJobId() {
        // When StringUtils.isBlank accepts the stored id, NO_JOB is returned in its place.
        return StringUtils.isBlank(jobId) ? NO_JOB : jobId;
    }

    public String getPerformanceCondition() {
        return performanceCondition;
    }

    public int getIncludeEventDescription() {
        return includeEventDescription;
    }

    public int getDelayBetweenResponses() {
        return delayBetweenResponses;
    }

    void setDelayBetweenResponses(int seconds) {
        this.delayBetweenResponses = seconds;
    }

    @Override
    public String toString() {
        return name;
    }
}
