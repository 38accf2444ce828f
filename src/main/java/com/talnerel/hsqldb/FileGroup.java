package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;

/**
 * A file group of a SQL Server database and its files.
 */
@SuppressWarnings("rawtypes")
public class FileGroup {

    private final String groupName;
    private final List files = new ArrayList();

    public FileGroup(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public List getFiles() {
        return files;
    }
}
