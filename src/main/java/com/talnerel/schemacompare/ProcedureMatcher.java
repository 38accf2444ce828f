package com.talnerel.schemacompare;

/**
 * Pairs compared objects of this kind by name.
 */
public class ProcedureMatcher extends NameMatcher {
}
