package com.talnerel.login;

import com.talnerel.enums.SQLServerPermissionType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The states of named SQL Server permissions of a login on one securable, printed in the order
 * they are named, so that equal sets print the same.
 */
public class SqlServerPermissionSet {

    private final Map<String, SQLServerPermissionType> states = new LinkedHashMap<>();

    protected SqlServerPermissionSet(String... names) {
        for (String name : names) {
            states.put(name, SQLServerPermissionType.NONE);
        }
    }

    /** Sets a named permission's state; names the set does not hold are left out. */
    public void set(String name, SQLServerPermissionType state) {
        if (states.containsKey(name)) {
            states.put(name, state);
        }
    }

    public SQLServerPermissionType get(String name) {
        return states.get(name);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, SQLServerPermissionType> entry : states.entrySet()) {
            if (entry.getValue() != SQLServerPermissionType.NONE) {
                builder.append(builder.length() > 0 ? ", " : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return builder.toString();
    }
}
