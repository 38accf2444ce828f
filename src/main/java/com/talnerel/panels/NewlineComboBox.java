package com.talnerel.panels;

import javax.swing.JComboBox;

import com.talnerel.codec.Preferences;

/**
 * Picks the line end of a written file, kept in the preference of the given key.
 */
public class NewlineComboBox extends JComboBox<NewlineComboBox.Type> {

    /** A line end. */
    public enum Type {
        LF("\n"), CRLF("\r\n"), CR("\r");

        private final String newline;

        Type(String newline) {
            this.newline = newline;
        }

        public String newline() {
            return newline;
        }
    }

    private final String key;

    public NewlineComboBox(String key) {
        super(Type.values());
        this.key = key;
    }

    public void loadSetting() {
        setSelectedItem(Type.valueOf(Preferences.getString(key)));
    }

    public void saveSetting() {
        Preferences.setString(key, getSelectedType().name());
    }

    public Type getSelectedType() {
        return (Type) getSelectedItem();
    }
}
