/*
 * Holds a named component and its attributes in the order they were added.
 */
package com.talnerel.codegen.java.component;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A component: a named class of attributes that several tables can hold as one member.
 */
public class ComponentDefinition {
    private String name;
    private final List attributes = new ArrayList();

    public ComponentDefinition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live list, not a copy, so callers see every later add and remove.
     */
    public Collection getAttributes() {
        return attributes;
    }

    public void addAttribute(ComponentAttribute attribute) {
        attributes.add(attribute);
    }

    public void removeAttribute(ComponentAttribute attribute) {
        attributes.remove(attribute);
    }

    /**
     * Returns just the name, which is what a combo box such as the detail panel's component list
     * shows.
     */
    @Override
    public String toString() {
        return name;
    }
}
