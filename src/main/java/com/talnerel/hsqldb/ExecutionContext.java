package com.talnerel.hsqldb;

/**
 * Where a statement runs: the database or schema that is made current first. None means the
 * connection's own.
 */
public interface ExecutionContext {
}
