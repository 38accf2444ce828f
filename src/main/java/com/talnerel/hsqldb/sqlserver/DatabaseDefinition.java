package com.talnerel.hsqldb.sqlserver;

import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.FileGroup;
import com.talnerel.hsqldb.ServerConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * A SQL Server database as CREATE DATABASE writes it: its primary and other file groups, log
 * files, collation and options.
 */
@SuppressWarnings("rawtypes")
public class DatabaseDefinition extends Database {

    private FileGroup primaryFileGroup;
    private final List fileGroups = new ArrayList();
    private final List logFiles = new ArrayList();
    private final List options = new ArrayList();
    private String collation;

    public DatabaseDefinition(String name, ServerConnection server) {
        super(name, server);
    }

    public FileGroup getPrimaryFileGroup() {
        return primaryFileGroup;
    }

    public List getFileGroups() {
        return fileGroups;
    }

    public List getLogFiles() {
        return logFiles;
    }

    public String getCollation() {
        return collation;
    }

    public List getOptions() {
        return options;
    }
}
