/*
 * Declares what a schema or database container must offer: one getter per object kind by name, and
 * list getters for each kind of object. Each list getter takes a boolean reload flag, and
 * implementations decide how to act on it. The lists are raw, so callers must cast each element to
 * the type they expect. Only addTable, addIndex and addTrigger add objects. The string arrays are
 * the table-type filters that the container exposes.
 */
package com.talnerel.hsqldb;

import com.talnerel.hsqldb.objects.Reference;

import java.util.List;

/**
 * Container representing logical containers (schemas or databases) and their objects.
 *
 * <p>Defines access to tables, views, functions, procedures, synonyms and other
 * object collections exposed by servers.</p>
 */
public interface Container extends Comparable {
    /**
     * Each array has one element, and the strings match the standard JDBC table-type names.
     */
    String[] TABLE_TYPES = {
        "TABLE"
    };
    String[] VIEW_TYPES = {
        "VIEW"
    };
    /**
     * SYSTEM_TABLE_TYPE holds the same string as the single element of SYSTEM_TABLE_TYPES, so if
     * one is changed the other must be changed too.
     */
    String SYSTEM_TABLE_TYPE = "SYSTEM TABLE";
    String[] SYSTEM_TABLE_TYPES = {
        "SYSTEM TABLE"
    };

    Table getTable(String name) throws Exception;

    List getTables(boolean reload) throws Exception;

    /**
     * Unlike addIndex and addTrigger, this may throw a checked exception.
     */
    void addTable(Table table) throws Exception;

    List getFunctions(boolean reload) throws Exception;

    /**
     * Declares no checked exception, so implementations cannot throw one from here.
     */
    void addIndex(Index index);

    List getIndexes(boolean reload) throws Exception;

    void addTrigger(Trigger trigger);

    List getAllObjects() throws Exception;

    List getSynonyms(boolean reload) throws Exception;

    List getTypes(boolean reload) throws Exception;

    List getProcedures(boolean reload) throws Exception;

    Tablespace getTablespace(String name) throws Exception;

    Synonym getSynonym(String name) throws Exception;

    Procedure getProcedure(String name) throws Exception;

    Function getFunction(String name) throws Exception;

    Sequence getSequence(String name) throws Exception;

    View getView(String name) throws Exception;

    MaterializedView getMaterializedView(String name) throws Exception;

    DbLink getDbLink(String name) throws Exception;

    Udt getUserType(String name) throws Exception;

    Type getType(String name) throws Exception;

    Constraint2 getConstraint(String name) throws Exception;

    /**
     * Returns a plain SchemaObject, not a type specific to clusters.
     */
    SchemaObject getCluster(String name) throws Exception;

    Rule getRule(String name) throws Exception;

    DbPackage getPackage(String name) throws Exception;

    Reference getReference(String name) throws Exception;

    /**
     * Returns the same Procedure type as getProcedure, so both kinds of routine share one type.
     */
    Procedure getRoutine(String name) throws Exception;

    List getSequences(boolean reload) throws Exception;

    List getRoutines(boolean reload) throws Exception;

    List getTablespaces(boolean reload) throws Exception;

    List getClusters(boolean reload) throws Exception;

    List getDbLinks(boolean reload) throws Exception;

    List getConstraints(boolean reload) throws Exception;

    List getRules(boolean reload) throws Exception;

    List getUserTypes(boolean reload) throws Exception;

    List getPackages(boolean reload) throws Exception;

    List getMaterializedViews(boolean reload) throws Exception;

    /** The materialized view logs (Oracle), one per master table. */
    List getMaterializedViewLogs(boolean reload) throws Exception;

    List getReferences(boolean reload) throws Exception;

    List getDomains(boolean reload) throws Exception;

    List getViews(boolean reload) throws Exception;

    List getTriggers(boolean reload) throws Exception;

    List getIndexesAll(boolean reload) throws Exception;

    /**
     * Looks up an object of any kind by name alone and takes the reload flag that the list getters
     * take.
     */
    SchemaObject getObject(String name, boolean reload) throws Exception;

    List getJobs(boolean reload) throws Exception;

    ServerConnection getDialect();

    String getName();

    /**
     * Throws the narrower MetadataException and takes no reload flag, unlike most getters here.
     */
    List getColumns(String name) throws MetadataException;

    List getUdts(boolean reload) throws Exception;

    List getTempTables(boolean reload) throws Exception;

    List getQueues(boolean reload) throws Exception;

    List getQueueTables(boolean reload) throws Exception;

    List getObjectTypes(boolean reload) throws Exception;

    List getCollectionTypes(boolean reload) throws Exception;
}
