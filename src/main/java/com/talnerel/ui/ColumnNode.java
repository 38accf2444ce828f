package com.talnerel.ui;

import javax.swing.tree.DefaultMutableTreeNode;

import com.talnerel.hsqldb.Table;
import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a column of a table or view.
 */
public class ColumnNode extends ObjectNode {

    public ColumnNode(Object userObject) {
        super(userObject);
    }

    /** The table or view of the column: the object of the folder the node is in. */
    public Table getObject() {
        return (Table) ((DefaultMutableTreeNode) getParent()).getUserObject();
    }
}
