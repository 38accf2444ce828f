/*
 * Holds the parts of one object reference read from a FROM clause; only the catalog can change
 * after construction, through its setter.
 */
package com.talnerel.editor;

/**
 * An object named in a FROM clause: its catalog and schema (when given), its name and alias.
 */
public class ObjectRef {

    /**
     * Starts empty rather than null, so hasCatalog is false until setCatalog gives a non-empty
     * value.
     */
    private String catalog = "";
    private String schema;
    private final String name;
    private final String alias;

    public ObjectRef(String schema, String name, String alias) {
        this.schema = schema;
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    /**
     * Null and empty both count as no alias, while getAlias still returns the raw value.
     */
    public boolean hasAlias() {
        return alias != null && !alias.isEmpty();
    }

    public String getAlias() {
        return alias;
    }

    public boolean hasSchema() {
        return schema != null && !schema.isEmpty();
    }

    public String getSchema() {
        return schema;
    }

    public boolean hasCatalog() {
        return catalog != null && !catalog.isEmpty();
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }
}
