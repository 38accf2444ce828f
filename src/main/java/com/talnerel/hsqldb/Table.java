package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;

import com.talnerel.enums.SQLIdentifierWrapper;
import com.talnerel.enums.SQLKeywordCase;
import com.talnerel.enums.SQLStatementSeparator;

/**
 * A table of a schema, with its columns, constraints, indexes and triggers read when first asked for.
 */
public class Table extends SchemaObject {

    private List columns;
    private List constraints;
    private List indexes;
    private List triggers;
    private String comment;

    public Table(String name, Schema schema, List attributes) {
        super(name, schema, attributes);
    }

    public ServerConnection getConnection() {
        return getDialect();
    }

    /** The database, which finds the schemas of objects that the table refers to. */
    public Database getContainer() {
        return schema.getDatabase();
    }

    public List getColumns(boolean reload) throws Exception {
        if (columns == null || reload) {
            List read = reader().getColumns(this);
            for (Object column : read) {
                ((Column2) column).setTableName(getItemName());
            }
            reader().applyColumnComments(this, read);
            columns = read;
        }
        return columns;
    }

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

    public Constraint2 getConstraint(String constraintName) throws Exception {
        for (Object constraint : getConstraints(false)) {
            if (((Constraint2) constraint).getName().equals(constraintName)) {
                return (Constraint2) constraint;
            }
        }
        return null;
    }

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
        String name = (schemaName.isEmpty() ? "" : schemaName + ".") + identifierWrapper.id(getItemName());
        String text = getDialect().isMySql()
                ? keywordCase.kw("ALTER TABLE ") + name + keywordCase.kw(" COMMENT = ") + literal(comment)
                : keywordCase.kw(view ? "COMMENT ON VIEW " : "COMMENT ON TABLE ") + name + keywordCase.kw(" IS ")
                        + literal(comment);
        return text + separator.toString(keywordCase) + (lineEnd ? "\n" : "");
    }

    /** The statement that gives the column its comment; none for MySQL, whose columns carry it. */
    public String getColumnCommentScript(Column2 column, SQLKeywordCase keywordCase, SQLStatementSeparator separator,
            SQLIdentifierWrapper identifierWrapper, String schemaName) {
        if (getDialect().isMySql()) {
            return "";
        }
        return keywordCase.kw("COMMENT ON COLUMN ") + (schemaName.isEmpty() ? "" : schemaName + ".")
                + identifierWrapper.id(getItemName()) + "." + identifierWrapper.id(column.getName())
                + keywordCase.kw(" IS ") + literal(column.getComment()) + separator.toString(keywordCase) + "\n";
    }

    private static String literal(String text) {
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
        return "Table";
    }

    public Database getDatabase() {
        return getContainer();
    }
}
