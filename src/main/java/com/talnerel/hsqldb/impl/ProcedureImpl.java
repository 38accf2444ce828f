package com.talnerel.hsqldb.impl;

import java.util.List;

import com.talnerel.hsqldb.Procedure;
import com.talnerel.hsqldb.Schema;

/**
 * A procedure with the specific name that tells overloaded routines apart.
 */
public class ProcedureImpl extends Procedure {

    private final String specificName;

    public ProcedureImpl(String name, Schema schema, List attributes, String specificName) {
        super(name, schema, attributes);
        this.specificName = specificName;
    }

    public String getSpecificName() {
        return specificName;
    }
}
