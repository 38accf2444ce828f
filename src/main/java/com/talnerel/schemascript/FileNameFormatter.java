package com.talnerel.schemascript;

import com.talnerel.hsqldb.DatabaseElement;

/**
 * Makes a file name for an object from a template, where {name} stands for the object's name and
 * {type} for its kind (such as "Table").
 */
public class FileNameFormatter {

	private final DatabaseElement element;

	public FileNameFormatter(DatabaseElement element) {
		this.element = element;
	}

	public String format(String template) {
		return template.replace("{name}", element.getName()).replace("{type}", element.getTypeName());
	}
}
