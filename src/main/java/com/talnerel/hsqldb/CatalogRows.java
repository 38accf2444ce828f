package com.talnerel.hsqldb;

import com.talnerel.codec.DynamicProperties;
import com.talnerel.codec.Messages;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a catalog query with parameters and returns its rows as maps from lower-case column
 * names to values (in the query's order).
 */
public class CatalogRows {

    public static List<Map<String, Object>> query(ServerConnection server, String sql, Object... params)
            throws Exception {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (PreparedStatement statement = server.getJdbcConnection().prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                        row.put(rs.getMetaData().getColumnLabel(i).toLowerCase(), rs.getObject(i));
                    }
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    /** Whether a catalog value means yes: true, a non-zero number, or Y/YES/1/T. */
    public static boolean flag(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        String text = value == null ? "" : value.toString().trim().toUpperCase();
        return text.equals("Y") || text.equals("YES") || text.equals("1") || text.equals("T") || text.equals("TRUE");
    }

    public static String text(Object value) {
        return value == null ? null : value.toString();
    }

    /**
     * The row's values of the columns (all of them when none is named) as an object's attributes,
     * each labelled with its column name in words ("table_owner" is "Table owner").
     */
    public static List properties(Map<String, Object> row, String... columns) {
        List properties = new ArrayList();
        for (String column : columns.length == 0 ? row.keySet().toArray(new String[0]) : columns) {
            properties.add(new DynamicProperties.Property(column, label(column), row.get(column)));
        }
        return properties;
    }

    /** Makes an object from its name, its server and its attributes. */
    public interface Maker<T> {
        T make(String name, ServerConnection server, List attributes);
    }

    /**
     * An object for each row of a catalog query, named by one of its columns, with all the row's
     * values as its attributes.
     */
    public static <T> List<T> objects(ServerConnection server, String sql, String nameColumn, Maker<T> maker)
            throws Exception {
        List<T> objects = new ArrayList<>();
        for (Map<String, Object> row : query(server, sql)) {
            objects.add(maker.make(text(row.get(nameColumn)), server, properties(row)));
        }
        return objects;
    }

    /** A catalog column's label, from the column's name ("group#" is "catalog_group" in cmessages). */
    public static String label(String column) {
        return Messages.getBundleString("cmessages", "catalog_" + column.replace("#", ""));
    }
}
