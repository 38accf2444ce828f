/*
 * Collects the per-kind result lists of one schema compare: each kind has a getter, a setter, an
 * add method and, for most kinds, a supports check. The lists are mutable and shared by reference,
 * so results added through addX or by editing a returned list are seen by every later reader.
 * Temporary tables double as additional tables, and both names read and write the same list.
 */
package com.talnerel.schemacompare;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a schema compare as one side sees them, a list per kind of object; what the
 * reports read and the sync script writes. The temporary tables are also its "additional tables".
 */
public class ComparisonResult {
    /**
     * Each list starts empty, and a setter given null puts a new empty list in its place, so no
     * getter returns null.
     */
    private List tables = new ArrayList();
    private List temporaryTables = new ArrayList();
    private List views = new ArrayList();
    private List procedures = new ArrayList();
    private List functions = new ArrayList();
    private List udts = new ArrayList();
    private List sequences = new ArrayList();
    private List queues = new ArrayList();
    private List queueTables = new ArrayList();
    private List synonyms = new ArrayList();
    private List databaseLinks = new ArrayList();
    private List packages = new ArrayList();
    private List objectTypes = new ArrayList();
    private List collectionTypes = new ArrayList();

    /**
     * Returns the live list, not a copy; addTable and any edit by the caller change what later
     * readers see.
     */
    public List getTables() {
        return tables;
    }

    /**
     * Stores the given list itself, so the caller still holds a handle on it afterwards.
     */
    public void setTables(List tables) {
        this.tables = tables == null ? new ArrayList() : tables;
    }

    public void addTable(TableDef result) {
        tables.add(result);
    }

    /**
     * True only when at least one table result is held, so a compare that found no tables and one
     * that skipped tables look alike here.
     */
    public boolean supportsTables() {
        return !tables.isEmpty();
    }

    /**
     * The temporary tables have no supports check of their own.
     */
    public List getTemporaryTables() {
        return temporaryTables;
    }

    public void setTemporaryTables(List temporaryTables) {
        this.temporaryTables = temporaryTables == null ? new ArrayList() : temporaryTables;
    }

    public void addTemporaryTable(TableDef result) {
        temporaryTables.add(result);
    }

    public List getViews() {
        return views;
    }

    public void setViews(List views) {
        this.views = views == null ? new ArrayList() : views;
    }

    public void addView(ViewDef result) {
        views.add(result);
    }

    /**
     * Like the other supports checks, this is true only while the list holds a result.
     */
    public boolean supportsViews() {
        return !views.isEmpty();
    }

    public List getProcedures() {
        return procedures;
    }

    public void setProcedures(List procedures) {
        this.procedures = procedures == null ? new ArrayList() : procedures;
    }

    public void addProcedure(ProcedureDef result) {
        procedures.add(result);
    }

    public boolean supportsProcedures() {
        return !procedures.isEmpty();
    }

    public List getFunctions() {
        return functions;
    }

    public void setFunctions(List functions) {
        this.functions = functions == null ? new ArrayList() : functions;
    }

    public void addFunction(FunctionDef result) {
        functions.add(result);
    }

    public boolean supportsFunctions() {
        return !functions.isEmpty();
    }

    public List getUdts() {
        return udts;
    }

    public void setUdts(List udts) {
        this.udts = udts == null ? new ArrayList() : udts;
    }

    public void addUdt(UdtDef result) {
        udts.add(result);
    }

    public boolean supportsUdts() {
        return !udts.isEmpty();
    }

    public List getSequences() {
        return sequences;
    }

    public void setSequences(List sequences) {
        this.sequences = sequences == null ? new ArrayList() : sequences;
    }

    public void addSequence(SequenceDef result) {
        sequences.add(result);
    }

    public boolean supportsSequences() {
        return !sequences.isEmpty();
    }

    public List getQueues() {
        return queues;
    }

    public void setQueues(List queues) {
        this.queues = queues == null ? new ArrayList() : queues;
    }

    public void addQueue(QueueDef result) {
        queues.add(result);
    }

    public boolean supportsQueues() {
        return !queues.isEmpty();
    }

    public List getQueueTables() {
        return queueTables;
    }

    public void setQueueTables(List queueTables) {
        this.queueTables = queueTables == null ? new ArrayList() : queueTables;
    }

    public void addQueueTable(QueueTableDef result) {
        queueTables.add(result);
    }

    public boolean supportsQueueTables() {
        return !queueTables.isEmpty();
    }

    public List getSynonyms() {
        return synonyms;
    }

    public void setSynonyms(List synonyms) {
        this.synonyms = synonyms == null ? new ArrayList() : synonyms;
    }

    public void addSynonym(SynonymDef result) {
        synonyms.add(result);
    }

    public boolean supportsSynonyms() {
        return !synonyms.isEmpty();
    }

    public List getDatabaseLinks() {
        return databaseLinks;
    }

    public void setDatabaseLinks(List databaseLinks) {
        this.databaseLinks = databaseLinks == null ? new ArrayList() : databaseLinks;
    }

    public void addDatabaseLink(DatabaseLinkDef result) {
        databaseLinks.add(result);
    }

    public boolean supportsDatabaseLinks() {
        return !databaseLinks.isEmpty();
    }

    public List getPackages() {
        return packages;
    }

    public void setPackages(List packages) {
        this.packages = packages == null ? new ArrayList() : packages;
    }

    public void addPackage(PackageDef result) {
        packages.add(result);
    }

    public boolean supportsPackages() {
        return !packages.isEmpty();
    }

    public List getObjectTypes() {
        return objectTypes;
    }

    public void setObjectTypes(List objectTypes) {
        this.objectTypes = objectTypes == null ? new ArrayList() : objectTypes;
    }

    public void addObjectType(ObjectTypeDef result) {
        objectTypes.add(result);
    }

    public boolean supportsObjectTypes() {
        return !objectTypes.isEmpty();
    }

    public List getCollectionTypes() {
        return collectionTypes;
    }

    public void setCollectionTypes(List collectionTypes) {
        this.collectionTypes = collectionTypes == null ? new ArrayList() : collectionTypes;
    }

    public void addCollectionType(CollectionTypeDef result) {
        collectionTypes.add(result);
    }

    public boolean supportsCollectionTypes() {
        return !collectionTypes.isEmpty();
    }

    /**
     * Aliases the temporary-table list: a table added through addAdditionalTable comes back from
     * getTemporaryTables, and the reverse.
     */
    public List getAdditionalTables() {
        return getTemporaryTables();
    }

    public void addAdditionalTable(TableDef result) {
        addTemporaryTable(result);
    }
}
