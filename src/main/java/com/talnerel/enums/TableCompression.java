package com.talnerel.enums;

/** Whether an Oracle table is compressed, as ALL_TABLES tells (YES or NO). */
public enum TableCompression {
    YES, NO;

    public boolean isYes() {
        // Only YES gives true; NO is the only other value.
        return this == YES;
    }
}
