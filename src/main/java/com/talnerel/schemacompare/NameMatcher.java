package com.talnerel.schemacompare;

import java.util.List;

import com.talnerel.hsqldb.DatabaseElement;
import com.talnerel.model.links.DatabaseLink;

/**
 * Finds the object of the other side that a compared object is paired with: the one of the same
 * name, case aside. The matchers of each kind of object are this one under their names.
 */
public class NameMatcher {

    static String nameOf(Object object) {
        if (object instanceof DatabaseElement) {
            return ((DatabaseElement) object).getName();
        }
        if (object instanceof DatabaseLink) {
            return ((DatabaseLink) object).getName();
        }
        return String.valueOf(object);
    }

    /** The object of the list with the object's name, or null. */
    public static Object match(Object object, List list) {
        String name = nameOf(object);
        for (Object other : list) {
            if (name.equalsIgnoreCase(nameOf(other))) {
                return other;
            }
        }
        return null;
    }
}
