/*
 * Builds a tree of ComparisonNode objects for two folders by walking both at once. compare makes a
 * root named after the left folder and recurses into each directory found on either side, adding a
 * child for each name the selected filter set accepts. cancel sets a flag that the next recursive
 * step turns into a CancelledException.
 */
package com.talnerel.foldercompare;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import com.talnerel.codec.Messages;
import com.talnerel.codec.ProgressMonitor;
import com.talnerel.codec.exceptions.CancelledException;

/**
 * Compares two folders and everything in them that the selected filter set lets through.
 */
public class FolderComparator {

	private final ProgressMonitor monitor;
	/**
	 * volatile so that a cancel made from another thread is seen by the walking thread at its next
	 * step.
	 */
	private volatile boolean cancelled;

	public FolderComparator(ProgressMonitor monitor) {
		this.monitor = monitor;
	}

	public void cancel() {
		cancelled = true;
	}

	public ComparisonNode compare(FilterSettings filterSettings, File left, File right) throws Exception {
		ComparisonNode root = new ComparisonNode(null, left.getName(), left, right, true);
		compare(filterSettings.getSelectedFilterSet(), root, left, right);
		return root;
	}

	private void compare(FilterSet filter, ComparisonNode node, File left, File right) throws Exception {
		if (cancelled) {
			throw new CancelledException();
		}
		monitor.setStatusMessage(Messages.format("foldercompare_comparing", left == null ? right : left));
		// A sorted set merges both listings, so a name present on both sides yields one node, in
		// name order. A null side, or a list() that returns null, adds nothing.
		TreeSet<String> names = new TreeSet<>();
		for (File folder : new File[] {left, right}) {
			String[] list = folder == null ? null : folder.list();
			if (list != null) {
				names.addAll(Arrays.asList(list));
			}
		}
		for (String name : names) {
			File leftFile = left == null ? null : existing(new File(left, name));
			File rightFile = right == null ? null : existing(new File(right, name));
			// A name can exist on only one side, so the filter and the directory test use
			// whichever file exists, preferring the left.
			File either = leftFile != null ? leftFile : rightFile;
			if (!filter.matches(either)) {
				continue;
			}
			ComparisonNode child = new ComparisonNode(node, name, leftFile, rightFile, either.isDirectory());
			node.addChild(child);
			if (child.isDirectory()) {
				compare(filter, child, leftFile, rightFile);
			}
		}
	}

	private static File existing(File file) {
		return file.exists() ? file : null;
	}
}
