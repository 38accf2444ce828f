package com.talnerel.codec;

import com.talnerel.hsqldb.DbPackage;
import com.talnerel.hsqldb.Schema;

/**
 * The specification (header) of a package, as an item of its own in object lists.
 */
public class ResultHeader {

	private final DbPackage dbPackage;

	public ResultHeader(DbPackage dbPackage) {
		this.dbPackage = dbPackage;
	}

	public DbPackage getPackage() {
		return dbPackage;
	}

	public Schema getSchema() {
		return dbPackage.getSchema();
	}

	public Schema getOwner() {
		return getSchema();
	}

	@Override
	public String toString() {
		return dbPackage.getName();
	}
}
