package com.talnerel.codec;

import java.io.File;

/**
 * The program's shared state: the settings folder and the preferences kept in it.
 * The settings folder is {@code ~/.talnerel}, or the folder that the system property
 * {@code talnerel.settings} names.
 */
public class AppContext {

    public static final String SETTINGS_PROPERTY = "talnerel.settings";

    private static final AppContext INSTANCE = new AppContext();

    private final Preferences preferences = new Preferences();

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public File getBaseDirectory() {
        String folder = System.getProperty(SETTINGS_PROPERTY);
        if (StringUtils.isEmpty(folder)) {
            return new File(System.getProperty("user.home"), ".talnerel");
        }
        return new File(folder);
    }

    public Preferences getPreferences() {
        return preferences;
    }

    /**
     * Window sizes and places are kept with the preferences.
     */
    public Preferences getWindowStateManager() {
        return preferences;
    }
}
