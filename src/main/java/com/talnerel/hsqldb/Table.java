/*
 * Represents one table of a schema and serves it to browsers, editors and script builders.
 * Columns, constraints, indexes, triggers and several catalog summaries are each read once through
 * the reader or a direct catalog query and kept in a field; a call with reload true reads them
 * again and replaces the field. Scripts (comment, column comment, grant, INSERT, UPDATE) are built
 * as strings from the cached columns and constraints and the dialect. Several differently named
 * accessors (getConnection, getServer, getDbType, supportsSql, getDatabaseType) all return the
 * same dialect connection. The dialect checks pick the catalog queries, so one instance serves
 * MySQL, Oracle, DB2, SQL Server and Sybase.
 */
package com.talnerel.hsqldb;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.Messages;
import com.talnerel.enums.SQLIdentifierWrapper;
import com.talnerel.enums.SQLKeywordCase;
import com.talnerel.enums.SQLStatementSeparator;
import com.talnerel.hsqldb.comments.CommentInfo;
import com.talnerel.hsqldb.info.TableOptions;
import com.talnerel.hsqldb.options.ScriptOptions;
import com.talnerel.hsqldb.properties.TableProperties;
import com.talnerel.enums.TableCompression;
import com.talnerel.enums.TableLogging;
import com.talnerel.enums.TablePartitioned;

/**
 * A table of a schema, with its columns, constraints, indexes and triggers read when first asked for.
 */
public class Table extends SchemaObject implements TableObject {

    /**
     * Caches for the lazy getters below: each stays null until its getter first runs and is
     * replaced as a whole on reload.
     */
    private List columns;
    private List constraints;
    private List indexes;
    private List triggers;
    /**
     * Set only through setComment; getCommentScript quotes this text as the table's comment.
     */
    private String comment;

    public Table(String name, Schema schema, List attributes) {
        super(name, schema, attributes);
    }

    /** The table itself, as a part of a table is asked for its table. */
    @Override
    public Table getTable() {
        // Lets a table meet the TableObject contract, where a part such as a trigger answers with
        // its owning table.
        return this;
    }

    public ServerConnection getConnection() {
        return getDialect();
    }

    /** The database, which finds the schemas of objects that the table refers to. */
    public Database getContainer() {
        return schema.getDatabase();
    }

    /**
     * Reads into a local list and assigns the cache only at the end. If the column read or the
     * comment step throws, the earlier cache stays as it was.
     */
    public List getColumns(boolean reload) throws Exception {
        if (columns == null || reload) {
            List read = reader().getColumns(this);
            // Each column is stamped with this table's item name before comments are applied to
            // the list.
            for (Object column : read) {
                ((Column2) column).setTableName(getItemName());
            }
            reader().applyColumnComments(this, read);
            columns = read;
        }
        return columns;
    }

    /**
     * A linear, case-sensitive scan of the cached columns, which loads them first if needed;
     * returns null when no name matches exactly.
     */
    public Column2 getColumn(String columnName) throws Exception {
        for (Object column : getColumns(false)) {
            if (((Column2) column).getName().equals(columnName)) {
                return (Column2) column;
            }
        }
        return null;
    }

    public List getConstraints(boolean reload) throws Exception {
        if (constraints == null || reload) {
            constraints = reader().getConstraints(this);
        }
        return constraints;
    }

    /** The table's foreign keys. */
    public List<ForeignKeyConstraint> getForeignKeys(boolean reload) throws Exception {
        List<ForeignKeyConstraint> keys = new ArrayList<>();
        for (Object constraint : getConstraints(reload)) {
            if (constraint instanceof ForeignKeyConstraint) {
                keys.add((ForeignKeyConstraint) constraint);
            }
        }
        return keys;
    }

    /**
     * A case-sensitive search by name over the cached constraints; returns null when there is no
     * match.
     */
    public Constraint2 getConstraint(String constraintName) throws Exception {
        for (Object constraint : getConstraints(false)) {
            if (((Constraint2) constraint).getName().equals(constraintName)) {
                return (Constraint2) constraint;
            }
        }
        return null;
    }

    /**
     * Like getConstraint, but over the cached indexes; returns null when no index has that exact
     * name.
     */
    public Index findIndex(String indexName) throws Exception {
        for (Object index : getIndexes(false)) {
            if (((Index) index).getName().equals(indexName)) {
                return (Index) index;
            }
        }
        return null;
    }

    public List getIndexes(boolean reload) throws Exception {
        if (indexes == null || reload) {
            // Unlike the other readers, this one is also given the schema.
            indexes = reader().getIndexes(schema, this);
        }
        return indexes;
    }

    public List getTriggers(boolean reload) throws Exception {
        if (triggers == null || reload) {
            triggers = reader().getTriggers(this);
        }
        return triggers;
    }

    /**
     * View overrides this to read view privileges instead.
     */
    @Override
    protected List loadPrivileges() throws Exception {
        return reader().getTablePrivileges(this);
    }

    /** The GRANT statements that give the table's privileges again. */
    public String getPermissionScript(SQLKeywordCase keywordCase, SQLStatementSeparator separator,
            SQLIdentifierWrapper identifierWrapper, String schemaName, String lineSeparator) throws Exception {
        return reader().getTableGrantSql(this, keywordCase, separator, identifierWrapper, schemaName, lineSeparator);
    }

    /**
     * The statement that gives the table (or view) its comment; MySQL sets it with ALTER TABLE.
     * The schema name is given quoted, or empty for none.
     */
    public String getCommentScript(SQLKeywordCase keywordCase, SQLStatementSeparator separator,
            SQLIdentifierWrapper identifierWrapper, String schemaName, boolean view, boolean lineEnd) {
        // An empty schemaName gives an unqualified name; otherwise the given text is used as is,
        // followed by a dot and the wrapped table name.
        String name = (schemaName.isEmpty() ? "" : schemaName + ".") + identifierWrapper.id(getItemName());
        // On MySQL the view flag has no effect, since the comment is always set with ALTER TABLE
        // ... COMMENT =. Elsewhere it picks COMMENT ON VIEW or COMMENT ON TABLE.
        String text = getDialect().isMySql()
                ? keywordCase.kw("ALTER TABLE ") + name + keywordCase.kw(" COMMENT = ") + literal(comment)
                : keywordCase.kw(view ? "COMMENT ON VIEW " : "COMMENT ON TABLE ") + name + keywordCase.kw(" IS ")
                        + literal(comment);
        // The separator is written in the same keyword case; lineEnd adds one newline.
        return text + separator.toString(keywordCase) + (lineEnd ? "\n" : "");
    }

    /** The statement that gives the column its comment; none for MySQL, whose columns carry it. */
    public String getColumnCommentScript(Column2 column, SQLKeywordCase keywordCase, SQLStatementSeparator separator,
            SQLIdentifierWrapper identifierWrapper, String schemaName) {
        // An empty string lets callers join the scripts of all columns without adding anything for
        // MySQL.
        if (getDialect().isMySql()) {
            return "";
        }
        // Unlike getCommentScript, this always ends with a newline.
        return keywordCase.kw("COMMENT ON COLUMN ") + (schemaName.isEmpty() ? "" : schemaName + ".")
                + identifierWrapper.id(getItemName()) + "." + identifierWrapper.id(column.getName())
                + keywordCase.kw(" IS ") + literal(column.getComment()) + separator.toString(keywordCase) + "\n";
    }

    private static String literal(String text) {
        // Doubles each single quote inside the text, so it's becomes 'it''s'.
        return "'" + text.replace("'", "''") + "'";
    }

    /** The name shown in scripts' headings: schema and table. */
    public String getDisplayName() {
        return getQualifiedName();
    }

    public ServerConnection getServer() {
        return getDialect();
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public String getTypeName() {
        return Messages.getString("commonui_table");
    }

    // As the MySQL table editor reads it

    private TableOptions tableInfo;

    public Database getDatabase() {
        return schema.getDatabase();
    }

    /** The connection, whose dialect the statement builder writes. */
    public ServerConnection supportsSql() {
        return getDialect();
    }

    public String getObjectName() {
        return getName();
    }

    public void setObjectName(String name) {
        // Delegates to rename, as setName does.
        rename(name);
    }

    public ServerConnection getDbType() {
        return getDialect();
    }

    private CommentInfo commentInfo;

    /**
     * The table's comment and, on Sybase (SQL Anywhere's catalog), its id and dbspace, on SQL
     * Server its id, creation time and row count; read again when asked to reload.
     */
    public CommentInfo loadInfo(boolean reload) throws Exception {
        // Builds a fresh CommentInfo and replaces the cache only at the end. A missing comment
        // becomes an empty string. The dialect fields are set only when the catalog returns a row.
        if (commentInfo == null || reload) {
            CommentInfo read = new CommentInfo();
            read.setName(name);
            String comment = reader().getTableAttributes(this).getComment();
            read.setComment(comment == null ? "" : comment);
            if (getDialect().isSybase()) {
                // The schema name is matched as the Sybase creator's user name. The LEFT JOIN
                // leaves the dbspace null when the table has none, rather than dropping the row.
                try (PreparedStatement statement = getDialect().getJdbcConnection().prepareStatement(
                        "SELECT t.TABLE_ID, d.DBSPACE_NAME FROM SYS.SYSTAB t JOIN SYS.SYSUSER u ON u.USER_ID = t.CREATOR"
                                + " LEFT JOIN SYS.SYSDBSPACE d ON d.DBSPACE_ID = t.DBSPACE_ID"
                                + " WHERE u.USER_NAME = ? AND t.TABLE_NAME = ?")) {
                    statement.setString(1, schema.getName());
                    statement.setString(2, name);
                    try (ResultSet rs = statement.executeQuery()) {
                        if (rs.next()) {
                            read.setObjectId(rs.getString(1));
                            read.setDbspace(rs.getString(2));
                        }
                    }
                }
            }
            if (getDialect().isSqlServer()) {
                // Sums the rows of partitions with index id 0 (heap) or 1 (clustered index). This
                // counts each row once, not once per nonclustered index.
                try (PreparedStatement statement = getDialect().getJdbcConnection().prepareStatement(
                        "SELECT o.OBJECT_ID, o.CREATE_DATE, (SELECT SUM(p.ROWS) FROM SYS.PARTITIONS p"
                                + " WHERE p.OBJECT_ID = o.OBJECT_ID AND p.INDEX_ID IN (0, 1)) FROM SYS.OBJECTS o"
                                + " JOIN SYS.SCHEMAS s ON s.SCHEMA_ID = o.SCHEMA_ID WHERE s.NAME = ? AND o.NAME = ?")) {
                    statement.setString(1, schema.getName());
                    statement.setString(2, name);
                    try (ResultSet rs = statement.executeQuery()) {
                        if (rs.next()) {
                            read.setObjectId(rs.getString(1));
                            read.setCreated(rs.getString(2));
                            read.setRowCount(rs.getString(3));
                        }
                    }
                }
            }
            commentInfo = read;
        }
        return commentInfo;
    }

    private ScriptOptions properties;

    /**
     * The table's comment and, on DB2, its tablespace, percent free and creation time from
     * SYSCAT.TABLES; read again when asked to reload.
     */
    public ScriptOptions getProperties(boolean reload) throws Exception {
        if (properties == null || reload) {
            // Oracle gets the TableProperties subtype, so the cast on the Oracle branch below
            // holds.
            ScriptOptions read = getDialect().isOracle() ? new TableProperties() : new ScriptOptions();
            read.setName(name);
            String comment = reader().getTableAttributes(this).getComment();
            read.setComments(comment == null ? "" : comment);
            // Tablespace, percent free and creation time are filled only on DB2 and only when
            // SYSCAT.TABLES has a row for this schema and name.
            if (getDialect().isDb2()) {
                try (PreparedStatement statement = getDialect().getJdbcConnection().prepareStatement(
                        "SELECT TBSPACE, PCTFREE, CREATE_TIME FROM SYSCAT.TABLES WHERE TABSCHEMA = ? AND TABNAME = ?")) {
                    statement.setString(1, schema.getName());
                    statement.setString(2, name);
                    try (ResultSet rs = statement.executeQuery()) {
                        if (rs.next()) {
                            read.setTablespace(rs.getString(1));
                            read.setPctFree(rs.getString(2));
                            read.setCreated(rs.getString(3));
                        }
                    }
                }
            }
            if (getDialect().isOracle()) {
                readOracleProperties((TableProperties) read);
            }
            properties = read;
        }
        return properties;
    }

    /** On Oracle, logging, compression, partitioning, tablespace and storage from ALL_TABLES, the times from ALL_OBJECTS. */
    private void readOracleProperties(TableProperties read) throws Exception {
        // Maps the flag columns conservatively. LOGGING is NO only for "NO", so null or anything
        // else means YES. COMPRESSION is YES only for "ENABLED", and PARTITIONED is YES only for
        // "YES".
        try (PreparedStatement statement = getDialect().getJdbcConnection().prepareStatement(
                "SELECT LOGGING, COMPRESSION, PARTITIONED, TABLESPACE_NAME, PCT_FREE, PCT_USED, INI_TRANS, MAX_TRANS,"
                        + " FREELISTS, FREELIST_GROUPS, BUFFER_POOL FROM SYS.ALL_TABLES WHERE OWNER = ? AND TABLE_NAME = ?")) {
            statement.setString(1, schema.getName());
            statement.setString(2, name);
            try (ResultSet rs = statement.executeQuery()) {
                if (rs.next()) {
                    read.setLogging("NO".equals(rs.getString(1)) ? TableLogging.NO : TableLogging.YES);
                    read.setCompression("ENABLED".equals(rs.getString(2)) ? TableCompression.YES : TableCompression.NO);
                    read.setPartitioned("YES".equals(rs.getString(3)) ? TablePartitioned.YES : TablePartitioned.NO);
                    read.setTablespace(rs.getString(4));
                    read.setPctFree(rs.getString(5));
                    // Storage gets PCT_USED, INI_TRANS, MAX_TRANS, FREELISTS, FREELIST_GROUPS and
                    // BUFFER_POOL, in that order.
                    read.setStorage(rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9), rs.getString(10),
                            rs.getString(11));
                }
            }
        }
        // OBJECT_TYPE 'TABLE' keeps another object type with the same owner and name from being
        // picked.
        try (PreparedStatement statement = getDialect().getJdbcConnection().prepareStatement(
                "SELECT CREATED, LAST_DDL_TIME FROM SYS.ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = 'TABLE'")) {
            statement.setString(1, schema.getName());
            statement.setString(2, name);
            try (ResultSet rs = statement.executeQuery()) {
                if (rs.next()) {
                    read.setCreated(rs.getString(1));
                    read.setModified(rs.getString(2));
                }
            }
        }
    }

    public ServerConnection getDatabaseType() {
        return getDialect();
    }

    public void setName(String name) {
        rename(name);
    }

    /** The table has been renamed on the server. */
    public void rename(String name) {
        // Changes only the name held here; no statement is sent to the server.
        this.name = name;
    }

    /** The table's engine, character set, collation, comment and times, from the catalog (MySQL). */
    public TableOptions getTableInfo(boolean reload) throws Exception {
        // On MySQL the database name serves as TABLE_SCHEMA. The LEFT JOIN keeps the row when the
        // collation has no entry, leaving the character set null.
        if (tableInfo == null || reload) {
            TableOptions read = new TableOptions();
            read.setName(name);
            try (PreparedStatement statement = getDialect().getJdbcConnection().prepareStatement(
                    "SELECT t.ENGINE, c.CHARACTER_SET_NAME, t.TABLE_COLLATION, t.TABLE_COMMENT, t.CREATE_TIME, t.UPDATE_TIME"
                            + " FROM information_schema.TABLES t LEFT JOIN information_schema.COLLATIONS c"
                            + " ON c.COLLATION_NAME = t.TABLE_COLLATION WHERE t.TABLE_SCHEMA = ? AND t.TABLE_NAME = ?")) {
                statement.setString(1, getDatabase().getName());
                statement.setString(2, name);
                try (ResultSet rs = statement.executeQuery()) {
                    if (rs.next()) {
                        read.setEngine(rs.getString(1));
                        read.setCharset(rs.getString(2));
                        read.setCollation(rs.getString(3));
                        read.setComment(rs.getString(4));
                        read.setCreated(rs.getTimestamp(5));
                        read.setModified(rs.getTimestamp(6));
                    }
                }
            }
            tableInfo = read;
        }
        return tableInfo;
    }

    /**
     * Returns the first column of each row in result order. The statement and result set are
     * closed even if reading fails.
     */
    private List<String> strings(String sql) throws Exception {
        List<String> values = new ArrayList<>();
        try (Statement statement = getDialect().getJdbcConnection().createStatement();
                ResultSet rs = statement.executeQuery(sql)) {
            while (rs.next()) {
                values.add(rs.getString(1));
            }
        }
        return values;
    }

    /** The storage engines the server offers. */
    public List<String> getEngines(boolean reload) throws Exception {
        // The reload flag is ignored: every call queries again. Only engines with SUPPORT YES or
        // DEFAULT are listed.
        return strings("SELECT ENGINE FROM information_schema.ENGINES WHERE SUPPORT IN ('YES', 'DEFAULT') ORDER BY ENGINE");
    }

    public List<String> getCharsets(boolean reload) throws Exception {
        return strings("SELECT CHARACTER_SET_NAME FROM information_schema.CHARACTER_SETS ORDER BY CHARACTER_SET_NAME");
    }

    /** The collations of each character set. */
    public Map<String, List<String>> getCollations(boolean reload) throws Exception {
        // Each row joins character set and collation with a space, for example utf8mb4
        // utf8mb4_bin. The split gives the key utf8mb4 and adds utf8mb4_bin to its list. Lists
        // keep collation-name order, but the HashMap's keys have no set order.
        Map<String, List<String>> collations = new HashMap<>();
        for (String pair : strings("SELECT CONCAT(CHARACTER_SET_NAME, ' ', COLLATION_NAME) FROM information_schema.COLLATIONS"
                + " WHERE CHARACTER_SET_NAME IS NOT NULL ORDER BY COLLATION_NAME")) {
            String[] parts = pair.split(" ");
            collations.computeIfAbsent(parts[0], k -> new ArrayList<>()).add(parts[1]);
        }
        return collations;
    }

    /** The table's own name, as the browser lists it. */
    public String getTableName() {
        return getItemName();
    }

    /** The attributes read from the catalog, shown as extra columns of the table list. */
    public List getDynamicProperties() {
        return getAttributes();
    }

    /** The names of the table's columns, separated by commas. */
    public String getColumnList() throws Exception {
        // Names are joined as they are, with no identifier wrapping.
        List<String> names = new ArrayList<>();
        for (Object column : getColumns(false)) {
            names.add(((Column2) column).getName());
        }
        return String.join(", ", names);
    }

    /** An INSERT of all the columns with a ? for each value. */
    public String getInsertStatement() {
        // For columns "A, B", each run of non-commas becomes ?, giving ?,? and then ?, ?. The
        // result is INSERT INTO t (A, B) newline VALUES (?, ?). With no columns it becomes () and
        // VALUES ().
        try {
            String columns = getColumnList();
            return "INSERT INTO " + getQualifiedName() + " (" + columns + ")\nVALUES ("
                    + columns.replaceAll("[^,]+", "?").replace(",", ", ").trim() + ")";
        } catch (Exception e) {
            return "INSERT INTO " + getQualifiedName();
        }
    }

    /** An UPDATE that sets every column, for the rows that the key columns pick. */
    public String getUpdateStatement() {
        // Every column is set, key columns included, and keys repeat in WHERE. For ID as primary
        // key and NAME, the result is SET ID = ?, NAME = ? and then WHERE ID = ?; parameters bind
        // set values first, then keys.
        List<String> sets = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        try {
            for (Object item : getColumns(false)) {
                Column2 column = (Column2) item;
                sets.add(column.getName() + " = ?");
                if (isKeyColumn(column)) {
                    keys.add(column.getName() + " = ?");
                }
            }
        } catch (Exception e) {
            return "UPDATE " + getQualifiedName();
        }
        // With no primary-key column, the WHERE clause is left out entirely.
        return "UPDATE " + getQualifiedName() + "\nSET " + String.join(", ", sets)
                + (keys.isEmpty() ? "" : "\nWHERE " + String.join(" AND ", keys));
    }

    /** Whether the column is part of the table's primary key. */
    public boolean isKeyColumn(Column2 column) {
        // Compares the string form of each primary-key column entry with the column's name,
        // case-sensitively. Any exception while reading constraints gives false.
        try {
            for (Object constraint : getConstraints(false)) {
                if (((Constraint2) constraint).getType() == Constraint2.PRIMARY_KEY) {
                    for (Object keyColumn : ((Constraint2) constraint).getColumns(false)) {
                        if (keyColumn.toString().equals(column.getName())) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /** Drops the table from its schema and tells the listeners that it is gone. */
    public void drop() throws Exception {
        // The DROP runs first. If it throws, the schema's cached table list and the listeners are
        // left untouched.
        getDialect().execute(schema, "DROP TABLE " + getQualifiedName());
        // Removes this instance from the schema's cached table list; getTables(false) does not
        // reread it.
        schema.getTables(false).remove(this);
        AppContext.getInstance().fireTableRemoved(this);
    }

    public boolean isIdentity(Column2 column) throws Exception {
        return reader().isColumnIdentity(column, this);
    }
}
