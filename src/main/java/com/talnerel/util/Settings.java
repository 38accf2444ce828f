package com.talnerel.util;

import com.talnerel.codec.Preferences;

/**
 * The preferences as the compare dialogs read them: an entry per key, files by path.
 */
public class Settings extends Preferences {

    /**
     * Another name for getPreference, called with the same key.
     */
    public Entry getProperty(String key) {
        return getPreference(key);
    }
}
