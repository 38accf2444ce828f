package com.talnerel.hsqldb;

/**
 * Where a statement runs; none (null) runs it where the connection is.
 */
public interface ExecutionContext {
}
