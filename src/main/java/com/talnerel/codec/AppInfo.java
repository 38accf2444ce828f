package com.talnerel.codec;

/**
 * What the program is: its version, as generated scripts name it.
 */
public class AppInfo {

	public static final String VERSION = "1.0";
}
