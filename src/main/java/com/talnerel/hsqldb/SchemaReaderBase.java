/*
 * Turns a server's catalog into model objects (databases, schemas, tables, views, sequences,
 * routines, triggers, columns, constraints, indexes and privileges) and writes GRANT and CREATE
 * SEQUENCE script text from them. Most reads go through the driver's DatabaseMetaData. A few use
 * INFORMATION_SCHEMA, PostgreSQL's pg_catalog or MySQL's SHOW CREATE where the metadata tells too
 * little. The only state is the ServerConnection, which supplies the JDBC connection for every
 * call and answers which engine it is. Each statement and result set is closed by
 * try-with-resources. catalog() and schemaPattern() map a Schema onto JDBC's catalog and schema
 * arguments for nearly every metadata call, so they must agree with how readDatabases and
 * readSchemas name databases and schemas.
 */
package com.talnerel.hsqldb;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.talnerel.codec.DynamicProperties;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.enums.SQLIdentifierWrapper;
import com.talnerel.enums.SQLKeywordCase;
import com.talnerel.enums.SQLStatementSeparator;
import com.talnerel.hsqldb.impl.ColumnDef;
import com.talnerel.hsqldb.impl.FunctionImpl;
import com.talnerel.hsqldb.impl.ProcedureImpl;
import com.talnerel.hsqldb.impl.SequenceImpl;
import com.talnerel.hsqldb.impl.TableAttributes;

/**
 * Reads the catalog of a server through JDBC's {@link DatabaseMetaData}, and writes the SQL
 * that only depends on it. Engines whose catalog tells more have a reader of their own that
 * overrides these methods. What JDBC can't tell (users, roles; triggers and routine sources but on
 * PostgreSQL and MySQL) is empty here.
 */
public class SchemaReaderBase {

    /** The foreign key rules by name, as HSQLDB's catalog gives them (DatabaseMetaData's codes 0 to 4). */
    private static final List<String> RULES = List.of("CASCADE", "RESTRICT", "SET NULL", "NO ACTION", "SET DEFAULT");

    /**
     * The one server this reader is bound to; every query and every engine test (isPostgres,
     * isMySql, isCatalogBased) goes through it.
     */
    private final ServerConnection container;

    public SchemaReaderBase(ServerConnection container) {
        this.container = container;
    }

    /** The server connection whose catalog is read. */
    public ServerConnection getContainer() {
        return container;
    }

    public Connection getConnection() throws Exception {
        // Nothing is cached here: each call asks the container for its JDBC connection, so the
        // reader follows whatever connection the container currently holds.
        return container.getJdbcConnection();
    }

    private DatabaseMetaData meta() throws Exception {
        return getConnection().getMetaData();
    }

    /** The JDBC catalog of the schema's objects: the database where databases hold no schemas. */
    protected String catalog(Schema schema) {
        // Example: on a catalog-based engine, a table of database "shop" is looked up under
        // catalog "shop". Elsewhere null is passed, which JDBC takes as "do not narrow by
        // catalog".
        return container.isCatalogBased() ? schema.getDatabase().getName() : null;
    }

    /** Whether the engine's databases hold schemas (or owners) of their own. */
    private boolean hasSchemas() {
        // Either kind of namespace counts. When neither exists, readSchemas makes a single schema
        // named after the database.
        return container.supportsSchemas() || container.supportsOwners();
    }

    /** The JDBC schema of the schema's objects: none where the database is the schema. */
    protected String schemaPattern(Schema schema) {
        // The null case pairs with readSchemas, which then makes one Schema named after the
        // database. Passing that name as a JDBC schema would match nothing, so JDBC is told not to
        // narrow by schema.
        return hasSchemas() ? schema.getName() : null;
    }

    // Databases and schemas

    public List readDatabases() throws Exception {
        List databases = new ArrayList();
        // A catalog-based engine yields one Database per JDBC catalog (TABLE_CAT). Any other
        // engine yields exactly one.
        if (container.isCatalogBased()) {
            try (ResultSet rs = meta().getCatalogs()) {
                while (rs.next()) {
                    databases.add(new Database(rs.getString("TABLE_CAT"), container));
                }
            }
        } else {
            // When the driver reports no current catalog, the single database takes the server
            // connection's name, so the list is never empty.
            String name = getConnection().getCatalog();
            databases.add(new Database(StringUtils.isEmpty(name) ? container.getName() : name, container));
        }
        return databases;
    }

    public List readSchemas(Database database) throws Exception {
        List schemas = new ArrayList();
        // Without schemas, the database doubles as its only schema under the same name.
        // getConstraints relies on this when it looks up a referenced schema by PKTABLE_CAT.
        if (!hasSchemas()) {
            schemas.add(new Schema(database.getName(), database));
        } else {
            // The database name narrows the search only on catalog-based engines. Elsewhere null
            // lists the schemas of every catalog the driver reports.
            try (ResultSet rs = meta().getSchemas(container.isCatalogBased() ? database.getName() : null, null)) {
                while (rs.next()) {
                    schemas.add(new Schema(rs.getString("TABLE_SCHEM"), database));
                }
            }
        }
        return schemas;
    }

    public Database getDefaultDatabase() throws Exception {
        return container.getDatabase(container.getDefaultDatabaseName());
    }

    public Schema getDefaultSchema() throws Exception {
        // Takes the connection's current schema by name. If the container knows no schema of that
        // name, the first schema it lists is used instead, and the result is null only when it
        // lists none.
        Schema schema = container.getSchema(getConnection().getSchema());
        if (schema == null && !container.getSchemas(false).isEmpty()) {
            schema = (Schema) container.getSchemas(false).get(0);
        }
        return schema;
    }

    public void useSchema(Schema schema) throws Exception {
        // Moves the JDBC connection itself, so every later unqualified statement on this
        // connection runs in that schema.
        getConnection().setSchema(schema.getName());
    }

    // Objects of a schema

    private List readTables(Schema schema, String type) throws Exception {
        List tables = new ArrayList();
        // Called with exactly one table type, "TABLE" or "VIEW", and "%" for every name. Each row
        // becomes a View or a Table with empty attributes; the columns and other details are read
        // by later calls.
        try (ResultSet rs = meta().getTables(catalog(schema), schemaPattern(schema), "%", new String[] {type})) {
            while (rs.next()) {
                String name = rs.getString("TABLE_NAME");
                tables.add("VIEW".equals(type) ? new View(name, schema, new ArrayList())
                        : new Table(name, schema, new ArrayList()));
            }
        }
        return tables;
    }

    public List getTables(Schema schema) throws Exception {
        return readTables(schema, "TABLE");
    }

    public List getViews(Schema schema) throws Exception {
        return readTables(schema, "VIEW");
    }

    /** The view's query, from the standard INFORMATION_SCHEMA (the database is the schema where databases hold none). */
    public String getViewSource(View view) throws Exception {
        // The schema's name is used as TABLE_SCHEMA, which is the database name where the database
        // is the schema. When no row matches, the result is an empty string rather than null.
        try (PreparedStatement stmt = getConnection().prepareStatement(
                "SELECT VIEW_DEFINITION FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?")) {
            stmt.setString(1, view.getSchema().getName());
            stmt.setString(2, view.getItemName());
            try (ResultSet rs = stmt.executeQuery()) {
                return rs.next() ? rs.getString(1) : "";
            }
        }
    }

    /**
     * The tables and views that the view reads, as schema.name. MySQL has no table usage view:
     * there, the tables of the schema that the source names.
     */
    public List getViewDependencies(View view) throws Exception {
        List names = new ArrayList();
        if (container.isMySql()) {
            // The MySQL path lowercases both sides and looks for each table of the view's own
            // schema wrapped in backticks. Example: a source containing "from `Orders`" matches
            // table Orders, and the table's qualified name is added. A table named only without
            // backticks, or one from another schema, is not found this way.
            String source = view.getSource().toLowerCase();
            for (Object table : view.getSchema().getTables(false)) {
                if (source.contains("`" + ((Table) table).getItemName().toLowerCase() + "`")) {
                    names.add(((Table) table).getQualifiedName());
                }
            }
            return names;
        }
        try (PreparedStatement stmt = getConnection().prepareStatement("SELECT TABLE_SCHEMA, TABLE_NAME FROM"
                + " INFORMATION_SCHEMA.VIEW_TABLE_USAGE WHERE VIEW_SCHEMA = ? AND VIEW_NAME = ? ORDER BY 1, 2")) {
            stmt.setString(1, view.getSchema().getName());
            stmt.setString(2, view.getItemName());
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    // Each dependency is returned as "schema.name". Rows come back ordered by
                    // schema and then name.
                    names.add(rs.getString(1) + "." + rs.getString(2));
                }
            }
        }
        return names;
    }

    public List getSequences(Schema schema) throws Exception {
        // PostgreSQL reads pg_sequences for the settings. Other engines list only names, from the
        // driver's "SEQUENCE" table type.
        if (container.isPostgres()) {
            return getPostgresSequences(schema);
        }
        List sequences = new ArrayList();
        try (ResultSet rs = meta().getTables(catalog(schema), schemaPattern(schema), "%", new String[] {"SEQUENCE"})) {
            while (rs.next()) {
                // Only the name is known here: the bounds, increment, data type and next value are
                // null, cycle is false and the attributes are empty.
                sequences.add(new SequenceImpl(rs.getString("TABLE_NAME"), schema, null, null, false, null,
                        new ArrayList(), null, null));
            }
        }
        return sequences;
    }

    /** PostgreSQL's sequences with their settings and next value (pg_sequences), as the HSQLDB reader gives them. */
    private List getPostgresSequences(Schema schema) throws Exception {
        List sequences = new ArrayList();
        // next_value is last_value plus increment_by, or start_value while last_value is null.
        // Example: start 1, increment 5, last_value 11 gives 16, while a sequence with no
        // last_value gives 1. The coalesce also keeps getLong from reading SQL NULL.
        try (PreparedStatement stmt = getConnection().prepareStatement("SELECT sequencename, min_value, max_value,"
                + " increment_by, start_value, coalesce(last_value + increment_by, start_value) AS next_value,"
                + " data_type::text AS data_type, cycle FROM pg_sequences WHERE schemaname = ? ORDER BY sequencename")) {
            stmt.setString(1, schema.getName());
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    List props = new ArrayList();
                    // Each setting is shown as an attribute under the labels used for Oracle
                    // sequences, so the property views show both engines alike.
                    DynamicProperties.add(props, rs, "min_value", "dynamic_prop_oracle_sequence_minvalue");
                    DynamicProperties.add(props, rs, "max_value", "dynamic_prop_oracle_sequence_maxvalue");
                    DynamicProperties.add(props, rs, "increment_by", "dynamic_prop_oracle_sequence_incrementby");
                    DynamicProperties.add(props, rs, "start_value", "dynamic_prop_oracle_sequence_start_with");
                    DynamicProperties.add(props, rs, "next_value", "dynamic_prop_oracle_sequence_next_value");
                    DynamicProperties.add(props, rs, "data_type", "dynamic_prop_oracle_sequence_data_type");
                    sequences.add(new SequenceImpl(rs.getString(1), schema, rs.getBigDecimal("min_value"),
                            rs.getBigDecimal("max_value"), rs.getBoolean("cycle"), rs.getBigDecimal("increment_by"),
                            props, rs.getString("data_type"), rs.getLong("next_value")));
                }
            }
        }
        return sequences;
    }

    public List getFunctions(Schema schema) throws Exception {
        List functions = new ArrayList();
        try (ResultSet rs = meta().getFunctions(catalog(schema), schemaPattern(schema), "%")) {
            while (rs.next()) {
                // SPECIFIC_NAME is kept because queryFunction prefers it to the plain name when
                // telling overloaded PostgreSQL functions apart.
                functions.add(new FunctionImpl(rs.getString("FUNCTION_NAME"), schema, new ArrayList(),
                        rs.getString("SPECIFIC_NAME")));
            }
        }
        return functions;
    }

    public List getProcedures(Schema schema) throws Exception {
        List procedures = new ArrayList();
        try (ResultSet rs = meta().getProcedures(catalog(schema), schemaPattern(schema), "%")) {
            while (rs.next()) {
                // MySQL lists its functions here as returning a result; PostgreSQL so lists its procedures
                if (container.isPostgres() || rs.getInt("PROCEDURE_TYPE") != DatabaseMetaData.procedureReturnsResult) {
                    // Every row kept here becomes a ProcedureImpl carrying its specific name,
                    // which getProcedureSource later hands to queryFunction on PostgreSQL.
                    procedures.add(new ProcedureImpl(rs.getString("PROCEDURE_NAME"), schema, new ArrayList(),
                            rs.getString("SPECIFIC_NAME")));
                }
            }
        }
        return procedures;
    }

    public String getFunctionSource(Function function) throws Exception {
        return getRoutineSource(function, "FUNCTION");
    }

    /** The statement that creates the routine (of the kind FUNCTION or PROCEDURE): PostgreSQL's and MySQL's; none elsewhere. */
    private String getRoutineSource(SchemaObject routine, String kind) throws Exception {
        // PostgreSQL returns pg_get_functiondef of the first matching row. If no row matches,
        // control falls past the MySQL test to the empty result.
        if (container.isPostgres()) {
            for (Map<String, Object> row : queryFunction("pg_get_functiondef(p.oid) AS source", "", routine)) {
                return (String) row.get("source");
            }
        }
        if (container.isMySql()) {
            // The statement names schema and routine in backticks. Column 3 of SHOW CREATE
            // FUNCTION or PROCEDURE holds the full CREATE statement; an empty result gives an
            // empty string.
            try (java.sql.Statement stmt = getConnection().createStatement(); ResultSet rs = stmt.executeQuery("SHOW CREATE "
                    + kind + " `" + routine.getSchema().getName() + "`.`" + routine.getItemName() + "`")) {
                return rs.next() ? rs.getString(3) : "";
            }
        }
        return "";
    }

    /** The result type of a PostgreSQL function as its source writes it; null elsewhere. */
    public String getFunctionResult(Function function) throws Exception {
        // The loop returns the first row's value. On other engines, or when no function matches,
        // it iterates an empty list and the result is null.
        for (Map<String, Object> row : container.isPostgres()
                ? queryFunction("pg_get_function_result(p.oid) AS result", "", function) : new ArrayList<Map<String, Object>>()) {
            return (String) row.get("result");
        }
        return null;
    }

    /** The arguments (ArgumentType) of a PostgreSQL function as its source writes them; none elsewhere. */
    public List getFunctionArguments(Function function) throws Exception {
        List arguments = new ArrayList();
        if (container.isPostgres()) {
            // Maps pg_proc's one-letter argument modes to keywords; a null mode, as when every
            // argument is IN, falls to IN. Example: f(a int, OUT b text) yields ("IN", "a",
            // "integer") then ("OUT", "b", "text").
            String modes = "CASE a.mode WHEN 'o' THEN 'OUT' WHEN 'b' THEN 'INOUT' WHEN 'v' THEN 'VARIADIC' ELSE 'IN' END";
            // proallargtypes is null when all arguments are IN, so proargtypes is used instead.
            // The 't' rows are the columns of RETURNS TABLE and are left out, and WITH ORDINALITY
            // keeps the declared order.
            for (Map<String, Object> row : queryFunction(modes + " AS mode, a.name, format_type(a.type, NULL) AS type",
                    ", unnest(coalesce(p.proallargtypes, p.proargtypes::oid[]), p.proargnames, p.proargmodes)"
                    + " WITH ORDINALITY AS a(type, name, mode, pos) WHERE coalesce(a.mode, 'i') <> 't' ORDER BY a.pos",
                    function)) {
                arguments.add(new ArgumentType((String) row.get("mode"), (String) row.get("name"), (String) row.get("type")));
            }
        }
        return arguments;
    }

    /**
     * Rows of the columns over pg_proc p (and the joined tables) for the function, named by its
     * specific name (name_oid, as the driver gives it) or else its name.
     */
    private List<Map<String, Object>> queryFunction(String columns, String joined, SchemaObject function) throws Exception {
        // Only FunctionImpl and ProcedureImpl carry a specific name. Any other routine is matched
        // by its plain name.
        String specificName = function instanceof FunctionImpl ? ((FunctionImpl) function).getSpecificName()
                : function instanceof ProcedureImpl ? ((ProcedureImpl) function).getSpecificName() : null;
        String name = specificName != null ? specificName : function.getName();
        // The inner query picks one pg_proc row of the schema whose name, or name plus "_" plus
        // oid, equals the given name; the lowest oid wins. Example: "total_16384" matches proname
        // "total" with oid 16384, while plain "total" takes the lowest-oid overload. The joined
        // text is appended after alias p and may add more tables, a WHERE clause and an ORDER BY.
        String sql = "SELECT " + columns + " FROM (SELECT p.* FROM pg_proc p JOIN pg_namespace n ON n.oid = p.pronamespace"
                + " WHERE n.nspname = ? AND ? IN (p.proname || '_' || p.oid, p.proname) ORDER BY p.oid LIMIT 1) p" + joined;
        List<Map<String, Object>> rows = new ArrayList<>();
        try (PreparedStatement statement = getConnection().prepareStatement(sql)) {
            statement.setString(1, function.getSchema().getName());
            statement.setString(2, name);
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    // Rows are keyed by column label, which is each caller's AS alias, such as
                    // "source", "result" or "mode". PostgreSQL folds unquoted aliases to lower
                    // case, which the callers' lowercase keys depend on.
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        row.put(rs.getMetaData().getColumnLabel(i), rs.getObject(i));
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    public String getProcedureSource(Procedure procedure) throws Exception {
        return getRoutineSource(procedure, "PROCEDURE");
    }

    /**
     * The table's triggers on PostgreSQL and MySQL, from INFORMATION_SCHEMA.TRIGGERS (which gives
     * a row per event), each with the statement that creates it; none elsewhere.
     */
    public List getTriggers(Table table) throws Exception {
        // Engines other than these two get no triggers here, whatever supportsTriggers reports.
        if (!container.isPostgres() && !container.isMySql()) {
            return new ArrayList();
        }
        Map<String, Trigger> triggers = new LinkedHashMap<>();
        try (PreparedStatement stmt = getConnection().prepareStatement("SELECT TRIGGER_NAME, ACTION_TIMING,"
                + " EVENT_MANIPULATION, ACTION_ORIENTATION, ACTION_CONDITION, ACTION_STATEMENT FROM"
                + " INFORMATION_SCHEMA.TRIGGERS WHERE EVENT_OBJECT_SCHEMA = ? AND EVENT_OBJECT_TABLE = ?"
                + " ORDER BY TRIGGER_NAME, EVENT_MANIPULATION")) {
            stmt.setString(1, table.getSchema().getName());
            stmt.setString(2, table.getItemName());
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    // The view gives one row per event, so a trigger already seen only gains its
                    // event before the first " ON ". Example: rows (t, BEFORE, INSERT) then (t,
                    // BEFORE, UPDATE) give "CREATE TRIGGER t BEFORE INSERT OR UPDATE ON s.tab FOR
                    // EACH ROW".
                    Trigger trigger = triggers.get(rs.getString(1));
                    if (trigger != null) {
                        trigger.setSource(trigger.getSource().replaceFirst(" ON ", " OR " + rs.getString(3) + " ON "));
                        continue;
                    }
                    trigger = new Trigger(rs.getString(1), table, new ArrayList(), table.getSchema());
                    // A null ACTION_CONDITION leaves out the WHEN clause. The action statement
                    // follows on its own line.
                    trigger.setSource("CREATE TRIGGER " + rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3)
                            + " ON " + table.getQualifiedName() + " FOR EACH " + rs.getString(4)
                            + (rs.getString(5) == null ? "" : " WHEN (" + rs.getString(5) + ")") + "\n" + rs.getString(6));
                    triggers.put(rs.getString(1), trigger);
                }
            }
        }
        // The LinkedHashMap keeps first-seen order, which the ORDER BY makes trigger-name order.
        return new ArrayList(triggers.values());
    }

    // Columns

    public List getColumns(Table table) throws Exception {
        List columns = new ArrayList();
        Schema schema = table.getSchema();
        // The table name is given as the pattern and "%" matches every column.
        try (ResultSet rs = meta().getColumns(catalog(schema), schemaPattern(schema), table.getItemName(), "%")) {
            while (rs.next()) {
                int type = rs.getInt("DATA_TYPE");
                int size = rs.getInt("COLUMN_SIZE");
                // Any NULLABLE value but columnNoNulls, including columnNullableUnknown, counts as
                // nullable. COLUMN_SIZE serves both as the type's size and the column's size. A
                // null DECIMAL_DIGITS reads as 0 through getInt.
                columns.add(new ColumnDef(rs.getString("COLUMN_NAME"), type,
                        new ColumnType(type, rs.getString("TYPE_NAME"), size),
                        rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls, size, rs.getInt("CHAR_OCTET_LENGTH"),
                        rs.getInt("DECIMAL_DIGITS"), rs.getInt("ORDINAL_POSITION"), rs.getString("COLUMN_DEF")));
                ((Column2) columns.get(columns.size() - 1)).setComputed(
                        "YES".equalsIgnoreCase(rs.getString("IS_GENERATEDCOLUMN")));
            }
        }
        // Only MySQL's full column type text carries the values of ENUM and SET columns, such as
        // enum('a','b'), which the JDBC type name lacks.
        if (container.isMySql()) {
            applyColumnTypes(table, columns);
        }
        return columns;
    }

    /** The full column types of MySQL, which hold the values of ENUM and SET columns. */
    private void applyColumnTypes(Table table, List columns) throws Exception {
        try (java.sql.PreparedStatement query = getConnection().prepareStatement("SELECT COLUMN_NAME, COLUMN_TYPE"
                + " FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?")) {
            // MySQL's TABLE_SCHEMA is the database name, because there the database is the schema.
            // Matching is by exact column name, and columns with no matching row keep their JDBC
            // type text.
            query.setString(1, table.getSchema().getDatabase().getName());
            query.setString(2, table.getItemName());
            try (ResultSet rs = query.executeQuery()) {
                while (rs.next()) {
                    for (Object column : columns) {
                        if (((Column2) column).getName().equals(rs.getString(1))) {
                            ((Column2) column).setTypeText(rs.getString(2));
                        }
                    }
                }
            }
        }
    }

    public Column2 createColumn(long containerId, String name, int type, ColumnType colType, int rowSize,
            int precision, int order, int scale, String defaultValue, boolean isBinary) throws Exception {
        // A missing ColumnType is looked up from the container by JDBC type and containerId. The
        // column is always made nullable; precision fills the size slot, rowSize the octet length
        // and scale the decimal digits, in ColumnDef's argument order.
        return new ColumnDef(name, type, colType == null ? container.getType(type, containerId) : colType, true,
                precision, rowSize, scale, order, defaultValue);
    }

    public boolean isColumnIdentity(Column2 column, Table table) throws Exception {
        Schema schema = table.getSchema();
        try (ResultSet rs = meta().getColumns(catalog(schema), schemaPattern(schema), table.getItemName(),
                column.getName())) {
            // Only the first row for that column is read. No row, or an IS_AUTOINCREMENT other
            // than "YES", gives false.
            return rs.next() && "YES".equalsIgnoreCase(rs.getString("IS_AUTOINCREMENT"));
        }
    }

    /**
     * REMARKS is set on each list column whose name matches exactly. Columns the driver does not
     * return keep whatever comment they had.
     */
    public void applyColumnComments(Table table, List columns) throws Exception {
        Schema schema = table.getSchema();
        try (ResultSet rs = meta().getColumns(catalog(schema), schemaPattern(schema), table.getItemName(), "%")) {
            while (rs.next()) {
                for (Object column : columns) {
                    if (((Column2) column).getName().equals(rs.getString("COLUMN_NAME"))) {
                        ((Column2) column).setComment(rs.getString("REMARKS"));
                    }
                }
            }
        }
    }

    /**
     * Runs one metadata query per table through getTableAttributes, so a long list costs one round
     * trip per table.
     */
    public void applyTableComments(Container container, List tables) throws Exception {
        for (Object table : tables) {
            ((Table) table).setComment(getTableAttributes((Table) table).getComment());
        }
    }

    public ObjectInfo getTableAttributes(Table table) throws Exception {
        TableAttributes attributes = new TableAttributes();
        Schema schema = table.getSchema();
        // A null types argument matches every table type, views included. When nothing matches,
        // the comment becomes an empty string rather than null.
        try (ResultSet rs = meta().getTables(catalog(schema), schemaPattern(schema), table.getItemName(), null)) {
            attributes.setComment(rs.next() ? rs.getString("REMARKS") : "");
        }
        return attributes;
    }

    /** Reads one value of a row of the table whose columns are given. */
    public Object readColumnValue(ResultSet rs, int col, List columns, List actualColumns, int type) throws Exception {
        // The base reader returns the driver's object as is. Engine readers that need converted
        // values override this.
        return rs.getObject(col);
    }

    // Constraints and indexes

    public List getConstraints(Table table) throws Exception {
        List constraints = new ArrayList();
        Schema schema = table.getSchema();
        // Only the first row is used, to make a single primary key named PK_NAME. Its columns are
        // read later by getConstraintColumns.
        try (ResultSet rs = meta().getPrimaryKeys(catalog(schema), schemaPattern(schema), table.getItemName())) {
            if (rs.next()) {
                constraints.add(new Constraint2(rs.getString("PK_NAME"), table, Constraint2.PRIMARY_KEY));
            }
        }
        Map<String, ForeignKeyConstraint> keys = new LinkedHashMap<>();
        // The driver gives one row per column per key, so rows are grouped by FK_NAME, and the
        // first row of a key creates it.
        try (ResultSet rs = meta().getImportedKeys(catalog(schema), schemaPattern(schema), table.getItemName())) {
            while (rs.next()) {
                String name = rs.getString("FK_NAME");
                if (!keys.containsKey(name)) {
                    // On catalog-based engines the referenced database comes from PKTABLE_CAT. Its
                    // schema is PKTABLE_SCHEM, or PKTABLE_CAT again where readSchemas named the
                    // only schema after the database. Example: a MySQL key to shop.customers
                    // resolves database "shop", schema "shop".
                    Schema referencedSchema = container.isCatalogBased()
                            ? container.getDatabase(rs.getString("PKTABLE_CAT"))
                                    .getSchema(rs.getString(hasSchemas() ? "PKTABLE_SCHEM" : "PKTABLE_CAT"))
                            : table.getContainer().getSchema(rs.getString("PKTABLE_SCHEM"));
                    Table referenced = referencedSchema.getTable(rs.getString("PKTABLE_NAME"));
                    keys.put(name, new ForeignKeyConstraint(name, table, referenced, new ArrayList()));
                    // setRule puts each rule first: UPDATE_RULE comes out first, then DELETE_RULE
                    for (String rule : new String[] {"DELETE_RULE", "UPDATE_RULE"}) {
                        // JDBC's rule codes run from importedKeyCascade (0) to
                        // importedKeySetDefault (4) in RULES' order. Example: a DELETE_RULE of 0
                        // is stored as "CASCADE", while a code outside 0 to 4 would throw from
                        // List.get.
                        keys.get(name).setRule(rule, RULES.get(rs.getInt(rule)));
                    }
                }
                ForeignKeyConstraint key = keys.get(name);
                // Each row adds the referenced column found on the referenced table. The driver
                // orders rows by referenced table and KEY_SEQ, so a key's columns come in key
                // order even when two keys interleave.
                key.getReferencedColumns().add(key.getReferencedTable().getColumn(rs.getString("PKCOLUMN_NAME")));
            }
        }
        constraints.addAll(keys.values());
        if (container.isPostgres()) {
            // CHECK constraints come after the primary key and foreign keys in the list.
            constraints.addAll(getPostgresChecks(table));
        }
        return constraints;
    }

    /** A PostgreSQL table's CHECK constraints, which JDBC's metadata does not give. */
    private List getPostgresChecks(Table table) throws Exception {
        List checks = new ArrayList();
        String sql = "SELECT c.conname, pg_get_constraintdef(c.oid) FROM pg_constraint c"
                + " JOIN pg_class t ON t.oid = c.conrelid JOIN pg_namespace n ON n.oid = t.relnamespace"
                + " WHERE c.contype = 'c' AND n.nspname = ? AND t.relname = ? ORDER BY c.conname";
        try (PreparedStatement statement = getConnection().prepareStatement(sql)) {
            statement.setString(1, table.getSchema().getName());
            statement.setString(2, table.getItemName());
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    // "CHECK ((v > 0))": the condition is what CHECK (...) holds
                    String definition = rs.getString(2);
                    // With the first '(' and the last ')' as bounds, the inner parentheses stay:
                    // the example gives "(v > 0)". Trailing text such as " NOT VALID" after the
                    // last ')' is dropped.
                    checks.add(new CheckConstraint(rs.getString(1), table,
                            definition.substring(definition.indexOf('(') + 1, definition.lastIndexOf(')'))));
                }
            }
        }
        return checks;
    }

    protected List getConstraintColumns(Constraint2 constraint) throws Exception {
        List columns = new ArrayList();
        Table table = constraint.getTable();
        Schema schema = table.getSchema();
        // Primary keys read getPrimaryKeys and take every row. Foreign keys read getImportedKeys
        // and keep only rows of the constraint's own FK_NAME.
        boolean primaryKey = constraint.getType() == Constraint2.PRIMARY_KEY;
        try (ResultSet rs = primaryKey
                ? meta().getPrimaryKeys(catalog(schema), schemaPattern(schema), table.getItemName())
                : meta().getImportedKeys(catalog(schema), schemaPattern(schema), table.getItemName())) {
            while (rs.next()) {
                if (primaryKey || constraint.getName().equals(rs.getString("FK_NAME"))) {
                    // KEY_SEQ, starting at 1, gives each column's position within the key.
                    columns.add(new Column(constraint, rs.getString(primaryKey ? "COLUMN_NAME" : "FKCOLUMN_NAME"),
                            rs.getInt("KEY_SEQ")));
                }
            }
        }
        return columns;
    }

    public List getIndexes(Schema schema, Table table) throws Exception {
        Map<String, Index> indexes = new LinkedHashMap<>();
        // unique=false lists every index, not only unique ones, and approximate=true lets the
        // driver answer from possibly stale statistics.
        try (ResultSet rs = meta().getIndexInfo(catalog(schema), schemaPattern(schema), table.getItemName(), false,
                true)) {
            while (rs.next()) {
                String name = rs.getString("INDEX_NAME");
                // Rows without an index name, such as the driver's table statistics rows, are
                // skipped.
                if (name != null) {
                    if (!indexes.containsKey(name)) {
                        // Uniqueness is taken from the index's first row. Each later row adds one
                        // column, ascending unless ASC_OR_DESC is "D"; a null there counts as
                        // ascending.
                        indexes.put(name, new Index(name, table, !rs.getBoolean("NON_UNIQUE")));
                    }
                    Index index = indexes.get(name);
                    index.addColumn(new IndexColumn(index, rs.getString("COLUMN_NAME"),
                            rs.getInt("ORDINAL_POSITION"), !"D".equals(rs.getString("ASC_OR_DESC"))));
                }
            }
        }
        return new ArrayList(indexes.values());
    }

    public String getDropIndexSql(Index index) {
        // The name is neither quoted nor qualified by schema, so the statement relies on the
        // connection's current schema.
        return "DROP INDEX " + index.getItemName();
    }

    // Users, roles and privileges

    public List getUsers() throws Exception {
        // Users, roles and role grants are not in JDBC's metadata, so they are empty here.
        return new ArrayList();
    }

    public List getRoles() throws Exception {
        return new ArrayList();
    }

    public List getUserRoleGrants(DatabaseUser user) throws Exception {
        return new ArrayList();
    }

    protected List getTablePrivileges(Table table) throws Exception {
        List privileges = new ArrayList();
        Schema schema = table.getSchema();
        // One DbItem is made per grantee and privilege pair. The grant option stays as the
        // IS_GRANTABLE attribute that grantSql later reads.
        try (ResultSet rs = meta().getTablePrivileges(catalog(schema), schemaPattern(schema), table.getItemName())) {
            while (rs.next()) {
                List properties = new ArrayList();
                DynamicProperties.add(properties, rs, "GRANTEE", "dynamic_prop_hsql_priv_grantee");
                DynamicProperties.add(properties, rs, "PRIVILEGE", "dynamic_prop_hsql_priv_privilege");
                DynamicProperties.add(properties, rs, "IS_GRANTABLE", "dynamic_prop_hsql_priv_is_grantable");
                DynamicProperties.add(properties, rs, "GRANTOR", "dynamic_prop_hsql_priv_grantor");
                privileges.add(new DbItem(table, properties, rs.getString("GRANTEE"), rs.getString("PRIVILEGE")));
            }
        }
        return privileges;
    }

    protected List getViewPrivileges(View view) throws Exception {
        // The same lookup serves views because JDBC's getTablePrivileges covers any table type.
        return getTablePrivileges(view);
    }

    protected List getProcedurePrivileges(Procedure procedure) throws Exception {
        return new ArrayList();
    }

    protected List getFunctionPrivileges(Function function) throws Exception {
        return new ArrayList();
    }

    protected List getSequencePrivileges(Sequence sequence) throws Exception {
        return new ArrayList();
    }

    private String grantSql(String kind, SchemaObject object, SQLKeywordCase kwCase, SQLStatementSeparator sep,
            SQLIdentifierWrapper wrapper, String schemaName, String lineSep) throws Exception {
        StringBuilder script = new StringBuilder();
        // An empty schema name leaves the object unqualified.
        String prefix = StringUtils.isEmpty(schemaName) ? "" : wrapper.id(schemaName) + ".";
        for (Object item : object.getPrivileges(false)) {
            DbItem privilege = (DbItem) item;
            // kind is empty for tables and views. Example: kind "PROCEDURE ", schema "app",
            // routine "p", grantee bob, privilege EXECUTE and IS_GRANTABLE "YES" give "GRANT
            // EXECUTE ON PROCEDURE app.p TO bob WITH GRANT OPTION", with quoting and keyword case
            // applied. The grantee is appended as is, without the wrapper.
            script.append(kwCase.kw("GRANT " + privilege.getPrivilegeType() + " ON " + kind)).append(prefix)
                    .append(wrapper.id(object.getItemName())).append(kwCase.kw(" TO ")).append(privilege.getGrantee());
            if ("YES".equalsIgnoreCase(privilege.getAttribute("IS_GRANTABLE"))) {
                script.append(kwCase.kw(" WITH GRANT OPTION"));
            }
            // Each grant ends with the separator in the chosen keyword case and the caller's line
            // separator. No privileges means an empty string.
            script.append(sep.toString(kwCase)).append(lineSep);
        }
        return script.toString();
    }

    public String getTableGrantSql(Table table, SQLKeywordCase kwCase, SQLStatementSeparator sep,
            SQLIdentifierWrapper wrapper, String schemaName, String lineSep) throws Exception {
        return grantSql("", table, kwCase, sep, wrapper, schemaName, lineSep);
    }

    public String getViewGrantSql(View view, SQLKeywordCase kwCase, SQLStatementSeparator sep,
            SQLIdentifierWrapper wrapper, String schemaName, String lineSep) throws Exception {
        return grantSql("", view, kwCase, sep, wrapper, schemaName, lineSep);
    }

    public String getProcedureGrantSql(Procedure procedure, SQLKeywordCase kwCase, SQLStatementSeparator sep,
            SQLIdentifierWrapper wrapper, String schemaName, String lineSep) throws Exception {
        return grantSql("PROCEDURE ", procedure, kwCase, sep, wrapper, schemaName, lineSep);
    }

    public String getFunctionGrantSql(Function function, SQLKeywordCase kwCase, SQLStatementSeparator sep,
            SQLIdentifierWrapper wrapper, String schemaName, String lineSep) throws Exception {
        return grantSql("FUNCTION ", function, kwCase, sep, wrapper, schemaName, lineSep);
    }

    public String getSequenceGrantSql(Sequence sequence, SQLKeywordCase kwCase, SQLStatementSeparator sep,
            SQLIdentifierWrapper wrapper, String schemaName, String lineSep) throws Exception {
        return grantSql("SEQUENCE ", sequence, kwCase, sep, wrapper, schemaName, lineSep);
    }

    // Scripts

    public String buildReferentialIntegritySql(boolean enable, boolean isEngineTypeMyISAM, SQLKeywordCase kwCase,
            SQLStatementSeparator sep, SQLIdentifierWrapper wrapper) throws Exception {
        // The base reader writes nothing for turning referential integrity on or off.
        return "";
    }

    public String getCreateSequenceSql(Sequence sequence, SQLKeywordCase kwCase, SQLStatementSeparator sep,
            SQLIdentifierWrapper wrapper, String schemaName, Long startWith, boolean createOwnership) throws Exception {
        // Example: schema "app", sequence "s", startWith 100 and increment 5 give CREATE SEQUENCE
        // app.s START WITH 100 INCREMENT BY 5, then the separator and "\n". A null startWith or a
        // null increment drops its clause, and longValue drops any fraction of the increment.
        String prefix = StringUtils.isEmpty(schemaName) ? "" : wrapper.id(schemaName) + ".";
        String start = startWith == null ? "" : kwCase.kw(" START WITH ") + startWith;
        String increment = sequence.getIncrement() == null ? ""
                : kwCase.kw(" INCREMENT BY ") + sequence.getIncrement().longValue();
        return kwCase.kw("CREATE SEQUENCE ") + prefix + wrapper.id(sequence.getItemName()) + start + increment
                + sep.toString(kwCase) + "\n";
    }

    /** The value as a literal of a script. */
    public String getSqlValueString(Column2 column, SQLKeywordCase kwCase, Object value) throws Exception {
        // RawSqlValue and null both come out as NULL in the chosen keyword case.
        if (value == null || value instanceof RawSqlValue) {
            return kwCase.kw("NULL");
        }
        if (value instanceof Number || value instanceof Boolean) {
            // Numbers and booleans are written bare. A Boolean comes out as true or false.
            return value.toString();
        }
        // Everything else, dates included, is quoted as its toString with single quotes doubled:
        // O'Brien becomes 'O''Brien'.
        return "'" + value.toString().replace("'", "''") + "'";
    }

    /** The types that columns can take, from the driver. */
    public List getTypeInfo() throws Exception {
        List types = new ArrayList();
        try (ResultSet rs = meta().getTypeInfo()) {
            while (rs.next()) {
                // Each driver type gets the category number chosen by category(); the other fields
                // stay null.
                types.add(new DataType(rs.getString("TYPE_NAME"), category(rs.getInt("DATA_TYPE")), null, null, null));
            }
        }
        return types;
    }

    private static int category(int sqlType) {
        // Groups JDBC types into the numbers 1 to 9 that DataType and isSearchableType use. 1 is
        // integers, 2 decimals and floating types, 3 character types, 4 DATE, 5 TIME, 6 TIMESTAMP,
        // 7 binary types and 9 BOOLEAN and BIT. Every other type, such as ARRAY or
        // TIMESTAMP_WITH_TIMEZONE, gets 8.
        switch (sqlType) {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
                return 1;
            case Types.DECIMAL: case Types.NUMERIC: case Types.REAL: case Types.FLOAT: case Types.DOUBLE:
                return 2;
            case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.CLOB:
            case Types.NCHAR: case Types.NVARCHAR: case Types.LONGNVARCHAR: case Types.NCLOB:
                return 3;
            case Types.DATE:
                return 4;
            case Types.TIME:
                return 5;
            case Types.TIMESTAMP:
                return 6;
            case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB:
                return 7;
            case Types.BOOLEAN: case Types.BIT:
                return 9;
            default:
                return 8;
        }
    }

    // What the engine offers

    protected String getProviderName() {
        // Any failure reaching the metadata falls back to the container's server type, so this
        // never throws.
        try {
            return meta().getDatabaseProductName();
        } catch (Exception e) {
            return container.getServerType();
        }
    }

    public String getDefaultSchemaPrefix() {
        return "";
    }

    public String getDefaultCatalogPrefix() {
        return "";
    }

    public String getRolesLabel() {
        return Messages.getString("commonui_roles");
    }

    public String getUsersLabel() {
        return Messages.getString("commonui_users");
    }

    public boolean isSearchableType(int sqlType) {
        // Only the character types of category 3 count as searchable.
        return category(sqlType) == 3;
    }

    public boolean supportsAlterTable() {
        // The capability answers below are fixed for the base reader, and engine readers override
        // them. The exceptions are supportsMultipleSchemas and supportsCatalogs, which follow the
        // container.
        return true;
    }

    public boolean supportsSchemaEdit() {
        return false;
    }

    public boolean supportsViews() {
        return true;
    }

    public boolean supportsTriggers() {
        return false;
    }

    public boolean supportsSequenceCache() {
        return false;
    }

    public boolean supportsRoutines() {
        return true;
    }

    public boolean supportsComments() {
        return false;
    }

    public boolean supportsConstraints() {
        return true;
    }

    public boolean supportsForeignKeys() {
        return true;
    }

    public boolean supportsPrivileges() {
        return true;
    }

    public boolean supportsSchemaCreate() {
        return false;
    }

    public boolean supportsSchemaDrop() {
        return false;
    }

    public boolean supportsSchemaAlter() {
        return false;
    }

    public boolean supportsTableRename() {
        return false;
    }

    public boolean supportsColumnRename() {
        return false;
    }

    public boolean supportsSearchable() {
        return true;
    }

    public boolean supportsNullable() {
        return true;
    }

    public boolean supportsDefaults() {
        return true;
    }

    public boolean supportsCheckOption() {
        return false;
    }

    public boolean supportsMultipleSchemas() {
        // This tests only whether the engine is catalog-based, not hasSchemas(), so it can differ
        // from how readSchemas lists schemas.
        return !container.isCatalogBased();
    }

    public boolean supportsCatalogs() {
        return container.isCatalogBased();
    }

    public boolean supportsRowCount() {
        return true;
    }

    public boolean supportsBatch() {
        return true;
    }
}
