/*
 * Holds the four row lists of one table comparison. Different rows are read by index; the extra,
 * missing and matching records are each read through a cursor of their own. first* rewinds a
 * cursor to zero and next* advances it, so each cursor is state shared by every caller of this
 * instance.
 */
package com.talnerel.datacompare;

import java.util.List;

import com.talnerel.hsqldb.DataRecord;

/**
 * The rows of a table comparison read one after another: the different rows by index, the
 * extra, missing and matching ones each by its own cursor (null at the end).
 */
public class ComparisonRows {

    private final List<ComparisonRow> different;
    private final List<DataRecord> extra;
    private final List<DataRecord> missing;
    private final List<DataRecord> matching;
    /**
     * The index of the next record each next* call returns; a cursor starts at 0 until its first*
     * call.
     */
    private int extraAt;
    private int missingAt;
    private int matchingAt;

    ComparisonRows(List<ComparisonRow> different, List<DataRecord> extra, List<DataRecord> missing,
            List<DataRecord> matching) {
        this.different = different;
        this.extra = extra;
        this.missing = missing;
        this.matching = matching;
    }

    /**
     * Always 0, the first index that rowAt accepts.
     */
    public int getStartIndex() {
        return 0;
    }

    /**
     * An index at or past the end gives null; a negative index reaches List.get and throws.
     */
    public ComparisonRow rowAt(int index) {
        return index < different.size() ? different.get(index) : null;
    }

    /**
     * For a list of three rows, rowAfter(1) returns the row at index 2 and rowAfter(2) returns
     * null.
     */
    public ComparisonRow rowAfter(int index) {
        return rowAt(index + 1);
    }

    public DataRecord firstExtra() {
        extraAt = 0;
        return nextExtra();
    }

    /**
     * Returns the record and then advances. With two extra records, firstExtra gives the first,
     * nextExtra the second, and every later call returns null until firstExtra rewinds.
     */
    public DataRecord nextExtra() {
        return extraAt < extra.size() ? extra.get(extraAt++) : null;
    }

    public DataRecord firstMissing() {
        missingAt = 0;
        return nextMissing();
    }

    public DataRecord nextMissing() {
        return missingAt < missing.size() ? missing.get(missingAt++) : null;
    }

    public DataRecord firstMatching() {
        matchingAt = 0;
        return nextMatching();
    }

    public DataRecord nextMatching() {
        return matchingAt < matching.size() ? matching.get(matchingAt++) : null;
    }
}
