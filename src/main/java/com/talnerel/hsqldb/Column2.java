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

    private boolean computed;
    private String typeText;

    /** The type with its length, or precision and scale, where they belong to it. */
    public String getDataType() {
        if (typeText != null) {
            return typeText;
        }
        int type = getSqlType();
        if (isText() && type != Types.CLOB && type != Types.NCLOB || type == Types.BINARY || type == Types.VARBINARY) {
            return typeName + "(" + size + ")";
        }
        if (type == Types.DECIMAL || type == Types.NUMERIC) {
            return typeName + "(" + size + "," + scale + ")";
        }
        return typeName;
    }

    /** The full type as the engine writes it, such as MySQL's enum('a','b'). */
    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public Nullability getNullable() {
        return getNullability();
    }

    public String getComments() {
        return getComment();
    }

    /** Whether the engine computes the column's value (a generated column). */
    public boolean isComputed() {
        return computed;
    }

    public void setComputed(boolean computed) {
        this.computed = computed;
    }

    /** The expression of a computed column, which the catalog gives as its default. */
    public String getComputedText() {
        return computed ? defaultValue : null;
    }

    /** Whether a computed column's values are stored; the catalog read here does not say. */
    public boolean isPersisted() {
        return false;
    }

    /** The values of an ENUM column, as the type lists them; else empty. */
    public String getEnumValues() {
        return listedValues("enum(");
    }

    /** The values of a SET column, as the type lists them; else empty. */
    public String getSetValues() {
        return listedValues("set(");
    }

    private String listedValues(String prefix) {
        return typeText != null && typeText.toLowerCase().startsWith(prefix)
                ? typeText.substring(prefix.length(), typeText.length() - 1) : "";
    }

    public String getDataTypeName() {
        return typeName;
    }
}
