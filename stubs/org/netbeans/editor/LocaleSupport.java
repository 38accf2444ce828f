/*
 * Replacement of the old stand-alone NetBeans editor library (not served by any registry; the
 * current modules need the NetBeans platform): only the members that the program calls, over
 * javax.swing.text.
 */
package org.netbeans.editor;

import java.util.ArrayList;
import java.util.List;

/** Finds the editor's texts through the localizers that the program adds. */
public class LocaleSupport {

    /** Gives the text of a key, or null. */
    public interface Localizer {
        String getString(String key);
    }

    private static final List<Localizer> LOCALIZERS = new ArrayList<>();

    public static synchronized void addLocalizer(Localizer localizer) {
        LOCALIZERS.add(localizer);
    }

    /**
     * The text of the key from the first localizer that has it, else from the library's own bundle;
     * the key itself when none has.
     */
    public static synchronized String getString(String key) {
        for (Localizer localizer : LOCALIZERS) {
            try {
                String text = localizer.getString(key);
                if (text != null) {
                    return text;
                }
            } catch (java.util.MissingResourceException e) {
                // the next localizer may have it
            }
        }
        try {
            return java.util.ResourceBundle.getBundle("org.netbeans.editor.Bundle").getString(key);
        } catch (java.util.MissingResourceException e) {
            return key;
        }
    }
}
