/*
 * Pairs one database option with whether it differs between the two sides.
 */
package com.talnerel.compare;

import com.talnerel.hsqldb.sqlserver.DatabaseOption;

/**
 * One compared database option.
 */
public class FileChange {

    private final DatabaseOption option;
    /**
     * Set once at construction and cannot change later.
     */
    private final boolean changed;

    public FileChange(DatabaseOption option, boolean changed) {
        this.option = option;
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }

    public DatabaseOption getOption() {
        return option;
    }
}
