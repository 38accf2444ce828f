package com.talnerel.ui;

import com.talnerel.hsqldb.Rule;

/**
 * The card of a rule (SQL Server, Sybase).
 */
public class RulePanel extends ObjectCard {

    public void setRule(Rule rule) {
        show(rule, null);
    }
}
