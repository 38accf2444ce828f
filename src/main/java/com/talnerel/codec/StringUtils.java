package com.talnerel.codec;

import java.util.Locale;
import java.util.Objects;

/**
 * Text helpers.
 */
public class StringUtils {

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNullOrEmpty(String text) {
		return isEmpty(text);
	}

	public static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}

	/** The text repeated count times. */
	public static String repeat(String text, int count) {
		return text.repeat(Math.max(0, count));
	}

	/** The text without outer white space; null becomes "". */
	public static String trimSpaces(String text) {
		return text == null ? "" : text.trim();
	}

	/** The text, or null when it is empty. */
	public static String emptyToNull(String text) {
		return isEmpty(text) ? null : text;
	}

	/** The text without outer white space; null stays null. */
	public static String trim(String text) {
		return text == null ? null : text.trim();
	}

	public static boolean equal(String a, String b) {
		return Objects.equals(a, b);
	}

	public static boolean same(String a, String b) {
		return equal(a, b);
	}

	/** Whether the texts are the same, case aside. */
	public static boolean sameText(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static boolean isEqual(String a, String b) {
		return equal(a, b);
	}

	/** Whether the texts are the same; without matchCase, case aside. */
	public static boolean isEqual(String a, String b, boolean matchCase) {
		return matchCase ? equal(a, b) : sameText(a, b);
	}

	public static boolean areEqual(String a, String b) {
		return equal(a, b);
	}

	/**
	 * Whether the text contains the pattern, ignoring the case unless matchCase is set.
	 */
	public static boolean matches(String text, String pattern, boolean matchCase) {
		if (text == null || pattern == null) {
			return false;
		}
		if (matchCase) {
			return text.contains(pattern);
		}
		return text.toLowerCase(Locale.ROOT).contains(pattern.toLowerCase(Locale.ROOT));
	}

	/**
	 * The text with its line ends made "\n" and its outer white space removed; "" for null.
	 */
	public static String normalize(String text) {
		return text == null ? "" : text.replace("\r\n", "\n").replace('\r', '\n').trim();
	}

	/** The text with each run of white space made one space. */
	public static String simplify(String text) {
		return text == null ? "" : text.replaceAll("\\s+", " ").trim();
	}

	/** The text as an XML tag name: white space made "_", other characters a name can't hold left out. */
	public static String toTagName(String text) {
		return simplify(text).replace(' ', '_').replaceAll("[^\\w.-]", "");
	}

	/** The text as a report shows it. */
	public static String formatText(String text) {
		return normalize(text);
	}

	/** The number in at least two digits. */
	public static String pad2(int number) {
		return pad(number, 2);
	}

	/** A year in at least four digits. */
	public static String padYear(int year) {
		return pad(year, 4);
	}

	/** The number with leading zeros up to the given width. */
	public static String pad(int number, int width) {
		String digits = Integer.toString(number);
		return "0".repeat(Math.max(0, width - digits.length())) + digits;
	}

	/** Whether the text is a whole number. */
	public static boolean isInteger(String text) {
		try {
			Integer.parseInt(text.trim());
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Whether the text is a number. */
	public static boolean isNumeric(String text) {
		try {
			Double.parseDouble(text.trim());
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}
	/** A run of spaces. */
	public static String spaces(int count) {
		return " ".repeat(Math.max(0, count));
	}

	public static String indent(int count) {
		return spaces(count);
	}

	/** The number typed, without spaces around it. */
	public static String cleanNumber(String text) {
		return text.trim();
	}

	/** The text without any white space; "" for null. */
	public static String removeWhitespace(String text) {
		return text == null ? "" : text.replaceAll("\\s+", "");
	}

	public static boolean hasValue(String text) {
		return text != null && !text.isEmpty();
	}

	/** The parts of the text between matches of the regular expression. */
	public static java.util.List<String> split(String text, String regex) {
		return java.util.Arrays.asList(text.split(regex));
	}

	private static final java.util.Set<String> RESERVED = new java.util.HashSet<>(java.util.Arrays.asList(
			"ADD", "ALL", "ALTER", "AND", "AS", "BY", "CREATE", "DATABASE", "DELETE", "DROP", "FROM", "GRANT",
			"GROUP", "INSERT", "INTO", "KEY", "LOGIN", "ON", "OR", "ORDER", "SELECT", "SERVER", "TABLE", "TO",
			"UPDATE", "USER", "VIEW", "WHERE"));

	/** Whether the word is an SQL keyword that must be quoted as a name. */
	public static boolean isReservedWord(String word) {
		return word != null && RESERVED.contains(word.toUpperCase(Locale.ROOT));
	}

	/** Whether the name is a plain identifier: a letter or _ then letters, digits, _, @, # or $. */
	public static boolean isValidIdentifier(String name) {
		return name != null && name.matches("[A-Za-z_][A-Za-z0-9_@#$]*");
	}
}
