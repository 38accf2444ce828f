package com.talnerel.schemacompare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.talnerel.hsqldb.Container;

/**
 * The two sides of a compare and, per kind of object, all of them or the chosen ones.
 */
public class CompareOptions {

    private final Container source;
    private final Container dest;
    private final Map<String, List> selections = new HashMap<>();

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

    public boolean tablesAll() {
        return !selections.containsKey("tables");
    }

    public List tables() {
        return selections.getOrDefault("tables", new ArrayList());
    }

    public boolean tempTablesAll() {
        return !selections.containsKey("tempTables");
    }

    public List tempTables() {
        return selections.getOrDefault("tempTables", new ArrayList());
    }

    public boolean viewsAll() {
        return !selections.containsKey("views");
    }

    public List views() {
        return selections.getOrDefault("views", new ArrayList());
    }

    public boolean functionsAll() {
        return !selections.containsKey("functions");
    }

    public List functions() {
        return selections.getOrDefault("functions", new ArrayList());
    }

    public boolean udtsAll() {
        return !selections.containsKey("udts");
    }

    public List udts() {
        return selections.getOrDefault("udts", new ArrayList());
    }

    public boolean sequencesAll() {
        return !selections.containsKey("sequences");
    }

    public List sequences() {
        return selections.getOrDefault("sequences", new ArrayList());
    }

    public boolean queuesAll() {
        return !selections.containsKey("queues");
    }

    public List queues() {
        return selections.getOrDefault("queues", new ArrayList());
    }

    public boolean queueTablesAll() {
        return !selections.containsKey("queueTables");
    }

    public List queueTables() {
        return selections.getOrDefault("queueTables", new ArrayList());
    }

    public boolean synonymsAll() {
        return !selections.containsKey("synonyms");
    }

    public List synonyms() {
        return selections.getOrDefault("synonyms", new ArrayList());
    }

    public boolean linksAll() {
        return !selections.containsKey("links");
    }

    public List links() {
        return selections.getOrDefault("links", new ArrayList());
    }

    public boolean packagesAll() {
        return !selections.containsKey("packages");
    }

    public List packages() {
        return selections.getOrDefault("packages", new ArrayList());
    }

    public boolean objectTypesAll() {
        return !selections.containsKey("objectTypes");
    }

    public List objectTypes() {
        return selections.getOrDefault("objectTypes", new ArrayList());
    }

    public boolean collectionTypesAll() {
        return !selections.containsKey("collectionTypes");
    }

    public List collectionTypes() {
        return selections.getOrDefault("collectionTypes", new ArrayList());
    }

    public boolean proceduresAll() {
        return !selections.containsKey("procedures");
    }

    public List procedures() {
        return selections.getOrDefault("procedures", new ArrayList());
    }
}
