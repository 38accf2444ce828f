/*
 * Represents one named schema of a database and fills its object lists by kind. load asks the
 * connection's metadata reader for tables, views, functions, procedures and sequences, collects
 * triggers, indexes and constraints from the schema's own tables, and hands every other kind to
 * SchemaCatalog. Equality, hashing and ordering go by database first and then name, and the
 * schema's connection is always its database's.
 */
package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;

import com.talnerel.codec.Messages;

/**
 * A schema of a database, whose objects its engine's reader reads.
 */
public class Schema extends ContainerBase {

    /**
     * Together with database this name is the schema's identity, as equals, hashCode and compareTo
     * use it.
     */
    private final String name;
    private final Database database;

    public Schema(String name, Database database) {
        this.name = name;
        this.database = database;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The schema as a statement's context: statements run with it as the current schema. */
    public Schema getSession() {
        return this;
    }

    /** The label of a schema, as the view properties show it. */
    public String getTypeName() {
        return Messages.getString("commonui_schema");
    }

    public String getSchemaName() {
        return getName();
    }

    /** The schema as a statement's context: statements run with it as the current schema. */
    public Schema getIdentifier() {
        return this;
    }

    public Database getDatabase() {
        return database;
    }

    public Database getParent() {
        return database;
    }

    @Override
    public ServerConnection getDialect() {
        return database.getDialect();
    }

    public ServerConnection getConnection() {
        return getDialect();
    }

    public ServerConnection getServer() {
        return getDialect();
    }

    /** The schema's synonyms; with publicSynonyms, the database's public ones too. */
    public List getObjects(boolean reload, boolean publicSynonyms) throws Exception {
        // Copies the schema's synonyms into a new list, so appending the public ones leaves the
        // list that getSynonyms returned unchanged.
        List synonyms = new ArrayList(getSynonyms(reload));
        Schema publicSchema = publicSynonyms ? database.getSchema("PUBLIC") : null;
        // Skipped when the lookup of PUBLIC returns this very schema, which would list every
        // synonym twice, or when it returns null.
        if (publicSchema != null && publicSchema != this) {
            synonyms.addAll(publicSchema.getSynonyms(reload));
        }
        return synonyms;
    }

    public void addPackage(DbPackage dbPackage) throws Exception {
        // Adds to the list getPackages returns, without reloading it; a package already in the
        // list by equals is not added a second time.
        List packages = getPackages(false);
        if (!packages.contains(dbPackage)) {
            packages.add(dbPackage);
        }
    }

    @Override
    protected List load(String kind) throws Exception {
        // Each kind is read through the connection's metadata reader; objects starts empty so the
        // kinds that only append to it still return a list.
        SchemaReaderBase reader = getDialect().getMetadata();
        List objects = new ArrayList();
        switch (kind) {
            case TABLES:
                objects = reader.getTables(this);
                // Comments are applied to the freshly read table list before it is returned.
                reader.applyTableComments(this, objects);
                break;
            case VIEWS:
                objects = reader.getViews(this);
                break;
            case FUNCTIONS:
                objects = reader.getFunctions(this);
                break;
            case PROCEDURES:
                objects = reader.getProcedures(this);
                break;
            case SEQUENCES:
                objects = reader.getSequences(this);
                break;
            case TRIGGERS:
            case INDEXES:
            case CONSTRAINTS:
                // Triggers, indexes and constraints are gathered table by table from the table
                // list without reloading it, so they follow the tables as last read; a schema with
                // no tables yields an empty list.
                for (Object table : getTables(false)) {
                    Table t = (Table) table;
                    objects.addAll(TRIGGERS.equals(kind) ? t.getTriggers(false)
                            : INDEXES.equals(kind) ? t.getIndexes(false) : t.getConstraints(false));
                }
                break;
            default:
                // Kinds that JDBC metadata does not cover go to SchemaCatalog, which returns an
                // empty list for kinds or engines it has no query for.
                objects = SchemaCatalog.read(this, kind);
                break;
        }
        return objects;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object object) {
        // Two schemas are equal when compareTo gives 0, that is same database by its compareTo and
        // same name; anything that is not a Schema, null included, is unequal.
        return compareTo(object) == 0;
    }

    @Override
    public int hashCode() {
        // Hashes the name only, which stays consistent with equals because equal schemas always
        // share a name.
        return name.hashCode();
    }

    @Override
    public int compareTo(Object object) {
        // Any object that is not a Schema, null included, gets -1, so this schema sorts before it.
        if (!(object instanceof Schema)) {
            return -1;
        }
        Schema other = (Schema) object;
        int byDatabase = database.compareTo(other.database);
        return byDatabase != 0 ? byDatabase : name.compareTo(other.name);
    }

    /** The database (catalog) the schema is in. */
    public Database getCatalog() {
        return getDatabase();
    }

    // Objects found by name, as grants name them

    public Function findFunction(String name) throws Exception {
        return getFunction(name);
    }

    public Procedure findProcedure(String name) throws Exception {
        return getProcedure(name);
    }

    public DbPackage findPackage(String name) throws Exception {
        return getPackage(name);
    }

    public ObjectType findObjectType(String name) throws Exception {
        // Linear scan of the object types without reloading them, matching the name exactly and
        // case-sensitively; returns null when none matches.
        for (Object type : getObjectTypes(false)) {
            if (((ObjectType) type).getName().equals(name)) {
                return (ObjectType) type;
            }
        }
        return null;
    }
}
