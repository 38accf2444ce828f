package com.talnerel.enums;

/** The PL/SQL optimizer level; preferences keep the ordinal, which is the level. */
public enum PLSQLOptimizeLevel {
    NONE, NORMAL, HIGH
}
