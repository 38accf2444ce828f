/*
 * Reports that links can be compared, and pairs a link with the first link of a list that has its
 * name, case aside, or with null.
 */
package com.talnerel.schemacompare;

import java.util.List;

import com.talnerel.model.links.DatabaseLink;

/**
 * The compare of database links.
 */
public class LinkSupport {

    public static boolean isSupported() {
        return true;
    }

    public static DatabaseLink match(DatabaseLink link, List list) {
        return (DatabaseLink) NameMatcher.match(link, list);
    }
}
