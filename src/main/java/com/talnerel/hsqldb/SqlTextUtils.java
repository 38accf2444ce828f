package com.talnerel.hsqldb;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.talnerel.ui.MainApp;

/**
 * Helpers for statements and for the header of a routine's source.
 */
public class SqlTextUtils {

    /** Closes what is open, logging what fails. */
    public static void close(Statement statement, ResultSet resultSet) {
        try {
            if (resultSet != null) {
                resultSet.close();
            }
            if (statement != null) {
                statement.close();
            }
        } catch (SQLException e) {
            MainApp.getLogger().log(Level.FINE, "Can't close a statement", e);
        }
    }

    /**
     * Renames the object in its source: the first of the headers (such as "REPLACE PACKAGE S.P")
     * that the source holds, in any case, becomes prefix + kind + " " + newName.
     */
    public static String replaceHeaderName(String source, List headers, String newName, String oldName,
            String kind, String prefix) {
        for (Object header : headers) {
            Matcher m = Pattern.compile(Pattern.quote((String) header) + "(?![\\w$#])", Pattern.CASE_INSENSITIVE)
                    .matcher(source);
            if (m.find()) {
                return source.substring(0, m.start()) + prefix + kind + " " + newName + source.substring(m.end());
            }
        }
        return source;
    }

    /** Writes the header of the source as kind + " " + name, however it was qualified or quoted. */
    public static String normalizeHeaderName(String source, List headers, String name, String kind) {
        return replaceHeaderName(source, headers, name, name, kind, "");
    }
}
