package com.talnerel.hsqldb;

import java.util.List;

import com.talnerel.enums.SQLIdentifierWrapper;
import com.talnerel.enums.SQLKeywordCase;
import com.talnerel.enums.SQLStatementSeparator;

/**
 * A view: its columns are read as a table's are, its source from the catalog.
 */
public class View extends Table {

    public View(String name, Schema schema, List attributes) {
        super(name, schema, attributes);
    }

    public String getSource() throws Exception {
        return reader().getViewSource(this);
    }

    /** The tables and views it reads, as schema.name. */
    public List getDependencies() throws Exception {
        return reader().getViewDependencies(this);
    }

    @Override
    protected List loadPrivileges() throws Exception {
        return reader().getViewPrivileges(this);
    }

    @Override
    public String getPermissionScript(SQLKeywordCase keywordCase, SQLStatementSeparator separator,
            SQLIdentifierWrapper identifierWrapper, String schemaName, String lineSeparator) throws Exception {
        return reader().getViewGrantSql(this, keywordCase, separator, identifierWrapper, schemaName, lineSeparator);
    }

    @Override
    public String getTypeName() {
        return "View";
    }
}
