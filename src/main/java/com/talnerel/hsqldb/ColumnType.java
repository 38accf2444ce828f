/*
 * Pairs an engine type name with a java.sql.Types code, working the code out from the name when
 * the caller passes 0.
 */
package com.talnerel.hsqldb;

import java.sql.JDBCType;
import java.sql.Types;
import java.util.Locale;
import java.util.Map;

/**
 * The type of a column: the engine's type name and its java.sql.Types code.
 */
public class ColumnType {

    /** Standard type names that differ from JDBC's. */
    private static final Map<String, JDBCType> SQL_NAMES = Map.of(
            "CHARACTER", JDBCType.CHAR,
            "CHARACTER VARYING", JDBCType.VARCHAR,
            "CHARACTER LARGE OBJECT", JDBCType.CLOB,
            "BINARY VARYING", JDBCType.VARBINARY,
            "BINARY LARGE OBJECT", JDBCType.BLOB,
            "DOUBLE PRECISION", JDBCType.DOUBLE,
            "INT", JDBCType.INTEGER,
            "TIMESTAMP WITH TIME ZONE", JDBCType.TIMESTAMP_WITH_TIMEZONE,
            "TIME WITH TIME ZONE", JDBCType.TIME_WITH_TIMEZONE);

    private final int sqlType;
    private final String typeName;
    private final int size;

    /**
     * @param sqlType the java.sql.Types code, or 0 to take it from the type name
     */
    public ColumnType(int sqlType, String typeName, int size) {
        // Example: (0, "character varying", 50) finds VARCHAR in SQL_NAMES and stores 12; a
        // non-zero code is kept as given, even if it disagrees with the name.
        this.sqlType = sqlType != 0 ? sqlType : codeOf(typeName);
        this.typeName = typeName;
        this.size = size;
    }

    private static int codeOf(String typeName) {
        if (typeName == null) {
            return Types.OTHER;
        }
        // Locale.ROOT keeps the upper-casing from following the default locale, which can alter
        // letters such as i.
        String name = typeName.toUpperCase(Locale.ROOT);
        JDBCType type = SQL_NAMES.get(name);
        if (type == null) {
            try {
                // Spaces become underscores to fit JDBCType's constant names; "TIMESTAMP WITH TIME
                // ZONE" sits in SQL_NAMES because this rewrite would give
                // TIMESTAMP_WITH_TIME_ZONE, which is no constant.
                type = JDBCType.valueOf(name.replace(' ', '_'));
            } catch (IllegalArgumentException e) {
                return Types.OTHER;
            }
        }
        return type.getVendorTypeNumber();
    }

    public int getSqlType() {
        return sqlType;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getSize() {
        return size;
    }

    @Override
    public String toString() {
        return typeName;
    }
}
