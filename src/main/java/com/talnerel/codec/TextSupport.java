package com.talnerel.codec;

import javax.swing.JTextArea;

/**
 * Sets up a text area of free text, as {@link ButtonStyles#styleTextArea} does.
 */
public class TextSupport {

	public static void install(JTextArea area) {
		ButtonStyles.styleTextArea(area);
	}
}
