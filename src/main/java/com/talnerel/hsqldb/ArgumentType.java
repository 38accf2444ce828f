/*
 * Holds a routine argument's mode, name and type name as plain mutable strings, with no checking
 * of any value.
 */
package com.talnerel.hsqldb;

/**
 * An argument of a routine: its mode (IN, OUT, INOUT, VARIADIC), name and type.
 */
public class ArgumentType {

    private String mode;
    private String name;
    private String typeName;

    /**
     * Stores the three values exactly as given, and setters may replace each of them later.
     */
    public ArgumentType(String mode, String name, String typeName) {
        this.mode = mode;
        this.name = name;
        this.typeName = typeName;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
