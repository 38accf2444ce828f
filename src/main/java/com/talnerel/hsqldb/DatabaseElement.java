package com.talnerel.hsqldb;

/**
 * An object that can be scripted: it has a name and the name of its kind.
 */
public interface DatabaseElement {

    String getName();

    /** The kind of object, such as "Table", as scripts label it. */
    String getTypeName();

    /** The name the compare reports show. */
    default String getDisplayName() {
        return getFullName();
    }

    /** The name with what qualifies it (its schema, where it has one). */
    default String getFullName() {
        return getName();
    }
}
