package com.talnerel.enums;

/**
 * How a mapped class shares tables with its subclasses: one table for all, one joined table
 * each, or one whole table each.
 */
public enum InheritanceType {
    SUBCLASS, JOINED_SUBCLASS, UNION_SUBCLASS
}
