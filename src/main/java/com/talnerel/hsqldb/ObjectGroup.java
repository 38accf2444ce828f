package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;

/**
 * A numbered group of a server's files (a redo log group) with its members.
 */
public class ObjectGroup extends NamedDbObject {

    private final List nodes = new ArrayList();

    public ObjectGroup(String name, ServerConnection dialect, List attributes) {
        super(name, dialect, attributes);
    }

    /** The group's number, which is its name. */
    public int getGroupNumber() {
        return Integer.parseInt(getName().trim());
    }

    public ServerConnection getConnection() {
        return getDialect();
    }

    public List getNodes() {
        return nodes;
    }

    public void addNode(DbNode node) {
        nodes.add(node);
    }
}
