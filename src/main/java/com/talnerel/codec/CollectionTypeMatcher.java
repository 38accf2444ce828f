package com.talnerel.codec;

/**
 * The tri-state privilege constants under the name the permission code uses: the same values
 * as {@link SelectionState}.
 */
public final class CollectionTypeMatcher {

	public static final SelectionState SELECTED = SelectionState.SELECTED;
	public static final SelectionState DESELECTED = SelectionState.DESELECTED;
	public static final SelectionState INDETERMINATE = SelectionState.INDETERMINATE;

	private CollectionTypeMatcher() {
	}
}
