package com.talnerel.ui.properties;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

/**
 * A tab of the owner/name and comment editors: {@link com.talnerel.ui.common.BasePropertyPanel}
 * under the names these tabs use. A tab builds its statements in {@link #getSqlStatements} or in
 * {@link #createStatements}.
 */
public abstract class BasePropertyPanel extends com.talnerel.ui.common.BasePropertyPanel {

    /** True while the subclass fills its fields from the table. */
    protected boolean loading;

    @Override
    protected boolean isLoading() {
        return loading;
    }

    public boolean isModified() {
        return isChanged();
    }

    public boolean hasChanges() {
        return isChanged();
    }

    public List getSqlStatements() throws Exception {
        return createStatements();
    }

    public List createStatements() throws Exception {
        return new ArrayList();
    }

    @Override
    public List getStatements() throws Exception {
        return getSqlStatements();
    }

    public static void makeReadOnly(JTextField field) {
        styleField(field);
    }
}
