/*
 * Reads a source and a destination table over their own connections and sorts the source rows by
 * key into matching, different and missing, leaving the unmatched destination rows as extra. The
 * key is the source's primary key or, without one, every column of the first row read, and rows
 * are paired by the text of their key values. The constructor does all the work once, filling the
 * row lists that the getters, the report lists and the sync script generator then read. Different
 * rows carry a record of row number, key values and a source and destination value for each
 * compared column.
 */
package com.talnerel.datacompare;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.hsqldb.Column2;
import com.talnerel.hsqldb.ColumnType;
import com.talnerel.hsqldb.DataRecord;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;

/**
 * The data of a source table compared with its destination table, row by row by primary key
 * (all columns when there is none): matching rows, different rows (same key, other values),
 * missing rows (in the source only) and extra rows (in the destination only).
 */
public class TableComparison {

    /** The compared table and its rows. */
    public class Entry {
        /**
         * The table returned is the source, not the destination.
         */
        public Table getTable() {
            return source;
        }

        public ComparisonRows getRows() {
            return rows;
        }
    }

    private final Table source;
    private final Table destination;
    /**
     * Filled by keyNames(Table) and, when that finds no primary key, by read; key() and the paired
     * columns depend on it being final before the rows are matched.
     */
    private final List<String> keyNames = new ArrayList<>();
    /**
     * Columns outside the key, in destination order; a keyless table uses every column as key, so
     * this stays empty and every paired row matches.
     */
    private final List<String> compared = new ArrayList<>();
    private final List<DataRecord> matching = new ArrayList<>();
    private final List<ComparisonRow> different = new ArrayList<>();
    private final List<DataRecord> missing = new ArrayList<>();
    private final List<DataRecord> extra = new ArrayList<>();
    /**
     * Holds numbered copies of the extra and missing rows, while the other lists keep the records
     * as read.
     */
    private final ComparisonRows rows;

    /**
     * Reads both tables and compares their rows; a column the destination lacks is an error when
     * the advanced settings say so.
     */
    public TableComparison(Table source, Table destination) throws Exception {
        this.source = source;
        this.destination = destination;
        // When the source has no primary key, read fills keyNames with the source columns, as long
        // as the source returned a row.
        List<DataRecord> sourceRows = read(source, keyNames(source));
        // With no key yet, order is the keyNames list itself, so reading the destination can fill
        // keyNames from the destination's first row.
        List<String> order = keyNames;
        if (!keyNames.isEmpty()) {
            order = new ArrayList<>();
            for (String name : keyNames) {
                if (destination.getColumn(name) != null) {
                    order.add(name);
                }
            }
        }
        // Ordering the destination by the same keys lets byKey, and so the extra rows, follow key
        // order.
        List<DataRecord> destinationRows = read(destination, order);
        for (Object column : source.getColumns(false)) {
            String name = ((Column2) column).getName();
            // The check runs after both tables are read, so a failing compare still costs both
            // queries.
            if (destination.getColumn(name) == null && Preferences.getBoolean("datacomp_missing_column_error")) {
                throw new Exception(Messages.format("comparedatadialog_missing_column", source.getName(), name));
            }
        }
        // Keys are lists of value texts; a destination row whose key repeats an earlier one
        // replaces it here and ends up in no list.
        Map<List<String>, DataRecord> byKey = new LinkedHashMap<>();
        for (DataRecord record : destinationRows) {
            byKey.put(key(record), record);
        }
        for (Object column : destination.getColumns(false)) {
            String name = ((Column2) column).getName();
            if (!keyNames.contains(name) && source.getColumn(name) != null) {
                compared.add(name);
            }
        }
        List<Column2> keyColumns = new ArrayList<>();
        List<Column2> diffColumns = new ArrayList<>();
        // Positions are 1-based and equal the list size plus one, so the row number is column 1
        // and the keys follow from column 2.
        diffColumns.add(column("#", 1));
        for (String name : keyNames) {
            keyColumns.add(column(name, diffColumns.size() + 1));
            diffColumns.add(keyColumns.get(keyColumns.size() - 1));
        }
        for (String name : compared) {
            // Each compared name gets two columns, source then destination.
            diffColumns.add(column(name, diffColumns.size() + 1));
            diffColumns.add(column(name, diffColumns.size() + 1));
        }
        ComparisonRow.KeyColumns keys = new ComparisonRow.KeyColumns(keyColumns);
        for (DataRecord record : sourceRows) {
            // Removing the paired row leaves only unpaired destination rows in byKey for the extra
            // list.
            DataRecord other = byKey.remove(key(record));
            if (other == null) {
                missing.add(record);
                continue;
            }
            List<Object> values = new ArrayList<>();
            // Numbers only the different rows: the next index of the different list plus one.
            values.add(different.size() + 1);
            for (String name : keyNames) {
                values.add(record.getNamedValue(name));
            }
            Set<Column2> changed = new HashSet<>();
            for (int i = 0; i < compared.size(); i++) {
                Object left = record.getNamedValue(compared.get(i));
                Object right = other.getNamedValue(compared.get(i));
                values.add(left);
                values.add(right);
                // Values are compared as text, so an Integer 5 and a Long 5 match while the
                // BigDecimals 1.0 and 1 do not.
                if (!Objects.equals(text(left), text(right))) {
                    // With key id and compared name and age, age (i = 1) marks list entries 4 and
                    // 5, the columns at positions 5 and 6.
                    changed.add(diffColumns.get(1 + keyNames.size() + 2 * i));
                    changed.add(diffColumns.get(2 + keyNames.size() + 2 * i));
                }
            }
            if (changed.isEmpty()) {
                matching.add(record);
            } else {
                different.add(new ComparisonRow(keys, record, new DataRecord(diffColumns, values.toArray()), changed));
            }
        }
        // What byKey still holds was never paired by a source row.
        extra.addAll(byKey.values());
        rows = new ComparisonRows(different, numbered(extra), numbered(missing), matching);
    }

    private List<String> keyNames(Table table) throws Exception {
        ServerConnection server = table.getConnection();
        DatabaseMetaData meta = server.getJdbcConnection().getMetaData();
        String schema = table.getSchema().getName();
        // For MySQL the schema name goes in as the catalog; for other servers it is the schema
        // pattern.
        try (ResultSet rs = meta.getPrimaryKeys(server.isMySql() ? schema : null, server.isMySql() ? null : schema,
                table.getName())) {
            while (rs.next()) {
                // Appends to the keyNames field and returns that same list, so the caller and the
                // field share it.
                keyNames.add(rs.getString("COLUMN_NAME"));
            }
        }
        return keyNames;
    }

    /** The table's rows in key order; without a key every column is the key. */
    private static List<DataRecord> read(Table table, List<String> keyNames) throws Exception {
        ServerConnection server = table.getConnection();
        String sql = "SELECT * FROM " + server.quoteIdentifier(table.getSchema().getName()) + "."
                + server.quoteIdentifier(table.getName());
        // Without a key the rows come back in the server's order.
        if (!keyNames.isEmpty()) {
            List<String> quoted = new ArrayList<>();
            keyNames.forEach(name -> quoted.add(server.quoteIdentifier(name)));
            sql += " ORDER BY " + String.join(", ", quoted);
        }
        try (Statement statement = server.getJdbcConnection().createStatement();
                ResultSet rs = statement.executeQuery(sql)) {
            List<DataRecord> records = DataRecord.readAll(rs, server.getMetadata());
            // Mutates the list passed in, which is keyNames or the list sharing it.
            if (keyNames.isEmpty() && !records.isEmpty()) {
                records.get(0).getColumns().forEach(column -> keyNames.add(column.getName()));
            }
            return records;
        }
    }

    private List<String> key(DataRecord record) {
        List<String> key = new ArrayList<>();
        for (String name : keyNames) {
            // A null value stays null in the key, so null keys on both sides pair with each other.
            key.add(text(record.getNamedValue(name)));
        }
        return key;
    }

    private static String text(Object value) {
        return value == null ? null : value.toString();
    }

    private static Column2 column(String name, int position) {
        // Report columns are all typed VARCHAR, whatever the table's types.
        return new Column2(name, position, new ColumnType(java.sql.Types.VARCHAR, "VARCHAR", 0));
    }

    /** The records with the row number in front, as the report lists them. */
    private static List<DataRecord> numbered(List<DataRecord> records) {
        List<DataRecord> result = new ArrayList<>();
        for (DataRecord record : records) {
            List<Column2> columns = new ArrayList<>();
            columns.add(column("#", 1));
            columns.addAll(record.getColumns());
            Object[] values = new Object[columns.size()];
            // The number is 1-based, taken from how many records are already copied.
            values[0] = result.size() + 1;
            for (int i = 1; i < values.length; i++) {
                values[i] = record.getValue(i - 1);
            }
            result.add(new DataRecord(columns, values));
        }
        return result;
    }

    public static DataRecord recordOf(ComparisonRow row) {
        return row.getRecord();
    }

    public Entry getEntry() {
        // Each call gives a new view over this comparison's table and rows.
        return new Entry();
    }

    public Table getDestinationTable() {
        return destination;
    }

    /** The names of the key columns. */
    public List<String> getKeyNames() {
        return keyNames;
    }

    /** The names of the other columns that both tables hold. */
    public List<String> getComparedNames() {
        return compared;
    }

    public boolean isMatching() {
        // A table with no rows on either side also counts as matching.
        return different.isEmpty() && missing.isEmpty() && extra.isEmpty();
    }

    public boolean isMatchingEmpty() {
        return matching.isEmpty();
    }

    public int getMatchCount() {
        return matching.size();
    }

    public int getMismatchCount() {
        return different.size();
    }

    public int getExtraCount() {
        return extra.size();
    }

    public int getMissingCount() {
        return missing.size();
    }

    public List<DataRecord> getMatchingRows() {
        return matching;
    }

    public List<ComparisonRow> getDifferentRows() {
        return different;
    }

    public List<DataRecord> getDifferentRecords() {
        List<DataRecord> records = new ArrayList<>();
        different.forEach(row -> records.add(row.getRecord()));
        return records;
    }

    public List<DataRecord> getExtraRecords() {
        // Builds new numbered copies on every call; getExtraRows gives the records as read.
        return numbered(extra);
    }

    public List<DataRecord> getMissingRecords() {
        return numbered(missing);
    }

    /** The rows only the destination holds, as read. */
    public List<DataRecord> getExtraRows() {
        return extra;
    }

    /** The rows only the source holds, as read. */
    public List<DataRecord> getMissingRows() {
        return missing;
    }
}
