/*
 * Holds one attribute of a component: the component it belongs to, which is fixed once
 * constructed, plus a name and a Java type that can both be changed.
 */
package com.talnerel.codegen.java.component;

import com.talnerel.codegen.java.TypeMapping;

/**
 * An attribute of a component, with its Java type.
 */
public class ComponentAttribute {
    private final ComponentDefinition component;
    private String name;
    private TypeMapping type;

    public ComponentAttribute(ComponentDefinition component, String name, TypeMapping type) {
        this.component = component;
        this.name = name;
        this.type = type;
    }

    public ComponentDefinition getComponent() {
        return component;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TypeMapping getType() {
        return type;
    }

    public void setType(TypeMapping type) {
        this.type = type;
    }
}
