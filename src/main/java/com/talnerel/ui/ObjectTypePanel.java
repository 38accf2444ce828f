package com.talnerel.ui;

import com.talnerel.hsqldb.ObjectType;
import com.talnerel.hsqldb.Type;

/**
 * The card of an object type: its attribute and method counts and its source.
 */
public class ObjectTypePanel extends ObjectCard {

    public ObjectTypePanel(BrowserModel model) {
    }

    public void setObjectType(ObjectType objectType) {
        Type type = (Type) objectType;
        show(type, type::getSource);
    }
}
