package com.talnerel.hsqldb;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.JDBCType;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.talnerel.codec.AppContext;
import com.talnerel.enums.SQLIdentifierWrapper;
import com.talnerel.enums.SQLKeywordCase;
import com.talnerel.enums.SQLStatementSeparator;

/**
 * One registered connection to a server over JDBC. Its server type (from its connection profile)
 * decides the dialect: the engine flags, what it supports, and the reader of its catalog.
 */
public class ServerConnection implements Comparable {

    public static final String HSQLDB = "hsqldb";
    public static final String POSTGRESQL = "postgresql";
    public static final String MYSQL = "mysql";
    public static final String SQLSERVER = "sqlserver";
    public static final String SYBASE = "sybase";
    public static final String ORACLE = "oracle";
    public static final String DB2 = "db2";

    /**
     * What each engine supports: a feature code (as the callers number them) or a named feature,
     * and the server types that have it.
     */
    private static final Map<Object, String> FEATURES = new HashMap<>();

    static {
        FEATURES.put(2, "hsqldb postgresql mysql sqlserver sybase oracle db2"); // functions
        FEATURES.put(11, "oracle db2"); // packages
        FEATURES.put(12, "hsqldb postgresql mysql sqlserver sybase db2"); // identity columns
        FEATURES.put(14, "hsqldb postgresql mysql sqlserver sybase oracle db2"); // scripting
        FEATURES.put(18, "hsqldb postgresql mysql sqlserver sybase oracle db2"); // drop table
        FEATURES.put(19, "hsqldb postgresql mysql sqlserver sybase oracle db2"); // create table
        FEATURES.put(33, "hsqldb postgresql mysql sqlserver sybase oracle db2"); // permissions
        FEATURES.put(66, "hsqldb postgresql mysql oracle db2"); // table comments
        FEATURES.put(67, "hsqldb postgresql mysql oracle db2"); // column comments
        FEATURES.put(70, "mysql"); // enum columns
        FEATURES.put(113, "sqlserver"); // computed columns
        FEATURES.put(114, "sqlserver"); // persisted computed columns
        FEATURES.put(120, "mysql"); // set columns
        FEATURES.put("createOrReplace", "postgresql oracle db2");
        FEATURES.put("schemas", "hsqldb postgresql sqlserver oracle db2");
        FEATURES.put("owners", "sybase");
        FEATURES.put("catalogBased", "mysql sqlserver sybase");
    }

    private final String name;
    private final String serverType;
    private final String host;
    private final String port;
    private final String databaseName;
    private final String user;
    private final String password;
    private final Map<String, Object> settings = new HashMap<>();
    private Connection jdbc;
    private SchemaReaderBase reader;
    private List databases;

    public ServerConnection(String name, String serverType, String host, String port, String databaseName,
            String user, String password) {
        this.name = name;
        this.serverType = serverType;
        this.host = host;
        this.port = port;
        this.databaseName = databaseName;
        this.user = user;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public String getConnectionName() {
        return name;
    }

    public String getServerType() {
        return serverType;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public ConnectionContext getContext() {
        return ConnectionContext.get(serverType);
    }

    public String getUrl() {
        return getContext().buildUrl(host, port, databaseName);
    }

    // Connecting

    public void connect() throws Exception {
        if (isConnected()) {
            return;
        }
        AppContext.getInstance().fireConnecting(this);
        Class.forName(getContext().getDriverClass());
        jdbc = DriverManager.getConnection(getUrl(), user, password);
        reader = isHsqlDb() ? new HsqldbSchemaReader(this) : new SchemaReaderBase(this);
        AppContext.getInstance().fireConnected(this);
    }

    public void disconnect() throws Exception {
        if (!isConnected()) {
            return;
        }
        AppContext.getInstance().fireDisconnecting(this);
        try {
            jdbc.close();
        } finally {
            jdbc = null;
            reader = null;
            databases = null;
            AppContext.getInstance().fireDisconnected(this);
        }
    }

    public boolean isConnected() {
        try {
            return jdbc != null && !jdbc.isClosed();
        } catch (Exception e) {
            return false;
        }
    }

    /** Forgets what was read, so that it is read again. */
    public void refresh() throws Exception {
        databases = null;
    }

    /** The JDBC connection, opened when first needed. */
    public Connection getJdbcConnection() throws Exception {
        connect();
        return jdbc;
    }

    /** The reader of this server's catalog. */
    public SchemaReaderBase getMetadata() throws Exception {
        connect();
        return reader;
    }

    // The engine

    public boolean isHsqlDb() {
        return HSQLDB.equals(serverType);
    }

    public boolean isPostgres() {
        return POSTGRESQL.equals(serverType);
    }

    public boolean isPostgreSql() {
        return isPostgres();
    }

    public boolean isMySql() {
        return MYSQL.equals(serverType);
    }

    public boolean isSqlServer() {
        return SQLSERVER.equals(serverType);
    }

    public boolean isSybase() {
        return SYBASE.equals(serverType);
    }

    public boolean isOracle() {
        return ORACLE.equals(serverType);
    }

    public boolean isDb2() {
        return DB2.equals(serverType);
    }

    private boolean has(Object feature) {
        String engines = FEATURES.get(feature);
        return engines != null && (" " + engines + " ").contains(" " + serverType + " ");
    }

    public boolean supports(int feature) {
        return has(feature);
    }

    public boolean supportsFeature(int feature) {
        return supports(feature);
    }

    public boolean supportsCreateOrReplace() {
        return has("createOrReplace");
    }

    public boolean supportsSchemas() {
        return has("schemas");
    }

    public boolean supportsOwners() {
        return has("owners");
    }

    /** Whether the engine reads the parts of an object with the object itself. */
    public boolean supportsDetails() {
        return false;
    }

    /** Whether databases (catalogs) hold the objects, with no schemas of their own. */
    public boolean isCatalogBased() {
        return has("catalogBased");
    }

    public boolean isVersionAtLeast(int major, int minor) {
        try {
            DatabaseMetaData meta = getJdbcConnection().getMetaData();
            return meta.getDatabaseMajorVersion() > major
                    || meta.getDatabaseMajorVersion() == major && meta.getDatabaseMinorVersion() >= minor;
        } catch (Exception e) {
            return false;
        }
    }

    // Databases and schemas

    public List getDatabases(boolean reload) throws Exception {
        if (databases == null || reload) {
            databases = getMetadata().readDatabases();
        }
        return databases;
    }

    public Database getDatabase(String databaseName) throws Exception {
        for (Object database : getDatabases(false)) {
            if (((Database) database).getName().equals(databaseName)) {
                return (Database) database;
            }
        }
        return null;
    }

    public String getDefaultDatabaseName() throws Exception {
        String catalog = getJdbcConnection().getCatalog();
        return catalog != null ? catalog : ((Database) getDatabases(false).get(0)).getName();
    }

    /** The database that names which objects are meant when none is named: the default one. */
    public Database lookup(String databaseName) throws Exception {
        Database database = databaseName == null ? null : getDatabase(databaseName);
        return database != null ? database : getMetadata().getDefaultDatabase();
    }

    /** The schemas of the default database. */
    public List getSchemas(boolean reload) throws Exception {
        return lookup(null).getSchemas(reload);
    }

    public Schema getSchema(String schemaName) throws Exception {
        return lookup(null).getSchema(schemaName);
    }

    public List getUsers() throws Exception {
        return getMetadata().getUsers();
    }

    public List getRoles() throws Exception {
        return getMetadata().getRoles();
    }

    /** The type of a column from its java.sql.Types code. */
    public ColumnType getType(int sqlType, long containerId) {
        return new ColumnType(sqlType, JDBCType.valueOf(sqlType).getName(), 0);
    }

    // Running SQL

    /** Runs a statement; a schema as context makes it the current schema first. */
    public void execute(Object context, String sql) throws Exception {
        if (context instanceof Schema) {
            getMetadata().useSchema((Schema) context);
        }
        try (Statement statement = getJdbcConnection().createStatement()) {
            statement.execute(sql);
        }
    }

    public String quoteIdentifier(String identifier) {
        if (isMySql()) {
            return "`" + identifier.replace("`", "``") + "`";
        }
        return (isSqlServer() || isSybase() ? SQLIdentifierWrapper.BRACKETS : SQLIdentifierWrapper.QUOTES)
                .id(identifier);
    }

    public Object getSetting(String key) {
        return settings.get(key);
    }

    public void setSetting(String key, Object value) {
        settings.put(key, value);
    }

    public Map<String, Object> getSettings() {
        return settings;
    }

    // Packages, materialized views and file groups, which their engine's reader reads

    public String loadPackageSpec(DbPackage dbPackage) throws Exception {
        throw new UnsupportedOperationException(name + " has no packages");
    }

    public String loadPackageBody(DbPackage dbPackage) throws Exception {
        throw new UnsupportedOperationException(name + " has no packages");
    }

    public List loadPackageChildren(DbPackage dbPackage) throws Exception {
        throw new UnsupportedOperationException(name + " has no packages");
    }

    public List getPackageDependents(DbPackage dbPackage) throws Exception {
        throw new UnsupportedOperationException(name + " has no packages");
    }

    public List loadMaterializedViewObjects(MaterializedView view) throws Exception {
        throw new UnsupportedOperationException(name + " has no materialized views");
    }

    /** Creates the package again from its specification and body. */
    public void savePackage(DbPackage dbPackage) throws Exception {
        execute(dbPackage.getSchema(), dbPackage.getSpecScript(null));
        String body = dbPackage.getBodyScript(null);
        if (!body.isEmpty()) {
            execute(dbPackage.getSchema(), body);
        }
    }

    public String generatePackageSql(DbPackage dbPackage, SQLKeywordCase keywordCase,
            SQLStatementSeparator separator, SQLIdentifierWrapper identifierWrapper, String insertStatementHeader,
            String batchCommitSize) throws Exception {
        String body = dbPackage.getBodyScript(null);
        String script = dbPackage.getSpecScript(null) + separator.toString(keywordCase) + "\n";
        return body.isEmpty() ? script : script + "\n" + body + separator.toString(keywordCase) + "\n";
    }

    public String generateMaterializedViewSql(MaterializedView view, SQLKeywordCase keywordCase,
            SQLStatementSeparator separator, SQLIdentifierWrapper identifierWrapper, String insertStatementHeader,
            String batchCommitSize) throws Exception {
        return keywordCase.kw("CREATE MATERIALIZED VIEW ") + identifierWrapper.id(view.getName())
                + keywordCase.kw(" AS ") + view.getSource() + separator.toString(keywordCase) + "\n";
    }

    /** Adds a member file to a redo log group. */
    public void saveNode(DbNode node) throws Exception {
        execute(null, "ALTER DATABASE ADD LOGFILE MEMBER '" + node.getName().replace("'", "''") + "' TO GROUP "
                + node.getParent().getName());
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object object) {
        return compareTo(object) == 0;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public int compareTo(Object object) {
        return object instanceof ServerConnection ? name.compareTo(((ServerConnection) object).name) : -1;
    }
}
