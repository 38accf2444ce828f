/*
 * Adds Oracle logging, compression, partitioning, modification time and storage values to the
 * script options. The first four have their own setters. The six storage values are set together
 * by setStorage and read one at a time.
 */
package com.talnerel.hsqldb.properties;

import com.talnerel.enums.TableCompression;
import com.talnerel.enums.TableLogging;
import com.talnerel.enums.TablePartitioned;
import com.talnerel.hsqldb.options.ScriptOptions;

/**
 * An Oracle table's properties as ALL_TABLES tells them (logging, compression, partitioning,
 * storage); also the new values the table editor hands to the statement builder.
 */
public class TableProperties extends ScriptOptions {

    /**
     * Null until set; it is an Object, so any value from the catalog fits.
     */
    private Object modified;
    /**
     * Logging and compression have no default, so their getters return null until set.
     */
    private TableLogging logging;
    private TableCompression compression;
    /**
     * Defaults to NO, so a table that is never given a value reads as not partitioned.
     */
    private TablePartitioned partitioned = TablePartitioned.NO;
    /**
     * The storage values start as empty strings, so their getters return "" rather than null
     * before setStorage runs.
     */
    private String pctUsed = "";
    private String iniTrans = "";
    private String maxTrans = "";
    private String freelists = "";
    private String freelistGroups = "";
    private String bufferPool = "";

    public Object getModified() {
        return modified;
    }

    public void setModified(Object modified) {
        this.modified = modified;
    }

    public TableLogging getLogging() {
        return logging;
    }

    public void setLogging(TableLogging logging) {
        this.logging = logging;
    }

    public TableCompression getCompression() {
        return compression;
    }

    public void setCompression(TableCompression compression) {
        this.compression = compression;
    }

    public TablePartitioned getPartitioned() {
        return partitioned;
    }

    public void setPartitioned(TablePartitioned partitioned) {
        this.partitioned = partitioned;
    }

    public String getPctUsed() {
        return pctUsed;
    }

    public String getIniTrans() {
        return iniTrans;
    }

    public String getMaxTrans() {
        return maxTrans;
    }

    public String getFreelists() {
        return freelists;
    }

    public String getFreelistGroups() {
        return freelistGroups;
    }

    public String getBufferPool() {
        return bufferPool;
    }

    /** The storage values, as the catalog gives them. */
    public void setStorage(String pctUsed, String iniTrans, String maxTrans, String freelists, String freelistGroups,
            String bufferPool) {
        // All six are replaced at once; a null argument makes its getter return null rather than
        // the empty default.
        this.pctUsed = pctUsed;
        this.iniTrans = iniTrans;
        this.maxTrans = maxTrans;
        this.freelists = freelists;
        this.freelistGroups = freelistGroups;
        this.bufferPool = bufferPool;
    }
}
