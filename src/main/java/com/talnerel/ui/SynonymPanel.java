package com.talnerel.ui;

import com.talnerel.hsqldb.Synonym;

/**
 * The card of a synonym: its catalog attributes, the object it stands for among them.
 */
public class SynonymPanel extends ObjectCard {

    public void load(Synonym synonym) {
        show(synonym, null);
    }
}
