/*
 * Holds a named node with an attribute list and a parent group. Equality and ordering compare
 * parents first and names second, and register persists the node through the parent's connection
 * before adding it to the parent.
 */
package com.talnerel.hsqldb;

import com.talnerel.codec.AttributeLookup;

import java.util.List;

/**
 * Lightweight named node with optional attributes and parent.
 *
 * Provides simple registration with the parent group.
 */
public class DbNode implements Comparable {
    private List attributes;
    private ObjectGroup parent;
    private String name;

    public DbNode(String name, ObjectGroup parent, List attributes) {
        this.name = name;
        this.parent = parent;
        this.attributes = attributes;
    }

    public String getName() {
        return this.name;
    }

    public List getAttributes() {
        return this.attributes;
    }

    public Object getAttribute(String attributeName) {
        return AttributeLookup.find(this.attributes, attributeName);
    }

    public ObjectGroup getParent() {
        return this.parent;
    }

    @Override
    public boolean equals(Object object) {
        return this.compareTo(object) == 0;
    }

    @Override
    public int hashCode() {
        // Hashing by name alone stays consistent with equals, since nodes that compare equal
        // always share a name.
        return this.name == null ? 0 : this.name.hashCode();
    }

    @Override
    public int compareTo(Object obj) {
        if (obj != null && obj instanceof DbNode) {
            if (0 != this.getParent().compareTo(((DbNode)obj).getParent())) {
                return this.getParent().compareTo(((DbNode)obj).getParent());
            } else {
                return this.getName().compareTo(((DbNode)obj).getName());
            }
        } else {
            // A null or non-DbNode argument sorts as -1, so equals is false for it.
            return -1;
        }
    }

    public void register() throws Exception {
        // If saving throws, addNode is never reached, so the parent only lists nodes whose save
        // succeeded.
        this.getParent().getConnection().saveNode(this);
        this.parent.addNode(this);
    }
}
