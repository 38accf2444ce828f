package com.talnerel.ui;

import com.talnerel.hsqldb.NamedDbObject;

/**
 * The card of a DB2 buffer pool: its id, pages and page size.
 */
public class BufferPoolPanel extends ServerObjectCard {

    public void load(NamedDbObject pool) {
        show(pool.getAttributes());
    }
}
