package com.talnerel.hsqldb.routine;

import java.util.List;

import com.talnerel.hsqldb.Schema;

/**
 * A routine whose source is edited: its schema, name and arguments.
 */
public interface ProcedureSource {

    Schema getSchema();

    String getName();

    /**
     * The arguments (ArgumentType) in their order, read again from the server if reload; with
     * withResult, the result comes first as an argument of mode RETURN.
     */
    List getArguments(boolean reload, boolean withResult) throws Exception;
}
