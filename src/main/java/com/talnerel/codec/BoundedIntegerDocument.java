package com.talnerel.codec;

/**
 * A whole number between min and max: the same as {@link BoundedNumberDocument}.
 */
public class BoundedIntegerDocument extends BoundedNumberDocument {

	public BoundedIntegerDocument(int min, int max, boolean allowBlank) {
		super(min, max, allowBlank);
	}
}
