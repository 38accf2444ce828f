/*
 * Builds a column from catalog values: the name, order and a chosen column type go to the parent,
 * then nullability, size, scale and default are set.
 */
package com.talnerel.hsqldb.impl;

import com.talnerel.hsqldb.Column2;
import com.talnerel.hsqldb.ColumnType;

/**
 * A table column as the catalog describes it.
 */
public class ColumnDef extends Column2 {

    public ColumnDef(String name, int sqlType, ColumnType columnType, boolean nullable, int size, int rowSize,
            int scale, int order, String defaultValue) {
        // A sqlType of 0, or equal to columnType's, keeps columnType; otherwise, for example 12
        // against another code, a new ColumnType takes 12 with columnType's name and size.
        super(name, order, sqlType == 0 || sqlType == columnType.getSqlType() ? columnType
                : new ColumnType(sqlType, columnType.getTypeName(), columnType.getSize()));
        this.nullable = nullable;
        this.size = size;
        this.scale = scale;
        this.defaultValue = defaultValue;
    }
}
