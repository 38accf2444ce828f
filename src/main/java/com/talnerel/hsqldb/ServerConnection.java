package com.talnerel.hsqldb;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.JDBCType;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.DynamicProperties;
import com.talnerel.enums.ConnectAs;
import com.talnerel.enums.SQLIdentifierWrapper;
import com.talnerel.enums.SQLKeywordCase;
import com.talnerel.enums.SQLStatementSeparator;
import com.talnerel.enums.ServerConnectionConnectionType;
import com.talnerel.ui.MainApp;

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
        FEATURES.put(30, "hsqldb postgresql mysql sqlserver sybase oracle db2"); // schema scripting
        FEATURES.put(33, "hsqldb postgresql mysql sqlserver sybase oracle db2"); // permissions
        FEATURES.put(41, "hsqldb postgresql mysql sqlserver sybase oracle db2"); // privileges in scripts
        FEATURES.put(66, "hsqldb postgresql mysql oracle db2"); // table comments
        FEATURES.put(67, "hsqldb postgresql mysql oracle db2"); // column comments
        FEATURES.put(89, "hsqldb postgresql oracle db2"); // view comments
        FEATURES.put(70, "mysql"); // enum columns
        FEATURES.put(71, "hsqldb postgresql mysql sqlserver sybase oracle db2"); // sorting by dependencies
        FEATURES.put(113, "sqlserver"); // computed columns
        FEATURES.put(114, "sqlserver"); // persisted computed columns
        FEATURES.put(120, "mysql"); // set columns
        FEATURES.put(127, "postgresql"); // exclusion constraints
        FEATURES.put(99, "postgresql mysql"); // users and roles edited by the engine's own card
        FEATURES.put("storedProcedures", "hsqldb postgresql mysql sqlserver sybase oracle db2");
        FEATURES.put("sequences", "hsqldb postgresql sqlserver oracle db2");
        FEATURES.put("synonyms", "hsqldb sqlserver oracle db2");
        FEATURES.put("udts", "postgresql sqlserver sybase oracle db2");
        FEATURES.put("rules", "sqlserver sybase");
        FEATURES.put("defaults", "sqlserver sybase");
        FEATURES.put("createOrReplace", "postgresql oracle db2");
        FEATURES.put("createDatabase", "postgresql mysql sqlserver sybase db2");
        FEATURES.put("createDatabaseDefault", "postgresql mysql");
        FEATURES.put("databaseFiles", "sqlserver");
        FEATURES.put("databaseDevices", "sybase");
        FEATURES.put("createCatalog", "db2");
        FEATURES.put("quotedSchemaPrefix", "sqlserver");
        FEATURES.put("schemas", "hsqldb postgresql sqlserver oracle db2");
        FEATURES.put("owners", "sybase");
        FEATURES.put("triggers", "hsqldb");
        FEATURES.put("catalogBased", "mysql sqlserver sybase");
        FEATURES.put("xmlElements", "oracle");
    }

    private String name;
    private final String serverType;
    private String host;
    private String port;
    private final String databaseName;
    private final String url;
    private String user;
    private String password;
    private String sid;
    private String serviceName;
    private String tnsNames;
    private String catalogName;
    private final boolean readOnly;
    private final Integer timeout;
    private Integer persistType;
    /** The database or schema that the JDBC connection starts in. */
    private String home;
    private ConnectAs connectAs;
    private ServerConnectionConnectionType connectionType;
    private SQLIdentifierWrapper identifierWrapper;
    private List knownProtocols;
    private final Map<String, Object> settings = new HashMap<>();
    private Connection jdbc;
    private SchemaReaderBase reader;
    private List databases;

    /**
     * @param parent        not used here
     * @param serverType    the profile's server type, such as "postgresql"
     * @param url           a JDBC URL to use instead of the profile's template, or empty
     * @param dataUrl       not used here
     * @param driver        not used here
     * @param options       not used here
     * @param readWrite     whether the connection may change the server
     * @param timeout       the query timeout in seconds, 0 for none
     * @param persistType   what is stored: 1 the user (the password is asked), 2 user and
     *                      password, 3 neither (the operating system's login)
     * @param created       not used here
     * @param group         not used here
     */
    public ServerConnection(Object parent, String serverType, String name, String user, String databaseName,
            String url, String password, String host, String dataUrl, String port, String sid, String serviceName,
            String tnsNames, Object driver, int options, Boolean readWrite, Integer timeout, Integer persistType,
            long created, Object group, String catalogName, ConnectAs connectAs,
            ServerConnectionConnectionType connectionType) {
        this.serverType = serverType;
        this.name = name;
        this.user = user;
        this.databaseName = databaseName;
        this.url = url;
        this.password = password;
        this.host = host;
        this.port = port;
        this.sid = sid;
        this.serviceName = serviceName;
        this.tnsNames = tnsNames;
        // No setting (null) counts as read-write. Only an explicit false makes the connection
        // read-only.
        this.readOnly = readWrite != null && !readWrite;
        this.timeout = timeout;
        this.persistType = persistType;
        this.catalogName = catalogName;
        this.connectAs = connectAs;
        this.connectionType = connectionType;
    }

    public String getName() {
        return name;
    }

    public String getConnectionName() {
        return name;
    }

    public String getServerName() {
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

    public String getSid() {
        return sid;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getTnsNames() {
        return tnsNames;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public Integer getPersistType() {
        return persistType;
    }

    public Integer getPersist() {
        return getPersistType();
    }

    public Integer getTimeout() {
        return timeout;
    }

    public ConnectAs getConnectAs() {
        return connectAs;
    }

    public ServerConnectionConnectionType getConnectionType() {
        return connectionType;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setTnsNames(String tnsNames) {
        this.tnsNames = tnsNames;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public void setPersistType(Integer persistType) {
        this.persistType = persistType;
    }

    public void setPersist(Integer persist) {
        setPersistType(persist);
    }

    public void setConnectAs(ConnectAs connectAs) {
        this.connectAs = connectAs;
    }

    public void setConnectionType(ServerConnectionConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    /** How generated SQL quotes identifiers for this connection. */
    public void setIdentifierWrapper(SQLIdentifierWrapper identifierWrapper) {
        this.identifierWrapper = identifierWrapper;
    }

    /** The protocols (connection URLs) known for the server. */
    public void setKnownProtocols(List knownProtocols) {
        this.knownProtocols = knownProtocols;
    }

    public void setPasswords(List knownProtocols) {
        setKnownProtocols(knownProtocols);
    }

    public ConnectionContext getContext() {
        return ConnectionContext.get(serverType);
    }

    /** What the connection's profile asks for: host, port, user, password. */
    public ConnectionContext getFeatures() {
        return getContext();
    }

    /** The JDBC URL given instead of the profile's template, or empty. */
    public String getExplicitUrl() {
        return url;
    }

    public String getUrl() {
        // An empty or null URL falls back to the one the profile's template builds.
        return url != null && !url.isEmpty() ? url : getContext().buildUrl(this);
    }

    // Connecting

    public void connect() throws Exception {
        // Connecting is done once. Events fire only when a connection is actually opened.
        if (isConnected()) {
            return;
        }
        AppContext.getInstance().fireConnecting(this);
        // This loads the driver class so that DriverManager can find it for the URL.
        Class.forName(getContext().getDriverClass());
        Properties properties = new Properties();
        // Type 3 sends neither user nor password, so the driver uses the operating system's login.
        // A missing user or password is sent as an empty string, because Properties rejects null
        // values.
        if (persistType == null || persistType != 3) {
            properties.setProperty("user", user == null ? "" : user);
            properties.setProperty("password", password == null ? "" : password);
        }
        // The property value is the enum constant's name in lower case. NORMAL sends nothing.
        if (connectAs != null && connectAs != ConnectAs.NORMAL) {
            properties.setProperty("internal_logon", connectAs.name().toLowerCase());
        }
        jdbc = DriverManager.getConnection(getUrl(), properties);
        // This is read right after opening, before anything switches catalog or schema, so useHome
        // can return here. Catalog-based engines keep their place in the catalog, the others in
        // the schema.
        home = isCatalogBased() ? jdbc.getCatalog() : jdbc.getSchema();
        // The reader depends on the engine: HSQLDB, DB2 and MySQL have their own. Every other
        // server type gets the base reader.
        reader = isHsqlDb() ? new HsqldbSchemaReader(this) : isDb2() ? new ObjectTypeMatcher(this)
                : isMySql() ? new ColumnMetadata(this) : new SchemaReaderBase(this);
        AppContext.getInstance().fireConnected(this);
    }

    public void disconnect() throws Exception {
        if (!isConnected()) {
            return;
        }
        AppContext.getInstance().fireDisconnecting(this);
        // The finally clears the state and fires the event even if close() throws. A later
        // connect() then opens a new connection.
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
            MainApp.getInstance().log(Level.WARNING, "Could not tell whether the connection is open", e);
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

    /**
     * Puts the JDBC connection back in the database or schema that it started in; a connection that
     * started in no database leaves the one chosen since only by connecting again.
     */
    public void useHome() throws Exception {
        // A catalog cannot be set back to none, so a connection that started in no database but
        // has since chosen one is reopened. connect() then reads home again. Disconnecting also
        // drops the cached databases.
        if (home == null && isCatalogBased() && getJdbcConnection().getCatalog() != null) {
            disconnect();
            connect();
        } else if (home != null && isCatalogBased()) {
            getJdbcConnection().setCatalog(home);
        } else if (home != null) {
            getJdbcConnection().setSchema(home);
        }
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

    public boolean isSqlite() {
        return "sqlite".equals(serverType);
    }

    public boolean isFirebird() {
        return "firebird".equals(serverType);
    }

    public boolean isDerby() {
        return "derby".equals(serverType);
    }

    public boolean isH2() {
        return "h2".equals(serverType);
    }

    public boolean isInformix() {
        return "informix".equals(serverType);
    }

    public boolean isMsAccess() {
        return "msaccess".equals(serverType);
    }

    public boolean supportsPackages() {
        return supports(11);
    }

    /**
     * The feature key is an Object, so int codes are boxed to Integer and only match the Integer
     * keys, while named features match the String keys. For example, 11 and "11" are different
     * keys.
     */
    static boolean has(String serverType, Object feature) {
        String engines = FEATURES.get(feature);
        // The list and the type are both padded with spaces so that only whole words match.
        // Without the padding, a type "sql" would be found inside "postgresql" or "mysql
        // sqlserver". A feature with no entry gives false for every engine.
        return engines != null && (" " + engines + " ").contains(" " + serverType + " ");
    }

    private boolean has(Object feature) {
        return has(serverType, feature);
    }

    public boolean supports(int feature) {
        return has(feature);
    }

    public boolean supportsFeature(int feature) {
        return supports(feature);
    }

    public boolean supportsStoredProcedures() {
        return has("storedProcedures");
    }

    public boolean supportsProcedures() {
        return supportsStoredProcedures();
    }

    public boolean supportsViews() {
        return true;
    }

    /** Whether the engine's reader reads triggers. */
    public boolean supportsTriggers() {
        return has("triggers");
    }

    public boolean supportsSequences() {
        return has("sequences");
    }

    public boolean supportsSynonyms() {
        return has("synonyms");
    }

    public boolean supportsUdts() {
        return has("udts");
    }

    public boolean supportsRules() {
        return has("rules");
    }

    public boolean supportsDefaults() {
        return has("defaults");
    }

    public boolean supportsCreateOrReplace() {
        return has("createOrReplace");
    }

    public boolean supportsSchemas() {
        return has("schemas");
    }

    /** Whether XML columns are given to Java as XML elements. */
    public boolean supportsXmlElements() {
        return has("xmlElements");
    }

    public boolean supportsOwners() {
        return has("owners");
    }

    /** Whether objects belong to users (their owners), as the owner/name editor asks. */
    public boolean supportsUsers() {
        return supportsOwners();
    }

    public boolean supportsCatalogs() {
        return isCatalogBased();
    }

    public boolean supportsSchemaOwners() {
        return supportsOwners();
    }

    /** Whether scripts may name objects with their schema (or owner) as a prefix. */
    public boolean supportsSchemaPrefix() {
        return supportsSchemas() || supportsOwners();
    }

    public boolean supportsSchemaPrefixes() {
        return supportsSchemaPrefix();
    }

    public boolean supportsSchemaQualifier() {
        return supportsSchemas();
    }

    public boolean supportsOwnerQualifier() {
        return supportsOwners();
    }

    /** Whether compare results can be written as reports: over any live connection. */
    public boolean isReportingSupported() {
        return true;
    }

    /** Whether the engine reads the parts of an object with the object itself. */
    public boolean supportsDetails() {
        return false;
    }

    /** Whether the server holds databases of its own to choose among. */
    public boolean supportsDatabases() {
        return isCatalogBased();
    }

    public boolean supportsCreateDatabase() {
        return has("createDatabase");
    }

    /** Whether a database is created by its name alone (CREATE DATABASE n). */
    public boolean isCreateDatabaseDefault() {
        return has("createDatabaseDefault");
    }

    /** Whether a database is created with its data and log files (SQL Server). */
    public boolean usesDatabaseFiles() {
        return has("databaseFiles");
    }

    /** Whether a database is created on disk devices (Sybase). */
    public boolean usesDatabaseDevices() {
        return has("databaseDevices");
    }

    /** Whether what is created is a catalog (CREATE CATALOG). */
    public boolean usesCatalogs() {
        return has("createCatalog");
    }

    /** Whether objects are named database.schema.object in DDL. */
    public boolean usesDatabaseAndSchemaPrefix() {
        return false;
    }

    /** Whether the schema before an object's name in DDL is quoted. */
    public boolean quotesSchemaPrefix() {
        return has("quotedSchemaPrefix");
    }

    /** Whether databases (catalogs) hold the objects, with no schemas of their own. */
    public boolean isCatalogBased() {
        return has("catalogBased");
    }

    public boolean isVersionAtLeast(int major, int minor) {
        try {
            DatabaseMetaData meta = getJdbcConnection().getMetaData();
            // For example, server 12.1 against (11, 2) gives true because 12 > 11. Against (12, 2)
            // it gives false because 1 < 2. A version that cannot be read gives false.
            return meta.getDatabaseMajorVersion() > major
                    || meta.getDatabaseMajorVersion() == major && meta.getDatabaseMinorVersion() >= minor;
        } catch (Exception e) {
            MainApp.getInstance().log(Level.WARNING, "Could not read the server's version", e);
            return false;
        }
    }

    /** Whether the server is SQL Server 2000 (version 8). */
    public boolean isVersion2000() {
        return isSqlServer() && majorVersion() == 8;
    }

    /** Whether the server is SQL Server 2005 (version 9). */
    public boolean isVersion2005() {
        return isSqlServer() && majorVersion() == 9;
    }

    /** Whether linked servers have the "remote proc transaction promotion" option (SQL Server 2005 on). */
    public boolean supportsRemoteProcPromotion() {
        return isSqlServer() && !isVersion2000();
    }

    /** Whether the server has roles apart from users. */
    public boolean supportsRoles() {
        return isPostgres() || isOracle() || isMySql() || isSqlServer() || isSybase();
    }

    /**
     * This gives 0 when the version cannot be read, so isVersion2000 and isVersion2005 are then
     * both false. supportsRemoteProcPromotion is then true.
     */
    private int majorVersion() {
        try {
            return getJdbcConnection().getMetaData().getDatabaseMajorVersion();
        } catch (Exception e) {
            MainApp.getInstance().log(Level.WARNING, "Could not read the server's version", e);
            return 0;
        }
    }

    /**
     * Orders the objects to be created: sequences, then tables (each after the tables its foreign
     * keys point at), then views, then the rest; objects to compile each after those it uses.
     */
    public void sortByDependencies(List<DatabaseElement> elements) throws Exception {
        List<DatabaseElement> sorted = new ArrayList<>();
        // Ranks are taken in order, 0 to 3, and within a rank in list order. Each element is
        // placed after whatever it depends on. A dependency of a higher rank is pulled forward
        // ahead of it, so the rank order holds only where no dependency crosses it.
        for (int rank = 0; rank < 4; rank++) {
            for (DatabaseElement element : elements) {
                if (rank(element) == rank) {
                    // A fresh visiting set is used for each element that starts a walk. A cycle is
                    // broken where it closes: the element met a second time is skipped, and its
                    // partner is added before it.
                    addAfterReferences(element, elements, sorted, new HashSet<>());
                }
            }
        }
        // The list is refilled in place, so callers holding this list see the new order.
        elements.clear();
        elements.addAll(sorted);
    }

    private static int rank(DatabaseElement element) {
        // View is tested before Table, so an element that is both ranks 2 (a view) and not 1.
        return element instanceof Sequence ? 0 : element instanceof View ? 2 : element instanceof Table ? 1 : 3;
    }

    private static void addAfterReferences(DatabaseElement element, List<DatabaseElement> elements,
            List<DatabaseElement> sorted, Set<DatabaseElement> visiting) throws Exception {
        // This returns both for elements already placed and for those being visited higher up the
        // same walk. That is what stops a self-referencing foreign key, or a cycle, from recursing
        // forever.
        if (sorted.contains(element) || !visiting.add(element)) {
            return;
        }
        if (element instanceof DatabaseObject) {
            for (DatabaseElement used : ((DatabaseObject) element).getDependencies(elements)) {
                addAfterReferences(used, elements, sorted, visiting);
            }
        }
        // Rank 1 is only ever a Table, so the cast holds. Only referenced tables that are in the
        // list are followed, found by equals through indexOf. Others are left out of the order.
        if (rank(element) == 1) {
            for (ForeignKeyConstraint key : ((Table) element).getForeignKeys(false)) {
                int referenced = elements.indexOf(key.getReferencedTable());
                if (referenced >= 0) {
                    addAfterReferences(elements.get(referenced), elements, sorted, visiting);
                }
            }
        }
        sorted.add(element);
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
            // Names are compared exactly, case included. A null name never matches.
            if (((Database) database).getName().equals(databaseName)) {
                return (Database) database;
            }
        }
        return null;
    }

    public String getDefaultDatabaseName() throws Exception {
        String catalog = getJdbcConnection().getCatalog();
        // When the driver reports no catalog, the first database read is used. This fails if the
        // server lists none.
        return catalog != null ? catalog : ((Database) getDatabases(false).get(0)).getName();
    }

    /** The database that names which objects are meant when none is named: the default one. */
    public Database lookup(String databaseName) throws Exception {
        Database database = databaseName == null ? null : getDatabase(databaseName);
        // A null name, or one that matches no database, gives the reader's default database.
        return database != null ? database : getMetadata().getDefaultDatabase();
    }

    /** Whether the server's top level holds databases (else it holds the schemas of one). */
    public boolean hasContainers() {
        return isCatalogBased();
    }

    public boolean hasDatabases() {
        return hasContainers();
    }

    public List getContainers(boolean reload) throws Exception {
        return getDatabases(reload);
    }

    /** What the server's node in the tree holds: its databases, or the schemas of its database. */
    public List getChildContainers(boolean reload) throws Exception {
        return isCatalogBased() ? getDatabases(reload) : getSchemas(reload);
    }

    /** The schemas of the default database. */
    public List getSchemas(boolean reload) throws Exception {
        return lookup(null).getSchemas(reload);
    }

    public Schema getSchema(String schemaName) throws Exception {
        return lookup(null).getSchema(schemaName);
    }

    /** The schemas of all databases where databases hold them; else those of the default database. */
    public List getAllSchemas(boolean reload) throws Exception {
        // Where the server is not catalog-based, there is only the default database's schemas to
        // give.
        if (!isCatalogBased()) {
            return getSchemas(reload);
        }
        List all = new ArrayList();
        for (Object database : getDatabases(reload)) {
            all.addAll(((Database) database).getSchemas(reload));
        }
        return all;
    }

    /** The types that columns can take. */
    public List getDataTypes() throws Exception {
        return getMetadata().getTypeInfo();
    }

    /** The rows of a catalog query as maps from lower-case column names to values. */
    public List<Map<String, Object>> queryCatalog(String sql) throws Exception {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (Statement statement = getJdbcConnection().createStatement();
                java.sql.ResultSet rs = statement.executeQuery(sql)) {
            while (rs.next()) {
                Map<String, Object> row = new HashMap<>();
                // Labels are lower-cased, so "NAME" and "name" give the same key. Where two
                // columns share a label, the later one's value is kept.
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.put(rs.getMetaData().getColumnLabel(i).toLowerCase(), rs.getObject(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /** The tablespaces (PostgreSQL, Oracle), with their state and contents on Oracle; none elsewhere. */
    public List getTablespaces(boolean reload) throws Exception {
        String sql = isPostgres() ? "SELECT spcname AS name FROM pg_tablespace ORDER BY spcname"
                : isOracle() ? "SELECT TABLESPACE_NAME AS NAME, STATUS, CONTENTS FROM SYS.DBA_TABLESPACES ORDER BY TABLESPACE_NAME" : null;
        List tablespaces = new ArrayList();
        // Engines other than PostgreSQL and Oracle have no query and give an empty list.
        for (Map<String, Object> row : sql == null ? new ArrayList<Map<String, Object>>() : CatalogRows.query(this, sql)) {
            tablespaces.add(new Tablespace(String.valueOf(row.get("name")), this, CatalogRows.properties(row)));
        }
        return tablespaces;
    }

    /** The disk devices (Sybase), each with its control type as the attribute "cntrltype". */
    public List getDevices(boolean reload) throws Exception {
        List devices = new ArrayList();
        // Only Sybase has devices; every other engine gets an empty list.
        if (isSybase()) {
            for (Map<String, Object> row : queryCatalog("SELECT name, cntrltype FROM dbo.sysdevices ORDER BY name")) {
                List attributes = new ArrayList();
                attributes.add(new DynamicProperties.Property("cntrltype", "cntrltype", String.valueOf(row.get("cntrltype"))));
                devices.add(new DatabaseDevice(String.valueOf(row.get("name")), this, attributes));
            }
        }
        return devices;
    }

    /** The files of the current database (SQL Server) with their file group. */
    public List getFileRecords(boolean reload) throws Exception {
        List files = new ArrayList();
        // Only SQL Server has file records; every other engine gets an empty list.
        if (isSqlServer()) {
            for (Map<String, Object> row : queryCatalog("SELECT fg.name AS filegroup, f.physical_name AS filename"
                    + " FROM sys.database_files f LEFT JOIN sys.filegroups fg ON f.data_space_id = fg.data_space_id")) {
                files.add(new FileRecord(row));
            }
        }
        return files;
    }

    /** The type of a column from its java.sql.Types code. */
    public ColumnType getType(int sqlType, long containerId) {
        String typeName;
        try {
            // An unknown type code makes valueOf throw. The type then takes the name of OTHER but
            // keeps its own code.
            typeName = JDBCType.valueOf(sqlType).getName();
        } catch (IllegalArgumentException e) {
            typeName = JDBCType.OTHER.getName();
        }
        return new ColumnType(sqlType, typeName, 0);
    }

    // Running SQL

    /**
     * Runs a statement; a schema as context makes it the current schema first, a database the
     * current database where the server holds several.
     */
    public void execute(Object context, String sql) throws Exception {
        // The switch of schema or catalog stays in effect for later statements; useHome puts it
        // back. A Database context on an engine that is not catalog-based changes nothing.
        if (context instanceof Schema) {
            getMetadata().useSchema((Schema) context);
        } else if (context instanceof Database && isCatalogBased()) {
            getJdbcConnection().setCatalog(((Database) context).getName());
        }
        try (Statement statement = getJdbcConnection().createStatement()) {
            // A null or 0 timeout sets none, so the driver's default applies.
            if (timeout != null && timeout > 0) {
                statement.setQueryTimeout(timeout);
            }
            statement.execute(sql);
        }
    }

    public void executeStatement(Database database, String sql) throws Exception {
        execute(database, sql);
    }

    public String quoteIdentifier(String identifier) {
        if (isMySql()) {
            // Backticks inside the name are doubled. For example, a`b becomes `a``b`.
            return "`" + identifier.replace("`", "``") + "`";
        }
        return (isSqlServer() || isSybase() ? SQLIdentifierWrapper.BRACKETS : SQLIdentifierWrapper.QUOTES)
                .id(identifier);
    }

    /** Whether tables have a storage engine, a character set and a collation of their own (MySQL). */
    public boolean supportsEngines() {
        return isMySql();
    }

    public boolean supportsCharsets() {
        return isMySql();
    }

    public boolean supportsCollations() {
        return isMySql();
    }

    /** The server's major version, as its driver reports it. */
    public int getMajorVersion() {
        // Unlike majorVersion(), a failure here is thrown again unchecked, not turned into 0.
        try {
            return getJdbcConnection().getMetaData().getDatabaseMajorVersion();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String getSetting(String key) {
        Object value = settings.get(key);
        // Values are stored as given and returned through String.valueOf.
        return value == null ? null : String.valueOf(value);
    }

    /**
     * A missing setting, or any value other than "true" in any case, gives false.
     */
    public boolean getBooleanSetting(String key) {
        return Boolean.parseBoolean(getSetting(key));
    }

    public void setSetting(String key, Object value) {
        settings.put(key, value);
    }

    public Map<String, Object> getSettings() {
        // This is the live map, so changes through it change the settings.
        return settings;
    }

    // Packages, materialized views and file groups, which their engine's reader reads

    public String loadPackageSpec(DbPackage dbPackage) throws Exception {
        return loadSource(dbPackage, "PACKAGE");
    }

    public String loadPackageBody(DbPackage dbPackage) throws Exception {
        return loadSource(dbPackage, "PACKAGE BODY");
    }

    /** An Oracle package's source of the type (ALL_SOURCE). */
    private String loadSource(DbPackage dbPackage, String type) throws Exception {
        // Only Oracle reads package source. Every other engine throws, whatever its feature list
        // says.
        if (!isOracle()) {
            throw new UnsupportedOperationException(name + " has no packages");
        }
        return new DatabaseObject(this, dbPackage.getSchema().getName(), dbPackage.getName(), type, null).getSource();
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
        // The specification goes first, since the body is compiled against it. An empty body is
        // not run.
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
        // For example, with ";" as separator the result is "spec;\n\nbody;\n". Without a body it
        // is "spec;\n".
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
        // Quotes in the member's file name are doubled inside the literal. The group name is
        // appended as it is, unquoted.
        execute(null, "ALTER DATABASE ADD LOGFILE MEMBER '" + node.getName().replace("'", "''") + "' TO GROUP "
                + node.getParent().getName());
    }

    // SQL Server Agent (msdb)

    private AgentCatalog agent;

    public AgentCatalog getAgent() {
        // This is made once, when first needed, and kept across reconnects.
        if (agent == null) {
            agent = new AgentCatalog(this);
        }
        return agent;
    }

    public List getJobs(boolean reload) throws Exception {
        return getAgent().getJobs(reload);
    }

    public List getSubsystems(boolean reload) throws Exception {
        return getAgent().getSubsystems(reload);
    }

    public List getStepTypes(boolean reload) throws Exception {
        return getSubsystems(reload);
    }

    public List getOperators(boolean reload) throws Exception {
        return getAgent().getOperators(reload);
    }

    /** Whether the login is in the server role (97: sysadmin); false if that can't be read. */
    public boolean hasRole(int role) {
        try {
            return getAgent().hasRole(role);
        } catch (Exception e) {
            MainApp.getInstance().log(Level.WARNING, "Could not read the login's server roles", e);
            return false;
        }
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object object) {
        // Equality and hash both go by name alone, so two connections with the same name are
        // equal. A null name throws. Anything that is not a ServerConnection compares as -1 and is
        // never equal.
        return compareTo(object) == 0;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public int compareTo(Object object) {
        // Connections order by name, case-sensitively.
        return object instanceof ServerConnection ? name.compareTo(((ServerConnection) object).name) : -1;
    }

    /** Whether the engine calls its synonyms aliases (DB2). */
    public boolean usesAliases() {
        return isDb2();
    }

    /** Whether the connection is a schema snapshot kept in a file. */
    public boolean isSnapshot() {
        return false;
    }

    /** The title of the engine's synonyms. */
    public String getSynonymsTitle() {
        return com.talnerel.codec.Messages.getString(usesAliases() ? "commonui_aliases" : "commonui_synonyms");
    }

    // Logins (SQL Server)

    private Boolean modern;
    private List languages;

    /** Whether the server has the catalog views of SQL Server 2005 and later (CREATE LOGIN). */
    public boolean isModern() {
        // The answer is cached for the life of the object, a negative one too, and is not cleared
        // on disconnect.
        if (modern == null) {
            try (Statement statement = getJdbcConnection().createStatement()) {
                // Only whether the view can be queried matters; the count is discarded.
                statement.executeQuery("SELECT COUNT(*) FROM sys.server_principals").close();
                modern = true;
            } catch (Exception e) {
                // Any failure here, not only a missing view, counts as an older server.
                MainApp.getInstance().log(Level.FINE, "No sys.server_principals: a server older than 2005", e);
                modern = false;
            }
        }
        return modern;
    }

    /** Whether logins have server permissions of their own (SQL Server 2005 and later). */
    public boolean supportsPermissions() {
        return isSqlServer() && isModern();
    }

    public List getLanguages(boolean reload) throws Exception {
        // The list is cached until reload is asked; disconnect does not clear it.
        if (languages == null || reload) {
            languages = new ArrayList();
            try (Statement statement = getJdbcConnection().createStatement();
                    java.sql.ResultSet rs = statement.executeQuery(isModern() ? "SELECT name FROM sys.syslanguages ORDER BY name"
                            : "SELECT name FROM master.dbo.syslanguages ORDER BY name")) {
                while (rs.next()) {
                    languages.add(new Language(rs.getString(1)));
                }
            }
        }
        return languages;
    }

    /** The language of that name, or null. */
    public Language getLanguage(String languageName) throws Exception {
        for (Object language : getLanguages(false)) {
            if (((Language) language).getName().equals(languageName)) {
                return (Language) language;
            }
        }
        return null;
    }

    /** Whether the server has the feature, by the code its callers pass (see FEATURES). */
    public boolean supportsVersion(int feature) {
        return supports(feature);
    }

    /** Whether the server is DB2 for Linux, UNIX and Windows (DB2 for z/OS reports versions "DSN…"). */
    public boolean isDb2Luw() {
        try {
            // A version that cannot be read counts as not LUW.
            return isDb2() && !getJdbcConnection().getMetaData().getDatabaseProductVersion().startsWith("DSN");
        } catch (Exception e) {
            MainApp.getInstance().log(Level.WARNING, "Could not read the server's version", e);
            return false;
        }
    }
}
