package com.talnerel.enums;

/** How the PL/SQL compiler treats a class of warnings; preferences keep the ordinal. */
public enum PLSQLCompilerWarnings {
    DISABLE, ENABLE, TREAT_AS_ERROR
}
