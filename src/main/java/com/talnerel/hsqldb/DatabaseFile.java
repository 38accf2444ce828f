/*
 * Holds the five values that describe one database file, each as text fixed at construction and
 * returned unchanged by its getter; nothing is parsed or checked, so sizes and growth keep
 * whatever form the caller passed.
 */
package com.talnerel.hsqldb;

/**
 * A data or log file of a SQL Server database.
 */
public class DatabaseFile {

    private final String logicalName;
    private final String physicalName;
    private final String size;
    private final String maxSize;
    private final String fileGrowth;

    public DatabaseFile(String logicalName, String physicalName, String size, String maxSize, String fileGrowth) {
        this.logicalName = logicalName;
        this.physicalName = physicalName;
        this.size = size;
        this.maxSize = maxSize;
        this.fileGrowth = fileGrowth;
    }

    public String getLogicalName() {
        return logicalName;
    }

    public String getPhysicalName() {
        return physicalName;
    }

    public String getSize() {
        return size;
    }

    public String getMaxSize() {
        return maxSize;
    }

    public String getFileGrowth() {
        return fileGrowth;
    }
}
