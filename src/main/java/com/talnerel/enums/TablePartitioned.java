package com.talnerel.enums;

/** Whether an Oracle table is partitioned, as ALL_TABLES tells (YES or NO). */
public enum TablePartitioned {
    YES, NO;

    public boolean isYes() {
        return this == YES;
    }

    public boolean isNo() {
        // With two values, isNo always equals !isYes.
        return this == NO;
    }
}
