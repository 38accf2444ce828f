package com.talnerel.codec;

import java.util.List;

import com.talnerel.hsqldb.Schema;

/**
 * A schema object with the attributes read from the catalog.
 */
public interface TableDetails {

	String getName();

	Schema getSchema();

	List getAttributes();

	Object getAttribute(String attributeName);

	String getStringAttribute(String attributeName);
}
