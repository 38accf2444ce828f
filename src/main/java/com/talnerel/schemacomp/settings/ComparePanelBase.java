package com.talnerel.schemacomp.settings;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.Preferences;

/**
 * The base of the schema-compare option pages: ticks their boxes from the {@code schemacomp_*}
 * preferences and saves them back.
 */
public abstract class ComparePanelBase extends JPanel {

    protected Preferences preferences = AppContext.getInstance().getPreferences();

    protected void loadCheck(String key, JCheckBox check) {
        check.setSelected(Preferences.getBoolean(key));
    }

    protected void saveCheck(String key, JCheckBox check) {
        Preferences.setString(key, String.valueOf(check.isSelected()));
    }

    protected void loadCheckBox(String key, JCheckBox check) {
        loadCheck(key, check);
    }

    protected void saveCheckBox(String key, JCheckBox check) {
        saveCheck(key, check);
    }
}
