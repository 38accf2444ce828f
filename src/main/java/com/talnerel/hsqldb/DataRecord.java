package com.talnerel.hsqldb;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of a result: its columns and their values.
 */
public class DataRecord {

    private final List<Column2> columns;
    private final Object[] values;

    public DataRecord(List<Column2> columns, Object[] values) {
        this.columns = columns;
        this.values = values;
    }

    /** Reads all rows of the result, each value as the engine's reader reads it. */
    public static List<DataRecord> readAll(ResultSet rs, SchemaReaderBase reader) throws Exception {
        ResultSetMetaData meta = rs.getMetaData();
        List<Column2> columns = new ArrayList<>();
        for (int i = 1; i <= meta.getColumnCount(); i++) {
            columns.add(new Column2(meta.getColumnLabel(i), i,
                    new ColumnType(meta.getColumnType(i), meta.getColumnTypeName(i), meta.getPrecision(i))));
        }
        List<DataRecord> records = new ArrayList<>();
        while (rs.next()) {
            Object[] values = new Object[columns.size()];
            for (int i = 1; i <= values.length; i++) {
                values[i - 1] = reader.readColumnValue(rs, i, columns, columns, meta.getColumnType(i));
            }
            records.add(new DataRecord(columns, values));
        }
        return records;
    }

    public List<Column2> getColumns() {
        return columns;
    }

    public Column2 getColumn(int index) {
        return columns.get(index);
    }

    public Object getValue(int index) {
        return values[index];
    }

    /** The value of the column of that name; null when there is none. */
    public Object getValue(String columnName) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).getName().equals(columnName)) {
                return values[i];
            }
        }
        return null;
    }

    public Object getNamedValue(String columnName) {
        return getValue(columnName);
    }
}
