package com.talnerel.datacompare;

import java.util.List;
import java.util.Set;

import com.talnerel.hsqldb.Column2;
import com.talnerel.hsqldb.DataRecord;

/**
 * A row whose key is on both sides with other values. Its record holds the row number, the key
 * values, then the source and destination value of each compared column.
 */
public class ComparisonRow {

    /** The key columns of the compared table. */
    public static class KeyColumns {
        private final List<Column2> columns;

        KeyColumns(List<Column2> columns) {
            this.columns = columns;
        }

        public List<Column2> getColumns() {
            return columns;
        }
    }

    private final KeyColumns keys;
    private final DataRecord source;
    private final DataRecord record;
    private final Set<Column2> different;

    ComparisonRow(KeyColumns keys, DataRecord source, DataRecord record, Set<Column2> different) {
        this.keys = keys;
        this.source = source;
        this.record = record;
        this.different = different;
    }

    public KeyColumns getTable() {
        return keys;
    }

    /** Whether the column of the row's record holds a value that differs between the sides. */
    public boolean isDifferent(Column2 column) {
        return different.contains(column);
    }

    public DataRecord getSource() {
        return source;
    }

    DataRecord getRecord() {
        return record;
    }
}
