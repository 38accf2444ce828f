/*
 * Wraps a Boolean that may be null; toString gives true, false or null.
 */
package com.talnerel.codec;

/**
 * A boolean column value.
 */
public class BooleanValue {

	private final Boolean value;

	public BooleanValue(Boolean value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
