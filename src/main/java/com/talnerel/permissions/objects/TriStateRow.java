package com.talnerel.permissions.objects;

import com.talnerel.codec.SelectionState;

/**
 * A schema object with whether the privilege is granted and whether with grant option, as read
 * and as edited.
 */
public class TriStateRow {

    private final Object object;
    private SelectionState selection;
    private SelectionState grantOption;
    private SelectionState readSelection;
    private SelectionState readGrantOption;

    public TriStateRow(Object object, SelectionState selection, SelectionState grantOption) {
        this.object = object;
        this.selection = selection;
        this.grantOption = grantOption;
        this.readSelection = selection;
        this.readGrantOption = grantOption;
    }

    public Object getObject() {
        return object;
    }

    public SelectionState getSelection() {
        return selection;
    }

    /** Sets the state as read (while rows are built) or as edited (once {@link #setRead()} ran). */
    public void setSelection(SelectionState selection) {
        this.selection = selection;
    }

    public SelectionState getGrantOption() {
        return grantOption;
    }

    public void setGrantOption(SelectionState grantOption) {
        this.grantOption = grantOption;
    }

    /** Takes the present states as those read. */
    void setRead() {
        readSelection = selection;
        readGrantOption = grantOption;
    }

    SelectionState getReadSelection() {
        return readSelection;
    }

    SelectionState getReadGrantOption() {
        return readGrantOption;
    }
}
