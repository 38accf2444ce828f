package com.talnerel.schemacomp.settings;

import com.talnerel.codec.Preferences;

/**
 * The option-page base as the package, queue table and trigger pages name it: the preferences
 * are their field {@code prefs}.
 */
public abstract class ComparePanelBaseO extends ComparePanelBase {

    protected Preferences prefs = preferences;
}
