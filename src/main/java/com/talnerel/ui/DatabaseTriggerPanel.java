package com.talnerel.ui;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.DatabaseTriggerObject;

/**
 * The card of a SQL Server database trigger: whether it is disabled, its dates and its definition.
 */
public class DatabaseTriggerPanel extends ObjectCard {

    public void load(DatabaseTriggerObject trigger) {
        show(trigger.getName(), null, Messages.getString("databasetriggerpanel_kind"), trigger.getAttributes(),
                trigger::getDefinition);
    }
}
