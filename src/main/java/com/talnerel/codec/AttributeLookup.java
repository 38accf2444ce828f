package com.talnerel.codec;

import java.util.List;

/**
 * Finds the value of a named attribute in a list of {@link DynamicProperties.Property}.
 */
public class AttributeLookup {

	public static Object find(List attributes, String name) {
		if (attributes != null) {
			for (Object item : attributes) {
				DynamicProperties.Property property = (DynamicProperties.Property) item;
				if (property.getName().equalsIgnoreCase(name)) {
					return property.getValue();
				}
			}
		}
		return null;
	}
}
