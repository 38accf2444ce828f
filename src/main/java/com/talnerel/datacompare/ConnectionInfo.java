package com.talnerel.datacompare;

import com.talnerel.hsqldb.Container;

/**
 * The two sides of a data compare, under the name the report writer uses.
 */
public class ConnectionInfo extends com.talnerel.compare.ConnectionInfo {

    public ConnectionInfo(Container source, Container destination) {
        super(source, destination);
    }
}
