/*
 * Turns rows of an engine's catalog views into schema objects for the kinds JDBC metadata does not
 * list. read picks a query by engine and kind, runs it through rows with the schema name as the
 * only bind value, and wraps each row in an object whose attributes CatalogRows.properties builds
 * from the named columns. DB2 nicknames and the synonyms of HSQLDB, SQL Server and Oracle are read
 * for those engines; all other kinds are read only on Oracle. The nested classes give Oracle's
 * object and collection types, queues, queue tables and temporary tables their own classes and
 * labels.
 */
package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.links.LinkObject;
import com.talnerel.model.TempTable;

/**
 * Reads the kinds of a schema's objects that JDBC's metadata does not list, from the engine's
 * catalog: Oracle packages, materialized views and their logs, object and collection types,
 * database links, queues, queue tables and global temporary tables; DB2 nicknames (as its types);
 * the synonyms of HSQLDB, SQL Server and Oracle.
 */
public class SchemaCatalog {

    /** An Oracle object type (DBA_TYPES, typecode OBJECT). */
    public static class ObjectTypeItem extends Type implements ObjectType {
        public ObjectTypeItem(String name, Schema schema, List attributes) {
            super(name, schema, attributes);
        }
    }

    /** An Oracle collection type (DBA_TYPES, typecode COLLECTION, with DBA_COLL_TYPES). */
    public static class CollectionTypeItem extends Type implements CollectionType {
        public CollectionTypeItem(String name, Schema schema, List attributes) {
            super(name, schema, attributes);
        }
    }

    /** An Oracle Advanced Queuing queue (DBA_QUEUES). */
    public static class QueueItem extends SchemaObject implements Queue {
        public QueueItem(String name, Schema schema, List attributes) {
            super(name, schema, attributes);
        }

        @Override
        public String getTypeName() {
            // The label comes from the message bundle under its own key, so queues show a type
            // name distinct from plain schema objects.
            return Messages.getString("commonui_queue");
        }
    }

    /** The table of an Oracle queue's messages (DBA_QUEUE_TABLES). */
    public static class QueueTableItem extends SchemaObject implements QueueTable {
        public QueueTableItem(String name, Schema schema, List attributes) {
            super(name, schema, attributes);
        }

        @Override
        public String getTypeName() {
            return Messages.getString("commonui_queue_table");
        }
    }

    /** An Oracle global temporary table (DBA_TABLES, TEMPORARY Y). */
    public static class TempTableItem extends SchemaObject implements TempTable {
        public TempTableItem(String name, Schema schema, List attributes) {
            super(name, schema, attributes);
        }

        @Override
        public String getTypeName() {
            return Messages.getString("commonui_global_temporary_table");
        }
    }

    /** The schema's objects of the kind (the kind names of ContainerBase); none the engine lacks. */
    static List read(Schema schema, String kind) throws Exception {
        // Starts empty, so an engine or kind with no branch below yields an empty list rather than
        // null.
        List objects = new ArrayList();
        ServerConnection server = schema.getDialect();
        // On DB2 the types kind lists nicknames: TABNAME names each object, and its server, remote
        // schema and remote table become its attributes; row columns are read by lower-case keys
        // throughout.
        if (server.isDb2() && kind.equals("types")) {
            for (Map<String, Object> row : rows(schema, "SELECT TABNAME, SERVERNAME, REMOTE_SCHEMA, REMOTE_TABLE"
                    + " FROM SYSCAT.NICKNAMES WHERE TABSCHEMA = ? ORDER BY TABNAME")) {
                objects.add(new Type((String) row.get("tabname"), schema,
                        CatalogRows.properties(row, "servername", "remote_schema", "remote_table")));
            }
        }
        // The three synonym queries alias their columns to SYNONYM_NAME, and the HSQLDB one also
        // to TABLE_OWNER and TABLE_NAME, so one loop serves all three; the shared ORDER BY is
        // appended after whichever query is chosen.
        if (kind.equals("synonyms") && (server.isHsqlDb() || server.isSqlServer() || server.isOracle())) {
            for (Map<String, Object> row : rows(schema, (server.isSqlServer()
                    ? "SELECT NAME AS SYNONYM_NAME, BASE_OBJECT_NAME FROM SYS.SYNONYMS WHERE SCHEMA_NAME(SCHEMA_ID) = ?"
                    : server.isOracle() ? "SELECT SYNONYM_NAME, TABLE_OWNER, TABLE_NAME FROM SYS.ALL_SYNONYMS WHERE OWNER = ?"
                    : "SELECT SYNONYM_NAME, OBJECT_SCHEMA AS TABLE_OWNER, OBJECT_NAME AS TABLE_NAME"
                    + " FROM INFORMATION_SCHEMA.SYSTEM_SYNONYMS WHERE SYNONYM_SCHEMA = ?") + " ORDER BY SYNONYM_NAME")) {
                // The name is removed from the row before the properties are built, so it is not
                // among the columns passed to CatalogRows.properties.
                objects.add(new Synonym((String) row.remove("synonym_name"), schema, CatalogRows.properties(row)));
            }
        }
        // Other engines stop here; on Oracle the synonyms read above are kept, since the switch
        // below has no synonyms case and its default adds nothing.
        if (!server.isOracle()) {
            return objects;
        }
        switch (kind) {
            case ContainerBase.PACKAGES:
                // Packages come from ALL_OBJECTS and the other Oracle kinds from DBA_ views, each
                // filtered by an owner equal to the schema name.
                for (Map<String, Object> row : rows(schema, "SELECT OBJECT_NAME, STATUS, CREATED, LAST_DDL_TIME"
                        + " FROM SYS.ALL_OBJECTS WHERE OWNER = ? AND OBJECT_TYPE = 'PACKAGE' ORDER BY OBJECT_NAME")) {
                    objects.add(new DbPackage((String) row.get("object_name"), schema,
                            CatalogRows.properties(row, "status", "created", "last_ddl_time")));
                }
                break;
            case "materializedviews":
                for (Map<String, Object> row : rows(schema, "SELECT MVIEW_NAME, QUERY, REFRESH_MODE, REFRESH_METHOD,"
                        + " BUILD_MODE, LAST_REFRESH_DATE, STALENESS FROM SYS.DBA_MVIEWS WHERE OWNER = ?"
                        + " ORDER BY MVIEW_NAME")) {
                    // The defining query is passed on its own rather than as an attribute, while
                    // the refresh, build and staleness columns become attributes.
                    objects.add(new MaterializedView((String) row.get("mview_name"), schema, CatalogRows.properties(row,
                            "refresh_mode", "refresh_method", "build_mode", "last_refresh_date", "staleness"),
                            (String) row.get("query")));
                }
                break;
            case "mviewlogs":
                for (Map<String, Object> row : rows(schema, "SELECT MASTER, LOG_TABLE, ROWIDS, PRIMARY_KEY, SEQUENCE,"
                        + " INCLUDE_NEW_VALUES FROM SYS.DBA_MVIEW_LOGS WHERE LOG_OWNER = ? ORDER BY MASTER")) {
                    // Each materialized view log is named by its master table, with its log table
                    // and logging options as attributes.
                    objects.add(new DbLink((String) row.get("master"), schema, CatalogRows.properties(row,
                            "log_table", "rowids", "primary_key", "sequence", "include_new_values")));
                }
                break;
            case "types":
                // The LEFT JOIN keeps object types, which have no DBA_COLL_TYPES row and so get
                // null collection columns.
                for (Map<String, Object> row : rows(schema, "SELECT t.TYPE_NAME, t.TYPECODE, t.ATTRIBUTES, t.METHODS,"
                        + " t.FINAL, t.INSTANTIABLE, c.COLL_TYPE, c.UPPER_BOUND, c.ELEM_TYPE_NAME FROM SYS.DBA_TYPES t"
                        + " LEFT JOIN SYS.DBA_COLL_TYPES c ON c.OWNER = t.OWNER AND c.TYPE_NAME = t.TYPE_NAME"
                        + " WHERE t.OWNER = ? ORDER BY t.TYPE_NAME")) {
                    String name = (String) row.get("type_name");
                    // A typecode of exactly COLLECTION makes a CollectionTypeItem carrying
                    // coll_type, upper_bound and elem_type_name; any other typecode, null
                    // included, makes an ObjectTypeItem carrying the typecode, counts and flags.
                    objects.add("COLLECTION".equals(row.get("typecode"))
                            ? new CollectionTypeItem(name, schema,
                                    CatalogRows.properties(row, "coll_type", "upper_bound", "elem_type_name"))
                            : new ObjectTypeItem(name, schema,
                                    CatalogRows.properties(row, "typecode", "attributes", "methods", "final", "instantiable")));
                }
                break;
            case "dblinks":
                // Replaces the empty list with what LinkObject reads for this schema.
                objects = LinkObject.readAll(schema);
                break;
            case "queues":
                for (Map<String, Object> row : rows(schema, "SELECT NAME, QUEUE_TABLE, QUEUE_TYPE, MAX_RETRIES,"
                        + " RETRY_DELAY, RETENTION, ENQUEUE_ENABLED, DEQUEUE_ENABLED, USER_COMMENT FROM SYS.DBA_QUEUES"
                        + " WHERE OWNER = ? ORDER BY NAME")) {
                    objects.add(new QueueItem((String) row.get("name"), schema, CatalogRows.properties(row, "queue_table",
                            "queue_type", "max_retries", "retry_delay", "retention", "enqueue_enabled",
                            "dequeue_enabled", "user_comment")));
                }
                break;
            case "queuetables":
                for (Map<String, Object> row : rows(schema, "SELECT QUEUE_TABLE, TYPE, OBJECT_TYPE, SORT_ORDER,"
                        + " RECIPIENTS, MESSAGE_GROUPING, USER_COMMENT FROM SYS.DBA_QUEUE_TABLES WHERE OWNER = ?"
                        + " ORDER BY QUEUE_TABLE")) {
                    objects.add(new QueueTableItem((String) row.get("queue_table"), schema, CatalogRows.properties(row,
                            "type", "object_type", "sort_order", "recipients", "message_grouping", "user_comment")));
                }
                break;
            case "temptables":
                for (Map<String, Object> row : rows(schema, "SELECT TABLE_NAME, DURATION, TABLESPACE_NAME"
                        + " FROM SYS.DBA_TABLES WHERE OWNER = ? AND TEMPORARY = 'Y' ORDER BY TABLE_NAME")) {
                    objects.add(new TempTableItem((String) row.get("table_name"), schema,
                            CatalogRows.properties(row, "duration", "tablespace_name")));
                }
                break;
            // Any other kind returns the list as it stands: empty, or the synonyms read above.
            default:
                break;
        }
        return objects;
    }

    private static List<Map<String, Object>> rows(Schema schema, String sql) throws Exception {
        // Every query in read has exactly one placeholder, for the owner or schema, so the
        // schema's name is the only bind value.
        return CatalogRows.query(schema.getDialect(), sql, schema.getName());
    }
}
