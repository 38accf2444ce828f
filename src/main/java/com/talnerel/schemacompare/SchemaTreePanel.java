/*
 * Lists every registered connection directly under a hidden root, flattening nested connection
 * groups, and fills in a connection's schemas or databases only when its node is first expanded.
 * Each connection node starts with one empty child as a placeholder, and load swaps it for the
 * containers. Right-clicks select the node under the cursor and show whatever menu buildPopupMenu
 * returns for it. setContainer lets callers select a given container, adding its connection if the
 * tree lacks it.
 */
package com.talnerel.schemacompare;

import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.connections.ConnectionGroup;
import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.Dialogs;

/**
 * The registered connections and, below each, its schemas (or databases) to compare.
 */
public class SchemaTreePanel extends JTree {

    private final DefaultMutableTreeNode root;

    public SchemaTreePanel(Frame owner, DefaultMutableTreeNode root) {
        super(root);
        this.root = root;
        setRootVisible(false);
        setShowsRootHandles(true);
        // The tree is filled once, here, from the store's root group.
        addGroup(AppContext.getInstance().getConnectionStore().getRootGroup());
        ((DefaultTreeModel) getModel()).reload();
        // Expansion is the only place a placeholder gets replaced; load ignores nodes that are
        // already filled.
        addTreeWillExpandListener(new TreeWillExpandListener() {
            @Override
            public void treeWillExpand(TreeExpansionEvent event) {
                load((DefaultMutableTreeNode) event.getPath().getLastPathComponent());
            }

            @Override
            public void treeWillCollapse(TreeExpansionEvent event) {
            }
        });
        // Both press and release are checked because Swing platforms differ in which of them is
        // the popup trigger.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                popup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                popup(e);
            }
        });
    }

    private void addGroup(ConnectionGroup group) {
        // Subgroups are walked first, then the group's own connections; the group itself gets no
        // node.
        for (ConnectionGroup inner : group.getGroups()) {
            addGroup(inner);
        }
        for (ServerConnection connection : group.getConnections()) {
            addConnection(connection);
        }
    }

    private DefaultMutableTreeNode addConnection(ServerConnection connection) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(connection);
        // The child with a null user object marks an unloaded node and gives it an expand handle.
        node.add(new DefaultMutableTreeNode());
        root.add(node);
        return node;
    }

    /** Lists the schemas (or databases) of a connection's node the first time it opens. */
    private void load(DefaultMutableTreeNode node) {
        // Only a connection whose sole child is the null placeholder is loaded, so a second
        // expansion or a second call does nothing.
        if (!(node.getUserObject() instanceof ServerConnection) || node.getChildCount() != 1
                || ((DefaultMutableTreeNode) node.getFirstChild()).getUserObject() != null) {
            return;
        }
        node.removeAllChildren();
        try {
            List containers = ((ServerConnection) node.getUserObject()).getChildContainers(false);
            for (Object container : containers) {
                // allowsChildren is false, so schemas and databases show as leaves.
                node.add(new DefaultMutableTreeNode(container, false));
            }
        } catch (Exception e) {
            // The placeholder is put back after an error so a later expansion tries again.
            node.removeAllChildren();
            node.add(new DefaultMutableTreeNode());
            Dialogs.showError(this, e, "commonui_error");
        }
        ((DefaultTreeModel) getModel()).nodeStructureChanged(node);
    }

    private void popup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        TreePath path = getPathForLocation(e.getX(), e.getY());
        if (path != null) {
            // The node is selected first so that selectedValue hands its object to buildPopupMenu.
            setSelectionPath(path);
            JPopupMenu menu = buildPopupMenu(selectedValue());
            if (menu != null) {
                menu.show(this, e.getX(), e.getY());
            }
        }
    }

    /** The context menu of a node's object; none by default. */
    protected JPopupMenu buildPopupMenu(Object node) {
        // Subclasses override this; a null result shows no menu.
        return null;
    }

    /** Selects the container, adding its connection when it is not listed. */
    public void setContainer(Container container) {
        DefaultMutableTreeNode connectionNode = null;
        for (Object child : Collections.list(root.children())) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) child;
            // Connections are matched by identity with the container's dialect object, not by
            // equals.
            if (node.getUserObject() == container.getDialect()) {
                connectionNode = node;
            }
        }
        if (connectionNode == null) {
            // root.add fires no model event, so the model is reloaded to show the new node.
            connectionNode = addConnection(container.getDialect());
            ((DefaultTreeModel) getModel()).reload();
        }
        // Loading directly fills the node before its children are searched; the expandPath below
        // then finds no placeholder, and load skips it.
        load(connectionNode);
        for (Object child : Collections.list(connectionNode.children())) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) child;
            // Containers, unlike connections, are matched with equals.
            if (container.equals(node.getUserObject())) {
                TreePath path = new TreePath(node.getPath());
                expandPath(path.getParentPath());
                setSelectionPath(path);
                scrollPathToVisible(path);
            }
        }
    }

    /** The object of the selected node, or null. */
    public Object selectedValue() {
        TreePath path = getSelectionPath();
        return path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }

    /** Whether a schema or database is selected. */
    public boolean isSelectionValid() {
        return selectedValue() instanceof Container;
    }
}
