/*
 * Immutable holder for an identity column's settings. Numbers are kept as the text given, so a
 * start of "1" stays a string.
 */
package com.talnerel.hsqldb;

/**
 * How an identity column makes its values: always or by default, and its sequence's settings.
 */
public class Identity {

    /**
     * True for BY DEFAULT generation, false for ALWAYS.
     */
    private final boolean byDefault;
    /**
     * Kept as text like the other limits, so no parsing or range check happens here.
     */
    private final String start;
    private final String increment;
    private final String minValue;
    private final String maxValue;
    /**
     * Whether values wrap around after reaching the limit.
     */
    private final boolean cycle;
    private final String cache;

    public Identity(boolean byDefault, String start, String increment, String minValue, String maxValue,
            boolean cycle, String cache) {
        this.byDefault = byDefault;
        this.start = start;
        this.increment = increment;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.cycle = cycle;
        this.cache = cache;
    }

    public boolean isByDefault() {
        return byDefault;
    }

    public String getStart() {
        return start;
    }

    public String getIncrement() {
        return increment;
    }

    public String getMinValue() {
        return minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public boolean isCycle() {
        return cycle;
    }

    public String getCache() {
        return cache;
    }
}
