/*
 * Wraps a database object as a name, the connection it came from and a raw attribute list, and
 * orders such objects first by connection and then by name. Equality is defined through compareTo,
 * and the hash uses the name alone, so objects that are equal always hash alike. The static
 * readBufferPools builds these objects from DB2 catalog rows.
 */
package com.talnerel.hsqldb;

import com.talnerel.codec.AttributeLookup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lightweight wrapper for named database objects of a server connection.
 *
 * <p>Holds name, dialect and attributes and provides basic comparison.</p>
 */
public class NamedDbObject implements Comparable {
    protected String name;
    protected ServerConnection dialect;
    /**
     * The raw list is kept as passed and is searched by AttributeLookup in getAttribute.
     */
    protected List attributes;

    public NamedDbObject(String name, ServerConnection dialect, List attributes) {
        this.name = name;
        this.dialect = dialect;
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        return this.getName();
    }

    public String getName() {
        return this.name;
    }

    public List getAttributes() {
        return this.attributes;
    }

    public Object getAttribute(String attributeName) {
        return AttributeLookup.find(this.attributes, attributeName);
    }

    public ServerConnection getDialect() {
        return this.dialect;
    }

    /**
     * Two objects are equal only when their dialects compare as 0 and their names match, and
     * anything that is not a NamedDbObject is unequal.
     */
    @Override
    public boolean equals(Object object) {
        return this.compareTo(object) == 0;
    }

    /**
     * Needs a non-null name, and the same holds for compareTo.
     */
    @Override
    public int hashCode() {
        return getName().hashCode();
    }

    @Override
    public int compareTo(Object obj) {
        // Any non-NamedDbObject, or null, compares as -1, so such values always sort as greater
        // than this object.
        if (obj != null && obj instanceof NamedDbObject) {
            if (0 != this.getDialect().compareTo(((NamedDbObject)obj).getDialect())) {
                return this.getDialect().compareTo(((NamedDbObject)obj).getDialect());
            } else {
                return this.getName().compareTo(((NamedDbObject)obj).getName());
            }
        } else {
            return -1;
        }
    }

    /**
     * Does nothing here, and subclasses may override it to load more state.
     */
    public void initialize() throws Exception {
    }

    /** The buffer pools of the database (DB2 SYSCAT.BUFFERPOOLS) with their pages; none elsewhere. */
    public static List readBufferPools(ServerConnection server) throws Exception {
        // On DB2 the query is run with the key column "bpname", and each row is built through the
        // three-argument constructor; on any other server this returns a new empty list.
        return server.isDb2() ? CatalogRows.objects(server, "SELECT BPNAME, BUFFERPOOLID, NPAGES, PAGESIZE"
                + " FROM SYSCAT.BUFFERPOOLS ORDER BY BPNAME", "bpname", NamedDbObject::new) : new ArrayList();
    }
}
