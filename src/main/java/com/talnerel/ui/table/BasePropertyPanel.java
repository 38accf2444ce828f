package com.talnerel.ui.table;

import java.util.List;

/**
 * A tab of the MySQL table editor: {@link com.talnerel.ui.common.BasePropertyPanel} under the
 * names its tabs use ({@code loading}, {@code hasChanges}, {@code buildStatements}).
 */
public abstract class BasePropertyPanel extends com.talnerel.ui.common.BasePropertyPanel {

    /** True while the subclass fills its fields from the table. */
    protected boolean loading;

    @Override
    protected boolean isLoading() {
        return loading;
    }

    public boolean hasChanges() {
        return isChanged();
    }

    public abstract List buildStatements() throws Exception;

    @Override
    public List getStatements() throws Exception {
        return buildStatements();
    }
}
