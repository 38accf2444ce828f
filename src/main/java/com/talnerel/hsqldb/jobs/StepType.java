/*
 * Wraps a subsystem name and answers which known subsystem it is, ignoring case. Equality and
 * hashing ignore case too, so two step types whose names differ only in case are equal and hash
 * alike.
 */
package com.talnerel.hsqldb.jobs;

/**
 * The kind of a SQL Server Agent job step: a subsystem of msdb (TSQL, CmdExec, Snapshot...).
 */
public class StepType {
    private final String name;

    public StepType(String name) {
        this.name = name;
    }

    /** The subsystem's name as msdb knows it (@subsystem). */
    public String getName() {
        return name;
    }

    /**
     * For example, a name of "tsql" or "TSQL" makes isTransactSql true; a null name makes every
     * test false rather than throwing.
     */
    private boolean is(String subsystem) {
        return subsystem.equalsIgnoreCase(name);
    }

    public boolean isTransactSql() {
        return is("TSQL");
    }

    public boolean isCmdExec() {
        return is("CmdExec");
    }

    public boolean isDistribution() {
        return is("Distribution");
    }

    public boolean isSnapshot() {
        return is("Snapshot");
    }

    public boolean isLogReader() {
        return is("LogReader");
    }

    public boolean isMerge() {
        return is("Merge");
    }

    public boolean isQueueReader() {
        return is("QueueReader");
    }

    public boolean isActiveScripting() {
        return is("ActiveScripting");
    }

    public boolean isAnalysisCommand() {
        return is("ANALYSISCOMMAND");
    }

    public boolean isAnalysisQuery() {
        return is("ANALYSISQUERY");
    }

    @Override
    public boolean equals(Object object) {
        // Delegates to is on the other object, so "CmdExec" equals "CMDEXEC".
        return object instanceof StepType && ((StepType) object).is(name);
    }

    @Override
    public int hashCode() {
        // Upper-casing makes names that equals treats as equal give the same hash, as hash-based
        // collections need.
        return name.toUpperCase().hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
