package com.talnerel.hsqldb;

/**
 * An object known by its name.
 */
public interface NamedObject {

    String getName();
}
