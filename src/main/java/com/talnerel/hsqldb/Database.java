package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A database (catalog) of a server; its objects are those of its schemas.
 */
public class Database extends ContainerBase {

    private final String name;
    private final ServerConnection dialect;
    private List schemas;

    public Database(String name, ServerConnection dialect) {
        this.name = name;
        this.dialect = dialect;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ServerConnection getDialect() {
        return dialect;
    }

    public ServerConnection getConnection() {
        return dialect;
    }

    public ServerConnection getServerConnection() {
        return dialect;
    }

    public List getSchemas(boolean reload) throws Exception {
        if (schemas == null || reload) {
            schemas = dialect.getMetadata().readSchemas(this);
        }
        return schemas;
    }

    public Schema getSchema(String schemaName) throws Exception {
        for (Object schema : getSchemas(false)) {
            if (((Schema) schema).getName().equals(schemaName)) {
                return (Schema) schema;
            }
        }
        return null;
    }

    public Schema findSchema(String schemaName) throws Exception {
        return getSchema(schemaName);
    }

    /** The schema of the database's own name (MySQL), else its first schema. */
    public Schema getSchema() {
        try {
            Schema own = getSchema(name);
            return own != null ? own : (Schema) getSchemas(false).get(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether statements name objects with their schema, as the table editors ask. */
    public boolean needsDefaultSchema() {
        return dialect.supportsSchemas();
    }

    public boolean supportsDefaultSchema() {
        return dialect.supportsSchemas();
    }

    public boolean isSchemaQualified() {
        return dialect.supportsSchemas();
    }

    public boolean isOwnerQualified() {
        return dialect.supportsOwners();
    }

    public boolean isCatalogQualified() {
        return dialect.isCatalogBased();
    }

    public int getMajorVersion() {
        return dialect.getMajorVersion();
    }

    public boolean hasFeature(int feature) {
        return dialect.supports(feature);
    }

    public boolean hasCatalogs() {
        return dialect.isCatalogBased();
    }

    public boolean isOracle() {
        return dialect.isOracle();
    }

    public boolean isPostgres() {
        return dialect.isPostgres();
    }

    public boolean isSqlServer() {
        return dialect.isSqlServer();
    }

    /** The names of the types that the server's columns and arguments can take. */
    public List getDataTypes() throws Exception {
        List names = new ArrayList();
        for (Object type : dialect.getDataTypes()) {
            names.add(((DataType) type).getName());
        }
        return names;
    }

    public void execute(Object context, String sql) throws Exception {
        dialect.execute(context, sql);
    }

    @Override
    protected List load(String kind) throws Exception {
        List objects = new ArrayList();
        for (Object schema : getSchemas(false)) {
            objects.addAll(((Schema) schema).objects(kind, true));
        }
        return objects;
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
        if (!(object instanceof Database)) {
            return -1;
        }
        Database other = (Database) object;
        int byServer = dialect.compareTo(other.dialect);
        return byServer != 0 ? byServer : name.compareTo(other.name);
    }

    /** Whether constraints have a validated and an enforced state of their own (Oracle, DB2). */
    public boolean isConstraintChecked() {
        return dialect.isOracle() || dialect.isDb2();
    }

    /** Whether a disabled constraint is kept but not enforced (Oracle, DB2). */
    public boolean isStrict() {
        return isConstraintChecked();
    }

    /** Whether the engine enforces foreign keys in its transactions (all but MySQL/MariaDB). */
    public boolean isTransactional() {
        return !dialect.isMySql();
    }

    /** Whether the database runs inside the program (HSQLDB). */
    public boolean isEmbedded() {
        return dialect.isHsqlDb();
    }

    /** Whether the database is held in memory only (an HSQLDB mem: database). */
    public boolean isMemory() {
        return isEmbedded() && String.valueOf(dialect.getDatabaseName()).startsWith("mem:");
    }

    public boolean isTemporary() {
        return isMemory();
    }

    public String getDatabaseName() {
        return getName();
    }

    public List getTablespaces(boolean reload) throws Exception {
        return dialect.getTablespaces(reload);
    }

    public Tablespace findTablespace(String tablespaceName) throws Exception {
        for (Object tablespace : getTablespaces(false)) {
            if (((Tablespace) tablespace).getName().equals(tablespaceName)) {
                return (Tablespace) tablespace;
            }
        }
        return null;
    }

    /** The objects that privileges are granted on (Oracle); none elsewhere. */
    public List getGrants() throws Exception {
        List grants = new ArrayList();
        if (dialect.isOracle()) {
            for (Map<String, Object> row : dialect.queryCatalog("SELECT DISTINCT TABLE_NAME AS NAME FROM SYS.DBA_TAB_PRIVS")) {
                grants.add(new Grant(String.valueOf(row.get("name"))));
            }
        }
        return grants;
    }

    /** Whether the database's engine has the feature (ServerConnection's feature codes). */
    public boolean supports(int feature) {
        return getDialect().supports(feature);
    }
}
