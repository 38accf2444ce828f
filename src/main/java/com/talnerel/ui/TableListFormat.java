package com.talnerel.ui;

import java.util.ArrayList;
import java.util.List;

import com.talnerel.codec.DynamicProperties;
import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;
import com.talnerel.panels.ColumnModel;

/**
 * The columns of a schema's table list: name, schema and comment, then the attributes that the
 * engine's catalog gives its tables.
 */
public class TableListFormat implements ColumnModel {

    private static final int FIXED = 3;

    private List properties = new ArrayList();
    private ServerConnection dialect;

    /** The attributes of a table, whose labels name the extra columns. */
    public void setDynamicProperties(List properties) {
        this.properties = properties == null ? new ArrayList() : properties;
    }

    /** The engine: without table comments, the comment column stays empty. */
    public void setDialect(ServerConnection dialect) {
        this.dialect = dialect;
    }

    @Override
    public int getColumnCount() {
        return FIXED + properties.size();
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return Messages.getString("tablelistformat_name_col");
            case 1:
                return Messages.getString("tablelistformat_schema_col");
            case 2:
                return Messages.getString("tablelistformat_comment_col");
            default:
                return ((DynamicProperties.Property) properties.get(column - FIXED)).getLabel();
        }
    }

    @Override
    public Object getColumnValue(Object row, int column) {
        Table table = (Table) row;
        switch (column) {
            case 0:
                return table.getTableName();
            case 1:
                return table.getSchema().getName();
            case 2:
                return dialect != null && !dialect.supports(66) ? "" : table.getComment();
            default:
                return table.getAttribute(((DynamicProperties.Property) properties.get(column - FIXED)).getName());
        }
    }
}
