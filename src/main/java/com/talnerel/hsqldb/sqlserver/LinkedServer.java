/*
 * Wraps one row of sys.servers for a linked server and reads each property from that row by column
 * name when asked, so values reflect the moment readAll ran rather than the live server. readAll
 * builds one instance per linked server, sorted by name. getLogins goes back to the same
 * connection to read that server's login mappings from sys.linked_logins.
 */
package com.talnerel.hsqldb.sqlserver;

import com.talnerel.hsqldb.CatalogRows;
import com.talnerel.hsqldb.ServerConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A SQL Server linked server (sys.servers) with its options and login mappings.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class LinkedServer {

    private final ServerConnection server;
    // Column name to value, as the catalog query returned it; every getter reads from this map and
    // nothing writes back to it.
    private final Map<String, Object> row;

    public LinkedServer(ServerConnection server, Map<String, Object> row) {
        this.server = server;
        this.row = row;
    }

    /** The linked servers of the server. */
    public static List<LinkedServer> readAll(ServerConnection server) throws Exception {
        List<LinkedServer> servers = new ArrayList<>();
        // is_linked = 1 keeps only the linked servers and leaves out the other rows of
        // sys.servers; ORDER BY name gives the returned list its order.
        for (Map<String, Object> row : server.queryCatalog("SELECT * FROM sys.servers WHERE is_linked = 1 ORDER BY name")) {
            servers.add(new LinkedServer(server, row));
        }
        return servers;
    }

    private String text(String column) {
        return CatalogRows.text(row.get(column));
    }

    private boolean flag(String column) {
        return CatalogRows.flag(row.get(column));
    }

    public String getName() {
        return text("name");
    }

    public String getServerName() {
        return getName();
    }

    public String getProductName() {
        return text("product");
    }

    /** The product, as the agent's linked server list calls it. */
    public String getProduct() {
        return getProductName();
    }

    /** When the linked server was last changed (modify_date). */
    public java.util.Date getModified() {
        Object value = row.get("modify_date");
        // Any value that is not a java.util.Date, null included, gives null rather than a cast
        // error.
        return value instanceof java.util.Date ? (java.util.Date) value : null;
    }

    public String getProvider() {
        return text("provider");
    }

    public String getDataSource() {
        return text("data_source");
    }

    public String getProviderString() {
        return text("provider_string");
    }

    public String getLocation() {
        return text("location");
    }

    public String getCatalog() {
        return text("catalog");
    }

    public String getCollationName() {
        return text("collation_name");
    }

    public boolean isCollationCompatible() {
        return flag("is_collation_compatible");
    }

    public boolean isDataAccess() {
        return flag("is_data_access_enabled");
    }

    public boolean isDistributor() {
        return flag("is_distributor");
    }

    public boolean isPublisher() {
        return flag("is_publisher");
    }

    public boolean isSubscriber() {
        return flag("is_subscriber");
    }

    public boolean isRpc() {
        return flag("is_remote_login_enabled");
    }

    public boolean isRpcOut() {
        return flag("is_rpc_out_enabled");
    }

    public boolean isLazySchemaValidation() {
        return flag("lazy_schema_validation");
    }

    public boolean isUseRemoteCollation() {
        return flag("uses_remote_collation");
    }

    public boolean isRemoteProcTransactionPromotion() {
        return flag("is_remote_proc_transaction_promotion_enabled");
    }

    public int getConnectTimeout() {
        // A null column gives 0; any other value must be a Number, which is narrowed to int.
        return row.get("connect_timeout") == null ? 0 : ((Number) row.get("connect_timeout")).intValue();
    }

    public int getQueryTimeout() {
        return row.get("query_timeout") == null ? 0 : ((Number) row.get("query_timeout")).intValue();
    }

    public ServerConnection getServerConnection() {
        return server;
    }

    // Runs a fresh query on each call, whatever reload says, keyed by this row's server_id. The
    // LEFT JOIN keeps mappings that have no local principal, such as the one for all logins; their
    // name is null, so LinkedServerLogin reports mapping type 0 for them and 1 for the rest.
    public List getLogins(boolean reload) throws Exception {
        List logins = new ArrayList();
        for (Map<String, Object> login : CatalogRows.query(server, "SELECT p.name, l.uses_self_credential, l.remote_name"
                + " FROM sys.linked_logins l LEFT JOIN sys.server_principals p ON p.principal_id = l.local_principal_id"
                + " WHERE l.server_id = ?", row.get("server_id"))) {
            logins.add(new LinkedServerLogin(CatalogRows.text(login.get("name")),
                    CatalogRows.flag(login.get("uses_self_credential")), CatalogRows.text(login.get("remote_name"))));
        }
        return logins;
    }

    @Override
    public String toString() {
        return getName();
    }
}
