package com.talnerel.codegen.java.model;

import com.talnerel.codegen.java.component.ComponentDefinition;

/**
 * A member of a mapped table that holds a component; a key member is part of the table's key,
 * an immutable one gets no setter.
 */
public class ComponentMember {
    private final String name;
    private final ComponentDefinition component;
    private final Boolean key;
    private final Boolean immutable;

    public ComponentMember(String name, ComponentDefinition component, Boolean key, Boolean immutable) {
        this.name = name;
        this.component = component;
        this.key = key;
        this.immutable = immutable;
    }

    public String getName() {
        return name;
    }

    public ComponentDefinition getComponent() {
        return component;
    }

    public Boolean isKey() {
        return key;
    }

    public Boolean isImmutable() {
        return immutable;
    }

    @Override
    public String toString() {
        return name + " : " + component.getName() + (key ? " (key)" : "");
    }
}
