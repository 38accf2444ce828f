package com.talnerel.hsqldb;

/**
 * The schema or database that a statement runs in; none (null) runs it where the connection is.
 */
public interface Identifier {
}
