package com.talnerel.editor;

import org.netbeans.editor.ext.CompletionQuery;

import com.talnerel.hsqldb.Column2;

/**
 * A column offered by completion, of the object that a FROM clause names.
 */
public class ColumnItem implements CompletionQuery.ResultItem {

    private final Column2 column;

    /**
     * @param qualified whether the column was asked for through its object's name or alias
     */
    public ColumnItem(Column2 column, ObjectRef ref, boolean qualified) {
        this.column = column;
    }

    @Override
    public String getItemText() {
        return column.getName();
    }

    @Override
    public String toString() {
        return column.getName() + "  " + column.getTypeName();
    }
}
