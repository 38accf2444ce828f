package com.talnerel.codec;

/**
 * Values of preferences shared by several parts.
 */
public class Constants {

	/** Where the browser shows the schema of an object: not, before or after its name. */
	public static final Integer SCHEMA_NONE = 0;
	public static final Integer SCHEMA_BEFORE = 1;
	public static final Integer SCHEMA_AFTER = 2;
}
