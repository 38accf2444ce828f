/*
 * Walks a tree's nodes depth first, handling the children before the node itself.
 */
package com.talnerel.common;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Expands or collapses a node of a tree with everything under it.
 */
public class TreeUtils {

    public static void expandAll(JTree tree, DefaultMutableTreeNode node) {
        for (int i = 0; i < node.getChildCount(); i++) {
            expandAll(tree, (DefaultMutableTreeNode) node.getChildAt(i));
        }
        // The node is expanded only after its subtree, so each level below it is already open when
        // it is shown.
        tree.expandPath(new TreePath(node.getPath()));
    }

    public static void collapseAll(JTree tree, DefaultMutableTreeNode node) {
        for (int i = 0; i < node.getChildCount(); i++) {
            collapseAll(tree, (DefaultMutableTreeNode) node.getChildAt(i));
        }
        // Collapsing the children first leaves no deeper level open behind the collapsed node, so
        // it is not shown open when the node is next expanded.
        tree.collapsePath(new TreePath(node.getPath()));
    }
}
