package com.talnerel.codec.connections;

import java.util.ArrayList;
import java.util.List;

import com.talnerel.hsqldb.ServerConnection;

/**
 * A named group of registered connections, which may hold groups of its own.
 */
public class ConnectionGroup {

    private final String name;
    private final List<ConnectionGroup> groups = new ArrayList<>();
    private final List<ServerConnection> connections = new ArrayList<>();

    public ConnectionGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<ConnectionGroup> getGroups() {
        return groups;
    }

    public List<ServerConnection> getConnections() {
        return connections;
    }

    /** The group of that name, made when there is none. */
    public ConnectionGroup getGroup(String groupName) {
        for (ConnectionGroup group : groups) {
            if (group.getName().equals(groupName)) {
                return group;
            }
        }
        ConnectionGroup group = new ConnectionGroup(groupName);
        groups.add(group);
        return group;
    }

    @Override
    public String toString() {
        return name;
    }
}
