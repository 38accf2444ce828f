package com.talnerel.ui.dialogs.table;

/**
 * A change made to an object: the object before it and after it.
 */
public class ObjectChange {

    private final Object before;
    private final Object after;

    public ObjectChange(Object before, Object after) {
        this.before = before;
        this.after = after;
    }

    public Object getBefore() {
        return before;
    }

    public Object getAfter() {
        return after;
    }
}
