package com.talnerel.hsqldb;

/**
 * A type that columns of an engine can take, with its kind and default size.
 */
public class DataType {

    private final String name;
    private final int category;
    private final Integer size;
    private final Integer precision;
    private final Integer scale;

    /**
     * @param category 1 integer, 2 other number, 3 text, 4 date, 5 time, 6 timestamp, 7 binary,
     *                 8 other, 9 boolean
     */
    public DataType(String name, int category, Integer size, Integer precision, Integer scale) {
        this.name = name;
        this.category = category;
        this.size = size;
        this.precision = precision;
        this.scale = scale;
    }

    public String getName() {
        return name;
    }

    /** Whether a column of the type is given a length: text and binary types. */
    public boolean hasLength() {
        return category == 3 || category == 7;
    }

    /** Whether a column of the type is given a precision and scale: decimal types. */
    public boolean hasPrecision() {
        return precision != null || name.matches("(?i)DEC|DECIMAL|NUMERIC|NUMBER");
    }

    public boolean hasScale() {
        return hasPrecision();
    }

    @Override
    public String toString() {
        return name;
    }
}
