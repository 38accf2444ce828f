package com.talnerel.panels;

import java.io.File;

/**
 * Told when a compare's settings have been saved to a file.
 */
public interface SettingsExporter {

    void settingsSaved(File file);

    default void export(File file) {
        settingsSaved(file);
    }
}
