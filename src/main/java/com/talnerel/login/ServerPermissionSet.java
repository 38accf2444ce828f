/*
 * Holds the server-wide permissions that can be set for a login, with one getter per permission,
 * together with the LinkedServer it was built for. The constructor gives the superclass the full
 * list of permission names, and each getter looks its permission up with get under exactly that
 * text, so the two must stay in step.
 */
package com.talnerel.login;

import com.talnerel.enums.SQLServerPermissionType;
import com.talnerel.hsqldb.sqlserver.LinkedServer;

/**
 * A login's server-wide permissions.
 */
public class ServerPermissionSet extends SqlServerPermissionSet {

    /**
     * The linked server these permissions were created with; getServer returns it and nothing else
     * here reads it.
     */
    private final LinkedServer server;

    public ServerPermissionSet(LinkedServer server) {
        // Twenty-five permission names, in alphabetical order and spelled as in SQL Server's GRANT
        // syntax, with spaces; there is one getter below for each.
        super("ADMINISTER BULK OPERATIONS", "ALTER ANY CONNECTION", "ALTER ANY CREDENTIAL",
                "ALTER ANY DATABASE", "ALTER ANY ENDPOINT", "ALTER ANY EVENT NOTIFICATION",
                "ALTER ANY LINKED SERVER", "ALTER ANY LOGIN", "ALTER RESOURCES",
                "ALTER SERVER STATE", "ALTER SETTINGS", "ALTER TRACE",
                "AUTHENTICATE SERVER", "CONNECT SQL", "CONTROL SERVER",
                "CREATE ANY DATABASE", "CREATE DDL EVENT NOTIFICATION", "CREATE ENDPOINT",
                "CREATE TRACE EVENT NOTIFICATION", "EXTERNAL ACCESS ASSEMBLY", "SHUTDOWN",
                "UNSAFE ASSEMBLY", "VIEW ANY DATABASE", "VIEW ANY DEFINITION",
                "VIEW SERVER STATE");
        this.server = server;
    }

    public LinkedServer getServer() {
        return server;
    }

    public SQLServerPermissionType getAdministerBulkOperations() {
        // Each getter passes its name to get and returns the SQLServerPermissionType that comes
        // back.
        return get("ADMINISTER BULK OPERATIONS");
    }

    public SQLServerPermissionType getAlterAnyConnection() {
        return get("ALTER ANY CONNECTION");
    }

    public SQLServerPermissionType getAlterAnyCredential() {
        return get("ALTER ANY CREDENTIAL");
    }

    public SQLServerPermissionType getAlterAnyDatabase() {
        return get("ALTER ANY DATABASE");
    }

    public SQLServerPermissionType getAlterAnyEndpoint() {
        return get("ALTER ANY ENDPOINT");
    }

    public SQLServerPermissionType getAlterAnyEventNotification() {
        return get("ALTER ANY EVENT NOTIFICATION");
    }

    public SQLServerPermissionType getAlterAnyLinkedServer() {
        return get("ALTER ANY LINKED SERVER");
    }

    public SQLServerPermissionType getAlterAnyLogin() {
        return get("ALTER ANY LOGIN");
    }

    public SQLServerPermissionType getAlterResources() {
        return get("ALTER RESOURCES");
    }

    public SQLServerPermissionType getAlterServerState() {
        return get("ALTER SERVER STATE");
    }

    public SQLServerPermissionType getAlterSettings() {
        return get("ALTER SETTINGS");
    }

    public SQLServerPermissionType getAlterTrace() {
        return get("ALTER TRACE");
    }

    public SQLServerPermissionType getAuthenticateServer() {
        return get("AUTHENTICATE SERVER");
    }

    public SQLServerPermissionType getConnectSql() {
        // CONNECT SQL is the SQL Server permission to connect to the server at all.
        return get("CONNECT SQL");
    }

    public SQLServerPermissionType getControlServer() {
        // CONTROL SERVER is the SQL Server permission that covers every other server permission.
        return get("CONTROL SERVER");
    }

    public SQLServerPermissionType getCreateAnyDatabase() {
        return get("CREATE ANY DATABASE");
    }

    public SQLServerPermissionType getCreateDdlEventNotification() {
        return get("CREATE DDL EVENT NOTIFICATION");
    }

    public SQLServerPermissionType getCreateEndpoint() {
        return get("CREATE ENDPOINT");
    }

    public SQLServerPermissionType getCreateTraceEventNotification() {
        return get("CREATE TRACE EVENT NOTIFICATION");
    }

    public SQLServerPermissionType getExternalAccessAssembly() {
        return get("EXTERNAL ACCESS ASSEMBLY");
    }

    public SQLServerPermissionType getShutdown() {
        return get("SHUTDOWN");
    }

    public SQLServerPermissionType getUnsafeAssembly() {
        return get("UNSAFE ASSEMBLY");
    }

    public SQLServerPermissionType getViewAnyDatabase() {
        return get("VIEW ANY DATABASE");
    }

    public SQLServerPermissionType getViewAnyDefinition() {
        return get("VIEW ANY DEFINITION");
    }

    public SQLServerPermissionType getViewServerState() {
        // The last getter; its name ends the constructor's list, and a new permission needs both
        // an entry there and a getter like these.
        return get("VIEW SERVER STATE");
    }
}
