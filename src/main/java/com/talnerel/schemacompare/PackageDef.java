package com.talnerel.schemacompare;

import com.talnerel.hsqldb.DbPackage;

/**
 * The compare result of one package, with the definitions of both sides.
 */
public class PackageDef extends SchemaObject {

    public PackageDef(int status, DbPackage source, DbPackage dest, String sourceText, String destText, String message) {
        super(status, source, dest, sourceText, destText, message);
    }

    public DbPackage getPackage() {
        return (DbPackage) (source != null ? source : dest);
    }

    public String getPackageDifferences(boolean ddl) {
        return describe(ddl);
    }
}
