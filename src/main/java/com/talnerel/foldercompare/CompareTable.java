package com.talnerel.foldercompare;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

import com.talnerel.codec.Messages;

/**
 * One side of a folder comparison as a tree table: a row for each node that the tree shows
 * expanded, with its name (indented by depth), size and date. The tree behind it keeps what is
 * expanded; a click on a folder's sign opens or closes it.
 */
public class CompareTable extends JTable {

	/** The width that one level of the tree indents a name. */
	static final int INDENT = 16;

	private final FolderComparePanel panel;
	private final boolean left;
	private final JTree tree;
	private final Rows rows = new Rows();
	/**
	 * Affects only getDepth, so it changes both the indent and the click area of the folder sign.
	 */
	private boolean hierarchical = true;
	/** The nodes selected just before the tree expands or collapses a folder. */
	private List pendingSelection;

	public CompareTable(FolderComparePanel panel, boolean left, CompareTreeModel model) {
		this.panel = panel;
		this.left = left;
		// The tree holds the expanded state and the row order; the table reads its rows from it.
		this.tree = new JTree(model);
		setModel(rows);
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				refreshRows();
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
				refreshRows();
			}
		});
		// The selection is taken before the tree changes, because rows shift afterwards and the
		// same table rows would then point at other nodes.
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {
			@Override
			public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
				pendingSelection = getSelectedNodes();
			}

			@Override
			public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
				pendingSelection = getSelectedNodes();
			}
		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent event) {
				int row = rowAtPoint(event.getPoint());
				if (row >= 0 && columnAtPoint(event.getPoint()) == 0 && getNode(row).isDirectory()
						&& event.getX() < getDepth(row) * INDENT + INDENT) {
					TreePath path = tree.getPathForRow(row);
					if (tree.isExpanded(path)) {
						tree.collapsePath(path);
					} else {
						tree.expandPath(path);
					}
				}
			}
		});
	}

	private class Rows extends AbstractTableModel {
		private final String[] columns = {Messages.getString("foldercompare_column_name"),
			Messages.getString("foldercompare_column_size"), Messages.getString("foldercompare_column_modified")};

		@Override
		public int getRowCount() {
			return tree.getRowCount();
		}

		@Override
		public int getColumnCount() {
			return columns.length;
		}

		@Override
		public String getColumnName(int column) {
			return columns[column];
		}

		@Override
		public Object getValueAt(int row, int column) {
			// Every column gets the node; the renderer picks what to show for the column.
			return getNode(row);
		}
	}

	public JTree getTree() {
		return tree;
	}

	public ComparisonNode getNode(int row) {
		return (ComparisonNode) tree.getPathForRow(row).getLastPathComponent();
	}

	/** How deep the row's node lies below the first level shown. */
	int getDepth(int row) {
		// With the root shown it is depth 0. With the root hidden its children are depth 0, which
		// is why 2 is taken off.
		int depth = tree.getPathForRow(row).getPathCount() - (tree.isRootVisible() ? 1 : 2);
		return hierarchical ? depth : 0;
	}

	boolean isExpanded(int row) {
		return tree.isExpanded(row);
	}

	/** Shows the rows of the tree as it is now, keeping the selected nodes selected. */
	private void refreshRows() {
		// Taken once and cleared, so a later refresh reads the live selection.
		List selected = pendingSelection != null ? pendingSelection : getSelectedNodes();
		pendingSelection = null;
		// A full data change clears the table's selection, so it is set again below.
		rows.fireTableDataChanged();
		if (selected != null) {
			for (Object node : selected) {
				int row = tree.getRowForPath(pathOf((ComparisonNode) node));
				// Nodes now inside a closed folder have no row and stay unselected.
				if (row >= 0) {
					addRowSelectionInterval(row, row);
				}
			}
		}
	}

	public void setTreeModel(CompareTreeModel model) {
		tree.setModel(model);
		refreshRows();
	}

	/** Shows the whole tree, every folder expanded. */
	public void reload() {
		// Rows opened by an expansion are reached later in the same loop, so every folder at every
		// depth opens.
		for (int row = 0; row < tree.getRowCount(); row++) {
			tree.expandRow(row);
		}
		refreshRows();
	}

	public void collapseAll() {
		// Bottom up, so the rows still to be visited keep their indices.
		for (int row = tree.getRowCount() - 1; row >= 0; row--) {
			tree.collapseRow(row);
		}
		refreshRows();
	}

	/** The selected nodes, or null when nothing is selected. */
	public List getSelectedNodes() {
		int[] selectedRows = getSelectedRows();
		// Null, not an empty list, when nothing is selected.
		if (selectedRows.length == 0) {
			return null;
		}
		List nodes = new ArrayList();
		for (int row : selectedRows) {
			// Skips selected rows the tree no longer has.
			if (row < tree.getRowCount()) {
				nodes.add(getNode(row));
			}
		}
		return nodes;
	}

	public void setColumnWidth(int column, int width) {
		getColumnModel().getColumn(column).setPreferredWidth(width);
	}

	public void setRootVisible(boolean visible) {
		tree.setRootVisible(visible);
		refreshRows();
	}

	/** Whether names are indented by their depth. */
	public void setHierarchical(boolean hierarchical) {
		// Does not refresh the rows; the indent changes on the next paint.
		this.hierarchical = hierarchical;
	}

	public void setRenderer(ComparisonRenderer renderer) {
		setDefaultRenderer(Object.class, renderer);
	}

	private static TreePath pathOf(ComparisonNode node) {
		return node.getParent() == null ? new TreePath(node) : pathOf(node.getParent()).pathByAddingChild(node);
	}

	public void selectNode(ComparisonNode node) {
		TreePath path = pathOf(node);
		// Expands every ancestor so the node gets a row.
		tree.makeVisible(path);
		refreshRows();
		int row = tree.getRowForPath(path);
		if (row >= 0) {
			// Replaces any earlier selection.
			setRowSelectionInterval(row, row);
		}
	}

	public void scrollToNode(ComparisonNode node) {
		int row = tree.getRowForPath(pathOf(node));
		if (row >= 0) {
			scrollRectToVisible(getCellRect(row, 0, true));
		}
	}
}
