package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: an Oracle control file, or the Storage's Control files folder.
 */
public class ControlFilesNode extends ObjectNode {

    public ControlFilesNode(Object userObject) {
        super(userObject);
    }
}
