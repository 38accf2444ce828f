package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: an Oracle collection type, or a schema's Collection types folder.
 */
public class CollectionTypesNode extends ObjectNode {

    public CollectionTypesNode(Object userObject) {
        super(userObject);
    }
}
