package com.talnerel.hsqldb;

/**
 * A role that a role is a member of.
 */
public class RoleReference implements NamedObject {

    private final String name;

    public RoleReference(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
