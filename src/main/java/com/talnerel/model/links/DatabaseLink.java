package com.talnerel.model.links;

/**
 * A database link as the schema compare lists it: one of a schema's links.
 */
public interface DatabaseLink {

    String getName();

    default String getFullName() {
        return getName();
    }

    default String getDisplayName() {
        return getName();
    }
}
