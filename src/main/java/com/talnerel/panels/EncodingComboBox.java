/*
 * Lists common encodings, accepts typed ones, and reads and writes the choice through Preferences
 * under the given key.
 */
package com.talnerel.panels;

import java.nio.charset.Charset;

import javax.swing.JComboBox;

import com.talnerel.codec.Preferences;

/**
 * Picks a file encoding, kept in the preference of the given key.
 */
public class EncodingComboBox extends JComboBox<String> {

    private final String key;

    public EncodingComboBox(String key) {
        this.key = key;
        for (String name : new String[] {"UTF-8", "UTF-16", "ISO-8859-1", "US-ASCII", "windows-1252"}) {
            addItem(name);
        }
        // Editable, so any charset name Java knows can be typed.
        setEditable(true);
    }

    public void loadSelection() {
        setSelectedItem(Preferences.getString(key));
    }

    public void storeSelection() {
        Preferences.setString(key, getEncoding());
    }

    /**
     * Same as loadSelection; saveSetting likewise only calls storeSelection.
     */
    public void loadSetting() {
        loadSelection();
    }

    public void saveSetting() {
        storeSelection();
    }

    /** The chosen encoding's name. */
    public String getEncoding() {
        // Trimmed and made canonical, so " utf8 " gives UTF-8; a name Charset.forName does not
        // know makes it throw.
        return Charset.forName(String.valueOf(getSelectedItem()).trim()).name();
    }
}
