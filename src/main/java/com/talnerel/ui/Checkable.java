package com.talnerel.ui;

/**
 * A card that edits an object: whether it holds changes that can be shown as SQL and applied.
 */
public interface Checkable {

    default boolean isReady() {
        return isShowSqlEnabled();
    }

    default boolean isShowSqlEnabled() {
        return isReady();
    }
}
