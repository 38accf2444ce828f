package com.talnerel.hsqldb.objects;

import java.util.List;

import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.SchemaObject;

/**
 * A reference between objects of a schema.
 */
public class Reference extends SchemaObject {

    public Reference(String name, Schema schema, List attributes) {
        super(name, schema, attributes);
    }
}
