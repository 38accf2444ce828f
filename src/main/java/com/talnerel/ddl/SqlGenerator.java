package com.talnerel.ddl;

import java.util.List;

import com.talnerel.codec.Index;
import com.talnerel.codec.ResultHeader;
import com.talnerel.codec.StringUtils;
import com.talnerel.enums.SQLIdentifierWrapper;
import com.talnerel.enums.SQLKeywordCase;
import com.talnerel.enums.SQLStatementSeparator;
import com.talnerel.hsqldb.CheckConstraint;
import com.talnerel.hsqldb.Column;
import com.talnerel.hsqldb.Column2;
import com.talnerel.hsqldb.Constraint2;
import com.talnerel.hsqldb.DatabaseElement;
import com.talnerel.hsqldb.DatabaseObject2;
import com.talnerel.hsqldb.DbPackage;
import com.talnerel.hsqldb.ForeignKeyConstraint;
import com.talnerel.hsqldb.Function;
import com.talnerel.hsqldb.GlobalTempTable;
import com.talnerel.hsqldb.Procedure;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.SchemaObject;
import com.talnerel.hsqldb.Sequence;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.TableObject;
import com.talnerel.hsqldb.View;
import com.talnerel.hsqldb.objects.ObjectDetails;
import com.talnerel.hsqldb.info.TableOptions;
import com.talnerel.hsqldb.properties.TableProperties;
import com.talnerel.hsqldb.Database;

/**
 * Writes SQL scripts: the CREATE and DROP statements of a schema's objects as the engine's model
 * reads them (tables with their constraints, indexes, comments and triggers, views, sequences and
 * routines), in the chosen keyword case, separator and quoting.
 */
public class SqlGenerator {

    private final ServerConnection dialect;
    private final SQLKeywordCase keywordCase;
    private final SQLStatementSeparator separator;
    private final SQLIdentifierWrapper wrapper;
    private final String customQuote;
    private final boolean sqlPlusSlash;
    private final boolean schemaPrefix;
    private final String newline;
    private boolean constraints = true;
    private boolean indexes = true;
    private boolean omitCreateTable;
    private boolean triggers;
    private boolean privileges;
    private boolean tableComments;
    private boolean columnComments;

    /**
     * @param semicolon      statements end with ";" (else with GO on a line of its own)
     * @param quoted         identifiers in double quotes (in back quotes on MySQL)
     * @param brackets       identifiers in brackets
     * @param customQuote    else the text put on both sides of identifiers (empty for none)
     * @param upperKeywords  keywords in upper case
     * @param storage        not used here: the model reads no storage
     * @param sqlPlusSlash   a "/" line after each statement (SQL*Plus)
     * @param schemaPrefix   object names with their schema
     * @param tableComments  COMMENT statements for tables
     * @param columnComments COMMENT statements (or, on MySQL, clauses) for columns
     * @param newline        the line end
     */
    public SqlGenerator(ServerConnection dialect, boolean semicolon, boolean quoted, boolean brackets,
            String customQuote, boolean upperKeywords, boolean storage, boolean sqlPlusSlash, boolean schemaPrefix,
            boolean tableComments, boolean columnComments, String newline) {
        this.dialect = dialect;
        this.keywordCase = upperKeywords ? SQLKeywordCase.UPPER : SQLKeywordCase.LOWER;
        this.separator = semicolon ? SQLStatementSeparator.SEMICOLON : SQLStatementSeparator.GO;
        // MySQL quotes its identifiers with back quotes
        boolean backQuotes = quoted && dialect.isMySql();
        this.wrapper = quoted && !backQuotes ? SQLIdentifierWrapper.QUOTES
                : brackets ? SQLIdentifierWrapper.BRACKETS : SQLIdentifierWrapper.NONE;
        this.customQuote = backQuotes ? "`" : quoted || brackets || customQuote == null ? "" : customQuote;
        this.sqlPlusSlash = sqlPlusSlash;
        this.schemaPrefix = schemaPrefix;
        this.tableComments = tableComments;
        this.columnComments = columnComments;
        this.newline = newline;
    }

    // What is scripted with a table

    /** Whether tables are scripted with their constraints. */
    public void setIncludeDependencies(boolean constraints) {
        this.constraints = constraints;
    }

    /** Whether tables are scripted with their indexes. */
    public void setIncludeGrants(boolean indexes) {
        this.indexes = indexes;
    }

    /** Whether the CREATE TABLE statement itself is left out (only what goes with the table is written). */
    public void setIncludeOwners(boolean omitCreateTable) {
        this.omitCreateTable = omitCreateTable;
    }

    /** Whether tables are scripted with their triggers. */
    public void setIncludeTableObjects(boolean triggers) {
        this.triggers = triggers;
    }

    /** Whether objects are scripted with the privileges granted on them. */
    public void setIncludePrivileges(boolean privileges) {
        this.privileges = privileges;
    }

    public void setIncludeStorageClauses(boolean tableComments) {
        this.tableComments = tableComments;
    }

    public void setIncludeColumnDetails(boolean columnComments) {
        this.columnComments = columnComments;
    }

    /** Not used here: views are scripted alike in either order. */
    public void setIncludeDependents(boolean dependents) {
    }

    // Names and statements

    private String kw(String keyword) {
        return keywordCase.kw(keyword);
    }

    private String id(String name) {
        return customQuote + wrapper.id(name) + customQuote;
    }

    private String name(Schema schema, String name) {
        return (schemaPrefix ? id(schema.getName()) + "." : "") + id(name);
    }

    /** Ends a statement with the separator (and the SQL*Plus slash) and a line end. */
    private void end(StringBuilder sb) {
        sb.append(separator.toString(keywordCase));
        if (sqlPlusSlash) {
            sb.append(newline).append("/");
        }
        sb.append(newline);
    }

    private String columns(List columns) {
        StringBuilder names = new StringBuilder();
        for (Object column : columns) {
            names.append(names.length() > 0 ? ", " : "").append(id(((Column) column).getName()));
        }
        return names.toString();
    }

    /** The column's type with its size where the type takes one, or its values (MySQL's ENUM and SET). */
    private String type(Column2 column) {
        String type = column.getTypeName();
        String upper = type.toUpperCase();
        if (upper.equals("ENUM") || upper.equals("SET")) {
            return type + "(" + column.getEnumValues() + column.getSetValues() + ")";
        }
        if (column.getSize() > 0 && (upper.equals("DECIMAL") || upper.equals("NUMERIC"))) {
            return type + "(" + column.getSize() + "," + column.getScale() + ")";
        }
        if (column.getSize() > 0 && (upper.contains("CHAR") || upper.contains("BINARY"))) {
            return type + "(" + column.getSize() + ")";
        }
        return type;
    }

    // Tables

    /**
     * CREATE TABLE with the columns, then as ALTER TABLE statements the constraints (foreign keys
     * only when asked for), then the indexes that no constraint makes, comments, triggers and
     * privileges.
     *
     * @param temporary       not used here: the model reads no temporary tables
     * @param withForeignKeys whether the foreign keys are added here, or later by
     *                        {@link #createForeignKeyScript}
     */
    public void appendCreate(Schema schema, Table table, StringBuilder sb, boolean temporary, boolean withForeignKeys)
            throws Exception {
        List tableColumns = table.getColumns(false);
        if (!omitCreateTable) {
            sb.append(kw("CREATE TABLE ")).append(name(schema, table.getName())).append(" (").append(newline);
            for (int i = 0; i < tableColumns.size(); i++) {
                Column2 column = (Column2) tableColumns.get(i);
                sb.append("    ").append(id(column.getName())).append(" ").append(type(column));
                if (column.hasDefault()) {
                    sb.append(kw(" DEFAULT ")).append(column.getDefaultValue().trim());
                }
                if (!column.getNullability().isNullable()) {
                    sb.append(kw(" NOT NULL"));
                }
                if (dialect.isMySql() && columnComments && !StringUtils.isEmpty(column.getComment())) {
                    sb.append(kw(" COMMENT ")).append("'").append(column.getComment().replace("'", "''")).append("'");
                }
                sb.append(i + 1 < tableColumns.size() ? "," : "").append(newline);
            }
            sb.append(")");
            end(sb);
        }
        if (constraints) {
            for (Object item : table.getConstraints(false)) {
                Constraint2 constraint = (Constraint2) item;
                if (isEngineNotNull(constraint)) {
                    continue;
                }
                if (!(constraint instanceof ForeignKeyConstraint)) {
                    sb.append(constraintScript(schema, table, constraint));
                } else if (withForeignKeys) {
                    sb.append(createForeignKeyScript(schema, table, (ForeignKeyConstraint) constraint));
                }
            }
        }
        if (indexes) {
            for (Object item : table.getIndexes(false)) {
                com.talnerel.hsqldb.Index index = (com.talnerel.hsqldb.Index) item;
                if (!isEngineName(index.getName()) && table.getConstraint(index.getName()) == null) {
                    sb.append(kw(index.isUnique() ? "CREATE UNIQUE INDEX " : "CREATE INDEX "))
                            .append(dialect.isPostgres() || dialect.isMySql() ? id(index.getName()) : name(schema, index.getName()))
                            .append(kw(" ON ")).append(name(schema, table.getName()))
                            .append(" (");
                    List indexColumns = index.getColumns(false);
                    for (int i = 0; i < indexColumns.size(); i++) {
                        com.talnerel.hsqldb.IndexColumn column = (com.talnerel.hsqldb.IndexColumn) indexColumns.get(i);
                        sb.append(i > 0 ? ", " : "").append(id(column.getColumnName()))
                                .append(column.isAscending() ? "" : kw(" DESC"));
                    }
                    sb.append(")");
                    end(sb);
                }
            }
        }
        String prefix = schemaPrefix ? id(schema.getName()) : "";
        if (tableComments && dialect.supportsFeature(66) && !StringUtils.isEmpty(table.getComment())) {
            sb.append(table.getCommentScript(keywordCase, separator, wrapper, prefix, false, true));
        }
        if (columnComments && dialect.supportsFeature(67)) {
            for (Object column : tableColumns) {
                if (!StringUtils.isEmpty(((Column2) column).getComment())) {
                    sb.append(table.getColumnCommentScript((Column2) column, keywordCase, separator, wrapper, prefix));
                }
            }
        }
        if (triggers) {
            for (Object trigger : table.getTriggers(false)) {
                appendCreate(schema, table, sb, (TableObject) trigger);
            }
        }
        appendPrivileges(table, sb);
    }

    private void appendPrivileges(SchemaObject object, StringBuilder sb) throws Exception {
        if (privileges && object instanceof Table) {
            sb.append(((Table) object).getPermissionScript(keywordCase, separator, wrapper,
                    schemaPrefix ? object.getSchema().getName() : "", newline));
        }
    }

    /** Whether the name is one the engine gives (HSQLDB's SYS_..., MySQL's PRIMARY), which scripts leave out. */
    private static boolean isEngineName(String name) {
        return name.startsWith("SYS_") || "PRIMARY".equals(name);
    }

    /** Whether the check is one the engine made for a NOT NULL column, which the column's definition gives. */
    private static boolean isEngineNotNull(Constraint2 constraint) {
        return constraint instanceof CheckConstraint && constraint.getName().startsWith("SYS_")
                && ((CheckConstraint) constraint).getExpression().endsWith(" IS NOT NULL");
    }

    /** ALTER TABLE ... ADD a primary key, unique key or check; names made by the engine are left out. */
    private String constraintScript(Schema schema, Table table, Constraint2 constraint) throws Exception {
        StringBuilder sb = new StringBuilder(kw("ALTER TABLE ")).append(name(schema, table.getName())).append(kw(" ADD "));
        if (!isEngineName(constraint.getName())) {
            sb.append(kw("CONSTRAINT ")).append(id(constraint.getName())).append(" ");
        }
        if (constraint instanceof CheckConstraint) {
            sb.append(kw("CHECK ")).append("(").append(((CheckConstraint) constraint).getExpression()).append(")");
        } else {
            sb.append(kw(constraint.getType() == Constraint2.PRIMARY_KEY ? "PRIMARY KEY" : "UNIQUE"))
                    .append(" (").append(columns(constraint.getColumns(false))).append(")");
        }
        end(sb);
        return sb.toString();
    }

    /** ALTER TABLE ... DROP FOREIGN KEY (MySQL) or DROP CONSTRAINT. */
    public String dropForeignKeyScript(Schema schema, Table table, ForeignKeyConstraint key) {
        StringBuilder sb = new StringBuilder(kw("ALTER TABLE ")).append(name(schema, table.getName()))
                .append(kw(dialect.isMySql() ? " DROP FOREIGN KEY " : " DROP CONSTRAINT ")).append(id(key.getName()));
        end(sb);
        return sb.toString();
    }

    /** ALTER TABLE ... ADD FOREIGN KEY, with the rules the catalog gives. */
    public String createForeignKeyScript(Schema schema, Table table, ForeignKeyConstraint key) throws Exception {
        StringBuilder sb = new StringBuilder(kw("ALTER TABLE ")).append(name(schema, table.getName())).append(kw(" ADD "));
        if (!isEngineName(key.getName())) {
            sb.append(kw("CONSTRAINT ")).append(id(key.getName())).append(" ");
        }
        sb.append(kw("FOREIGN KEY")).append(" (").append(columns(key.getColumns(false))).append(")")
                .append(kw(" REFERENCES ")).append(name(key.getReferencedTable().getSchema(), key.getReferencedTableName()))
                .append(" (").append(columns(key.getReferencedColumns())).append(")");
        for (String rule : new String[] {"DELETE", "UPDATE"}) {
            Object action = key.getAttribute(rule + "_RULE");
            if (action != null && !"NO ACTION".equals(action)) {
                sb.append(kw(" ON " + rule + " " + action));
            }
        }
        end(sb);
        return sb.toString();
    }

    /**
     * DROP TABLE.
     *
     * @param purge   Oracle: PURGE
     * @param cascade Oracle: CASCADE CONSTRAINTS
     */
    public void appendDrop(Schema schema, Table table, StringBuilder sb, boolean purge, boolean cascade) {
        sb.append(kw("DROP TABLE ")).append(name(schema, table.getName()))
                .append(cascade ? kw(" CASCADE CONSTRAINTS") : "").append(purge ? kw(" PURGE") : "");
        end(sb);
    }

    // Other objects

    public void appendCreate(Schema schema, StringBuilder sb, View view) throws Exception {
        String source = view.getSource().trim();
        if (source.endsWith(";")) {
            source = source.substring(0, source.length() - 1).trim();
        }
        if (!schemaPrefix) {
            for (String qualifier : new String[] {"`" + schema.getName() + "`.", "\"" + schema.getName() + "\".",
                    schema.getName() + "."}) {
                source = source.replace(qualifier, "");
            }
        }
        sb.append(kw("CREATE VIEW ")).append(name(schema, view.getName())).append(kw(" AS ")).append(newline)
                .append(source);
        end(sb);
        appendPrivileges(view, sb);
    }

    /** CREATE SEQUENCE as the engine writes it; with start, starting where the sequence now is. */
    public void appendCreate(Schema schema, StringBuilder sb, Sequence sequence, boolean start) throws Exception {
        sb.append(dialect.getMetadata().getCreateSequenceSql(sequence, keywordCase, separator, wrapper,
                schemaPrefix ? schema.getName() : "", start && sequence instanceof com.talnerel.hsqldb.impl.SequenceImpl
                        ? ((com.talnerel.hsqldb.impl.SequenceImpl) sequence).getNextValue() : null, false));
    }

    public void appendCreate(Schema schema, StringBuilder sb, Function function) throws Exception {
        appendSource(function.getSource(), sb);
    }

    public void appendCreate(Schema schema, StringBuilder sb, Procedure procedure) throws Exception {
        appendSource(procedure.getSource(), sb);
    }

    private void appendSource(String source, StringBuilder sb) {
        if (!StringUtils.isEmpty(source)) {
            sb.append(source.trim());
            end(sb);
        }
    }

    /** Objects the model reads no definition of can't be created from it. */
    public void appendCreate(Schema schema, StringBuilder sb, DatabaseElement element) throws Exception {
        throw new Exception("No script for " + element.getTypeName() + " " + element.getName());
    }

    public void appendCreate(Schema schema, StringBuilder sb, GlobalTempTable table, boolean temporary,
            boolean withForeignKeys) throws Exception {
        appendCreate(schema, sb, table);
    }

    /** A table's trigger: the statement that creates it. */
    public void appendCreate(Schema schema, Table table, StringBuilder sb, TableObject element) throws Exception {
        if (!StringUtils.isEmpty(((DatabaseObject2) element).getDefinition())) {
            sb.append(((DatabaseObject2) element).getDefinition());
            end(sb);
        }
    }

    public void appendCreate(Schema schema, StringBuilder sb, DbPackage dbPackage) throws Exception {
        sb.append(dbPackage.getFullScript(null).trim());
        end(sb);
    }

    public void appendCreate(Schema schema, StringBuilder sb, ResultHeader spec) throws Exception {
        sb.append(spec.getPackage().getSpecScript(null).trim());
        end(sb);
    }

    public void appendCreate(Schema schema, StringBuilder sb, Index body) throws Exception {
        sb.append(body.getPackage().getBodyScript(null).trim());
        end(sb);
    }

    /** DROP with the kind of the object: DROP VIEW, DROP SEQUENCE, DROP FUNCTION and so on. */
    public void appendDrop(Schema schema, StringBuilder sb, DatabaseElement element) {
        sb.append(kw("DROP " + element.getTypeName() + " ")).append(name(schema, element.getName()));
        end(sb);
    }

    /** DROP of a type, with FORCE when asked for. */
    public void appendDrop(Schema schema, StringBuilder sb, DatabaseElement element, boolean force) {
        sb.append(kw("DROP " + element.getTypeName() + " ")).append(name(schema, element.getName()))
                .append(force ? kw(" FORCE") : "");
        end(sb);
    }

    /** DROP TRIGGER, on PostgreSQL with its table. */
    public void appendDrop(Schema schema, Table table, StringBuilder sb, TableObject element) {
        if (!dialect.isPostgres()) {
            appendDrop(schema, sb, element);
            return;
        }
        sb.append(kw("DROP TRIGGER ")).append(id(element.getName())).append(kw(" ON "))
                .append(name(schema, table.getName()));
        end(sb);
    }

    public void appendDrop(Schema schema, StringBuilder sb, DbPackage dbPackage) {
        sb.append(kw("DROP PACKAGE ")).append(name(schema, dbPackage.getName()));
        end(sb);
    }

    public void appendDrop(Schema schema, StringBuilder sb, ResultHeader spec) {
        appendDrop(schema, sb, spec.getPackage());
    }

    public void appendDrop(Schema schema, StringBuilder sb, Index body) {
        sb.append(kw("DROP PACKAGE BODY ")).append(name(schema, body.getPackage().getName()));
        end(sb);
    }

    // Changes made in the property editors

    /**
     * The codes of the changes that {@link #generate} writes. The editors were written against two
     * numberings: a comment is 1 or 4, a rename 8 or 8192; both mean the same here.
     */
    private static final long[] COMMENT = {1L, 4L};
    private static final long[] RENAME = {8L, 8192L};
    private static final long LOGGING = 1024L;
    private static final long COMPRESS = 2048L;
    private static final long TABLESPACE = 4096L;
    private static final long ENGINE = 16384L;
    private static final long CHARSET = 65536L;

    private String schemaName;

    private static boolean is(long action, long[] codes) {
        for (long code : codes) {
            if ((action & code) != 0) {
                return true;
            }
        }
        return false;
    }

    /** Objects' names are qualified with this schema. */
    public void setSchema(String schemaName) {
        this.schemaName = schemaName;
    }

    public void setDefaultSchema(String schemaName) {
        setSchema(schemaName);
    }

    public void setDefaultOwner(String schemaName) {
        setSchema(schemaName);
    }

    public void setOwner(String schemaName) {
        setSchema(schemaName);
    }

    private String changed(Table object) {
        return (schemaName != null ? id(schemaName) + "." : "") + id(object.getName());
    }

    /**
     * Writes the statement that makes the change of the action code to the table or view: its
     * new comment, or its new name, taken from the details. It ends with the separator but no
     * line end, as the editors join statements themselves.
     */
    public void generate(Schema schema, Table object, StringBuilder sb, long action, ObjectDetails details) {
        String kind = object instanceof View ? "VIEW" : "TABLE";
        if (is(action, COMMENT)) {
            String text = "'" + (details.getComments() == null ? "" : details.getComments()).replace("'", "''") + "'";
            if (dialect.isMySql()) {
                sb.append(kw("ALTER TABLE ")).append(changed(object)).append(kw(" COMMENT = ")).append(text);
            } else {
                sb.append(kw("COMMENT ON ")).append(kw(dialect.isPostgres() ? kind : "TABLE")).append(" ")
                        .append(changed(object)).append(kw(" IS ")).append(text);
            }
            sb.append(separator.toString(keywordCase));
        }
        if (is(action, RENAME)) {
            if (dialect.isOracle()) {
                sb.append(kw("RENAME ")).append(id(object.getName())).append(kw(" TO ")).append(id(details.getName()));
            } else if (dialect.isMySql() || dialect.isDb2()) {
                sb.append(kw("RENAME TABLE ")).append(changed(object)).append(kw(" TO ")).append(id(details.getName()));
            } else if (dialect.isSqlServer() || dialect.isSybase()) {
                sb.append(kw("EXEC ")).append("sp_rename '").append(changed(object)).append("', '").append(details.getName()).append("'");
            } else {
                sb.append(kw("ALTER ")).append(kw(kind)).append(" ").append(changed(object)).append(kw(" RENAME TO "))
                        .append(id(details.getName()));
            }
            sb.append(separator.toString(keywordCase));
        }
        if (details instanceof TableProperties) {
            TableProperties properties = (TableProperties) details;
            String alter = kw("ALTER TABLE ") + changed(object) + " ";
            if ((action & LOGGING) != 0) {
                sb.append(alter).append(kw(properties.getLogging().isYes() ? "LOGGING" : "NOLOGGING"));
            } else if ((action & COMPRESS) != 0) {
                sb.append(alter).append(kw(properties.getCompression().isYes() ? "COMPRESS" : "NOCOMPRESS"));
            } else if ((action & TABLESPACE) != 0) {
                sb.append(alter).append(kw("MOVE TABLESPACE ")).append(id(properties.getTablespace()));
            } else {
                return;
            }
            sb.append(separator.toString(keywordCase));
        }
    }

    public void appendAlter(Schema schema, Table object, StringBuilder sb, long action, ObjectDetails details) {
        generate(schema, object, sb, action, details);
    }

    public void generateChanges(Schema schema, Table object, StringBuilder sb, long action, ObjectDetails details) {
        generate(schema, object, sb, action, details);
    }

    /**
     * The MySQL table editor's changes: comment, new name, engine, or character set with
     * collation, as ALTER TABLE (RENAME TABLE) statements.
     */
    public void generate(Database parent, Table table, StringBuilder sb, long action, TableOptions options) {
        String alter = kw("ALTER TABLE ") + changed(table);
        if (is(action, COMMENT)) {
            sb.append(alter).append(kw(" COMMENT = ")).append(literal(options.getComment()));
        } else if (is(action, RENAME)) {
            sb.append(kw("RENAME TABLE ")).append(changed(table)).append(kw(" TO "))
                    .append(schemaName != null ? id(schemaName) + "." : "").append(id(options.getName()));
        } else if ((action & ENGINE) != 0) {
            sb.append(alter).append(kw(" ENGINE = ")).append(options.getEngine());
        } else if ((action & CHARSET) != 0) {
            sb.append(alter).append(kw(" DEFAULT CHARACTER SET = ")).append(options.getCharset())
                    .append(kw(" COLLATE = ")).append(options.getCollation());
        }
        sb.append(separator.toString(keywordCase));
    }

    private static String literal(String text) {
        return "'" + (text == null ? "" : text).replace("'", "''") + "'";
    }

    // Statements to run

    /**
     * A statement as JDBC runs it: trimmed and without its closing ";" (a block's "END;" keeps it,
     * as callers check before).
     */
    public static String terminate(String sql) {
        String statement = sql.trim();
        return statement.endsWith(";") ? statement.substring(0, statement.length() - 1).trim() : statement;
    }

    public static String normalizeStatement(String sql) {
        return terminate(sql);
    }

    public static String formatStatement(String sql) {
        return terminate(sql);
    }

    public static String stripTerminator(String sql) {
        return terminate(sql);
    }

    public static String normalize(String sql) {
        return terminate(sql);
    }

    public static String prepareSql(String sql) {
        return terminate(sql);
    }

    public static String ensureTerminated(String sql) {
        return terminate(sql);
    }

    public static String prepare(String sql) {
        return terminate(sql);
    }

    /**
     * A script as it is shown and saved: line ends made "\n", outer white space removed.
     */
    public static String formatScript(String script) {
        return StringUtils.normalize(script);
    }
}
