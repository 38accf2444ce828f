/*
 * Generates SQL Server T-SQL text for comparison scripts: linked servers and their login mappings,
 * logins with their properties, server role memberships and permissions, triggers, and databases
 * with their file groups, log files and options. Each method either appends to a StringBuilder the
 * caller supplies or returns a string, and statements are closed with the base class's
 * statementEnd() while SQL words pass through keyword(). Login changes fan out from
 * applyLoginChanges into per-securable helpers, which compare an old and a new permission type and
 * emit REVOKE, GRANT or DENY text. Database creation writes ON PRIMARY, FILEGROUP, LOG ON and
 * COLLATE clauses, then one ALTER or EXEC statement for each option that suits the server version.
 * Identifiers go through bracket quoting and string literals through single-quote doubling.
 */
package com.talnerel.compare;

import com.talnerel.codec.StringUtils;
import com.talnerel.enums.SQLServerPermissionType;
import com.talnerel.enums.SQLServerVersion;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.DatabaseFile;
import com.talnerel.hsqldb.DatabaseSetting;
import com.talnerel.hsqldb.FileGroup;
import com.talnerel.hsqldb.NamedObject;
import com.talnerel.hsqldb.RoleMembership;
import com.talnerel.hsqldb.SecurableObject;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Trigger;
import com.talnerel.hsqldb.sqlserver.DatabaseDefinition;
import com.talnerel.hsqldb.sqlserver.DatabaseOption;
import com.talnerel.hsqldb.sqlserver.Endpoint;
import com.talnerel.hsqldb.sqlserver.LinkedServer;
import com.talnerel.hsqldb.sqlserver.LinkedServerLogin;
import com.talnerel.hsqldb.Login;
import com.talnerel.login.DatabasePermissionSet;
import com.talnerel.login.EndpointPermissionSet;
import com.talnerel.login.ServerPermissionSet;

import java.util.List;

/**
 * SQL Server dialect of the script writer; the base class supplies keyword(), statementEnd() and
 * the default identifier quoting that quoteIdentifier falls back on.
 */
public class SqlServerScriptWriter extends ScriptWriterBase {

    /**
     * Kept from construction; methods that take their own serverInfo parameter read that
     * parameter, which shadows this field inside them.
     */
    private ServerConnection  serverInfo;

    /**
     * The same connection goes both to the base class and to the local field, so both refer to one
     * object.
     */
    protected SqlServerScriptWriter(ScriptSettings settings, ServerConnection serverInfo, ScriptOptions options) {
        super(settings, serverInfo, options);
        this.serverInfo = serverInfo;
    }

    @Override
    public void dropLinkedServer(StringBuilder script, LinkedServer linkedServer) {
        // The droplogins argument makes the server also drop the login mappings tied to the linked
        // server, so createLinkedServer can add them again afterwards without meeting leftover
        // mappings.
        script.append("sp_dropserver @server=N'").append(escapeLiteral(linkedServer.getServerName())).append("'," + " @droplogins='droplogins'").append(statementEnd())
            .append("\n");
    }

    @Override
    public void createLinkedServer(StringBuilder script, LinkedServer linkedServer, ServerConnection serverInfo) throws Exception {
        // The name is escaped once and reused for the server and every option and login call
        // below; a name such as O'Hara becomes O''Hara inside the N'...' literal.
        String name = escapeLiteral(linkedServer.getServerName());
        script.append("sp_addlinkedserver @server=N'").append(name).append("'");
        // Each optional sp_addlinkedserver argument is written only when its value is non-empty,
        // so an entry with just a name and provider yields "@server=N'x', @provider=N'y'" and
        // nothing else.
        if (!StringUtils.isEmpty(linkedServer.getProductName())) {
            script.append(", @srvproduct=N'").append(escapeLiteral(linkedServer.getProductName())).append("'");
        }
        if (!StringUtils.isEmpty(linkedServer.getProvider())) {
            script.append(", @provider=N'").append(escapeLiteral(linkedServer.getProvider())).append("'");
        }
        if (!StringUtils.isEmpty(linkedServer.getDataSource())) {
            script.append(", @datasrc=N'").append(escapeLiteral(linkedServer.getDataSource())).append("'");
        }
        if (!StringUtils.isEmpty(linkedServer.getProviderString())) {
            script.append(", @provstr=N'").append(escapeLiteral(linkedServer.getProviderString())).append("'");
        }
        if (!StringUtils.isEmpty(linkedServer.getLocation())) {
            script.append(", @location=N'").append(escapeLiteral(linkedServer.getLocation())).append("'");
        }
        if (!StringUtils.isEmpty(linkedServer.getCatalog())) {
            script.append(", @catalog=N'").append(escapeLiteral(linkedServer.getCatalog())).append("'");
        }
        // The blank line after sp_addlinkedserver separates server creation from the block of
        // sp_serveroption calls, which need the server to exist first.
        script.append(statementEnd()).append("\n");
        script.append("\n");
        // Every boolean option is written on each run, true or false, so the created server ends
        // up with exactly the flags of the source entry rather than the server's defaults.
        script.append("sp_serveroption @server=N'").append(name).append("', @optname=N'collation compatible', @optvalue=N'")
            .append(linkedServer.isCollationCompatible() ? "true" : "false").append("'").append(statementEnd()).append("\n");

        script.append("sp_serveroption @server=N'").append(name).append("', @optname=N'data access', @optvalue=N'")
            .append(linkedServer.isDataAccess() ? "true" : "false").append("'").append(statementEnd()).append("\n");

        script.append("sp_serveroption @server=N'").append(name).append("', @optname=N'dist', @optvalue=N'")
            .append(linkedServer.isDistributor() ? "true" : "false").append("'").append(statementEnd()).append("\n");

        script.append("sp_serveroption @server=N'").append(name).append("', @optname=N'pub', @optvalue=N'")
            .append(linkedServer.isPublisher() ? "true" : "false").append("'").append(statementEnd()).append("\n");

        script.append("sp_serveroption @server=N'").append(name).append("', @optname=N'sub', @optvalue=N'")
            .append(linkedServer.isSubscriber() ? "true" : "false").append("'").append(statementEnd()).append("\n");

        script.append("sp_serveroption @server=N'").append(name).append("', @optname=N'rpc', @optvalue=N'")
            .append(linkedServer.isRpc() ? "true" : "false").append("'").append(statementEnd()).append("\n");

        script.append("sp_serveroption @server=N'").append(name).append("', @optname=N'rpc out', @optvalue=N'")
            .append(linkedServer.isRpcOut() ? "true" : "false").append("'").append(statementEnd()).append("\n");

        // Timeouts are written as their numeric value inside a Unicode literal, for example a
        // connect timeout of 30 becomes @optvalue=N'30'.
        script.append("sp_serveroption @server=N'").append(name).append("', @optname=N'connect timeout', @optvalue=N'")
            .append(linkedServer.getConnectTimeout()).append("'").append(statementEnd()).append("\n");

        script.append("sp_serveroption @server=N'").append(name).append("', @optname=N'query timeout', @optvalue=N'")
            .append(linkedServer.getQueryTimeout()).append("'").append(statementEnd()).append("\n");

        // Unlike the other text values, the collation name is not checked for emptiness, so an
        // empty collation is written as @optvalue=N''.
        script.append("sp_serveroption @server=N'").append(name).append("', @optname=N'collation name', @optvalue=N'")
            .append(escapeLiteral(linkedServer.getCollationName())).append("'").append(statementEnd()).append("\n");

        script.append("sp_serveroption @server=N'").append(name).append("', @optname=N'lazy schema validation', @optvalue=N'")
            .append(linkedServer.isLazySchemaValidation() ? "true" : "false").append("'").append(statementEnd()).append("\n");

        script.append("sp_serveroption @server=N'").append(name).append("', @optname=N'use remote collation', @optvalue=N'")
            .append(linkedServer.isUseRemoteCollation() ? "true" : "false").append("'").append(statementEnd()).append("\n");

        // This option is emitted only when both the connection the script is built for and the
        // linked server's own connection report support for it; if either side lacks it the
        // statement is left out entirely.
        if (serverInfo.supportsRemoteProcPromotion() && linkedServer.getServerConnection().supportsRemoteProcPromotion()) {
            script.append("sp_serveroption @server=N'").append(name).append("', @optname=N'remote proc transaction promotion', @optvalue=N'")
                .append(linkedServer.isRemoteProcTransactionPromotion() ? "true" : "false").append("'").append(statementEnd()).append("\n");
        }

        script.append("\n");
        // Logins are re-added after the server options; the false argument is passed to getLogins
        // as is and its meaning lies in LinkedServer.
        for (LinkedServerLogin login : (List<LinkedServerLogin>) linkedServer.getLogins(false)) {
            if (login.getMappingType() == 0) { // all other logins
                // With @locallogin=null the mapping covers local logins that have no mapping of
                // their own.
                script.append("sp_addlinkedsrvlogin @rmtsrvname=N'").append(name).append("', @locallogin=null, @useself=N'")
                    .append(login.isUseSelf() ? "true" : "false").append("'");
                // Remote credentials are written only when the mapping does not reuse the local
                // login's own credentials; the password is a placeholder text the script's user
                // has to replace.
                if (!login.isUseSelf()) {
                    // An empty or null remote user becomes an empty literal here, @rmtuser=N''.
                    script.append(", @rmtuser=N'").append(StringUtils.isEmpty(login.getRemoteUser()) ? "" : escapeLiteral(login.getRemoteUser())).append("'")
                        .append(", @rmtpassword=N'REPLACE_WITH_ACTUAL_PASSWORD'");
                }
                script.append(statementEnd()).append("\n");
            } else {
                // A mapping for one named local login; its name is escaped as a literal because it
                // sits inside N'...'.
                script.append("sp_addlinkedsrvlogin @rmtsrvname=N'").append(name).append("', @locallogin=N'").append(escapeLiteral(login.getLocalLogin()))
                    .append("', @useself=N'").append(login.isUseSelf() ? "true" : "false").append("'");
                if (!login.isUseSelf()) {
                    // Here the remote user is escaped without an emptiness check, unlike the
                    // default-mapping branch above.
                    script.append(", @rmtuser=N'").append(escapeLiteral(login.getRemoteUser())).append("', @rmtpassword=N'REPLACE_WITH_ACTUAL_PASSWORD'");
                }
                script.append(statementEnd()).append("\n");
            }
        }
    }

    @Override
    public void writeLinkedServerScript(ScriptContext context, StringBuilder script, LinkedServer linkedServer, String diffFilePath,
                                        long options, ServerConnection serverInfo) throws Exception {
        // A linked server is always scripted as drop then create, so every setting and login
        // mapping is rebuilt from the source entry instead of being altered in place.
        dropLinkedServer(script, linkedServer);
        createLinkedServer(script, linkedServer, serverInfo);
    }

    @Override
    public void applyLoginChanges(LoginChangeSet changeSet, StringBuilder script, SecurableObject securable, String permissionTargetName,
                                  long options) throws Exception {

        // The securable is cast to Login, so a caller must pass a Login or the cast throws
        // ClassCastException.
        Login login = (Login) securable;
        // The matching login on the target side is looked up through the change set; role and
        // permission statements further down name this login, while the property statements use
        // permissionTargetName.
        Login trLogin = (Login) changeSet.getTargetObject(login);

        // connect permission
        if ((options & 0x10L) > 0) {
            // The login's current flag decides between GRANT and DENY; there is no REVOKE form
            // here, so the statement always sets one of the two explicit states.
            if (login.isConnectSqlGranted()) {
                script.append(keyword("GRANT CONNECT SQL TO [")).append(escapeBracketed(permissionTargetName)).append(keyword("]")).append(statementEnd())
                    .append("\n");
            } else {
                script.append(keyword("DENY CONNECT SQL TO [")).append(escapeBracketed(permissionTargetName)).append(keyword("]")).append(statementEnd())
                    .append("\n");
            }
        }

        // enabled state
        if ((options & 8L) > 0) {
            // ENABLE or DISABLE follows the source login's flag, e.g. a disabled login yields
            // ALTER LOGIN [x] DISABLE.
            String enableOption = login.isDisabled() ? keyword("DISABLE") : keyword("ENABLE");
            script.append(keyword("ALTER LOGIN [")).append(escapeBracketed(permissionTargetName)).append(keyword("] ")).append(enableOption)
                .append(statementEnd()).append("\n");
        }

        // password policy
        if ((options & 0x20L) > 0) {
            String actionTag = login.isCheckPolicy() ? keyword("ON") : keyword("OFF");
            script.append(keyword("ALTER LOGIN [")).append(escapeBracketed(permissionTargetName)).append(keyword("] CHECK_POLICY="))
                .append(actionTag).append(statementEnd()).append("\n");
        }

        // password expiration
        if ((options & 0x40L) > 0) {
            String actionTag = login.isCheckExpiration() ? keyword("ON") : keyword("OFF");
            script.append(keyword("ALTER LOGIN [")).append(escapeBracketed(permissionTargetName)).append(keyword("] CHECK_EXPIRATION="))
                .append(actionTag).append(statementEnd()).append("\n");
        }

        // default database
        if ((options & 2L) > 0) {
            // getDefaultDatabase() is read without a null check, so a login with no default
            // database makes this line throw when bit 2 is set.
            String defatulDb = escapeBracketed(login.getDefaultDatabase().getDatabaseName());
            script.append(keyword("ALTER LOGIN [")).append(escapeBracketed(permissionTargetName)).append(keyword("] DEFAULT_DATABASE=[")).append(defatulDb)
                .append("]").append(statementEnd()).append("\n");
        }

        // default language
        if ((options & 4L) > 0) {
            // With no default language the clause still appears but with empty brackets,
            // DEFAULT_LANGUAGE=[].
            String language = login.getDefaultLanguage() == null ? "" : escapeBracketed(login.getDefaultLanguage().getLanguageName());
            script.append(keyword("ALTER LOGIN [")).append(escapeBracketed(permissionTargetName)).append(keyword("] DEFAULT_LANGUAGE=[")).append(language)
                .append("]").append(statementEnd()).append("\n");
        }

        // Role membership changes come after the login's own properties; a membership flagged
        // neither removed nor added produces nothing.
        for (ServerRoleMembership srvRoleMember : (List<ServerRoleMembership>) changeSet.getServerRoleChanges()) {
            if (srvRoleMember.isRemoved()) {
                appendDropServerRoleMember(script, srvRoleMember.getRole(), trLogin);
            } else if (srvRoleMember.isAdded()) {
                appendAddServerRoleMember(script, srvRoleMember.getRole(), trLogin);
            }

        }

        // Only securables marked changed are scripted; database, then server, then endpoint
        // permissions are written in that order.
        for (DatabaseSecurable dbSecurable : (List<DatabaseSecurable>) changeSet.getDatabaseSecurables()) {
            if (dbSecurable.isChanged()) {
                appendDatabasePermissions(script, dbSecurable, trLogin);
            }
        }

        for (ServerSecurable srvSecurable : (List<ServerSecurable>) changeSet.getServerSecurables()) {
            if (srvSecurable.isChanged()) {
                appendServerPermissions(script, srvSecurable, trLogin);
            }
        }

        for (EndpointSecurable endpointSecurable : (List<EndpointSecurable>) changeSet.getEndpointSecurables()) {
            if (endpointSecurable.isChanged()) {
                appendEndpointPermissions(script, endpointSecurable, trLogin);
            }
        }

    }

    /**
     * WITH GRANT OPTION is appended only for GRANT_WITH_ADMIN; a plain GRANT type yields the bare
     * GRANT statement. The endpoint name and grantee both pass through quoteIdentifier.
     */
    public String grantEndpointPermission(String permission, String grantee, SQLServerPermissionType permissionType, Endpoint endpoint) {
        String grantOption = permissionType == SQLServerPermissionType.GRANT_WITH_ADMIN ? keyword(" WITH GRANT OPTION") : "";
        return keyword("GRANT ") + permission + keyword(" ON ENDPOINT::") + quoteIdentifier(endpoint.getEndpointName()) + keyword(" TO ")
                + quoteIdentifier(grantee) + grantOption + statementEnd();
    }

    /**
     * CASCADE is added when isGranted is true; the change helpers pass true when the old type was
     * GRANT_WITH_ADMIN, so rights the grantee passed on are revoked as well.
     */
    public String revokeEndpointPermission(String permission, String revokee, SQLServerPermissionType permissionType, Endpoint endpoint,
                                           boolean isGranted) {
        String cascadeTag = isGranted ? keyword(" CASCADE") : "";
        return keyword("REVOKE ") + permission + keyword(" ON ENDPOINT::") + quoteIdentifier(endpoint.getEndpointName()) + keyword(" FROM ")
                + quoteIdentifier(revokee) + cascadeTag + statementEnd();
    }

    /**
     * DENY never carries a grant or cascade suffix, whatever permissionType holds.
     */
    public String denyEndpointPermission(String permission, String grantor, SQLServerPermissionType permissionType, Endpoint endpoint) {
        return keyword("DENY ") + permission + keyword(" ON ENDPOINT::") + quoteIdentifier(endpoint.getEndpointName()) + keyword(" TO ")
                + quoteIdentifier(grantor) + statementEnd();
    }

    /**
     * The four permissions are compared one by one and each pair goes through
     * appendLoginPermissionChange with the securable's login, so an unchanged pair writes nothing
     * and a changed one writes its own statements.
     */
    private void appendEndpointPermissions(StringBuilder script, EndpointSecurable endpointSecurtiable, Login trLogin) {
        EndpointPermissionSet oldPermissionSet = endpointSecurtiable.getOldPermissions();
        EndpointPermissionSet newPermissionSet = endpointSecurtiable.getNewPermissions();

        // alter
        appendLoginPermissionChange(oldPermissionSet.getAlter(), newPermissionSet.getAlter(), script, "ALTER", endpointSecurtiable.getLogin(), trLogin);
        // control
        appendLoginPermissionChange(oldPermissionSet.getControl(), newPermissionSet.getControl(), script, "CONTROL", endpointSecurtiable.getLogin(), trLogin);
        // impersonate
        appendLoginPermissionChange(oldPermissionSet.getImpersonate(), newPermissionSet.getImpersonate(), script, "IMPERSONATE", endpointSecurtiable.getLogin(), trLogin);
        // view definition
        appendLoginPermissionChange(oldPermissionSet.getViewDefinition(), newPermissionSet.getViewDefinition(), script, "VIEW DEFINITION", endpointSecurtiable.getLogin(),
            trLogin);
    }

    /**
     * Five database-level permission pairs are compared; each goes through
     * appendEndpointPermissionChange with the securable read from the new permission set, so the
     * statements take that helper's ON ENDPOINT:: form.
     */
    private void appendDatabasePermissions(StringBuilder script, DatabaseSecurable datbaseSecurable, Login trLogin) {

        DatabasePermissionSet oldPermissionSet = datbaseSecurable.getOldPermissions();
        DatabasePermissionSet newPermissionSet = datbaseSecurable.getNewPermissions();

        // alter
        appendEndpointPermissionChange(oldPermissionSet.getAlter(), newPermissionSet.getAlter(), script, "ALTER", newPermissionSet.getSecurable(), trLogin);
        // connect
        appendEndpointPermissionChange(oldPermissionSet.getConnect(), newPermissionSet.getConnect(), script, "CONNECT", newPermissionSet.getSecurable(), trLogin);
        // control
        appendEndpointPermissionChange(oldPermissionSet.getControl(), newPermissionSet.getControl(), script, "CONTROL", newPermissionSet.getSecurable(), trLogin);
        // take ownership
        appendEndpointPermissionChange(oldPermissionSet.getTakeOwnership(), newPermissionSet.getTakeOwnership(), script, "TAKE OWNERSHIP", newPermissionSet.getSecurable(), trLogin);
        // view definition
        appendEndpointPermissionChange(oldPermissionSet.getViewDefinition(), newPermissionSet.getViewDefinition(), script, "VIEW DEFINITION", newPermissionSet.getSecurable(), trLogin);

    }

    /**
     * Each server-level permission pair goes through appendLinkedServerPermissionChange with the
     * server from the new permission set; that helper writes the permission with no ON clause,
     * e.g. GRANT SHUTDOWN TO [x];. Statements appear in the order of the calls below, one group
     * per changed pair.
     */
    private void appendServerPermissions(StringBuilder script, ServerSecurable srvLoginSecurable, Login trLogin) {
        ServerPermissionSet oldPermissionSet = srvLoginSecurable.getOldPermissions();
        ServerPermissionSet newPermissionSet = srvLoginSecurable.getNewPermissions();

        // administer bulk operations
        appendLinkedServerPermissionChange(oldPermissionSet.getAdministerBulkOperations(), newPermissionSet.getAdministerBulkOperations(), script, "ADMINISTER BULK OPERATIONS", newPermissionSet.getServer(),
            trLogin);

        // alter any connection
        appendLinkedServerPermissionChange(oldPermissionSet.getAlterAnyConnection(), newPermissionSet.getAlterAnyConnection(), script, "ALTER ANY CONNECTION", newPermissionSet.getServer(),
            trLogin);

        // alter any credential
        appendLinkedServerPermissionChange(oldPermissionSet.getAlterAnyCredential(), newPermissionSet.getAlterAnyCredential(), script, "ALTER ANY CREDENTIAL", newPermissionSet.getServer(),
            trLogin);

        // alter any database
        appendLinkedServerPermissionChange(oldPermissionSet.getAlterAnyDatabase(), newPermissionSet.getAlterAnyDatabase(), script, "ALTER ANY DATABASE", newPermissionSet.getServer(),
            trLogin);

        // alter any endpoint
        appendLinkedServerPermissionChange(oldPermissionSet.getAlterAnyEndpoint(), newPermissionSet.getAlterAnyEndpoint(), script, "ALTER ANY ENDPOINT", newPermissionSet.getServer(),
            trLogin);

        // alter any event notification
        appendLinkedServerPermissionChange(oldPermissionSet.getAlterAnyEventNotification(), newPermissionSet.getAlterAnyEventNotification(), script, "ALTER ANY EVENT NOTIFICATION",
            newPermissionSet.getServer(), trLogin);

        // alter any linked server
        appendLinkedServerPermissionChange(oldPermissionSet.getAlterAnyLinkedServer(), newPermissionSet.getAlterAnyLinkedServer(), script, "ALTER ANY LINKED SERVER", newPermissionSet.getServer(),
            trLogin);

        // alter any login
        appendLinkedServerPermissionChange(oldPermissionSet.getAlterAnyLogin(), newPermissionSet.getAlterAnyLogin(), script, "ALTER ANY LOGIN", newPermissionSet.getServer(), trLogin);

        // alter resources
        appendLinkedServerPermissionChange(oldPermissionSet.getAlterResources(), newPermissionSet.getAlterResources(), script, "ALTER RESOURCES", newPermissionSet.getServer(), trLogin);

        // alter server state
        appendLinkedServerPermissionChange(oldPermissionSet.getAlterServerState(), newPermissionSet.getAlterServerState(), script, "ALTER SERVER STATE", newPermissionSet.getServer(), trLogin);

        // alter settings
        appendLinkedServerPermissionChange(oldPermissionSet.getAlterSettings(), newPermissionSet.getAlterSettings(), script, "ALTER SETTINGS", newPermissionSet.getServer(), trLogin);

        // alter trace
        appendLinkedServerPermissionChange(oldPermissionSet.getAlterTrace(), newPermissionSet.getAlterTrace(), script, "ALTER TRACE", newPermissionSet.getServer(), trLogin);

        // authenticate server
        appendLinkedServerPermissionChange(oldPermissionSet.getAuthenticateServer(), newPermissionSet.getAuthenticateServer(), script, "AUTHENTICATE SERVER", newPermissionSet.getServer(),
            trLogin);

        // connect sql
        appendLinkedServerPermissionChange(oldPermissionSet.getConnectSql(), newPermissionSet.getConnectSql(), script, "CONNECT SQL", newPermissionSet.getServer(), trLogin);

        // control server
        appendLinkedServerPermissionChange(oldPermissionSet.getControlServer(), newPermissionSet.getControlServer(), script, "CONTROL SERVER", newPermissionSet.getServer(), trLogin);

        // create any database
        appendLinkedServerPermissionChange(oldPermissionSet.getCreateAnyDatabase(), newPermissionSet.getCreateAnyDatabase(), script, "CREATE ANY DATABASE", newPermissionSet.getServer(),
            trLogin);

        // create ddl event notification
        appendLinkedServerPermissionChange(oldPermissionSet.getCreateDdlEventNotification(), newPermissionSet.getCreateDdlEventNotification(), script, "CREATE DDL EVENT NOTIFICATION",
            newPermissionSet.getServer(), trLogin);

        // create endpoint
        appendLinkedServerPermissionChange(oldPermissionSet.getCreateEndpoint(), newPermissionSet.getCreateEndpoint(), script, "CREATE ENDPOINT", newPermissionSet.getServer(), trLogin);

        // create trace event notification
        appendLinkedServerPermissionChange(oldPermissionSet.getCreateTraceEventNotification(), newPermissionSet.getCreateTraceEventNotification(), script, "CREATE TRACE EVENT NOTIFICATION",
            newPermissionSet.getServer(), trLogin);

        // external access assembly
        appendLinkedServerPermissionChange(oldPermissionSet.getExternalAccessAssembly(), newPermissionSet.getExternalAccessAssembly(), script, "EXTERNAL ACCESS ASSEMBLY", newPermissionSet.getServer(),
            trLogin);

        // shutdown
        appendLinkedServerPermissionChange(oldPermissionSet.getShutdown(), newPermissionSet.getShutdown(), script, "SHUTDOWN", newPermissionSet.getServer(), trLogin);

        // unsafe assembly
        appendLinkedServerPermissionChange(oldPermissionSet.getUnsafeAssembly(), newPermissionSet.getUnsafeAssembly(), script, "UNSAFE ASSEMBLY", newPermissionSet.getServer(), trLogin);

        // view any database
        appendLinkedServerPermissionChange(oldPermissionSet.getViewAnyDatabase(), newPermissionSet.getViewAnyDatabase(), script, "VIEW ANY DATABASE", newPermissionSet.getServer(), trLogin);

        // view any definition
        appendLinkedServerPermissionChange(oldPermissionSet.getViewAnyDefinition(), newPermissionSet.getViewAnyDefinition(), script, "VIEW ANY DEFINITION", newPermissionSet.getServer(),
            trLogin);

        // view server state
        appendLinkedServerPermissionChange(oldPermissionSet.getViewServerState(), newPermissionSet.getViewServerState(), script, "VIEW SERVER STATE", newPermissionSet.getServer(), trLogin);

    }

    /**
     * Builds GRANT perm ON LOGIN::name TO user, adding WITH GRANT OPTION only for
     * GRANT_WITH_ADMIN; both names go through quoteIdentifier.
     */
    public String grantLoginPermission(String permission, String userName, SQLServerPermissionType permissionType, NamedObject securable) {
        String grantOption = permissionType == SQLServerPermissionType.GRANT_WITH_ADMIN ? keyword(" WITH GRANT OPTION") : "";
        return keyword("GRANT ") + permission + keyword(" ON LOGIN::") + quoteIdentifier(securable.getName()) + keyword(" TO ")
                + quoteIdentifier(userName) + grantOption + statementEnd();
    }

    /**
     * The revoke text ends with CASCADE only when isGranted is true, which callers set when the
     * previous type was GRANT_WITH_ADMIN.
     */
    public String revokeLoginPermission(String permission, String userName, SQLServerPermissionType permissionType, NamedObject securable,
                                        boolean isGranted) {
        String cascadeTag = isGranted ? keyword(" CASCADE") : "";
        return keyword("REVOKE ") + permission + keyword(" ON LOGIN::") + quoteIdentifier(securable.getName()) + keyword(" FROM ")
                + quoteIdentifier(userName) + cascadeTag + statementEnd();
    }

    /**
     * The deny form takes the same arguments as grant but writes no suffix.
     */
    public String denyLoginPermission(String permission, String userName, SQLServerPermissionType permissionType, NamedObject securable) {
        return keyword("DENY ") + permission + keyword(" ON LOGIN::") + quoteIdentifier(securable.getName()) + keyword(" TO ")
                + quoteIdentifier(userName) + statementEnd();
    }

    /**
     * Turns one old/new permission pair into statements: equal types write nothing; a new type of
     * NONE writes one REVOKE; an old type of NONE writes one GRANT or DENY; any other change
     * writes a REVOKE followed by the new GRANT or DENY. For example GRANT_WITH_ADMIN to DENY
     * gives REVOKE ... CASCADE, then DENY.
     */
    private void appendLoginPermissionChange(SQLServerPermissionType oldPermissionType, SQLServerPermissionType newPermissionType,
                                             StringBuilder script, String permissionName, Login securable, Login trLogin) {
        if (oldPermissionType != newPermissionType) {
            // Going back to NONE only removes the existing entry; CASCADE is added when the old
            // grant allowed passing the right on.
            if (newPermissionType == SQLServerPermissionType.NONE) { // revoke
                script.append(
                        revokeLoginPermission(permissionName, trLogin.getName(), newPermissionType, securable,
                                oldPermissionType == SQLServerPermissionType.GRANT_WITH_ADMIN))
                    .append("\n");

            } else if (oldPermissionType == SQLServerPermissionType.NONE) { // grant or deny
                if (newPermissionType == SQLServerPermissionType.DENY) {
                    script.append(denyLoginPermission(permissionName, trLogin.getName(), newPermissionType, securable)).append("\n");
                } else {
                    script.append(grantLoginPermission(permissionName, trLogin.getName(), newPermissionType, securable)).append("\n");
                }
            } else {
                // A switch between two non-NONE states first clears the old one, since GRANT and
                // DENY are separate entries and the old one would otherwise stay in place; GRANT
                // to GRANT_WITH_ADMIN therefore gives a REVOKE and then a GRANT ... WITH GRANT
                // OPTION.
                script.append(
                        revokeLoginPermission(permissionName, trLogin.getName(), newPermissionType, securable,
                                oldPermissionType == SQLServerPermissionType.GRANT_WITH_ADMIN)).append("\n");
                if (newPermissionType == SQLServerPermissionType.DENY) {
                    script.append(denyLoginPermission(permissionName, trLogin.getName(), newPermissionType, securable)).append("\n");
                } else {
                    script.append(grantLoginPermission(permissionName, trLogin.getName(), newPermissionType, securable)).append("\n");
                }
            }
        }
    }

    /**
     * Server-scoped form with no ON clause, e.g. GRANT ALTER ANY LOGIN TO [x]; the linkedServer
     * argument does not appear in the text.
     */
    public String grantLinkedServerPermission(String permission, String securable, SQLServerPermissionType permissionType,
                                              LinkedServer linkedServer) {
        String grantOption = permissionType == SQLServerPermissionType.GRANT_WITH_ADMIN ? keyword(" WITH GRANT OPTION") : "";
        return keyword("GRANT ") + permission + keyword(" TO ") + quoteIdentifier(securable) + grantOption + statementEnd();
    }

    /**
     * Same layout as the other revoke builders but without an ON clause; CASCADE is appended when
     * isGranted is true.
     */
    public String revokeLinkedServerPermission(String permission, String securable, SQLServerPermissionType permissionType,
                                               LinkedServer linkedServer, boolean isGranted) {
        String cascadeTag = isGranted ? keyword(" CASCADE") : "";
        return keyword("REVOKE ") + permission + keyword(" FROM ") + quoteIdentifier(securable) + cascadeTag + statementEnd();
    }

    /**
     * Server-scoped DENY, written as DENY perm TO name with no suffix.
     */
    public String denyLinkedServerPermission(String permission, String securable, SQLServerPermissionType permissionType,
                                             LinkedServer linkedServer) {
        return keyword("DENY ") + permission + keyword(" TO ") + quoteIdentifier(securable) + statementEnd();
    }

    /**
     * Same decision rules as appendLoginPermissionChange, producing the server-scoped statements:
     * no output on equal types, REVOKE alone when moving to NONE, GRANT or DENY alone when moving
     * from NONE, and REVOKE then GRANT or DENY otherwise.
     */
    private void appendLinkedServerPermissionChange(SQLServerPermissionType oldPermissionType, SQLServerPermissionType newPermissionType,
                                                    StringBuilder script, String permissionName, LinkedServer linkedServer, Login trLogin) {
        if (oldPermissionType != newPermissionType) {
            if (newPermissionType == SQLServerPermissionType.NONE) { // revoke
                script.append(
                        revokeLinkedServerPermission(permissionName, trLogin.getName(), newPermissionType, linkedServer,
                                oldPermissionType == SQLServerPermissionType.GRANT_WITH_ADMIN))
                    .append("\n");

            } else if (oldPermissionType == SQLServerPermissionType.NONE) { // grant or deny
                if (newPermissionType == SQLServerPermissionType.DENY) {
                    script.append(denyLinkedServerPermission(permissionName, trLogin.getName(), newPermissionType, linkedServer)).append("\n");
                } else {
                    script.append(grantLinkedServerPermission(permissionName, trLogin.getName(), newPermissionType, linkedServer)).append("\n");
                }
            } else {
                // Clearing the previous state first keeps only one entry for the permission; for
                // GRANT to DENY the output is REVOKE perm FROM x; then DENY perm TO x;.
                script.append(
                        revokeLinkedServerPermission(permissionName, trLogin.getName(), newPermissionType, linkedServer,
                                oldPermissionType == SQLServerPermissionType.GRANT_WITH_ADMIN)).append("\n");
                if (newPermissionType == SQLServerPermissionType.DENY) {
                    script.append(denyLinkedServerPermission(permissionName, trLogin.getName(), newPermissionType, linkedServer)).append("\n");
                } else {
                    script.append(grantLinkedServerPermission(permissionName, trLogin.getName(), newPermissionType, linkedServer)).append("\n");
                }
            }
        }
    }

    /**
     * Same decision rules as the other two change helpers, using the ON ENDPOINT:: builders: equal
     * types write nothing, and a change between two non-NONE types writes a REVOKE and then the
     * new GRANT or DENY.
     */
    private void appendEndpointPermissionChange(SQLServerPermissionType oldPermissionType, SQLServerPermissionType newPermissionType,
                                                StringBuilder script, String permissionName, Endpoint endpoint, Login trLogin) {
        if (oldPermissionType != newPermissionType) {
            if (newPermissionType == SQLServerPermissionType.NONE) { // revoke
                script.append(
                        revokeEndpointPermission(permissionName, trLogin.getName(), newPermissionType, endpoint,
                                oldPermissionType == SQLServerPermissionType.GRANT_WITH_ADMIN))
                    .append("\n");

            } else if (oldPermissionType == SQLServerPermissionType.NONE) { // grant or deny
                if (newPermissionType == SQLServerPermissionType.DENY) {
                    script.append(denyEndpointPermission(permissionName, trLogin.getName(), newPermissionType, endpoint)).append("\n");
                } else {
                    script.append(grantEndpointPermission(permissionName, trLogin.getName(), newPermissionType, endpoint)).append("\n");
                }
            } else {
                // As in the other helpers the REVOKE is passed the new type, but its text depends
                // only on isGranted, which reflects whether the old type was GRANT_WITH_ADMIN.
                script.append(
                        revokeEndpointPermission(permissionName, trLogin.getName(), newPermissionType, endpoint,
                                oldPermissionType == SQLServerPermissionType.GRANT_WITH_ADMIN)).append("\n");
                if (newPermissionType == SQLServerPermissionType.DENY) {
                    script.append(denyEndpointPermission(permissionName, trLogin.getName(), newPermissionType, endpoint)).append("\n");
                } else {
                    script.append(grantEndpointPermission(permissionName, trLogin.getName(), newPermissionType, endpoint)).append("\n");
                }
            }
        }
    }

    /**
     * Uses the sp_dropsrvrolemember procedure with plain (non-N) literals; the login and role
     * names are escaped by doubling single quotes.
     */
    private void appendDropServerRoleMember(StringBuilder script, RoleMembership roleMember, Login trLogin) {
        script.append("sp_dropsrvrolemember @loginame='").append(escapeLiteral(trLogin.getName())).append("', @rolename='").append(escapeLiteral(roleMember.getName()))
            .append("'").append(statementEnd()).append("\n");
    }

    /**
     * Counterpart of appendDropServerRoleMember, used both for membership changes and for every
     * role a newly created login belongs to.
     */
    private void appendAddServerRoleMember(StringBuilder script, RoleMembership roleMember, Login trLogin) {
        script.append("sp_addsrvrolemember @loginame='").append(escapeLiteral(trLogin.getName())).append("', @rolename='").append(escapeLiteral(roleMember.getName()))
            .append("'").append(statementEnd()).append("\n");
    }

    @Override
    public void dropLogin(StringBuilder script, SecurableObject securable) {
        // The login name is written inside brackets with any closing bracket doubled, so a name
        // like a]b is written as [a]]b].
        script.append(keyword("DROP LOGIN [")).append(escapeBracketed(securable.getName())).append("]").append(statementEnd()).append("\n");
    }

    @Override
    public void createLogin(StringBuilder script, SecurableObject securable, ServerConnection serverInfo) throws Exception {
        // Windows logins and SQL logins take different CREATE LOGIN forms; both end with the
        // server role memberships.
        Login login = (Login) securable;
        String createStatement = null;
        if (login.isWindowsLogin()) {
            String defaultLanguageClause = "";
            // getDefaultDatabase() is dereferenced without a null check, so every login scripted
            // here needs a default database.
            String defaultDatabase = escapeBracketed(login.getDefaultDatabase().getDatabaseName());
            // The language clause is left out entirely when no default language is set, so the
            // statement ends after DEFAULT_DATABASE.
            if (login.getDefaultLanguage() != null) {
                String language = escapeBracketed(login.getDefaultLanguage().getLanguageName());
                defaultLanguageClause = keyword(", DEFAULT_LANGUAGE=[") + language + "]";
            }
            // Windows logins carry no password or policy clauses, only the default database and
            // optional language.
            createStatement = keyword("CREATE LOGIN [") + escapeBracketed(login.getName()) + keyword("] FROM WINDOWS WITH")
                    + keyword(" DEFAULT_DATABASE=[") + defaultDatabase + "]" + defaultLanguageClause + statementEnd();
            script.append(createStatement);
            // These follow-up statements are appended directly after the CREATE statement, so no
            // line break separates them from it.
            if (login.isDisabled()) { // disable
                script.append(keyword("ALTER LOGIN [")).append(escapeBracketed(login.getName())).append(keyword("] DISABLE")).append(statementEnd());
            }

            // CONNECT SQL is denied only when the source login lacks it; a granted flag needs no
            // statement because nothing is written to remove it.
            if (!login.isConnectSqlGranted()) { // deny permission
                script.append(keyword("DENY CONNECT SQL TO [")).append(escapeBracketed(login.getName())).append(keyword("]")).append(statementEnd());
            }

        } else {
            String defaultLanguageClause = "";
            // CHECK_EXPIRATION is ON only when both policy and expiration are on; with policy OFF
            // and expiration set the script still writes CHECK_EXPIRATION=OFF.
            String checkPolicy = login.isCheckPolicy() ? keyword("ON") : keyword("OFF");
            String checkExpiration = login.isCheckPolicy() && login.isCheckExpiration() ? keyword("ON") : keyword("OFF");
            String defaultDatabase = escapeBracketed(login.getDefaultDatabase().getDatabaseName());
            if (login.getDefaultLanguage() != null) {
                String language = escapeBracketed(login.getDefaultLanguage().getLanguageName());
                defaultLanguageClause = keyword(", DEFAULT_LANGUAGE=[") + language + "]";
            }
            // The password is a placeholder literal the script's user must replace before running
            // the statement.
            createStatement = keyword("CREATE LOGIN [") + escapeBracketed(login.getName()) + "] " + keyword("WITH PASSWORD")
                    + "=N'replace_with_actual_passsword'" + keyword(", DEFAULT_DATABASE=[") + defaultDatabase + "]"
                    + defaultLanguageClause + keyword(", CHECK_EXPIRATION=") + checkExpiration + keyword(", CHECK_POLICY=")
                    + checkPolicy + statementEnd();
            script.append(createStatement);

        }
        // A single line break follows the CREATE block before the role memberships.
        script.append("\n");
        // Every server role of the new login is added after the login exists, since
        // sp_addsrvrolemember needs the login to be present.
        for (RoleMembership srvRoleMember : (List<RoleMembership>) login.getServerRoles(false)) {
            appendAddServerRoleMember(script, srvRoleMember, login);
        }
    }

    @Override
    public void dropTrigger(StringBuilder script, Trigger trigger) {
        // The trigger is named as schema.name, each part quoted separately, e.g. dbo.[order] when
        // order is a reserved word.
        script.append(keyword("DROP TRIGGER ")).append(quoteIdentifier(trigger.getSchema().getName())).append(".")
                .append(quoteIdentifier(trigger.getName())).append(statementEnd()).append("\n");
    }

    @Override
    public void appendTriggerDefinition(StringBuilder script, Trigger trigger, ServerConnection serverInfo) throws Exception {
    	// The stored definition text is written as it is, followed only by the statement end; no
    	// CREATE or quoting is added here.
    	script.append(trigger.getDefinition()).append(statementEnd()).append("\n");
    }

    @Override
    public void appendTriggerAlter(ScriptSection section, StringBuilder script, Trigger trObject, Trigger compareToTrObject)
            throws Exception {
        // Only the source trigger's stored alter text is used; the trigger it is compared to is
        // not read.
        script.append(trObject.getAlterDefinition()).append(statementEnd()).append("\n");
    }

    @Override
    public void appendFileChanges(DatabaseChangeSet databaseChangeSet, StringBuilder script, Database compareToDatabase,
                                  Database currentDatabase) throws Exception {
        // Each changed file entry becomes an option statement for the current database's name,
        // preceded by a line break; unchanged entries write nothing.
        for (FileChange fileChange : (List<FileChange>) databaseChangeSet.getFileChanges()) {
            if (fileChange.isChanged()) {
                script.append("\n").append(buildAlterDatabaseOption(fileChange.getOption(), currentDatabase.getDatabaseName()));
            }

        }
    }

    @Override
    public void dropDatabase(StringBuilder script, Database trObject) {
        // Dropping uses quoteIdentifier, so the name is bracketed only when it is reserved or not
        // a valid plain identifier.
        script.append(keyword("DROP DATABASE ")).append(quoteIdentifier(trObject.getDatabaseName())).append(statementEnd()).append("\n");

    }

    @Override
    public void createDatabase(StringBuilder script, Database trObject, ServerConnection serverInfo) throws Exception {
        // The database name line is followed by the clauses built from the definition; the cast
        // requires the Database to be a DatabaseDefinition.
        script.append(keyword("CREATE DATABASE ")).append(quoteIdentifier(trObject.getDatabaseName())).append("\n");
        script.append(buildDatabaseClauses((DatabaseDefinition) trObject, serverInfo)).append("\n");
    }

    /**
     * Maps the connection to a version for option filtering; anything that is neither 2000 nor
     * 2005 is treated as 2008.
     */
    private SQLServerVersion getSqlServerVersion(ServerConnection serverInfo) {
        if (serverInfo.isVersion2000()) {
            return SQLServerVersion.VERSION_2000;
        } else if (serverInfo.isVersion2005()) {
            return SQLServerVersion.VERSION_2005;
        } else {
            return SQLServerVersion.VERSION_2008;
        }
    }

    private String buildDatabaseClauses(DatabaseDefinition database, ServerConnection serverInfo) throws Exception {

        // TAB holds one space, so each clause is indented by a single space.
        String NEW_LINE = "\n", COMMA = ",", TAB = " ";
        StringBuilder sbFileGroups = new StringBuilder();
        StringBuilder sbDatabaseDefinition = new StringBuilder();
        SQLServerVersion sqlServerVersion = getSqlServerVersion(serverInfo);
        // The primary file group, when present, opens the file list with ON PRIMARY followed by
        // its file specs.
        FileGroup fg = database.getPrimaryFileGroup();
        if (null != fg) {
            String str = TAB + keyword("ON PRIMARY") + NEW_LINE;
            sbFileGroups.append(str);
            str = buildFileGroupScript(fg);
            sbFileGroups.append(str);
        }
        FileGroup objFileGroup = null;
        // Each further file group is introduced by a comma and line break, then FILEGROUP name,
        // then its files, so with one extra group the text reads ON PRIMARY, files, then ",\n
        // FILEGROUP [fg]" and its files.
        for (Object obj : database.getFileGroups()) {
            objFileGroup = (FileGroup) obj;
            sbFileGroups.append(COMMA).append(NEW_LINE);
            sbFileGroups.append(TAB).append(keyword("FILEGROUP ")).append(quoteIdentifier(objFileGroup.getGroupName())).append(NEW_LINE);
            String strFileGroup = buildFileGroupScript(objFileGroup);
            sbFileGroups.append(strFileGroup);
        }

        sbDatabaseDefinition.append(sbFileGroups);
        StringBuilder sbLogFiles = new StringBuilder();
        // LOG ON is written only when the log file list yields non-empty text; an empty list gives
        // an empty string and the clause is left out.
        String strLogFile = buildFileSpecs(database.getLogFiles());
        if (!StringUtils.isEmpty(strLogFile)) {
            sbLogFiles.append(NEW_LINE).append(TAB).append(keyword("LOG ON")).append(NEW_LINE).append(strLogFile);
        }
        sbDatabaseDefinition.append(sbLogFiles);
        // The COLLATE clause closes the CREATE DATABASE statement, so the option statements that
        // follow run as separate statements.
        sbDatabaseDefinition.append(NEW_LINE).append(TAB).append(keyword("COLLATE ")).append(database.getCollation())
            .append(statementEnd()).append(NEW_LINE);

        for (final DatabaseSetting setting : (List<DatabaseSetting>) database.getOptions()) {
            DatabaseOption dbOption = (DatabaseOption) setting;
            // Options are kept only when their version is compatible with the connection's
            // version; COLLATION is then skipped because the COLLATE clause above already covers
            // it.
            if (dbOption.getVersion().compatibleWith(sqlServerVersion)) {
                if (!dbOption.getPropertyName().equalsIgnoreCase("COLLATION")) {
                    sbDatabaseDefinition.append(NEW_LINE).append(buildAlterDatabaseOption((DatabaseOption) setting, database.getDatabaseName()));
                }

            }
        }
        return sbDatabaseDefinition.toString();
    }

    private String buildAlterDatabaseOption(DatabaseOption dbOption, String databaseName) {

        // Property names are matched ignoring case; READ_ONLY needs a non-null Boolean value,
        // since the cast and unboxing otherwise throw. True gives SET READ_ONLY and false gives
        // SET READ_WRITE.
        if (dbOption.getPropertyName().equalsIgnoreCase("READ_ONLY")) {
            String READ_ONLY = ((Boolean) dbOption.getValue()).booleanValue() ? keyword("READ_ONLY") : keyword("READ_WRITE");
            return keyword("ALTER DATABASE ") + quoteIdentifier(databaseName) + keyword(" SET ") + READ_ONLY + statementEnd() + "\n";
        } else if (dbOption.getPropertyName().equalsIgnoreCase("USER_ACCESS")) {
            // The user access value is written unchanged after SET, using its string form.
            return keyword("ALTER DATABASE ") + quoteIdentifier(databaseName) + keyword(" SET ") + dbOption.getValue() + statementEnd()
                    + "\n";
        } else if (dbOption.getPropertyName().equalsIgnoreCase("ENABLE_BROKER")) {
            // Also needs a Boolean value; true gives SET ENABLE_BROKER and false gives SET
            // DISABLE_BROKER.
            String ENABLE_BROKER = ((Boolean) dbOption.getValue()).booleanValue() ? keyword("ENABLE_BROKER") : keyword("DISABLE_BROKER");
            return keyword("ALTER DATABASE ") + quoteIdentifier(databaseName) + keyword(" SET ") + ENABLE_BROKER + statementEnd() + "\n";
        } else if (dbOption.getPropertyName().equalsIgnoreCase("COMPATIBILITY_LEVEL")) {
            // Compatibility level is set through the sp_dbcmptlevel procedure in master.dbo, with
            // the database name as an escaped Unicode literal and the level value written
            // unquoted.
            return keyword("EXEC ") + quoteIdentifier("master") + "." + quoteIdentifier("dbo") + "."
                    + quoteIdentifier("sp_dbcmptlevel") + " @dbname=N'" + escapeLiteral(databaseName) + "', @new_cmptlevel="
                    + dbOption.getValue() + statementEnd() + "\n";
        } else if (dbOption.getPropertyName().equalsIgnoreCase("COLLATION")) {
            return keyword("ALTER DATABASE ") + quoteIdentifier(databaseName) + keyword(" COLLATE ")
                    + dbOption.getValue() + statementEnd() + "\n";
        } else if (dbOption.getPropertyName().equalsIgnoreCase("FULLTEXT_ENABLED")) {
            // Boolean.TRUE.equals means a null or non-Boolean value counts as disabled; the
            // procedure is called in the target database's own dbo schema.
            String FULLTEXT_ENABLED = Boolean.TRUE.equals(dbOption.getValue()) ? "'enable'" : "'disable'";
            return keyword("EXEC ") + quoteIdentifier(databaseName) + "." + quoteIdentifier("dbo") + "."
                    + quoteIdentifier("sp_fulltext_database") + " @action=" + FULLTEXT_ENABLED + statementEnd() + "\n";
        } else {
            // Any other option is written as SET NAME value, where a Boolean becomes ON or OFF;
            // for example AUTO_CLOSE with true gives ALTER DATABASE [db] SET AUTO_CLOSE ON.
            String value = toSqlValue(dbOption.getValue());
            return keyword("ALTER DATABASE ") + quoteIdentifier(databaseName) + keyword(" SET ") + dbOption.getPropertyName() + " " + value
                    + statementEnd() + "\n";
        }

    }

    private String toSqlValue(java.lang.Object propValue) {
        // Booleans map to ON and OFF; any other value uses its string form, and a null value
        // becomes the text null through string concatenation.
        if (propValue instanceof Boolean) {
            return ((Boolean) propValue).booleanValue() ? keyword("ON") : keyword("OFF");
        }
        return propValue + "";
    }

    private String buildFileGroupScript(FileGroup fileGroup) throws Exception {
        // A file group is scripted purely as the list of its files.
        return buildFileSpecs(fileGroup.getFiles());
    }

    private String buildFileSpecs(java.util.List files) throws Exception {
        StringBuilder strFileSpecs = new StringBuilder();

        Object objFile;
        // Files are joined by a comma and line break placed before each entry except the first, so
        // an empty list returns an empty string and two files give "(...),\n  (...)".
        for (Object file : files) {
            objFile = file;
            DatabaseFile databaseTempObject = (DatabaseFile) objFile;
            if (strFileSpecs.length() > 0) {
                String NEW_LINE = "\n", COMMA = ",";
                strFileSpecs.append(COMMA).append(NEW_LINE);
            }

            // Logical and physical names are Unicode literals with single quotes doubled; size,
            // max size and growth are written as values without quotes.
            strFileSpecs.append("  (").append(keyword("NAME = N'")).append(escapeLiteral(databaseTempObject.getLogicalName())).append("', ");
            strFileSpecs.append(keyword("FILENAME = N'")).append(escapeLiteral(databaseTempObject.getPhysicalName())).append("', ");
            strFileSpecs.append(keyword("SIZE = ")).append(keyword(databaseTempObject.getSize())).append(", ");
            strFileSpecs.append(keyword("MAXSIZE = ")).append(keyword(databaseTempObject.getMaxSize())).append(", ");
            strFileSpecs.append(keyword("FILEGROWTH = ")).append(databaseTempObject.getFileGrowth());
            strFileSpecs.append(")");
        }
        return strFileSpecs.toString();
    }

    // reserved words and names the base class cannot quote are wrapped in brackets
    @Override
    protected String quoteIdentifier(String identifier) {
        // Names that are neither reserved nor invalid use the base class quoting; otherwise they
        // are bracketed with any closing bracket doubled, e.g. a]b becomes [a]]b].
        if (!StringUtils.isReservedWord(identifier) && StringUtils.isValidIdentifier(identifier)) {
            return super.quoteIdentifier(identifier);
        }
        return "[" + escapeBracketed(identifier) + "]";
    }

    private static String escapeBracketed(String name) {
        // Doubling the closing bracket keeps a name inside [...] from ending the identifier early;
        // null is returned unchanged.
        return name == null ? null : name.replace("]", "]]");
    }

    private static String escapeLiteral(String value) {
        // Doubling single quotes keeps a value inside '...' or N'...' intact, e.g. it's becomes
        // it''s; null is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

}
