/*
 * Shows two directory trees side by side, compares them on a worker thread, and lets the user
 * copy, delete, touch, rename, open and search entries across the two sides. validateAndCompare
 * checks both chosen paths, runComparison wraps a FolderComparator in a thread, and
 * onCompareFinished, posted back to the event thread, installs the resulting ComparisonNode root.
 * Both sides use their own CompareTreeModel, but the two models are built over that same root.
 * Copy jobs go through runInBackground and end in finishOperation on the event thread. A non-null
 * compareThread or copyThread marks the panel busy, which refreshControls uses to lock the tables
 * and folder choosers.
 */
package com.talnerel.foldercompare;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.FileUtils;
import com.talnerel.codec.FindOptions;
import com.talnerel.codec.Messages;
import com.talnerel.codec.ProgressMonitor;
import com.talnerel.codec.StringUtils;
import com.talnerel.codec.exceptions.CancelledException;
import com.talnerel.panels.BusyOverlay;
import com.talnerel.panels.ScrollSynchronizer;
import com.talnerel.find.FindDialog;
import com.talnerel.enums.FolderCompareView;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainApp;
import com.talnerel.ui.MainWindow;
import com.jidesoft.swing.DefaultOverlayable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

/**
 * Implements ProgressMonitor because runComparison passes this panel to FolderComparator, so
 * comparison progress reaches the status bar through setStatusMessage and setProgressMessage.
 */
public class FolderComparePanel extends JPanel implements ProgressMonitor {
	/**
	 * Last criteria accepted in the find dialog; it stays null until the dialog returns a result,
	 * and while it is null findNext opens the dialog instead of searching.
	 */
	private FindOptions searchCriteria = null;

	protected MainWindow parent;

	protected CompareTable leftTable;
	protected CompareTable rightTable;
	protected FolderComparePanel2 toolbar;
	protected FolderChooserField leftFolderChooser;
	protected FolderChooserField rightFolderChooser;
	protected StatusLabel statusBar;

	/**
	 * Shared root behind both tree models; it is null until the first comparison is accepted by
	 * onCompareFinished, and rebuildTrees, isLeftCopyable and isRightCopyable guard on that.
	 */
	protected ComparisonNode comparisonRoot;
	protected CompareTreeModel leftModel;
	protected CompareTreeModel rightModel;
	/**
	 * Field initializers run before the constructor body, so the view is already read from
	 * preferences when buildUi runs.
	 */
	protected FolderCompareView compareView = readCompareView();
	/**
	 * Set by runComparison and cleared by onCompareFinished or cancelCompare; onCompareFinished
	 * accepts a result only while this is still non-null.
	 */
	protected Thread compareThread = null;
	protected FolderComparator comparator = null;
	/**
	 * Written on the comparison thread before onCompareFinished is posted, then read on the event
	 * thread.
	 */
	protected Exception compareError = null;

	/**
	 * Set by runInBackground and cleared by finishOperation; while non-null, refreshControls
	 * treats the panel as busy.
	 */
	protected Thread copyThread = null;
	/**
	 * Holds the exception that ended the copy loop; runInBackground resets it before each job, so
	 * an earlier failure is not reported twice.
	 */
	protected Exception copyError = null;
	/**
	 * Snapshots of the selected nodes taken by updateSelection; they are null until the first
	 * selection event.
	 */
	protected List leftSelection = null;
	protected List rightSelection = null;

	protected DefaultOverlayable overlayPanel;
	protected BusyOverlay busyOverlay;

	public FolderComparePanel(MainWindow parent) {
		this.parent = parent;
		buildUi();
	}

	/**
	 * The stored preference must be the exact name of a FolderCompareView constant, because
	 * Enum.valueOf throws on any other name and on null.
	 */
	static FolderCompareView readCompareView() {
		return (FolderCompareView.valueOf(AppContext.getInstance()
				.getPreferences().get("foldercompare_view")));
	}

	void reloadLeft() {
		leftTable.reload();
	}

	void collapseAllLeft() {
		leftTable.collapseAll();
	}

	/**
	 * Changes only the in-memory view filter and rebuilds both models; the preference read by
	 * readCompareView is left unchanged.
	 */
	void showAll() {
		compareView = FolderCompareView.ALL;
		rebuildTrees();
	}

	void showDifferent() {
		compareView = FolderCompareView.DIFFERENT;
		rebuildTrees();
	}

	/**
	 * Wraps updateLeft so that any exception is logged and shown as an error dialog instead of
	 * reaching the caller.
	 */
	void updateLeftSafely() {
		try {
			updateLeft();
		} catch (Exception exception) {
			MainApp.getLogger().log(Level.SEVERE, "Exception", exception);
			Dialogs.showError(this, exception, "commonui_error");
		}
	}

	/**
	 * Gathers every file for which isDifferentOn(true) holds, counts how many are missing on the
	 * left (cnt2) versus present (cnt1), and passes both counts to the confirmation text. For
	 * example, three changed files with one missing on the left give cnt1=2 and cnt2=1. With no
	 * candidates no dialog appears, and only answer 0 starts the copy.
	 */
	void updateLeft() throws Exception {
		List changed = new ArrayList();
		Integer cnt1 = 0;
		Integer cnt2 = 0;

		collectChanged(changed, comparisonRoot, false);

		for (ComparisonNode node : (List<ComparisonNode>)changed) {
			if (node.isLeftMissing()) {
				cnt2++;
			} else {
				cnt1++;
			}
		}

		if ((cnt1 + cnt2) > 0) {
			if (Dialogs.confirmFormatted(this, "foldercompare_update_file_left",
					"foldercompare_update_file_left_title", 0, cnt1, cnt2) == 0) {
				// The worker copies nodes in list order; the first exception ends the loop and is
				// kept in copyError, and the finally block posts finishOperation so the busy state
				// is cleared whether the job succeeded or failed.
				runInBackground(new Runnable() {
					@Override
					public void run() {
						try {
							for (ComparisonNode node : (List<ComparisonNode>)changed) {
								copyNodeToLeft(node);
							}
						} catch (Exception e) {
							copyError = e;
						} finally {
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									finishOperation();
								}
							});
						}
					}
				});
			}
		}
	}

	void updateRightSafely() {
		try {
			updateRight();
		} catch (Exception e) {
			MainApp.getLogger().log(Level.SEVERE, "Exception", e);
			Dialogs.showError(this, e, "commonui_error");
		}
	}

	/**
	 * Mirror of updateLeft for copying onto the right; here cnt2 counts nodes that are isLeftOnly
	 * and cnt1 counts the rest, and the candidates come from isDifferentOn(false).
	 */
	void updateRight() throws Exception {
		List changed = new ArrayList();
		Integer cnt1 = 0;
		Integer cnt2 = 0;

		collectChanged(changed, comparisonRoot, true);

		for (ComparisonNode node : (List<ComparisonNode>)changed) {
			if (node.isLeftOnly()) {
				cnt2++;
			} else {
				cnt1++;
			}
		}

		if ((cnt1 + cnt2) > 0) {
			if (Dialogs.confirmFormatted(this, "foldercompare_update_file_right",
					"foldercompare_update_file_right_title", 0, cnt1, cnt2) == 0) {
				runInBackground(new Runnable() {
					@Override
					public void run() {
						try {
							for (ComparisonNode node : (List<ComparisonNode>)changed) {
								copyNodeToRight(node);
							}
						} catch (Exception e) {
							copyError = e;
						} finally {
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									finishOperation();
								}
							});
						}
					}
				});
			}
		}
	}

	/**
	 * Depth-first walk that reads children through the ALL filter whatever view is shown, so
	 * entries hidden in the DIFFERENT or SAME view are still collected. Directories are only
	 * descended into, never added themselves; a file is added when isDifferentOn(!rightSide)
	 * holds.
	 */
	private void collectChanged(List list, ComparisonNode node,
			boolean rightSide) {
		for (ComparisonNode child : (List<ComparisonNode>)node.getFilteredChildren(FolderCompareView.ALL)) {
			if (child.isDirectory()) {
				collectChanged(list, child, rightSide);
			} else if (child.isDifferentOn(!rightSide)) {
				list.add(child);
			}
		}
	}

	/**
	 * Runs on the event thread after a copy job. copyThread must be null before refreshControls
	 * runs, or the tables and choosers would stay locked; rebuildTrees then rebuilds the models so
	 * the files recorded by setLeftFile and setRightFile show up.
	 */
	void finishOperation() {
		hideBusy();

		if (null != copyThread) {
			copyThread.stop();
		}

		copyThread = null;

		if (null != copyError) {
			copyError.printStackTrace();
			Dialogs.showError(this, copyError, "mainframe_error_copying_file");
		}

		refreshControls();
		rebuildTrees();
		repaint();
	}

	/**
	 * Called on the event thread. Any earlier copy thread is stopped, the overlay is shown, and
	 * refreshControls runs after copyThread is assigned so that the controls lock for the duration
	 * of the job.
	 */
	void runInBackground(Runnable work) {
		if (null != copyThread) {
			copyThread.stop();
		}

		showBusy();

		copyError = null;
		copyThread = new Thread(work);
		copyThread.start();

		refreshControls();
	}

	void copyRightSelectionToLeft() {
		copyFilesToLeft(rightTable.getSelectedNodes());
	}

	/**
	 * True as soon as one node in the list is isLeftOnly; both copy directions use it to pick the
	 * "override" wording of the confirmation.
	 */
	private static boolean anyLeftOnly(List list) {
		for (ComparisonNode node : (List<ComparisonNode>)list) {
			if (node.isLeftOnly()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Nodes that are isRightMissing are skipped, since there is no right-side file to copy from.
	 * Only answer 0 from the confirmation proceeds.
	 */
	void copyFilesToLeft(final List files) {
		int option;

		if (anyLeftOnly(files)) {
			option = Dialogs.confirm(this,
					"foldercompare_copy_file_left_override",
					"foldercompare_copy_file", 0);
		} else {
			option = Dialogs.confirm(this, "foldercompare_copy_file_left",
					"foldercompare_copy_file", 0);
		}

		if (option != 0) {
			return;
		}

		runInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					for (ComparisonNode node : (List<ComparisonNode>)files) {
						if (!node.isRightMissing()) {
							copyNodeToLeft(node);
						}
					}
				} catch (Exception e) {
					copyError = e;
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							finishOperation();
						}
					});
				}
			}
		});
	}

	/**
	 * Runs on the copy thread and recurses through directories. A node with no right file is
	 * skipped silently. When the left counterpart is missing, resolveTarget builds its path and
	 * creates any missing directories. Children come from getChildren rather than the view filter,
	 * so a directory copy includes entries the current view hides. Recording the target with
	 * setLeftFile afterwards is what lets the rebuilt tree show the node as present on the left.
	 */
	private void copyNodeToLeft(ComparisonNode node) throws Exception {
		File source = node.getRightFile();
		File target = node.getLeftFile();

		if (null == source) {
			return;
		}

		// setStatusMessage posts to the event thread, so calling it from this worker thread is
		// fine.
		setStatusMessage(Messages.format("foldercompare_copying_file",
				source.getAbsolutePath()));

		if (null == target) {
			target = resolveTarget(node, false);
		}

		// Failures inside copyFile are logged and shown there, so they do not reach copyError and
		// the recursion moves on to the next node.
		if (source.isFile()) {
			copyFile(source, target);
		} else {
			for (ComparisonNode child : (List<ComparisonNode>)node.getChildren()) {
				copyNodeToLeft(child);
			}
		}

		node.setLeftFile(target);
	}

	void copyLeftSelectionToRight() {
		copyFilesToRight(leftTable.getSelectedNodes());
	}

	/**
	 * Mirror of copyFilesToLeft; nodes that are isLeftMissing are skipped because they have no
	 * left file to copy.
	 */
	void copyFilesToRight(final List files) {
		int option;

		if (anyLeftOnly(files)) {
			option = Dialogs.confirm(this,
					"foldercompare_copy_file_right_override",
					"foldercompare_copy_file", 0);
		} else {
			option = Dialogs.confirm(this, "foldercompare_copy_file_right",
					"foldercompare_copy_file", 0);
		}

		if (option != 0) {
			return;
		}

		runInBackground(new Runnable() {
			@Override
			public void run() {
				try {
					for (ComparisonNode node : (List<ComparisonNode>)files) {
						if (!node.isLeftMissing()) {
							copyNodeToRight(node);
						}
					}
				} catch (Exception e) {
					copyError = e;
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							finishOperation();
						}
					});
				}
			}
		});
	}

	/**
	 * Mirror of copyNodeToLeft: the left file is the source, and the result is recorded with
	 * setRightFile.
	 */
	private void copyNodeToRight(ComparisonNode node) throws Exception {
		File source = node.getLeftFile();
		File target = node.getRightFile();

		if (null == source) {
			return;
		}

		setStatusMessage(Messages.format("foldercompare_copying_file",
				source.getAbsolutePath()));

		if (null == target) {
			target = resolveTarget(node, true);
		}

		if (source.isFile()) {
			copyFile(source, target);
		} else {
			for (ComparisonNode child : (List<ComparisonNode>)node.getChildren()) {
				copyNodeToRight(child);
			}
		}

		node.setRightFile(target);
	}

	/**
	 * Walks up the parents until it reaches one that already has a file on the target side, then
	 * adds the opposite side's name at each level on the way back down. Example: the right root is
	 * /b and both x and x/y.txt exist only on the left. Resolving y.txt resolves x to /b/x,
	 * creates that directory and records it on x, then returns /b/x/y.txt without creating it, so
	 * copyFile can write it.
	 */
	private static File resolveTarget(ComparisonNode node, boolean rightSide)
			throws Exception {
		File result = rightSide ? node.getRightFile() : node.getLeftFile();

		if (null != result) {
			return result;
		}

		result = resolveTarget(node.getParent(), rightSide);

		// The name is taken from the opposite side because this side has no file for the node.
		String targetName = rightSide ? node.getLeftFile().getName() : node
				.getRightFile().getName();

		result = new File(result, targetName);

		// A path that already exists is returned as is, and the node is not updated here; the copy
		// methods record it afterwards.
		if (result.exists()) {
			return result;
		}

		if (node.isDirectory()) {
			result.mkdir();

			// The file is recorded on the node only if mkdir actually produced the directory;
			// otherwise the bare path is still returned.
			if (result.exists()) {
				if (rightSide) {
					node.setRightFile(result);
				} else {
					node.setLeftFile(result);
				}
			}
		}

		return result;
	}

	/**
	 * After the copy, the source's modification time is carried over to the target so both sides
	 * show the same date. Any exception is logged and shown here rather than thrown.
	 */
	void copyFile(File source, File target) {
		try {
			FileUtils.copy(source, target);
			target.setLastModified(source.lastModified());
		} catch (Exception exception) {
			MainApp.getLogger().log(Level.SEVERE, "Exception", exception);
			Dialogs.showError(this, exception, "mainframe_error_copying_file");
		}
	}

	void showSame() {
		compareView = FolderCompareView.SAME;
		rebuildTrees();
	}

	/**
	 * Builds fresh models for both sides over the current root and view, reloads both tables, and
	 * resets the column widths to 300/100/100. The status summary is updated only when a root
	 * exists and getSummary returns a value for the current view.
	 */
	private void rebuildTrees() {
		leftModel = new CompareTreeModel(true, comparisonRoot);
		leftModel.setView(compareView);

		rightModel = new CompareTreeModel(false, comparisonRoot);
		rightModel.setView(compareView);

		leftTable.setTreeModel(leftModel);
		rightTable.setTreeModel(rightModel);

		leftTable.reload();
		rightTable.reload();
		leftTable.setColumnWidth(0, 300);
		leftTable.setColumnWidth(1, 100);
		leftTable.setColumnWidth(2, 100);

		rightTable.setColumnWidth(0, 300);
		rightTable.setColumnWidth(1, 100);
		rightTable.setColumnWidth(2, 100);

		if (null != comparisonRoot) {
			ComparisonSummary summary = comparisonRoot
					.getSummary(compareView);

			if (null != summary) {
				statusBar.showSummary(summary);
			}
		}
	}

	void deleteSelectedSafely() {
		try {
			deleteSelectedFiles();
		} catch (Exception e) {
			MainApp.getLogger().log(Level.SEVERE, "Exception", e);
			Dialogs.showError(this, e, "commonui_error");
		}
	}

	boolean hasSingleSelection() {
		return (null != getSingleSelection());
	}

	/**
	 * The left selection takes priority: when it is non-empty, the right one is never examined.
	 * Directories and entries missing on that side are skipped, and a node is returned only if
	 * exactly one entry qualifies. For example, a folder plus one file yields that file, while two
	 * files yield null.
	 */
	public ComparisonNode getSingleSelection() {
		int selectionCount = 0;
		ComparisonNode singleSelection = null;

		// return selected node from left
		if ((null != leftSelection) && (leftSelection.size() > 0)) {
			for (ComparisonNode node : (List<ComparisonNode>)leftSelection) {
				if (node.isDirectory()) {
					continue;
				}

				if (node.isLeftMissing()) {
					continue;
				}

				singleSelection = node;
				selectionCount++;
			}

			return (selectionCount == 1) ? singleSelection : null;
		}

		// return selected node from right
		if ((null != rightSelection) && (rightSelection.size() > 0)) {
			for (ComparisonNode node : (List<ComparisonNode>)rightSelection) {
				if (node.isDirectory()) {
					continue;
				}

				if (node.isRightMissing()) {
					continue;
				}

				singleSelection = node;
				selectionCount++;
			}

			return (selectionCount == 1) ? singleSelection : null;
		}

		return null;
	}

	void touchSelectedSafely() {
		try {
			touchSelectedFiles();
		} catch (Exception exception) {
			MainApp.getLogger().log(Level.SEVERE, "Exception", exception);
			Dialogs.showError(this, exception, "commonui_error");
		}
	}

	void renameSelected(boolean swapSidesFlag) {
		try {
			renameNode(swapSidesFlag);
		} catch (Exception exception) {
			MainApp.getLogger().log(Level.SEVERE, "Exception", exception);
			Dialogs.showError(this, exception, "commonui_error");
		}
	}

	/**
	 * Returns the first selected directory whose left file lists at least one entry, or null;
	 * deleteSelectedFiles uses it to refuse deleting folders that have contents.
	 */
	private ComparisonNode findNonEmptyLeftFolder() {
		for (ComparisonNode node : (List<ComparisonNode>)leftSelection) {
			if (node.isDirectory()) {
				if ((null != node.getLeftFile()) && (node.getLeftFile().listFiles().length > 0)) {
					return node;
				}
			}
		}

		return null;
	}

	private ComparisonNode findNonEmptyRightFolder() {
		for (ComparisonNode node : (List<ComparisonNode>)rightSelection) {
			if (node.isDirectory()) {
				if ((null != node.getRightFile()) && (node.getRightFile().listFiles().length > 0)) {
					return node;
				}
			}
		}

		return null;
	}

	/**
	 * The dialog edits the text of node.toString(). getValue is null when the dialog is closed
	 * without a button, and only OK with a non-empty name calls node.rename, followed by a
	 * repaint. This method relies on getSingleSelection returning a node.
	 */
	void renameNode(boolean swapSidesFlag) throws Exception {
		ComparisonNode node = getSingleSelection();

		JTextField jtf = new JTextField(node.toString());

		JOptionPane jop = new JOptionPane(jtf, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION);

		JDialog jd = jop.createDialog(parent, Messages
				.get("foldercompare_rename_file"));
		jtf.requestFocus();
		jd.setVisible(true);

		if (jop.getValue() != null) {
			if (((Integer) jop.getValue()).intValue() == JOptionPane.OK_OPTION) {
				String name = jtf.getText();

				if (!StringUtils.isEmpty(name)) {
					node.rename(name);
					repaint();
				}
			}
		}
	}

	/**
	 * One timestamp is taken up front, so every touched file gets the same modification time. The
	 * left selection wins when it is non-empty. Directories and entries missing on that side are
	 * skipped. The first failure throws, and files touched before it keep their new time.
	 */
	void touchSelectedFiles() throws Exception {
		Date currentDate = new Date();

		if ((leftSelection != null) && (leftSelection.size() > 0)) {
			for (ComparisonNode node : (List<ComparisonNode>)leftSelection) {
				if (node.isLeftMissing()) {
					continue;
				}

				if (node.isDirectory()) {
					continue;
				}

				if (false == node.getLeftFile().setLastModified(
						currentDate.getTime())) {
					throw Messages.error("umessages",
							"foldercompare_unable_touch_file", node
									.getLeftFile());
				}
			}
		} else if ((rightSelection != null) && (rightSelection.size() > 0)) {
			for (ComparisonNode node : (List<ComparisonNode>)rightSelection) {
				if (node.isRightMissing()) {
					continue;
				}

				if (node.isDirectory()) {
					continue;
				}

				if (false == node.getRightFile().setLastModified(
						currentDate.getTime())) {
					throw Messages.error("umessages",
							"foldercompare_unable_touch_file", node
									.getRightFile());
				}
			}
		}

		repaint();
	}

	/**
	 * Both sides are checked for selected folders with contents before the confirmation appears,
	 * so nothing is deleted when one is found. After the user answers 0, the left selection is
	 * deleted if it is non-empty, otherwise the right one. Each deleted entry has its file cleared
	 * on the node and, if canRemoveFromParent allows, is detached from its parent. A failure
	 * throws immediately; deletions made before it stay on disk, and the final rebuild or repaint
	 * does not run.
	 */
	void deleteSelectedFiles() throws Exception {
		if (leftSelection != null) {
			if (null != findNonEmptyLeftFolder()) {
				throw Messages.error("umessages",
						"foldercompare_folder_not_empty", findNonEmptyLeftFolder()
								.toString());
			}
		}

		if (rightSelection != null) {
			if (null != findNonEmptyRightFolder()) {
				throw Messages.error("umessages",
						"foldercompare_folder_not_empty", findNonEmptyRightFolder()
								.toString());
			}
		}

		int option = Dialogs.confirm(this,
				"foldercompare_delete_file_confirm",
				"foldercompare_delete_file", 0);

		if (option != 0) {
			return;
		}

		boolean someFileDeleted = false;
		boolean treeStructureChanged = false;

		if ((leftSelection != null) && (leftSelection.size() > 0)) {
			for (ComparisonNode node : (List<ComparisonNode>)leftSelection) {
				if (node.isLeftMissing()) {
					continue;
				}

				if (false == FileUtils.delete(node.getLeftFile())) {
					throw Messages.error("umessages",
							"foldercompare_unable_delete_file", node
									.getLeftFile());
				} else {
					someFileDeleted = true;
				}

				node.setLeftFile((File) null);

				if (node.canRemoveFromParent()) {
					if (node.getParent() != null) {
						node.getParent().removeChild(node);
						treeStructureChanged = true;
					}
				}
			}
		} else {
			for (ComparisonNode node : (List<ComparisonNode>)rightSelection) {
				if (node.isRightMissing()) {
					continue;
				}

				if (false == FileUtils.delete(node.getRightFile())) {
					throw Messages.error("umessages",
							"foldercompare_unable_delete_file", node
									.getRightFile());
				} else {
					someFileDeleted = true;
				}

				node.setRightFile((File) null);

				if (node.canRemoveFromParent()) {
					if (node.getParent() != null) {
						node.getParent().removeChild(node);
						treeStructureChanged = true;
					}
				}
			}
		}

		// A removed node changes the tree's shape, so the models are rebuilt; if only files were
		// cleared, refreshing the controls and repainting is enough.
		if (treeStructureChanged) {
			rebuildTrees();
		} else if (someFileDeleted) {
			refreshControls();
			repaint();
		}
	}

	/**
	 * The previous criteria are handed to the dialog. A null result means the dialog was
	 * cancelled, so the old criteria are kept and no search runs.
	 */
	void showFindDialog() {
		FindDialog dlg = new FindDialog(parent,
				searchCriteria, "foldercompare_find_file");
		dlg.setVisible(true);

		FindOptions result = dlg.getResult();

		if (null != result) {
			searchCriteria = result;
			findAndSelect();
		}
	}

	/**
	 * Bound to F3 in buildUi; without saved criteria it behaves like Ctrl+F.
	 */
	void findNext() {
		if (null == searchCriteria) {
			showFindDialog();
		} else {
			findAndSelect();
		}
	}

	/**
	 * Unlike the other selection helpers, the right selection wins here. The search starts from
	 * the first selected node on that side; with nothing selected on either side, searchAll runs
	 * from the root and any hit is shown in the left table. Both searches honor the current view,
	 * and a miss only beeps.
	 */
	private void findAndSelect() {
		if ((rightSelection != null) && (rightSelection.size() > 0)) {
			ComparisonNode foundNode = ((ComparisonNode) rightSelection.get(0)).searchFrom(
					searchCriteria, compareView);

			if (null != foundNode) {
				rightTable.selectNode(foundNode);
				rightTable.scrollToNode(foundNode);
			} else {
				Toolkit.getDefaultToolkit().beep();
			}
		} else {
			boolean hasSelection = true;
			ComparisonNode startNode = comparisonRoot;

			if ((leftSelection != null) && (leftSelection.size() > 0)) {
				startNode = ((ComparisonNode) leftSelection.get(0));
			} else {
				hasSelection = false;
			}

			ComparisonNode foundNode;

			if (hasSelection) {
				foundNode = startNode.searchFrom(searchCriteria, compareView);
			} else {
				foundNode = startNode.searchAll(searchCriteria, compareView);
			}

			if (null != foundNode) {
				leftTable.selectNode(foundNode);
				leftTable.scrollToNode(foundNode);
			} else {
				Toolkit.getDefaultToolkit().beep();
			}
		}
	}

	/**
	 * Clearing compareThread first means onCompareFinished drops any result that still arrives;
	 * comparator.cancel is called to stop the running comparison.
	 */
	void cancelCompare() {
		compareThread = null;

		if (null != comparator) {
			comparator.cancel();
		}

		refreshControls();
	}

	/**
	 * Checks run in this order: both paths non-empty, then the left path exists and is a
	 * directory, then the same for the right path. Each failure shows a message, focuses the
	 * chooser at fault and returns. Both choosers are committed only after every check passes.
	 */
	void validateAndCompare() {
		String sourceName = leftFolderChooser.getPath();
		String targetName = rightFolderChooser.getPath();

		if (StringUtils.isEmpty(sourceName)) {
			Dialogs.showMessage(this,
					"foldercompare_no_source_directory_specified",
					"commonui_error");
			leftFolderChooser.requestFocus();

			return;
		}

		if (StringUtils.isEmpty(targetName)) {
			Dialogs.showMessage(this,
					"foldercompare_no_destination_directory_specified",
					"commonui_error");
			rightFolderChooser.requestFocus();

			return;
		}

		File leftDir = new File(sourceName);
		File rightDir = new File(targetName);

		if (!leftDir.exists()) {
			Dialogs.showMessage(this,
					"foldercompare_no_source_directory", "commonui_error");
			leftFolderChooser.requestFocus();

			return;
		}

		if (!leftDir.isDirectory()) {
			Dialogs.showFormattedMessage(this, "foldercompare_is_not_directory",
					"commonui_error", leftDir.getAbsolutePath());
			leftFolderChooser.requestFocus();

			return;
		}

		if (!rightDir.exists()) {
			Dialogs.showMessage(this,
					"foldercompare_no_destination_directory",
					"commonui_error");
			rightFolderChooser.requestFocus();

			return;
		}

		if (!rightDir.isDirectory()) {
			Dialogs.showFormattedMessage(this, "foldercompare_is_not_directory",
					"commonui_error", rightDir.getAbsolutePath());
			rightFolderChooser.requestFocus();

			return;
		}

		leftFolderChooser.commit();
		rightFolderChooser.commit();

		// runComparison only builds the thread. refreshControls must follow it so that the now
		// non-null compareThread locks the controls, and the thread is started last.
		runComparison(leftDir, rightDir);

		// busy indicator
		refreshControls();
		showBusy();
		compareThread.start();
	}

	/**
	 * The overlay animation and its visibility are toggled together; hideBusy undoes both.
	 */
	protected void showBusy() {
		busyOverlay.start();
		overlayPanel.setOverlayVisible(true);
	}

	protected void hideBusy() {
		busyOverlay.stop();
		overlayPanel.setOverlayVisible(false);
	}

	/**
	 * Runs on the event thread. An error clears compareThread and is reported in the status bar; a
	 * CancelledException shows the cancelled message and no dialog, while any other exception also
	 * gets an error dialog. A result is accepted only if it is non-null and compareThread was not
	 * cleared by cancelCompare in the meantime.
	 */
	protected void onCompareFinished(ComparisonNode comparisonRoot) {
		hideBusy();

		if (null != compareError) {
			compareThread = null;
			refreshControls();

			if (!(compareError instanceof CancelledException)) {
				statusBar.showMessage(compareError.getMessage());
			} else {
				statusBar.showMessage(Messages
						.get("foldercompare_user_cancelled"));
			}

			compareError.printStackTrace();

			if (!(compareError instanceof CancelledException)) {
				Dialogs.showError(this, compareError,
						"foldercompare_error_comparing");
			}

			return;
		}

		if (null != comparisonRoot && null != compareThread) {
			compareThread = null;
			this.comparisonRoot = comparisonRoot;

			leftModel = new CompareTreeModel(true, comparisonRoot);
			leftModel.setView(compareView);

			rightModel = new CompareTreeModel(false, comparisonRoot);
			rightModel.setView(compareView);

			leftTable.setTreeModel(leftModel);
			rightTable.setTreeModel(rightModel);

			leftTable.reload();
			rightTable.reload();

			rebuildTrees();
			refreshControls();
		}
	}

	/**
	 * The panel counts as busy while either worker thread is set. The copy buttons depend on
	 * canCopyLeft and canCopyRight of the root and are false when there is no root.
	 */
	protected void refreshControls() {
		boolean isBusy = ((compareThread != null) || (copyThread != null));

		leftTable.setEnabled(!isBusy);
		rightTable.setEnabled(!isBusy);
		leftFolderChooser.setLocked(isBusy);
		rightFolderChooser.setLocked(isBusy);

		boolean leftCopyEnabled = isLeftCopyable();
		boolean rightCopyEnabled = isRightCopyable();

		toolbar.updateButtonStates(isBusy, comparisonRoot, leftSelection, rightSelection, leftCopyEnabled, rightCopyEnabled);
	}

	private boolean isRightCopyable() {
		return (comparisonRoot != null) && comparisonRoot.canCopyRight();
	}

	private boolean isLeftCopyable() {
		return (comparisonRoot != null) && comparisonRoot.canCopyLeft();
	}

	/**
	 * Builds the thread but does not start it. Filter settings are read when the thread runs, not
	 * when it is created. On success or failure, onCompareFinished is posted to the event thread,
	 * and on failure compareError is set first so the handler can see it.
	 */
	protected void runComparison(final File leftDir, final File rightDir) {
		compareError = null;
		comparator = new FolderComparator(this);

		compareThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					long startTime = System.currentTimeMillis();
					final ComparisonNode result = comparator.compare(
							AppContext.getInstance().getFilterSettings(), leftDir, rightDir);

					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							onCompareFinished(result);
						}
					});
				} catch (Exception e) {
					compareError = e;

					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							onCompareFinished((ComparisonNode) null);
						}
					});
				}
			}
		});
	}

	/**
	 * Both tables start on models with a null root and get matching column widths. The toolbar
	 * takes the top row on its own, and the two folder choosers share the row below. The busy
	 * overlay is laid over the table panel.
	 */
	private void buildUi() {
		toolbar = new FolderComparePanel2(AppContext.getInstance().getFilterSettings(), this);

		final CompareTreeModel model1 = new CompareTreeModel(true, null);
		final CompareTreeModel model2 = new CompareTreeModel(false, null);

		leftTable = new CompareTable(this, true, model1);
		leftTable.setShowGrid(true);
		leftTable.setRootVisible(false);
		leftTable.setHierarchical(true);
		leftTable.setRenderer(new ComparisonRenderer(true));
		leftTable.setColumnWidth(0, 300);
		leftTable.setColumnWidth(1, 100);
		leftTable.setColumnWidth(2, 100);

		rightTable = new CompareTable(this, false, model2);
		rightTable.setShowGrid(true);
		rightTable.setRootVisible(false);
		rightTable.setHierarchical(true);
		rightTable.setRenderer(new ComparisonRenderer(false));
		rightTable.setColumnWidth(0, 300);
		rightTable.setColumnWidth(1, 100);
		rightTable.setColumnWidth(2, 100);

		JPanel tablePanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.gridwidth = 1;

		JScrollPane scrollPane1 = new JScrollPane(leftTable);
		JScrollPane scrollPane2 = new JScrollPane(rightTable);

		// Both scroll panes use the same constraints with equal weights, so they share the panel's
		// width evenly.
		tablePanel.add(scrollPane1, gbc);
		tablePanel.add(scrollPane2, gbc);

		new ScrollSynchronizer(scrollPane1, scrollPane2);

		overlayPanel = new DefaultOverlayable(tablePanel);

		busyOverlay = new BusyOverlay() {
			@Override
			public Dimension getPreferredSize() {
				return new Dimension(300, 300);
			}
		};

		overlayPanel.addOverlayComponent(busyOverlay);

		leftFolderChooser = new FolderChooserField(true);
		rightFolderChooser = new FolderChooserField(false);

		JPanel top = new JPanel(new GridBagLayout());

		// REMAINDER ends the grid row, so the toolbar sits alone and the right chooser closes the
		// row it shares with the left chooser.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		top.add(toolbar, gbc);

		gbc.gridwidth = 1;
		top.add(leftFolderChooser, gbc);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		top.add(rightFolderChooser, gbc);

		statusBar = new StatusLabel();

		setLayout(new BorderLayout());
		add(top, BorderLayout.NORTH);
		add(overlayPanel, BorderLayout.CENTER);
		add(statusBar, BorderLayout.SOUTH);

		// Expanding or collapsing one tree applies the same TreePath to the other; both models are
		// built over the same root nodes, so the path points to the same node on both sides.
		leftTable.getTree().addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				expandNode(true, event.getPath());
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
				collapseNode(true, event.getPath());
			}
		});

		leftTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {
				// Adjusting events fired mid-drag are ignored, so the selection snapshot and
				// button states update once per change.
				if (!event.getValueIsAdjusting()) {
					updateSelection();
				}
			}
		});

		leftTable.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent event) {
				// Gaining focus on one table clears the other table's selection, which keeps the
				// active selection on a single side for the selection helpers.
				rightTable.getSelectionModel().clearSelection();
			}
		});

		leftTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				if (event.getClickCount() == 2) {
					openSelected(true);
				}
			}
		});

		rightTable.getTree().addTreeExpansionListener(new TreeExpansionListener() {
			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				expandNode(false, event.getPath());
			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
				collapseNode(false, event.getPath());
			}
		});

		rightTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {
				if (!event.getValueIsAdjusting()) {
					updateSelection();
				}
			}
		});

		rightTable.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent event) {
				leftTable.getSelectionModel().clearSelection();
			}
		});

		rightTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent event) {
				if (event.getClickCount() == 2) {
					openSelected(false);
				}
			}
		});

		// WHEN_IN_FOCUSED_WINDOW makes Ctrl+F and F3 work wherever focus is inside the window, not
		// only on this panel.
		registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				showFindDialog();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				findNext();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Sets the initial control states, which are idle with no root since no comparison has run
		// yet.
		refreshControls();
	}

	/**
	 * Needs exactly one selected node in the clicked table; unlike getSingleSelection, directories
	 * are allowed. Both sides must have a file. Only the left file decides between archive and
	 * file comparison in the main window.
	 */
	private void openSelected(boolean isLeft) {
		ComparisonNode node;

		if (isLeft) {
			if (leftTable.getSelectedNodes() == null)
				return;

			if (leftTable.getSelectedNodes().size() != 1)
				return;

			node = ((ComparisonNode) leftTable.getSelectedNodes().get(0));
		} else {
			if (rightTable.getSelectedNodes() == null)
				return;

			if (rightTable.getSelectedNodes().size() != 1)
				return;

			node = ((ComparisonNode) rightTable.getSelectedNodes().get(0));
		}

		ComparisonNode item = node;

		File leftFile = item.getLeftFile();
		File rightFile = item.getRightFile();

		if ((null == leftFile) || (null == rightFile)) {
			return;
		}

		try {
			if (FileUtils.isArchive(leftFile)) {
				parent.compareArchives(leftFile, rightFile);
			} else {
				parent.compareFiles(leftFile, rightFile);
			}
		} catch (Exception exception) {
			MainApp.getLogger().log(Level.SEVERE, "Exception", exception);
			Dialogs.showError(this, exception, "commonui_error");
		}
	}

	private void expandNode(boolean leftSideFlag, TreePath path) {
		if (leftSideFlag) {
			rightTable.getTree().expandPath(path);
		} else {
			leftTable.getTree().expandPath(path);
		}
	}

	private void collapseNode(boolean leftSideFlag, TreePath path) {
		if (leftSideFlag) {
			rightTable.getTree().collapsePath(path);
		} else {
			leftTable.getTree().collapsePath(path);
		}
	}

	/**
	 * Reads both tables on every change, so the two snapshots always match the tables' current
	 * state before the controls are refreshed.
	 */
	private void updateSelection() {
		leftSelection = leftTable.getSelectedNodes();
		rightSelection = rightTable.getSelectedNodes();
		refreshControls();
	}

	/**
	 * Called from the copy thread and from the comparator, so the update is posted to the event
	 * thread. It returns true in every case.
	 */
	@Override
	public boolean setStatusMessage(final String message) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				statusBar.showMessage(message);
			}
		});

		return true;
	}

	/**
	 * The percentage is ignored; only the message is forwarded to the status bar.
	 */
	@Override
	public boolean setProgressMessage(int percent, String message) {
		return setStatusMessage(message);
	}
}
