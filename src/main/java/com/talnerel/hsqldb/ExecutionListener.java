package com.talnerel.hsqldb;

/**
 * What is told of a statement that runs; none is given where the caller only waits for it.
 */
public interface ExecutionListener {
}
