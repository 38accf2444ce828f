package com.talnerel.enums;

/** Whether an Oracle table is logged, as ALL_TABLES tells (YES or NO). */
public enum TableLogging {
    YES, NO;

    public boolean isYes() {
        // Only YES gives true; NO is the only other value.
        return this == YES;
    }
}
