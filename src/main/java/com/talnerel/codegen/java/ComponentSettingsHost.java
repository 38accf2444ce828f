package com.talnerel.codegen.java;

import java.awt.Component;

/**
 * What holds the component settings: the parent of its questions, told when a name changes.
 */
abstract class ComponentSettingsHost {
    final Component parent;

    ComponentSettingsHost(Component parent) {
        this.parent = parent;
    }

    abstract void refresh();
}
