package com.talnerel.core;

/**
 * A database object with a key that tells it apart from every other object of every connection.
 */
public interface KeyedObject {

    String getUniqueKey();

    /** The kind of object. */
    int getTypeCode();
}
