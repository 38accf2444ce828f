package com.talnerel.ui.dialogs.table;

/**
 * A change made to an object (given the object before it and after it); its listeners only learn
 * that it was made.
 */
public class ObjectChange {

    public ObjectChange(Object before, Object after) {
    }
}
