package com.talnerel.hsqldb.link;

import com.talnerel.hsqldb.DatabaseElement;
import com.talnerel.hsqldb.Schema;

/**
 * A database link; none of the engines read here has them.
 */
public interface Link extends DatabaseElement {

    Schema getSchema();
}
