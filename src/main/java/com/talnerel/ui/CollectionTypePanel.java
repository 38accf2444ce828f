package com.talnerel.ui;

import com.talnerel.hsqldb.CollectionType;
import com.talnerel.hsqldb.Type;

/**
 * The card of a collection type: its kind of collection, bound, element type and source.
 */
public class CollectionTypePanel extends ObjectCard {

    public CollectionTypePanel(BrowserModel model) {
    }

    public void setCollectionType(CollectionType collectionType) {
        Type type = (Type) collectionType;
        show(type, type::getSource);
    }
}
