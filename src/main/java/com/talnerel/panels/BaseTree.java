package com.talnerel.panels;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * A tree over browser nodes, each drawn with the icon that {@link #getNodeIcon(Object)} gives.
 */
public class BaseTree extends JTree {

    public BaseTree(BrowserNode root) {
        super(new DefaultTreeModel(root));
        setRootVisible(false);
        setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                    boolean expanded, boolean leaf, int row, boolean hasFocus) {
                super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
                Icon icon = getNodeIcon(value);
                if (icon != null) {
                    setIcon(icon);
                }
                return this;
            }
        });
    }

    /** The node's icon, or null for the look's own. */
    public Icon getNodeIcon(Object node) {
        return null;
    }
}
