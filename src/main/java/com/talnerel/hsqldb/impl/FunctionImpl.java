package com.talnerel.hsqldb.impl;

import java.util.List;

import com.talnerel.hsqldb.Function;
import com.talnerel.hsqldb.Schema;

/**
 * A function with the specific name that tells overloaded routines apart.
 */
public class FunctionImpl extends Function {

    private final String specificName;

    public FunctionImpl(String name, Schema schema, List attributes, String specificName) {
        super(name, schema, attributes);
        this.specificName = specificName;
    }

    public String getSpecificName() {
        return specificName;
    }
}
