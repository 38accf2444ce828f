package com.talnerel.ui.settings2;

import javax.swing.JPanel;

import com.talnerel.codec.AppContext;

/**
 * A page of the options dialog: it checks its fields, then saves them in the preferences.
 * Pages save under one of two names; {@link #store()} calls both.
 */
public abstract class SettingsPanel extends JPanel {

    protected com.talnerel.codec.Preferences preferences = AppContext.getInstance().getPreferences();

    /** Throws an exception whose message says what is wrong. */
    public abstract void validateSettings() throws Exception;

    public void save() throws Exception {
    }

    public void saveSettings() throws Exception {
    }

    /** Saves the page's values, whichever name the page saves under. */
    public void store() throws Exception {
        save();
        saveSettings();
    }
}
