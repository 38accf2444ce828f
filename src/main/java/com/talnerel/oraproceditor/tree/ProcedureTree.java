package com.talnerel.oraproceditor.tree;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.CompileOutcome;
import com.talnerel.hsqldb.SourceLocation;

/**
 * The outcome of compiling a routine: the routine, under it each error at its place, or that it
 * compiled.
 */
public class ProcedureTree extends JTree {

    private final DefaultMutableTreeNode root;

    public ProcedureTree(DefaultMutableTreeNode root) {
        super(root);
        this.root = root;
    }

    /** Shows the routine and what compiling it gave. */
    public void load(Object procedure, CompileOutcome outcome) {
        root.removeAllChildren();
        root.setUserObject(procedure);
        if (outcome.isError()) {
            for (SourceLocation error : outcome.getErrors()) {
                root.add(new DefaultMutableTreeNode(error));
            }
        } else {
            root.add(new DefaultMutableTreeNode(Messages.getString("proceduretree_compiled")));
        }
        ((DefaultTreeModel) getModel()).nodeStructureChanged(root);
        expandPath(new TreePath(root.getPath()));
    }

    /** What the selected node stands for, or null. */
    public Object getSelectedObject() {
        TreePath path = getSelectionPath();
        return path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }
}
