/*
 * Replaces the four characters &, <, > and " with their HTML entities, copying every other
 * character unchanged.
 */
package com.talnerel.codec;

/**
 * Escapes text for HTML.
 */
public class HtmlEscaper {

	public static String escape(String text) {
		StringBuilder out = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				// Apostrophes pass through unescaped.
				default: out.append(c);
			}
		}
		return out.toString();
	}
}
