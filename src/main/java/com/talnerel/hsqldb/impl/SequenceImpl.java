/*
 * Holds a sequence's catalog values, passed in at construction and never changed afterwards. The
 * increment is read back through the parent's getIncrement, and the data type name and next value
 * through their own getters.
 */
package com.talnerel.hsqldb.impl;

import java.math.BigDecimal;
import java.util.List;

import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.Sequence;

/**
 * A sequence as the catalog describes it.
 */
public class SequenceImpl extends Sequence {

    private final BigDecimal minValue;
    private final BigDecimal maxValue;
    private final boolean cycle;
    private final BigDecimal increment;
    private final String dataTypeName;
    /**
     * A boxed Long, so a caller may pass null, and getNextValue then returns null.
     */
    private final Long nextValue;

    public SequenceImpl(String name, Schema schema, BigDecimal minValue, BigDecimal maxValue, boolean cycle,
            BigDecimal increment, List attributes, String dataTypeName, Long nextValue) {
        super(name, schema, attributes);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.cycle = cycle;
        this.increment = increment;
        this.dataTypeName = dataTypeName;
        this.nextValue = nextValue;
    }

    /**
     * Returns the BigDecimal as a Number, so callers keep its exact value and scale.
     */
    @Override
    public Number getIncrement() {
        return increment;
    }

    public String getDataTypeName() {
        return dataTypeName;
    }

    public Long getNextValue() {
        return nextValue;
    }
}
