package com.talnerel.schemacompare;

import java.util.Arrays;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import com.talnerel.codec.Messages;

/**
 * The tree of compare results: a node per kind of object, under it the compared objects, and
 * under a table the parts of it that differ.
 */
public class SchemaTree extends JTree {

    public SchemaTree(DefaultMutableTreeNode root) {
        super(new DefaultTreeModel(root));
        setRootVisible(false);
        setShowsRootHandles(true);
    }

    public DefaultMutableTreeNode getRootNode() {
        return (DefaultMutableTreeNode) getModel().getRoot();
    }

    /** The result of the selected node, or null. */
    public Object getSelectedObject() {
        TreePath path = getSelectionPath();
        return path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }

    /**
     * Shows the results of the sets: objects that differ always, identical ones if showPresent,
     * and the ones on one side only unless showDoNotMatch (only those that do not match).
     */
    public void loadSets(List set1, List set2, List set3, List set4, List set5, List set6, List set7, List set8,
            List set9, List set10, List set11, List set12, List set13, List set14, boolean showPresent,
            boolean showDoNotMatch) {
        DefaultMutableTreeNode root = getRootNode();
        root.removeAllChildren();
        for (List set : Arrays.asList(set1, set2, set3, set4, set5, set6, set7, set8, set9, set10, set11, set12,
                set13, set14)) {
            DefaultMutableTreeNode group = null;
            for (Object o : set == null ? List.of() : set) {
                SchemaObject result = (SchemaObject) o;
                if (!shown(result, showPresent, showDoNotMatch)) {
                    continue;
                }
                if (group == null) {
                    group = new DefaultMutableTreeNode(
                            Messages.getString("schemacompare_tree_" + result.getClass().getSimpleName()));
                    root.add(group);
                }
                DefaultMutableTreeNode node = new DefaultMutableTreeNode(result);
                if (result instanceof TableDef) {
                    TableDef table = (TableDef) result;
                    for (List parts : Arrays.asList(table.getColumns(), table.getConstraints(), table.getIndexes(),
                            table.getTriggers(), table.getPrivileges())) {
                        for (Object part : parts) {
                            if (!((SchemaObject) part).isIdentical()) {
                                node.add(new DefaultMutableTreeNode(part));
                            }
                        }
                    }
                }
                group.add(node);
            }
        }
        ((DefaultTreeModel) getModel()).reload();
        for (int row = 0; row < getRowCount(); row++) {
            if (getPathForRow(row).getPathCount() == 2) {
                expandRow(row);
            }
        }
    }

    private static boolean shown(SchemaObject result, boolean showPresent, boolean showDoNotMatch) {
        if (result.isIdentical()) {
            return showPresent;
        }
        return !showDoNotMatch || !(result.isSourceOnly() || result.isDestOnly());
    }
}
