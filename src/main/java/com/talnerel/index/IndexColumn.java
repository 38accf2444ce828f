package com.talnerel.index;

/**
 * A column of the indexed table, as the index form lists it: whether the index takes it, and
 * whether in descending order.
 */
public class IndexColumn {

	private final String name;
	private boolean included;
	private boolean descending;

	public IndexColumn(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isIncluded() {
		return included;
	}

	public void setIncluded(Boolean included) {
		this.included = Boolean.TRUE.equals(included);
	}

	public boolean isDescending() {
		return descending;
	}

	public void setDescending(Boolean descending) {
		this.descending = Boolean.TRUE.equals(descending);
	}
}
