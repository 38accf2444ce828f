package com.talnerel.codec;

/**
 * A whole number; valid when it lies between min and max (or is empty, if blanks are allowed).
 */
public class BoundedNumberDocument extends BoundedTextDocument {

	private final long min;
	private final long max;

	public BoundedNumberDocument(int min, int max, boolean allowBlank) {
		super(1, String.valueOf(max).length(), allowBlank);
		this.min = min;
		this.max = max;
	}

	@Override
	protected boolean accepts(String text) {
		return text.chars().allMatch(Character::isDigit);
	}

	@Override
	public boolean isContentValid() {
		if (getLength() == 0) {
			return super.isContentValid();
		}
		try {
			long value = Long.parseLong(getText(0, getLength()));
			return value >= min && value <= max;
		} catch (Exception e) {
			return false;
		}
	}
}
