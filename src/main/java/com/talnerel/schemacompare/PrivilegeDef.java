package com.talnerel.schemacompare;

/**
 * The compare result of one privilege granted on a table.
 */
public class PrivilegeDef extends SchemaObject {

    public PrivilegeDef(int status, Object source, Object dest, String message) {
        super(status, source, dest, message);
    }

    /** The privilege and, unless identical, where it is granted. */
    @Override
    public String getDescription() {
        return isIdentical() ? getName() : getDetailText().trim();
    }
}
