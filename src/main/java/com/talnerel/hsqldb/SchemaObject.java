/*
 * Base of objects held by a schema. Identity is the exact class, the schema and the name.
 * Attributes are a list searched by name, and privileges are loaded on first use through the
 * overridable loadPrivileges and kept until a reload is asked for.
 */
package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;

import com.talnerel.codec.AttributeLookup;
import com.talnerel.codec.Messages;
import com.talnerel.codec.TableDetails;

/**
 * An object that lives in a schema: a table, view, routine, sequence, trigger and so on.
 */
public class SchemaObject implements Comparable, TableDetails, DatabaseElement {

    protected String name;
    protected final Schema schema;
    protected final List attributes;
    private List privileges;

    public SchemaObject(String name, Schema schema, List attributes) {
        this.name = name;
        this.schema = schema;
        // A null attribute list becomes an empty one, so getAttributes never returns null.
        this.attributes = attributes == null ? new ArrayList() : attributes;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTypeName() {
        return Messages.getString("commonui_object");
    }

    /** The object's own name, without its schema. */
    public String getItemName() {
        return name;
    }

    public String getQualifiedName() {
        // Schema name, a dot, then the object name: schema HR and name EMP give HR.EMP, with no
        // quoting.
        return schema.getName() + "." + name;
    }

    @Override
    public String getFullName() {
        return getQualifiedName();
    }

    @Override
    public Schema getSchema() {
        return schema;
    }

    public ServerConnection getDialect() {
        return schema.getDialect();
    }

    protected SchemaReaderBase reader() throws Exception {
        return getDialect().getMetadata();
    }

    @Override
    public List getAttributes() {
        return attributes;
    }

    @Override
    public Object getAttribute(String attributeName) {
        return AttributeLookup.find(attributes, attributeName);
    }

    @Override
    public String getStringAttribute(String attributeName) {
        Object value = getAttribute(attributeName);
        // A missing attribute gives an empty string; any other value is turned into a string and
        // trimmed.
        return value == null ? "" : value.toString().trim();
    }

    /** The privileges granted on the object, read once unless reload is set. */
    public List getPrivileges(boolean reload) throws Exception {
        // Loaded on the first call and cached; reload forces loadPrivileges to run again.
        if (privileges == null || reload) {
            privileges = loadPrivileges();
        }
        return privileges;
    }

    protected List loadPrivileges() throws Exception {
        return new ArrayList();
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object object) {
        return compareTo(object) == 0;
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public int compareTo(Object object) {
        // Objects of different classes never compare equal, so a table and a view with the same
        // schema and name stay distinct; null also gets -1.
        if (object == null || object.getClass() != getClass()) {
            return -1;
        }
        SchemaObject other = (SchemaObject) object;
        int bySchema = schema.compareTo(other.schema);
        return bySchema != 0 ? bySchema : name.compareTo(other.name);
    }
}
