package com.talnerel.ui;

/**
 * A card that edits an object: whether it holds changes that can be shown as SQL and applied.
 * A card answers under one of the two names; the other hands on to it.
 */
public interface Checkable {

    default boolean isReady() {
        return isShowSqlEnabled();
    }

    default boolean isShowSqlEnabled() {
        return isReady();
    }
}
