package com.talnerel.util;

import java.io.File;

import com.talnerel.codec.Preferences;
import com.talnerel.codec.StringUtils;

/**
 * The preferences as the compare dialogs read them: an entry per key, files by path.
 */
public class Settings extends Preferences {

    public Entry getProperty(String key) {
        return getPreference(key);
    }

    /** The file whose path the preference holds; null when it is blank. */
    public File getFile(String key) {
        String path = getString(key);
        return StringUtils.isBlank(path) ? null : new File(path);
    }
}
