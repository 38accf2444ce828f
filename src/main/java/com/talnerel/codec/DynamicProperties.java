package com.talnerel.codec;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * The attributes of a database object that are read from the catalog: each has the name of the
 * column it came from, a label for the user and a value.
 */
public class DynamicProperties {

	public static class Property {
		private final String name;
		private final String label;
		private final Object value;

		public Property(String name, String label, Object value) {
			this.name = name;
			this.label = label;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getLabel() {
			return label;
		}

		public Object getValue() {
			return value;
		}

		@Override
		public String toString() {
			return label + ": " + value;
		}
	}

	/**
	 * Adds the value of the result set's column, labelled with the text of the key in the
	 * "cmessages" bundle.
	 */
	public static void add(List properties, ResultSet rs, String column, String labelKey) throws SQLException {
		Object value = rs.getObject(column);
		properties.add(new Property(column, Messages.getBundleString("cmessages", labelKey),
				value == null ? null : value.toString()));
	}
}
