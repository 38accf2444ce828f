package com.talnerel.model;

import com.talnerel.hsqldb.GlobalTempTable;

/**
 * A global temporary table as the schema compare lists it.
 */
public interface TempTable extends GlobalTempTable {
}
