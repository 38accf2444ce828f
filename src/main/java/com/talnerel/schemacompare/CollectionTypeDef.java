package com.talnerel.schemacompare;

import com.talnerel.hsqldb.CollectionType;

/**
 * The compare result of one collection type, with the definitions of both sides.
 */
public class CollectionTypeDef extends SchemaObject {

    public CollectionTypeDef(int status, CollectionType source, CollectionType dest, String sourceText, String destText, String message) {
        super(status, source, dest, sourceText, destText, message);
    }

    public CollectionType getCollectionType() {
        return (CollectionType) (source != null ? source : dest);
    }

    public String getCollectionTypeDifferences(boolean ddl) {
        return describe(ddl);
    }
}
