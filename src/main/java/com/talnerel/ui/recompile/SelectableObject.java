/*
 * Wraps a DatabaseObject with a check flag for the selection table. The flag starts true, so each
 * object is compiled unless the user unchecks it. Ordering follows the wrapped object's compareTo.
 * An argument that is not a SelectableObject throws ClassCastException.
 */
package com.talnerel.ui.recompile;

import com.talnerel.hsqldb.DatabaseObject;

public class SelectableObject implements Comparable
{
    private DatabaseObject object;
    private boolean selected = true;
    
    public SelectableObject(DatabaseObject object) {
        this.object = object;
    }

    public boolean isSelected() {
        return selected;
    }

    public DatabaseObject getObject() {
        return object;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int compareObjects(SelectableObject object) {
        return this.object.compareTo(object.object);
    }
    public int compareTo(Object arg0) {
        return compareObjects((SelectableObject)arg0);
    }
    
}
