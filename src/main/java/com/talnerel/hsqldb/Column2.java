package com.talnerel.hsqldb;

import java.sql.Types;

/**
 * A column of a table, with its SQL type.
 */
public class Column2 extends Column {

    private final ColumnType columnType;
    private String tableName;

    public Column2(String name, int position, ColumnType columnType) {
        super(name, position);
        this.columnType = columnType;
        this.typeName = columnType.getTypeName();
    }

    public ColumnType getColumnType() {
        return columnType;
    }

    /** The java.sql.Types code of the column. */
    public int getSqlType() {
        return columnType.getSqlType();
    }

    public long getColumnSize() {
        return size;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public boolean isBinary() {
        int type = getSqlType();
        return type == Types.BINARY || type == Types.VARBINARY || type == Types.LONGVARBINARY || type == Types.BLOB;
    }

    public boolean isXmlType() {
        return getSqlType() == Types.SQLXML || typeName != null && typeName.toUpperCase().contains("XML");
    }

    public boolean isBlob() {
        return getSqlType() == Types.BLOB;
    }

    public boolean isClob() {
        return getSqlType() == Types.CLOB || getSqlType() == Types.NCLOB;
    }

    public boolean isDate() {
        return getSqlType() == Types.DATE;
    }

    public boolean isTime() {
        return getSqlType() == Types.TIME || getSqlType() == Types.TIME_WITH_TIMEZONE;
    }

    public boolean isTimestamp() {
        return getSqlType() == Types.TIMESTAMP || getSqlType() == Types.TIMESTAMP_WITH_TIMEZONE;
    }

    public boolean isText() {
        int type = getSqlType();
        return type == Types.CHAR || type == Types.VARCHAR || type == Types.LONGVARCHAR || type == Types.CLOB
                || type == Types.NCHAR || type == Types.NVARCHAR || type == Types.LONGNVARCHAR || type == Types.NCLOB;
    }

    public String getDataTypeName() {
        return typeName;
    }
}
