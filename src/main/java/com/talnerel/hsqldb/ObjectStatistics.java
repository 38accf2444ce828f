/*
 * Tallies nine named counters for one kind of database object and sums them in three fixed groups
 * of three. Ordering and compareTo use the name alone; position is stored but plays no part in
 * ordering. The getters only read the counters, and the increment and add methods are the only way
 * to change them.
 */
package com.talnerel.hsqldb;

/**
 * Holds named counters for database objects.
 *
 * Provides convenience getters/increment methods and a compareTo that orders by name.
 */
public class ObjectStatistics implements Comparable {
    /**
     * All counters start at 0 and change only through the increment and add methods.
     */
    private int addedCount = 0;
    private int modifiedCount = 0;
    private int createdCount = 0;
    private int renamedCount = 0;
    private int rebuiltCount = 0;
    private int removedCount = 0;
    private int droppedCount = 0;
    private int alteredCount = 0;
    private int skippedCount = 0;
    private String name;
    private int position;

    /**
     * Throws NullPointerException if either name is null.
     */
    public int compareByName(ObjectStatistics object) {
        return this.name.compareTo(object.name);
    }

    public ObjectStatistics(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public int getAddedCount() {
        return this.addedCount;
    }

    public int getRebuiltCount() {
        return this.rebuiltCount;
    }

    public int getCreatedCount() {
        return this.createdCount;
    }

    public int getDroppedCount() {
        return this.droppedCount;
    }

    public int getAlteredCount() {
        return this.alteredCount;
    }

    public int getSkippedCount() {
        return this.skippedCount;
    }

    public int getRenamedCount() {
        return this.renamedCount;
    }

    public int getModifiedCount() {
        return this.modifiedCount;
    }

    public int getRemovedCount() {
        return this.removedCount;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * For example, created 2, modified 1 and added 0 gives 3.
     */
    public int getSuccessCount() {
        return this.createdCount + this.modifiedCount + this.addedCount;
    }

    /**
     * Sums skipped, altered and dropped; for example, 1, 0 and 4 gives 5.
     */
    public int getFailureCount() {
        return this.skippedCount + this.alteredCount + this.droppedCount;
    }

    /**
     * Sums removed, rebuilt and renamed, and not skippedCount.
     */
    public int getSkippedTotal() {
        return this.removedCount + this.rebuiltCount + this.renamedCount;
    }

    /**
     * Three counters grow by one at a time; the other six take any amount.
     */
    public void incrementCreated() {
        ++this.createdCount;
    }

    public void incrementModified() {
        ++this.modifiedCount;
    }

    public void incrementAdded() {
        ++this.addedCount;
    }

    /**
     * The amount is added as given, so a negative value lowers the counter, and there is no check
     * for overflow.
     */
    public void addRemoved(int i) {
        this.removedCount += i;
    }

    public void addRenamed(int i) {
        this.renamedCount += i;
    }

    public void addRebuilt(int i) {
        this.rebuiltCount += i;
    }

    public void addSkipped(int i) {
        this.skippedCount += i;
    }

    public void addDropped(int i) {
        this.droppedCount += i;
    }

    public void addAltered(int i) {
        this.alteredCount += i;
    }

    /**
     * Casts without a check, so any object other than an ObjectStatistics throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object object) {
        return this.compareByName((ObjectStatistics)object);
    }
}
