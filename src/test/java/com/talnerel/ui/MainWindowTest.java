/*
 * Starts the application as a user would, or just shows the main window, and checks that File >
 * Exit closes it. Exit closes the window either at once or, when the confirm_exit preference is
 * true, only after a Yes in the confirmation box. A No leaves the window open. The after-each hook
 * sets the preference back to false.
 */
package com.talnerel.ui;

import static com.talnerel.SwingDriver.answer;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.pressMenu;
import static com.talnerel.SwingDriver.showMainWindow;
import static com.talnerel.SwingDriver.waitForWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.talnerel.codec.Preferences;

class MainWindowTest {

    @AfterEach
    void askNoMore() {
        Preferences.setString("confirm_exit", "false");
    }

    @Test
    void startOpensTheMainWindowAndExitClosesIt() throws Exception {
        MainApp.main(new String[0]);
        MainWindow window = (MainWindow) waitForWindow(w -> w instanceof MainWindow);
        assertSame(window, MainWindow.getFrame());
        assertEquals("Back end", window.getTitle());

        pressMenu(window, "File", "Exit");
        waitUntilClosed(window);
    }

    @Test
    void exitAsksFirstWhenConfirmExitIsSet() throws Exception {
        Preferences.setString("confirm_exit", "true");
        MainWindow window = showMainWindow();

        pressMenu(window, "File", "Exit");
        assertEquals("Do you want to exit?", answer("No"));
        // The pause gives a close wrongly started by the No answer time to happen before the
        // window is checked.
        Thread.sleep(300);
        assertTrue(onEdt(window::isDisplayable));

        pressMenu(window, "File", "Exit");
        answer("Yes");
        waitUntilClosed(window);
    }

    private static void waitUntilClosed(MainWindow window) throws Exception {
        // Polls up to 100 times with 50 ms pauses, about five seconds in all, and stops early once
        // the window is gone.
        for (int i = 0; i < 100 && onEdt(window::isDisplayable); i++) {
            Thread.sleep(50);
        }
        assertFalse(onEdt(window::isDisplayable));
    }
}
