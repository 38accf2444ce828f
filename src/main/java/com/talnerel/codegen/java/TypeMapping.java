package com.talnerel.codegen.java;

/**
 * A Java type a column can be mapped to: its mapping name and the Java type written in code.
 */
public class TypeMapping {
    private final String name;
    private final String javaType;

    public TypeMapping(String name, String javaType) {
        this.name = name;
        this.javaType = javaType;
    }

    public String getName() {
        return name;
    }

    public String getJavaType() {
        return javaType;
    }

    @Override
    public String toString() {
        return name;
    }
}
