package com.talnerel.hsqldb.link;

import com.talnerel.hsqldb.DatabaseElement;
import com.talnerel.hsqldb.Schema;

/**
 * A database link (Oracle: read by SchemaCatalog).
 */
public interface Link extends DatabaseElement {

    Schema getSchema();
}
