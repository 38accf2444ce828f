package com.talnerel.foldercompare;

import com.talnerel.codec.Messages;

/**
 * How many compared files are the same, different, only on the left and only on the right.
 */
public class ComparisonSummary {

	private int same;
	private int different;
	private int leftOnly;
	private int rightOnly;

	void add(ComparisonNode file) {
		if (file.isLeftOnly()) {
			leftOnly++;
		} else if (file.isRightOnly()) {
			rightOnly++;
		} else if (file.isDifferent()) {
			different++;
		} else {
			same++;
		}
	}

	@Override
	public String toString() {
		return Messages.format("foldercompare_summary", same, different, leftOnly, rightOnly);
	}
}
