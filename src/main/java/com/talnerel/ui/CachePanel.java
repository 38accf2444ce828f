package com.talnerel.ui;

import com.talnerel.hsqldb.CacheObject;

/**
 * The card of a Sybase named cache: its name and size.
 */
public class CachePanel extends ServerObjectCard {

    public void load(CacheObject cache) {
        show(cache.getAttributes());
    }
}
