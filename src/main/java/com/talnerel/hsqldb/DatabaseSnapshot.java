package com.talnerel.hsqldb;

import java.util.List;

/**
 * The grants a role holds in one database, by kind of object.
 */
@SuppressWarnings("rawtypes")
public interface DatabaseSnapshot {

    Database getDatabase() throws Exception;

    List getColumnGrants() throws Exception;

    List getSchemaAccesses() throws Exception;

    List getTablespaceAccesses() throws Exception;

    List getTableGrants() throws Exception;

    List getViewGrants() throws Exception;

    List getIndexGrants() throws Exception;

    List getProcedureGrants() throws Exception;
}
