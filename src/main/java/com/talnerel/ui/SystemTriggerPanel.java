package com.talnerel.ui;

import com.talnerel.hsqldb.Trigger;

/**
 * The card of an Oracle system trigger (on the database or a schema): its event, status and source.
 */
public class SystemTriggerPanel extends ObjectCard {

    public void load(Trigger trigger) {
        show(trigger, trigger::getSource);
    }
}
