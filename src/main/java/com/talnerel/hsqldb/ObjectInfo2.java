package com.talnerel.hsqldb;

/**
 * What the catalog tells of an object, as the property editors read it: {@link ObjectInfo}.
 */
public class ObjectInfo2 extends ObjectInfo {
}
