package com.talnerel.ui;

import javax.swing.tree.TreeNode;

import com.talnerel.panels.BrowserNode;
import com.talnerel.panels.BrowserTree;
import com.talnerel.hsqldb.ServerConnection;

/**
 * Keeps the browser tree's nodes in step with their connections.
 */
public class NodeUtils {

    /**
     * Finds the connection's node; when the connection is closed, forgets what was read under it,
     * so that it is read again on the next expansion.
     */
    public static TreeNode refreshNode(BrowserNode root, ServerConnection connection) {
        BrowserNode node = (BrowserNode) BrowserTree.findNode(root, connection);
        if (node != null && !connection.isConnected()) {
            node.removeAllChildren();
            node.setLoaded(false);
        }
        return node;
    }
}
