package com.talnerel.ui;

import javax.swing.tree.DefaultMutableTreeNode;

import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.View;
import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a trigger or other part of a table or view.
 */
public class TableComponentNode extends ObjectNode {

    public TableComponentNode(Object userObject) {
        super(userObject);
    }

    /** Whether the node is in a table's folder (else in a view's or a schema's). */
    public boolean isTableNode() {
        Object folder = ((DefaultMutableTreeNode) getParent()).getUserObject();
        return folder instanceof Table && !(folder instanceof View);
    }
}
