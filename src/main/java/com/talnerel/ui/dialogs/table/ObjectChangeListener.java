package com.talnerel.ui.dialogs.table;

/**
 * Told when a dialog has changed an object.
 */
public interface ObjectChangeListener {

    void objectChanged(ObjectChange change);
}
