package com.talnerel.panels;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the browser tree whose children are read when it is first expanded.
 */
public class BrowserNode extends DefaultMutableTreeNode {

    private boolean loaded;

    public BrowserNode(Object userObject) {
        super(userObject);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /** Until its children are read, a node may have some. */
    @Override
    public boolean isLeaf() {
        return loaded && getChildCount() == 0;
    }
}
