package com.talnerel.schemacompare;

/**
 * One compared object of a schema compare: its source and destination objects and the result,
 * 1 only in the source, 2 identical, 3 different, 4 only in the destination, with the text that
 * explains a difference.
 */
public class SchemaObject {

    public static final int SOURCE_ONLY = 1;
    public static final int IDENTICAL = 2;
    public static final int DIFFERENT = 3;
    public static final int DEST_ONLY = 4;

    protected int status;
    protected Object source;
    protected Object dest;
    protected String message;
    protected String targetName;

    public SchemaObject(int status, Object source, Object dest, String message) {
        this.status = status;
        this.source = source;
        this.dest = dest;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSourceOnly() {
        return status == SOURCE_ONLY;
    }

    public boolean isDestOnly() {
        return status == DEST_ONLY;
    }

    public boolean isIdentical() {
        return status == IDENTICAL;
    }

    /** The name of the compared object. */
    public String getName() {
        return NameMatcher.nameOf(source != null ? source : dest);
    }

    @Override
    public String toString() {
        return getName();
    }

    /** The explanation of the result. */
    public String getDetailText() {
        return message == null ? "" : message;
    }

    /** The name the object has on the destination side. */
    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }
}
