package com.talnerel.codec;

/**
 * What to look for: the text and whether the case must match.
 */
public class FindOptions {

	private final String findText;
	private final boolean matchCase;

	public FindOptions(String findText, boolean matchCase) {
		this.findText = findText;
		this.matchCase = matchCase;
	}

	public String getFindText() {
		return findText;
	}

	public boolean isMatchCase() {
		return matchCase;
	}

	public String getText() {
		return getFindText();
	}

	/**
	 * The options that {@link StringUtils#matches(String, String, boolean)} takes.
	 */
	public boolean getOptions() {
		return isMatchCase();
	}
}
