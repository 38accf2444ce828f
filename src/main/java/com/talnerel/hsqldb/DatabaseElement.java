package com.talnerel.hsqldb;

/**
 * An object that can be scripted: it has a name and the name of its kind.
 */
public interface DatabaseElement {

    String getName();

    /** The kind of object, such as "Table", as scripts label it. */
    String getTypeName();
}
