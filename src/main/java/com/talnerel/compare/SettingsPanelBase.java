package com.talnerel.compare;

import com.talnerel.codec.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A page of compare settings whose checkboxes are kept in the preferences.
 */
public abstract class SettingsPanelBase extends JPanel {

    protected abstract void loadSettings();

    protected abstract void saveSettings();

    protected void loadSetting(String key, JCheckBox checkBox) {
        checkBox.setSelected(Preferences.getBoolean(key));
    }

    protected void saveSetting(String key, JCheckBox checkBox) {
        Preferences.getEntry(key).setValue(checkBox.isSelected());
    }
}
