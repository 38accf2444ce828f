package com.talnerel.ui;

import com.talnerel.hsqldb.links.LinkObject;

/**
 * The card of a database link: where it connects and the statement that creates it.
 */
public class LinkPanel extends ObjectCard {

    public void setLink(LinkObject link) {
        show(link, link::getDefinition);
    }
}
