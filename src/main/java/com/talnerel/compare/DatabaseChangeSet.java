package com.talnerel.compare;

import java.util.ArrayList;
import java.util.List;

/**
 * The compared options of two databases.
 */
@SuppressWarnings("rawtypes")
public class DatabaseChangeSet {

    private final List fileChanges = new ArrayList();

    public List getFileChanges() {
        return fileChanges;
    }
}
