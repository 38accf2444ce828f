package com.talnerel.foldercompare;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.talnerel.codec.FindOptions;
import com.talnerel.codec.StringUtils;
import com.talnerel.enums.FolderCompareView;

/**
 * One name in two compared folders: the file or folder on the left, on the right, or on both
 * sides, and whether they differ.
 */
public class ComparisonNode {

	private String name;
	private final boolean directory;
	private final ComparisonNode parent;
	private final List<ComparisonNode> children = new ArrayList<>();
	private File leftFile;
	private File rightFile;
	private boolean contentDiffers;

	public ComparisonNode(ComparisonNode parent, String name, File leftFile, File rightFile, boolean directory) {
		this.parent = parent;
		this.name = name;
		this.leftFile = leftFile;
		this.rightFile = rightFile;
		this.directory = directory;
		// The files are compared once when the node is built, so building a node reads both files
		// when both are there.
		compareContents();
	}

	/** Compares the two files, when there are two: first by size, then byte by byte. */
	private void compareContents() {
		// Reset first, so that a side set to null later does not keep an earlier result.
		contentDiffers = false;
		if (!directory && leftFile != null && rightFile != null) {
			try {
				// Different sizes settle it without reading the files. Files.mismatch gives -1
				// only when the contents are equal. For example, 10 bytes against 12 bytes differ
				// at once.
				contentDiffers = leftFile.length() != rightFile.length()
						|| Files.mismatch(leftFile.toPath(), rightFile.toPath()) != -1;
			} catch (IOException e) {
				// A file that can't be read counts as different.
				contentDiffers = true;
			}
		}
	}

	public void addChild(ComparisonNode child) {
		children.add(child);
	}

	public void removeChild(ComparisonNode child) {
		children.remove(child);
	}

	public List getChildren() {
		return children;
	}

	public ComparisonNode getParent() {
		return parent;
	}

	public boolean isDirectory() {
		return directory;
	}

	public File getLeftFile() {
		return leftFile;
	}

	public File getRightFile() {
		return rightFile;
	}

	public void setLeftFile(File leftFile) {
		this.leftFile = leftFile;
		compareContents();
	}

	public void setRightFile(File rightFile) {
		this.rightFile = rightFile;
		compareContents();
	}

	public boolean isLeftMissing() {
		return leftFile == null;
	}

	public boolean isRightMissing() {
		return rightFile == null;
	}

	public boolean isLeftOnly() {
		return leftFile != null && rightFile == null;
	}

	public boolean isRightOnly() {
		return leftFile == null && rightFile != null;
	}

	/** Whether the sides differ: one is missing, the contents differ, or (a folder) something in it differs. */
	public boolean isDifferent() {
		// A folder with both sides present and nothing differing below is the same, including an
		// empty one.
		if (leftFile == null || rightFile == null || contentDiffers) {
			return true;
		}
		for (ComparisonNode child : children) {
			if (child.isDifferent()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Whether the file on that side needs the other side's copy: it is missing there, or it
	 * differs and is the older one.
	 */
	public boolean isDifferentOn(boolean leftSide) {
		File here = leftSide ? leftFile : rightFile;
		File there = leftSide ? rightFile : leftFile;
		// There is no copy on the other side to take, so this side never needs one.
		if (there == null) {
			return false;
		}
		// && binds before ||, so this reads as "missing here, or differing and older". With equal
		// times, neither side needs the other's copy.
		return here == null || contentDiffers && here.lastModified() < there.lastModified();
	}

	/** Whether a file somewhere below needs the right side's copy on the left. */
	public boolean canCopyLeft() {
		return canCopy(true);
	}

	/** Whether a file somewhere below needs the left side's copy on the right. */
	public boolean canCopyRight() {
		return canCopy(false);
	}

	private boolean canCopy(boolean toLeft) {
		// A file decides for itself. A folder decides only through its children, so an empty
		// folder on one side only gives false.
		if (!directory) {
			return isDifferentOn(toLeft);
		}
		for (ComparisonNode child : children) {
			if (child.canCopy(toLeft)) {
				return true;
			}
		}
		return false;
	}

	public boolean isCopyToLeftBlocked() {
		return rightFile == null;
	}

	public boolean isCopyToRightBlocked() {
		return leftFile == null;
	}

	/** Whether neither side has the file any more. */
	public boolean canRemoveFromParent() {
		return leftFile == null && rightFile == null;
	}

	/**
	 * This is true for a file that is the same on both sides. For a folder, both sides must exist
	 * and something below must be the same.
	 */
	private boolean hasSame() {
		if (!directory) {
			return !isDifferent();
		}
		if (leftFile == null || rightFile == null) {
			return false;
		}
		for (ComparisonNode child : children) {
			if (child.hasSame()) {
				return true;
			}
		}
		// An empty folder present on both sides counts as the same.
		return children.isEmpty();
	}

	private boolean isShown(FolderCompareView view) {
		switch (view) {
			case DIFFERENT:
				return isDifferent();
			case SAME:
				return hasSame();
			default:
				return true;
		}
	}

	/** The children that the view shows. */
	public List getFilteredChildren(FolderCompareView view) {
		List<ComparisonNode> shown = new ArrayList<>();
		for (ComparisonNode child : children) {
			if (child.isShown(view)) {
				shown.add(child);
			}
		}
		return shown;
	}

	/** The counts of the files that the view shows below this node. */
	public ComparisonSummary getSummary(FolderCompareView view) {
		ComparisonSummary summary = new ComparisonSummary();
		count(summary, view);
		return summary;
	}

	private void count(ComparisonSummary summary, FolderCompareView view) {
		// Folders are not counted themselves. Files below a folder that the view hides are not
		// counted either.
		for (ComparisonNode child : (List<ComparisonNode>) getFilteredChildren(view)) {
			if (child.isDirectory()) {
				child.count(summary, view);
			} else {
				summary.add(child);
			}
		}
	}

	/** Renames the file (or folder) on each side where it exists. */
	public void rename(String newName) throws IOException {
		// The left side is renamed before the right. If the right rename throws, the left keeps
		// its new name and name keeps its old value.
		if (leftFile != null) {
			leftFile = renamed(leftFile, newName);
		}
		if (rightFile != null) {
			rightFile = renamed(rightFile, newName);
		}
		// The children's File objects still hold the old path, so they are rebuilt under the
		// renamed parents.
		for (ComparisonNode child : children) {
			child.relocate(leftFile, rightFile);
		}
		name = newName;
	}

	/** Points the files of this node and those below it into the given parent folders. */
	private void relocate(File leftParent, File rightParent) {
		// When a side is missing in the parent, the child's file on that side is left as it is.
		if (leftFile != null && leftParent != null) {
			leftFile = new File(leftParent, leftFile.getName());
		}
		if (rightFile != null && rightParent != null) {
			rightFile = new File(rightParent, rightFile.getName());
		}
		for (ComparisonNode child : children) {
			child.relocate(leftFile, rightFile);
		}
	}

	private static File renamed(File file, String newName) throws IOException {
		File target = new File(file.getParentFile(), newName);
		if (!file.renameTo(target)) {
			throw new IOException("Can't rename " + file + " to " + newName);
		}
		return target;
	}

	/** The next node after this one, in the order shown, whose name matches; null when none. */
	public ComparisonNode searchFrom(FindOptions options, FolderCompareView view) {
		List<ComparisonNode> all = new ArrayList<>();
		root().listShown(all, view);
		// When this node is not shown, indexOf gives -1, so the search starts from the top of the
		// tree.
		for (int i = all.indexOf(this) + 1; i < all.size(); i++) {
			if (StringUtils.matches(all.get(i).name, options.getText(), options.getOptions())) {
				return all.get(i);
			}
		}
		return null;
	}

	/** The first node below this one, in the order shown, whose name matches; null when none. */
	public ComparisonNode searchAll(FindOptions options, FolderCompareView view) {
		List<ComparisonNode> all = new ArrayList<>();
		listShown(all, view);
		for (ComparisonNode node : all) {
			// listShown puts this node first, so it is skipped here.
			if (node != this && StringUtils.matches(node.name, options.getText(), options.getOptions())) {
				return node;
			}
		}
		return null;
	}

	private void listShown(List<ComparisonNode> all, FolderCompareView view) {
		// Parents come before their children, in the order the tree shows them.
		all.add(this);
		for (ComparisonNode child : (List<ComparisonNode>) getFilteredChildren(view)) {
			child.listShown(all, view);
		}
	}

	private ComparisonNode root() {
		return parent == null ? this : parent.root();
	}

	@Override
	public String toString() {
		return name;
	}
}
