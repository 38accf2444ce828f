package com.talnerel.hsqldb;

import java.util.Map;

/**
 * A file of a database as the catalog lists it, by column name (such as "filegroup", "filename").
 */
public class FileRecord {

    private final Map<String, Object> values;

    public FileRecord(Map<String, Object> values) {
        this.values = values;
    }

    public Object getValue(String key) {
        return values.get(key);
    }
}
