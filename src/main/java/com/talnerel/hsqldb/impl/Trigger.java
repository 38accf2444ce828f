package com.talnerel.hsqldb.impl;

import java.util.List;

import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.Table;

/**
 * A table trigger as the catalog describes it.
 */
public class Trigger extends com.talnerel.hsqldb.Trigger {

    public Trigger(String name, Table table, List attributes, Schema schema) {
        super(name, table, attributes, schema);
    }
}
