package com.talnerel.hsqldb;

/**
 * A SQL Server Agent alert as the browser's alert nodes hold it: the alert under the name the browser uses.
 */
public class AlertModel extends Alert {

    public AlertModel(int id, ServerConnection server, String name, String eventSource, int type, int messageId,
            boolean enabled, String databaseName, int severity, String keyword, String notificationMessage,
            String jobId, String performanceCondition, int includeEventDescription) {
        super(id, server, name, eventSource, type, messageId, enabled, databaseName, severity, keyword,
                notificationMessage, jobId, performanceCondition, includeEventDescription);
    }
}
