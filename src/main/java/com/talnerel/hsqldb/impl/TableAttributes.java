package com.talnerel.hsqldb.impl;

import com.talnerel.hsqldb.ObjectInfo;

/**
 * What the catalog tells of a table beyond its columns.
 */
public class TableAttributes extends ObjectInfo {
}
