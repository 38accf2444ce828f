/*
 * Holds a column's name, position and descriptive fields, which subclasses and readers in this
 * package set directly through the protected fields; the public constructor also ties the column
 * to a constraint.
 */
package com.talnerel.hsqldb;

/**
 * A named column: of a constraint, or (as {@link Column2}) of a table.
 */
public class Column {

    /** Whether a column takes NULL. */
    public enum Nullability {
        /**
         * Two states only; getNullability maps the nullable flag onto them.
         */
        NULLABLE, NOT_NULL;

        public boolean isNullable() {
            return this == NULLABLE;
        }
    }

    protected final String name;
    protected final int position;
    protected String typeName;
    protected int size;
    protected int scale;
    /**
     * Columns take NULL unless a reader clears this, so a column whose nullability was never set
     * reports NULLABLE.
     */
    protected boolean nullable = true;
    protected String defaultValue;
    protected String comment;
    private Constraint2 constraint;

    public Column(Constraint2 constraint, String name, int position) {
        this(name, position);
        this.constraint = constraint;
    }

    /**
     * Leaves constraint null; Column2 builds table columns through this one.
     */
    protected Column(String name, int position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public String getColumnName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getSize() {
        return size;
    }

    public int getScale() {
        return scale;
    }

    public Nullability getNullability() {
        return nullable ? Nullability.NULLABLE : Nullability.NOT_NULL;
    }

    /**
     * An empty-string default still counts as a default; only null means none.
     */
    public boolean hasDefault() {
        return defaultValue != null;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public String toString() {
        return name;
    }
}
