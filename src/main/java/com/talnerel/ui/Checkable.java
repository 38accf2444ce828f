package com.talnerel.ui;

/**
 * A property editor that knows whether the user changed something not yet applied. Each editor
 * answers under the name it was written with (isModified or hasChanges); the other names ask the
 * same thing.
 */
public interface Checkable {

    /**
     * Implementations override at least one of these five. Each default forwards to the next, and
     * the chain leads back to isModified.
     */
    default boolean isModified() {
        return hasChanges();
    }

    default boolean hasChanges() {
        return isReady();
    }

    default boolean isDirty() {
        return isModified();
    }

    default boolean isReady() {
        return isShowSqlEnabled();
    }

    default boolean isShowSqlEnabled() {
        return isModified();
    }
}
