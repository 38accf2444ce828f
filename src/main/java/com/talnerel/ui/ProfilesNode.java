package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: an Oracle profile, or the Security's Profiles folder.
 */
public class ProfilesNode extends ObjectNode {

    public ProfilesNode(Object userObject) {
        super(userObject);
    }
}
