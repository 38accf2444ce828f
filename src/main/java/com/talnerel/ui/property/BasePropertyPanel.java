package com.talnerel.ui.property;

import java.util.List;

import javax.swing.JTextField;

/**
 * A tab of the Oracle table editor: {@link com.talnerel.ui.common.BasePropertyPanel} under the
 * names its tabs use ({@code loading}, {@code isModified}, {@code collectStatements}).
 */
public abstract class BasePropertyPanel extends com.talnerel.ui.common.BasePropertyPanel {

    /** True while the subclass fills its fields from the table. */
    protected boolean loading;

    /**
     * The common panel reads the loading flag through this, and subclasses set it while they fill
     * their fields.
     */
    @Override
    protected boolean isLoading() {
        return loading;
    }

    public boolean isModified() {
        return isChanged();
    }

    public abstract List collectStatements() throws Exception;

    /**
     * The common panel asks for statements here, and each tab answers through collectStatements.
     */
    @Override
    public List getStatements() throws Exception {
        return collectStatements();
    }

    public static void makeReadOnly(JTextField field) {
        styleField(field);
    }
}
