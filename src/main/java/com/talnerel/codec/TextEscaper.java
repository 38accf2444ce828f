package com.talnerel.codec;

/**
 * Escapes text for XML: the characters HTML escapes are the ones XML needs escaped.
 */
public class TextEscaper extends HtmlEscaper {

	public static String escapeXml(String text) {
		return escape(text);
	}
}
