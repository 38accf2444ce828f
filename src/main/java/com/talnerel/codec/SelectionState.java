package com.talnerel.codec;

/**
 * The state of a tri-state privilege: granted with grant option (SELECTED), not granted
 * (DESELECTED), or granted without grant option (INDETERMINATE).
 */
public enum SelectionState {
	SELECTED, DESELECTED, INDETERMINATE
}
