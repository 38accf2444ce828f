package com.talnerel.hsqldb;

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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
