package com.talnerel.ui;

import com.talnerel.enums.SQLIdentifierWrapper;
import com.talnerel.enums.SQLKeywordCase;
import com.talnerel.enums.SQLStatementSeparator;
import com.talnerel.hsqldb.MaterializedView;

/**
 * The card of a materialized view: how it is refreshed and the statement that creates it.
 */
public class MaterializedViewPanel extends ObjectCard {

    public MaterializedViewPanel(BrowserModel model) {
    }

    public void setView(MaterializedView view) {
        show(view.getName(), view.getSchema().getName(), view.getDisplayType(), view.getAttributes(),
                () -> view.toSql(SQLKeywordCase.UPPER, SQLStatementSeparator.SEMICOLON, SQLIdentifierWrapper.NONE,
                        null, null));
    }
}
