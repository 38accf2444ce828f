package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;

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
            objects.addAll(((Schema) schema).objects(kind, false));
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
}
