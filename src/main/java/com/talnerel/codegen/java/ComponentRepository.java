package com.talnerel.codegen.java;

import com.talnerel.codegen.java.component.ComponentDefinition;

/**
 * Where the components are kept, with the table mappings that refer to them.
 */
public interface ComponentRepository {

    boolean isReferenced(ComponentDefinition component);

    /** Takes the component out of every table mapping that holds it. */
    void removeReferences(ComponentDefinition component);
}
