/*
 * Holds the source and destination containers of one compare and answers, for every kind of
 * object, that all of that kind are compared and that no list of chosen ones exists.
 */
package com.talnerel.schemacompare;

import java.util.ArrayList;
import java.util.List;

import com.talnerel.hsqldb.Container;

/**
 * The two sides of a compare, each kind of object compared in full (all of them, none chosen).
 */
public class CompareOptions {

    /**
     * Both sides are stored as given; the constructor does not check them, so either may be null.
     */
    private final Container source;
    private final Container dest;

    public CompareOptions(Container source, Container dest) {
        this.source = source;
        this.dest = dest;
    }

    public Container source() {
        return source;
    }

    public Container dest() {
        return dest;
    }

    /**
     * Every xAll method returns true, so a caller that tests the flag before reading the matching
     * list always takes the all branch.
     */
    public boolean tablesAll() {
        return true;
    }

    /**
     * Every list method returns a new empty ArrayList on each call, so a caller may add to it
     * without changing what later calls return.
     */
    public List tables() {
        return new ArrayList();
    }

    public boolean tempTablesAll() {
        return true;
    }

    public List tempTables() {
        return new ArrayList();
    }

    public boolean viewsAll() {
        return true;
    }

    public List views() {
        return new ArrayList();
    }

    public boolean functionsAll() {
        return true;
    }

    public List functions() {
        return new ArrayList();
    }

    public boolean udtsAll() {
        return true;
    }

    public List udts() {
        return new ArrayList();
    }

    public boolean sequencesAll() {
        return true;
    }

    public List sequences() {
        return new ArrayList();
    }

    public boolean queuesAll() {
        return true;
    }

    public List queues() {
        return new ArrayList();
    }

    public boolean queueTablesAll() {
        return true;
    }

    public List queueTables() {
        return new ArrayList();
    }

    public boolean synonymsAll() {
        return true;
    }

    public List synonyms() {
        return new ArrayList();
    }

    public boolean linksAll() {
        return true;
    }

    public List links() {
        return new ArrayList();
    }

    public boolean packagesAll() {
        return true;
    }

    public List packages() {
        return new ArrayList();
    }

    public boolean objectTypesAll() {
        return true;
    }

    public List objectTypes() {
        return new ArrayList();
    }

    public boolean collectionTypesAll() {
        return true;
    }

    public List collectionTypes() {
        return new ArrayList();
    }

    public boolean proceduresAll() {
        return true;
    }

    public List procedures() {
        return new ArrayList();
    }
}
