package com.talnerel.panels;

import com.talnerel.codec.connections.ConnectionGroup;
import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;

/**
 * A node of the browser tree for an object: a group, a connection, a database, a schema, a
 * folder of objects or an object, with the connection it belongs to.
 */
public class ObjectNode extends BrowserNode {

    private ServerConnection server;

    /** A folder's name; the folder's object is the connection, database, schema or table it lists for. */
    private String label;

    public ObjectNode(Object userObject) {
        super(userObject);
        if (userObject instanceof ServerConnection) {
            server = (ServerConnection) userObject;
        }
    }

    public ServerConnection getServer() {
        return server;
    }

    public void setServer(ServerConnection server) {
        this.server = server;
    }

    /** Makes the node a folder of that name. */
    public ObjectNode setLabel(String label) {
        this.label = label;
        return this;
    }

    @Override
    public String toString() {
        return label != null ? label : super.toString();
    }

    /** Objects are leaves; folders, groups, connections, databases, schemas and tables have children. */
    @Override
    public boolean isLeaf() {
        Object object = getUserObject();
        return label == null && !(object instanceof ServerConnection || object instanceof Container
                || object instanceof ConnectionGroup || object instanceof Table) || super.isLeaf();
    }
}
