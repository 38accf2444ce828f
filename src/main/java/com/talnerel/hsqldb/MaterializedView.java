/*
 * Models a materialized view in a schema, holding its name, attribute list and source text, and
 * hands SQL generation and child loading to the schema's dialect connection. Ordering compares
 * schema then name, equals relies on that ordering, and hashCode uses the name alone. Children are
 * cached after the first load, and addChild appends to that same list.
 */
package com.talnerel.hsqldb;

import com.talnerel.codec.AttributeLookup;
import com.talnerel.codec.Messages;
import com.talnerel.codec.TableDetails;
import com.talnerel.core.KeyedObject;
import com.talnerel.enums.SQLIdentifierWrapper;
import com.talnerel.enums.SQLKeywordCase;
import com.talnerel.enums.SQLStatementSeparator;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a materialized view with source and attributes.
 */
public class MaterializedView implements Comparable, KeyedObject, TableDetails, DdlProvider, ScriptSource {
    private String name;
    private Schema schema;
    private List attributes;
    private String source;
    private List children = null;

    public MaterializedView(String name, Schema schema, List attributes, String source) {
        this.name = name;
        this.schema = schema;
        this.attributes = attributes;
        this.source = source;
    }

    @Override
    public String toString() {
        return this.getName();
    }

    @Override
    public String getDisplayType() {
        return Messages.getString("commonui_materialized_view");
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public ServerConnection getDialect() {
        return this.schema.getDialect();
    }

    @Override
    public Container getContainer() {
        return this.getSchema();
    }

    @Override
    public Schema getSchema() {
        return this.schema;
    }

    public String getSource() {
        return this.source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public List getAttributes() {
        return this.attributes;
    }

    @Override
    public Object getAttribute(String attributeName) {
        return AttributeLookup.find(this.attributes, attributeName);
    }

    @Override
    public String getStringAttribute(String attributeName) {
        String value = (String)AttributeLookup.find(this.attributes, attributeName);
        // A missing attribute becomes an empty string and a present one is trimmed, e.g. " ABC "
        // yields "ABC"; a non-String value throws ClassCastException.
        return value == null ? "" : value.trim();
    }

    @Override
    public boolean equals(Object object) {
        // Equality comes from compareTo, so views with the same schema and name are equal whatever
        // their attributes or source.
        return this.compareTo(object) == 0;
    }

    @Override
    public int hashCode() {
        return this.name == null ? 0 : this.name.hashCode();
    }

    @Override
    public int compareTo(Object obj) {
        if (obj != null && obj instanceof MaterializedView) {
            MaterializedView mv = (MaterializedView)obj;
            // Names are compared only within the same schema, using case-sensitive
            // String.compareTo.
            if (this.schema.compareTo(mv.schema) != 0) {
                return this.schema.compareTo(mv.schema);
            } else {
                return this.getName().compareTo(mv.getName());
            }
        } else {
            return -1;
        }
    }

    public String getQualifiedName() {
        Schema s = this.getSchema();
        Database d = s.getDatabase();
        ServerConnection c = d.getDialect();
        // With connection c1, database db, schema s and view v this gives "c1::db::s::v", which
        // also serves as the unique key.
        return c.getConnectionName() + "::" + d.getName() + "::" + s.getName() + "::" + this.getName();
    }

    @Override
    public int getTypeCode() {
        return 17;
    }

    @Override
    public String getUniqueKey() {
        return this.getQualifiedName();
    }

    public List getDependents() throws Exception {
        // Calls the same loader as getChildren but never reads or fills the cached children list.
        return this.getDialect().loadMaterializedViewObjects(this);
    }

    public String toSql(SQLKeywordCase keywordCase, SQLStatementSeparator statementSeparator, SQLIdentifierWrapper identifierWrapper, String insertStatementHeader, String batchCommitSize) throws Exception {
        return this.getDialect().generateMaterializedViewSql(this, keywordCase, statementSeparator, identifierWrapper, insertStatementHeader, batchCommitSize);
    }

    @Override
    public List getChildren(boolean reload) throws Exception {
        // A true reload always refetches, replacing any items added through addChild.
        if (null == this.children || reload) {
            this.children = this.getDialect().loadMaterializedViewObjects(this);
        }

        return this.children;
    }

    public void addChild(DbItem item) {
        // Creating the list here lets items be added before any load, and a later
        // getChildren(false) then returns this list without loading.
        if (null == this.children) {
            this.children = new ArrayList();
        }

        this.children.add(item);
    }
}
