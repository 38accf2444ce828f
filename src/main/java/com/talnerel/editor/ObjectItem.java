/*
 * Wraps a schema object as a completion result whose inserted text is the object's name.
 */
package com.talnerel.editor;

import org.netbeans.editor.ext.CompletionQuery;

import com.talnerel.hsqldb.SchemaObject;

/**
 * A table, view or synonym offered by completion.
 */
public class ObjectItem implements CompletionQuery.ResultItem {

    private final SchemaObject object;

    public ObjectItem(SchemaObject object) {
        this.object = object;
    }

    @Override
    public String getItemText() {
        return object.getName();
    }

    @Override
    public String toString() {
        // The list entry appends the runtime class's simple name in parentheses, so each entry
        // shows what kind of object it is.
        return object.getName() + "  (" + object.getClass().getSimpleName() + ")";
    }
}
