package com.talnerel.ui;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.DbLink;

/**
 * The card of a materialized view log, named after its master table: its log table and what it records.
 */
public class MaterializedViewLogPanel extends ObjectCard {

    public MaterializedViewLogPanel(BrowserModel model) {
    }

    public void setLog(DbLink log) {
        show(log.getName(), log.getSchema().getName(), Messages.getString("materializedviewlogpanel_kind"),
                log.getAttributes(), null);
    }
}
