/*
 * Lists the server's compiled objects from ALL_OBJECTS, each identified by owner, name and type,
 * and uses those three as the bind parameters of every later catalog lookup for source,
 * dependencies, errors and status. A compile runs in three steps: generateScript builds the ALTER
 * ... COMPILE text, compile runs it and gathers messages from ALL_ERRORS, and resetAfterCompile
 * reloads the status. Status is the only field that changes after construction. Equality rests on
 * owner, name and type, which lets getDependencies match catalog rows against a caller's list.
 */
package com.talnerel.hsqldb;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import com.talnerel.codec.CompileOptions;

/**
 * An Oracle object that is compiled (procedure, function, package, view, trigger, type), as
 * ALL_OBJECTS lists it with its status; compiling it runs ALTER ... COMPILE and reads its errors
 * from ALL_ERRORS.
 */
public class DatabaseObject implements DatabaseElement, Comparable {

    /**
     * Spliced into the IN list as literal SQL text, and used only by readAll.
     */
    private static final String TYPES = "'PROCEDURE', 'FUNCTION', 'PACKAGE', 'PACKAGE BODY', 'VIEW', 'TRIGGER', 'TYPE'";

    private final ServerConnection connection;
    private final String owner;
    private final String name;
    private final String type;
    private String status;

    public DatabaseObject(ServerConnection connection, String owner, String name, String type, String status) {
        this.connection = connection;
        this.owner = owner;
        this.name = name;
        this.type = type;
        this.status = status;
    }

    /** The objects of the server that are compiled, but those of SYS and SYSTEM. */
    public static List readAll(ServerConnection connection) throws Exception {
        List objects = new ArrayList();
        // Try-with-resources closes the statement and the result set even when reading a row
        // fails.
        try (Statement statement = connection.getJdbcConnection().createStatement();
                ResultSet rs = statement.executeQuery("SELECT OWNER, OBJECT_NAME, OBJECT_TYPE, STATUS FROM SYS.ALL_OBJECTS"
                        + " WHERE OBJECT_TYPE IN (" + TYPES + ") AND OWNER NOT IN ('SYS', 'SYSTEM')"
                        + " ORDER BY OWNER, OBJECT_NAME, OBJECT_TYPE")) {
            while (rs.next()) {
                objects.add(new DatabaseObject(connection, rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4)));
            }
        }
        return objects;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    @Override
    public String getTypeName() {
        return type;
    }

    /** VALID or INVALID, as the catalog tells. */
    public String getStatus() {
        return status;
    }

    /**
     * Every SQL passed here needs exactly three placeholders, in the order owner, name, type; each
     * caller closes the returned statement in its own try block.
     */
    private PreparedStatement query(String sql) throws Exception {
        PreparedStatement statement = connection.getJdbcConnection().prepareStatement(sql);
        statement.setString(1, owner);
        statement.setString(2, name);
        statement.setString(3, type);
        return statement;
    }

    public String getSource() throws Exception {
        StringBuilder source = new StringBuilder();
        // Source rows are read in LINE order and appended as stored, with no separator added
        // between them.
        try (PreparedStatement statement = query("SELECT TEXT FROM SYS.ALL_SOURCE WHERE OWNER = ? AND NAME = ? AND TYPE = ?"
                + " ORDER BY LINE"); ResultSet rs = statement.executeQuery()) {
            while (rs.next()) {
                source.append(rs.getString(1));
            }
        }
        return source.toString();
    }

    /** The objects this one uses, among those of the list. */
    public List<DatabaseElement> getDependencies(List<DatabaseElement> among) throws Exception {
        List<DatabaseElement> used = new ArrayList<>();
        try (PreparedStatement statement = query("SELECT REFERENCED_OWNER, REFERENCED_NAME, REFERENCED_TYPE"
                + " FROM SYS.ALL_DEPENDENCIES WHERE OWNER = ? AND NAME = ? AND TYPE = ?");
                ResultSet rs = statement.executeQuery()) {
            while (rs.next()) {
                // The probe's status is null, which does not matter because equals ignores status.
                // ArrayList.indexOf calls the probe's equals, so only DatabaseObject entries of
                // the list can match, and referenced objects outside the list are skipped.
                int i = among.indexOf(new DatabaseObject(connection, rs.getString(1), rs.getString(2), rs.getString(3), null));
                if (i >= 0) {
                    used.add(among.get(i));
                }
            }
        }
        return used;
    }

    /**
     * ALTER ... COMPILE with the compiler settings given (DEBUG as a keyword, the others as
     * name=value), keeping the others when the options say so.
     */
    public String generateScript(CompileOptions options, Map overrides) {
        // A package body is compiled through ALTER PACKAGE; for example, HR.P with a DEBUG
        // override gives "ALTER PACKAGE HR.P COMPILE DEBUG BODY".
        boolean body = type.equals("PACKAGE BODY");
        StringBuilder sb = new StringBuilder("ALTER ").append(body ? "PACKAGE" : type).append(" ").append(owner)
                .append(".").append(name).append(" COMPILE");
        // Only the presence of the DEBUG key counts; its value is never written.
        if (overrides.containsKey("DEBUG")) {
            sb.append(" DEBUG");
        }
        if (body) {
            sb.append(" BODY");
        }
        // Views get neither compiler settings nor REUSE SETTINGS.
        if (!type.equals("VIEW")) {
            // Copying into a TreeMap sorts the keys, so settings come out in a fixed order and the
            // caller's map is left unchanged; the keys must be mutually comparable. For example,
            // {PLSQL_OPTIMIZE_LEVEL=2} appends " PLSQL_OPTIMIZE_LEVEL=2", with the value unquoted.
            for (Iterator i = new TreeMap(overrides).entrySet().iterator(); i.hasNext();) {
                Map.Entry setting = (Map.Entry) i.next();
                if (!setting.getKey().equals("DEBUG")) {
                    sb.append(" ").append(setting.getKey()).append("=").append(setting.getValue());
                }
            }
            if (options.isReuseSettings()) {
                sb.append(" REUSE SETTINGS");
            }
        }
        return sb.append(";").toString();
    }

    /** Runs the script, then reads the object's errors and warnings. */
    public CompileOutcome compile(String sql) throws Exception {
        // The start and end times bracket only the execute, not the reading of errors.
        Date start = new Date();
        connection.execute(null, sql);
        CompileOutcome outcome = new CompileOutcome(start, new Date());
        try (PreparedStatement statement = query("SELECT ATTRIBUTE, LINE, TEXT FROM SYS.ALL_ERRORS WHERE OWNER = ?"
                + " AND NAME = ? AND TYPE = ? ORDER BY LINE"); ResultSet rs = statement.executeQuery()) {
            while (rs.next()) {
                // Warning rows only set the flag and their line and text are dropped; every other
                // row becomes an error with its line and message.
                if ("WARNING".equals(rs.getString(1))) {
                    outcome.setWarning(true);
                } else {
                    outcome.addError(new SourceLocation(rs.getInt(2), rs.getString(3)));
                }
            }
        }
        return outcome;
    }

    /** Reads the status again, as compiling changed it. */
    public void resetAfterCompile() throws Exception {
        try (PreparedStatement statement = query("SELECT STATUS FROM SYS.ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ?"
                + " AND OBJECT_TYPE = ?"); ResultSet rs = statement.executeQuery()) {
            // If the object is no longer listed, the old status is kept.
            if (rs.next()) {
                status = rs.getString(1);
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        // Owner may be null because it is compared with Objects.equals; name and type are compared
        // directly.
        return other instanceof DatabaseObject && Objects.equals(owner, ((DatabaseObject) other).owner)
                && name.equals(((DatabaseObject) other).name) && type.equals(((DatabaseObject) other).type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(owner, name, type);
    }

    @Override
    public int compareTo(Object other) {
        // Compares only the owner.name text, so a package and its body of the same name sort as
        // equal even though equals tells them apart.
        return toString().compareTo(other.toString());
    }

    @Override
    public String toString() {
        return owner + "." + name;
    }
}
