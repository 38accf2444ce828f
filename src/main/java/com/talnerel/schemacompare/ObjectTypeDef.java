package com.talnerel.schemacompare;

import com.talnerel.hsqldb.ObjectType;

/**
 * The compare result of one object type, with the definitions of both sides.
 */
public class ObjectTypeDef extends SchemaObject {

    public ObjectTypeDef(int status, ObjectType source, ObjectType dest, String sourceText, String destText, String message) {
        super(status, source, dest, sourceText, destText, message);
    }

    public ObjectType getObjectType() {
        return (ObjectType) (source != null ? source : dest);
    }

    public String getObjectTypeDifferences(boolean ddl) {
        return describe(ddl);
    }
}
