package com.talnerel.ui;

import com.talnerel.hsqldb.PublicLinkItem;

/**
 * The card of a public database link, shown as any database link.
 */
public class PublicLinkContentPanel extends LinkPanel {

    public void load(PublicLinkItem link) {
        setLink(link);
    }
}
