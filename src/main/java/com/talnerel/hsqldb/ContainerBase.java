/*
 * Caches the lists of database objects that a subclass's load method reads, one list per kind name
 * such as "tables" or "synonyms". Every list getter goes through objects, which calls load the
 * first time a kind is asked for or when reload is true. The single-name getters go through find,
 * which scans the cached list and retries with the name case-folded on HSQLDB or PostgreSQL.
 * refresh empties the whole cache, and the add methods append to the cached lists, so callers
 * share one mutable list per kind.
 */
package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.talnerel.hsqldb.objects.Reference;

/**
 * A container whose objects are read by kind, once, unless a reload is asked for.
 * Kinds that the engine's reader does not know are empty.
 */
public abstract class ContainerBase implements Container {

    /**
     * Kind keys passed to load and used as cache keys; other kinds, such as "synonyms" or
     * "tablespaces", are written inline, so a subclass's load must match those spellings exactly.
     */
    protected static final String TABLES = "tables";
    protected static final String VIEWS = "views";
    protected static final String FUNCTIONS = "functions";
    protected static final String PROCEDURES = "procedures";
    protected static final String SEQUENCES = "sequences";
    protected static final String TRIGGERS = "triggers";
    protected static final String INDEXES = "indexes";
    protected static final String CONSTRAINTS = "constraints";
    protected static final String PACKAGES = "packages";

    /**
     * The getters return these cached lists themselves, so changes made to them by a caller or by
     * addTable last until refresh or a reload.
     */
    private final Map<String, List> objects = new HashMap<>();

    /** Forgets the objects read, so that they are read again when asked for. */
    public void refresh(boolean reload) {
        // Drops every kind at once, whatever the argument, so the next getter call for any kind
        // goes back to load.
        objects.clear();
    }

    /** Reads the objects of one kind. */
    protected abstract List load(String kind) throws Exception;

    protected List objects(String kind, boolean reload) throws Exception {
        // A kind absent from the map was never read; reload replaces the cached list with a fresh
        // load result even when one is there.
        List list = objects.get(kind);
        if (list == null || reload) {
            list = load(kind);
            objects.put(kind, list);
        }
        return list;
    }

    /**
     * The object of that name; else, on HSQLDB, which folds unquoted names to upper case, that of the
     * name in upper case, and on PostgreSQL, which folds them to lower case, that of the name in lower case.
     */
    private Object find(String kind, String name) throws Exception {
        // Matches names exactly first, reading the kind through load if it is not cached yet.
        for (Object object : objects(kind, false)) {
            if (object.toString().equals(name)) {
                return object;
            }
        }
        // Example on HSQLDB: "orders" with only "ORDERS" cached fails the exact pass, folds to
        // "ORDERS" and recurses, which finds it. Had it failed too, folding "ORDERS" gives the
        // same text, so the recursion stops with null. A null name matches nothing and yields
        // null.
        String folded = name == null ? null : getDialect().isHsqlDb() ? name.toUpperCase(Locale.ROOT)
                : getDialect().isPostgres() ? name.toLowerCase(Locale.ROOT) : name;
        return folded != null && !folded.equals(name) ? find(kind, folded) : null;
    }

    @Override
    public Table getTable(String name) throws Exception {
        return (Table) find(TABLES, name);
    }

    @Override
    public List getTables(boolean reload) throws Exception {
        return objects(TABLES, reload);
    }

    @Override
    public void addTable(Table table) throws Exception {
        // Goes through objects rather than the map, so tables are read first if they were not yet,
        // and the new table joins that cached list.
        objects(TABLES, false).add(table);
    }

    @Override
    public List getFunctions(boolean reload) throws Exception {
        return objects(FUNCTIONS, reload);
    }

    @Override
    public void addIndex(Index index) {
        // Unlike addTable this triggers no read: when indexes are not cached yet the index is not
        // recorded, and the next getIndexes call returns only what load gives.
        List list = objects.get(INDEXES);
        if (list != null) {
            list.add(index);
        }
    }

    @Override
    public List getIndexes(boolean reload) throws Exception {
        return objects(INDEXES, reload);
    }

    @Override
    public void addTrigger(Trigger trigger) {
        // As with addIndex, only a trigger list already cached is extended.
        List list = objects.get(TRIGGERS);
        if (list != null) {
            list.add(trigger);
        }
    }

    @Override
    public List getAllObjects() throws Exception {
        // A new list, so adding to it leaves the cache untouched; it draws on five kinds without
        // reloading, routines being functions followed by procedures.
        List all = new ArrayList(getTables(false));
        all.addAll(getViews(false));
        all.addAll(getSynonyms(false));
        all.addAll(getSequences(false));
        all.addAll(getRoutines(false));
        return all;
    }

    @Override
    public List getSynonyms(boolean reload) throws Exception {
        return objects("synonyms", reload);
    }

    @Override
    public List getTypes(boolean reload) throws Exception {
        return objects("types", reload);
    }

    @Override
    public List getProcedures(boolean reload) throws Exception {
        return objects(PROCEDURES, reload);
    }

    @Override
    public Tablespace getTablespace(String name) throws Exception {
        return (Tablespace) find("tablespaces", name);
    }

    @Override
    public Synonym getSynonym(String name) throws Exception {
        return (Synonym) find("synonyms", name);
    }

    @Override
    public Procedure getProcedure(String name) throws Exception {
        return (Procedure) find(PROCEDURES, name);
    }

    @Override
    public Function getFunction(String name) throws Exception {
        return (Function) find(FUNCTIONS, name);
    }

    @Override
    public Sequence getSequence(String name) throws Exception {
        return (Sequence) find(SEQUENCES, name);
    }

    @Override
    public View getView(String name) throws Exception {
        return (View) find(VIEWS, name);
    }

    @Override
    public MaterializedView getMaterializedView(String name) throws Exception {
        return (MaterializedView) find("materializedviews", name);
    }

    @Override
    public DbLink getDbLink(String name) throws Exception {
        return (DbLink) find("dblinks", name);
    }

    @Override
    public Udt getUserType(String name) throws Exception {
        // User types are cached under "usertypes", apart from the "types" kind that getType,
        // getObjectTypes and getCollectionTypes use.
        return (Udt) find("usertypes", name);
    }

    @Override
    public Type getType(String name) throws Exception {
        return (Type) find("types", name);
    }

    @Override
    public Constraint2 getConstraint(String name) throws Exception {
        return (Constraint2) find(CONSTRAINTS, name);
    }

    @Override
    public SchemaObject getCluster(String name) throws Exception {
        return (SchemaObject) find("clusters", name);
    }

    @Override
    public Rule getRule(String name) throws Exception {
        return (Rule) find("rules", name);
    }

    @Override
    public DbPackage getPackage(String name) throws Exception {
        return (DbPackage) find(PACKAGES, name);
    }

    @Override
    public Reference getReference(String name) throws Exception {
        return (Reference) find("references", name);
    }

    @Override
    public Procedure getRoutine(String name) throws Exception {
        return getProcedure(name);
    }

    @Override
    public List getSequences(boolean reload) throws Exception {
        return objects(SEQUENCES, reload);
    }

    @Override
    public List getRoutines(boolean reload) throws Exception {
        // The reload flag goes to both kinds, and the merged copy lists functions before
        // procedures.
        List routines = new ArrayList(getFunctions(reload));
        routines.addAll(getProcedures(reload));
        return routines;
    }

    @Override
    public List getTablespaces(boolean reload) throws Exception {
        return objects("tablespaces", reload);
    }

    @Override
    public List getClusters(boolean reload) throws Exception {
        return objects("clusters", reload);
    }

    @Override
    public List getDbLinks(boolean reload) throws Exception {
        return objects("dblinks", reload);
    }

    @Override
    public List getConstraints(boolean reload) throws Exception {
        return objects(CONSTRAINTS, reload);
    }

    @Override
    public List getRules(boolean reload) throws Exception {
        return objects("rules", reload);
    }

    @Override
    public List getUserTypes(boolean reload) throws Exception {
        return objects("usertypes", reload);
    }

    @Override
    public List getPackages(boolean reload) throws Exception {
        return objects(PACKAGES, reload);
    }

    @Override
    public List getMaterializedViews(boolean reload) throws Exception {
        return objects("materializedviews", reload);
    }

    @Override
    public List getMaterializedViewLogs(boolean reload) throws Exception {
        return objects("mviewlogs", reload);
    }

    @Override
    public List getReferences(boolean reload) throws Exception {
        return objects("references", reload);
    }

    @Override
    public List getDomains(boolean reload) throws Exception {
        return objects("domains", reload);
    }

    @Override
    public List getViews(boolean reload) throws Exception {
        return objects(VIEWS, reload);
    }

    @Override
    public List getTriggers(boolean reload) throws Exception {
        return objects(TRIGGERS, reload);
    }

    @Override
    public List getIndexesAll(boolean reload) throws Exception {
        return getIndexes(reload);
    }

    @Override
    public SchemaObject getObject(String name, boolean reload) throws Exception {
        // Scans the combined list from getAllObjects, which never reloads, and matches names
        // exactly, without the case folding that find applies; objects that are not SchemaObject
        // instances are passed over.
        for (Object object : getAllObjects()) {
            if (object instanceof SchemaObject && object.toString().equals(name)) {
                return (SchemaObject) object;
            }
        }
        return null;
    }

    @Override
    public List getJobs(boolean reload) throws Exception {
        return objects("jobs", reload);
    }

    @Override
    public List getColumns(String name) throws MetadataException {
        try {
            // Views are tried when no table has the name, each lookup with find's case folding; if
            // neither exists the result is an empty list, and any failure while reading is wrapped
            // in a MetadataException naming the object.
            Table table = getTable(name);
            if (table == null) {
                table = getView(name);
            }
            return table == null ? new ArrayList() : table.getColumns(false);
        } catch (Exception e) {
            throw new MetadataException("Can't read the columns of " + name, e);
        }
    }

    /** The objects of the list that are of the type. */
    private static List only(List objects, Class type) {
        // Keeps list order and returns a new list; getObjectTypes, for example, keeps only the
        // ObjectType entries of the cached types kind.
        List found = new ArrayList();
        for (Object object : objects) {
            if (type.isInstance(object)) {
                found.add(object);
            }
        }
        return found;
    }

    @Override
    public List getUdts(boolean reload) throws Exception {
        return getUserTypes(reload);
    }

    @Override
    public List getTempTables(boolean reload) throws Exception {
        return objects("temptables", reload);
    }

    @Override
    public List getQueues(boolean reload) throws Exception {
        return objects("queues", reload);
    }

    @Override
    public List getQueueTables(boolean reload) throws Exception {
        return objects("queuetables", reload);
    }

    @Override
    public List getObjectTypes(boolean reload) throws Exception {
        return only(getTypes(reload), ObjectType.class);
    }

    @Override
    public List getCollectionTypes(boolean reload) throws Exception {
        // Same filter as getObjectTypes on the same cached types list, keeping CollectionType
        // entries.
        return only(getTypes(reload), CollectionType.class);
    }
}
