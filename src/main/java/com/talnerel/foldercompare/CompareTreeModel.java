package com.talnerel.foldercompare;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.event.TreeModelListener;

import com.talnerel.enums.FolderCompareView;

/**
 * One side's tree of a folder comparison, showing the nodes that the view lets through.
 * Both sides' models hold the same nodes, so a path of one is a path of the other.
 */
public class CompareTreeModel implements TreeModel {

	private final boolean left;
	private final Object root;
	private final DefaultTreeModel listeners = new DefaultTreeModel(null);
	private FolderCompareView view = FolderCompareView.ALL;

	public CompareTreeModel(boolean left, ComparisonNode root) {
		this.left = left;
		this.root = root == null ? new ComparisonNode(null, "", null, null, true) : root;
	}

	public void setView(FolderCompareView view) {
		this.view = view;
	}

	@Override
	public Object getRoot() {
		return root;
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((ComparisonNode) parent).getFilteredChildren(view).get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((ComparisonNode) parent).getFilteredChildren(view).size();
	}

	@Override
	public boolean isLeaf(Object node) {
		return !((ComparisonNode) node).isDirectory();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return ((ComparisonNode) parent).getFilteredChildren(view).indexOf(child);
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	@Override
	public void addTreeModelListener(TreeModelListener listener) {
		listeners.addTreeModelListener(listener);
	}

	@Override
	public void removeTreeModelListener(TreeModelListener listener) {
		listeners.removeTreeModelListener(listener);
	}
}
