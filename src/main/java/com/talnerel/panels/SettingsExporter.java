package com.talnerel.panels;

import java.io.File;

/**
 * Told when a compare window's settings have been saved to a file.
 */
public interface SettingsExporter {

    void export(File file) throws Exception;

    default void settingsSaved(File file) throws Exception {
        export(file);
    }
}
