/*
 * Entry point: adds a file handler to the program's logger in the settings folder, then builds the
 * main window on the Swing event thread.
 */
package com.talnerel.ui;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.SwingUtilities;

import com.talnerel.codec.AppContext;

/**
 * The program's start: sets up logging into the settings folder, then opens the main window.
 */
public class MainApp {

    private static final Logger LOGGER = Logger.getLogger("com.talnerel");
    private static final MainApp INSTANCE = new MainApp();

    public static void main(String[] args) {
        File folder = AppContext.getInstance().getBaseDirectory();
        // Creates the folder if needed so the FileHandler can open its file there.
        folder.mkdirs();
        try {
            // The second argument, true, makes the handler append to an existing log instead of
            // replacing it.
            FileHandler handler = new FileHandler(new File(folder, "backend.log").getPath(), true);
            handler.setFormatter(new SimpleFormatter());
            LOGGER.addHandler(handler);
        } catch (IOException e) {
            // A log that cannot be opened only warns; the program still starts without the file
            // handler.
            LOGGER.log(Level.WARNING, "Can't write the log file in " + folder, e);
        }
        // invokeLater creates and shows the window on the event dispatch thread, as Swing
        // requires.
        SwingUtilities.invokeLater(() -> new MainWindow().setVisible(true));
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public static MainApp getInstance() {
        return INSTANCE;
    }

    public static MainApp instance() {
        return getInstance();
    }

    public void log(Level level, String message, Throwable error) {
        LOGGER.log(level, message, error);
    }
}
