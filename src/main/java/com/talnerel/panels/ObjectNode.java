package com.talnerel.panels;

import com.talnerel.hsqldb.Alert;
import com.talnerel.hsqldb.Job;
import com.talnerel.hsqldb.Login;
import com.talnerel.hsqldb.OperatorModel;
import com.talnerel.hsqldb.SchemaObject;
import com.talnerel.hsqldb.SecurableObject;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.security.Grantee;
import com.talnerel.hsqldb.sqlserver.LinkedServer;
import com.talnerel.hsqldb.sqlserver.LogModel;

/**
 * A node of the browser tree for an object: a group, a connection, a database, a schema, a
 * folder of objects or an object, with the connection it belongs to.
 */
public class ObjectNode extends BrowserNode {

    private ServerConnection server;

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

    @Override
    public boolean isLeaf() {
        Object object = getUserObject();
        return object instanceof SchemaObject || object instanceof LinkedServer || object instanceof Login
                || object instanceof SecurableObject || object instanceof Grantee || object instanceof Job
                || object instanceof Alert || object instanceof OperatorModel || object instanceof LogModel
                || super.isLeaf();
    }
}
