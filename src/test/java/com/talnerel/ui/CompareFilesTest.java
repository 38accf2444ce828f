/*
 * Drives the file comparison dialog of the main window and checks what its two line lists, its
 * status line and its navigation buttons show. Each test writes small text files into a JUnit
 * temporary folder and opens a comparison, either through the Tools menu and two file choosers or
 * by calling compareFiles on the event thread. It then calls showPanel, which stores the diff
 * panel and its two lists in fields. Those fields are shared state, so showPanel must run after
 * each new dialog appears and before rows, statusTexts, selectedRow or button are used.
 */
package com.talnerel.ui;

import static com.talnerel.SwingDriver.answer;
import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.press;
import static com.talnerel.SwingDriver.pressMenu;
import static com.talnerel.SwingDriver.showMainWindow;
import static com.talnerel.SwingDriver.waitForWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.qarks.util.files.diff.FileLine;
import com.talnerel.codec.panels.files.FileSelectorPanel;
import com.talnerel.diffpanel.EolStatusPanel;
import com.talnerel.diffpanel.FileDiffPanel;
import com.talnerel.diffpanel.FileLineCellRenderer;
import com.talnerel.find.FindDialog;

class CompareFilesTest {

    /**
     * JUnit makes a new directory for each test, and file writes every input here, so names such
     * as a.txt never clash between tests.
     */
    @TempDir
    Path folder;
    private MainWindow window;
    /**
     * Set only by showPanel; every helper below that reads the panel or the lists needs showPanel
     * to have run first.
     */
    private FileDiffPanel panel;
    private JList<?> leftList;
    private JList<?> rightList;

    @BeforeEach
    void openMainWindow() throws Exception {
        window = showMainWindow();
    }

    /**
     * Disposes every window the JVM knows of, including choosers, find dialogs and message boxes
     * that a failing step left open, so a later waitForWindow cannot pick one of them up.
     */
    @AfterEach
    void closeWindows() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    @Test
    void comparingTwoFilesMarksChangedAndInsertedLines() throws Exception {
        File left = file("left.txt", "alpha\nbeta\ngamma\n");
        File right = file("right.txt", "alpha\nbets\ngamma\ndelta\n");
        pressMenu(window, "Tools", "Compare files...");
        chooseFile(left);
        chooseFile(right);
        showPanel(waitForWindow(w -> w instanceof JDialog && "Compare files".equals(((JDialog) w).getTitle())));

        // Each row reads content:status, with "-" for a padding row. Here status 1 goes with lines
        // equal on both sides, 3 with beta against bets, and 4 with delta, which has only a
        // padding row on the left.
        assertEquals(List.of("alpha:1", "beta:3", "gamma:1", "-:4"), rows(leftList));
        assertEquals(List.of("alpha:1", "bets:3", "gamma:1", "delta:4"), rows(rightList));
        // Right after opening, the first difference, row 1 (beta/bets), is already selected.
        assertEquals(1, (int) onEdt(leftList::getSelectedIndex));
        // Index 1 of the status labels is the left text and index 4 the right text; only the last
        // character, where beta and bets differ, is marked in bold red.
        assertEquals("<html>bet<font color=\"red\"><b>a</b></font></html>", statusTexts().get(1));
        assertEquals("<html>bet<font color=\"red\"><b>s</b></font></html>", statusTexts().get(4));

        // Next moves from row 1 to row 3, the last difference, and the button then turns off
        // because no difference follows.
        press(panel, "Next difference");
        assertEquals(3, selectedRow());
        assertFalse(onEdt(() -> button("Next difference").isEnabled()));
        // Previous skips the equal gamma row and goes back to row 1.
        press(panel, "Previous difference");
        assertEquals(1, selectedRow());
    }

    @Test
    void anEmptyLeftFileAndOtherLineEndsAreShown() throws Exception {
        File empty = file("empty.txt", "");
        File unix = file("unix.txt", "one\ntwo\n");
        File windows = file("windows.txt", "one\r\ntwo\r\n");
        onEdt(() -> {
            window.compareFiles(empty, unix);
            return null;
        });
        showPanel(waitForWindow(w -> w instanceof JDialog));
        // An empty left file still gets one padding row for each right line, so both sides have
        // two rows.
        assertEquals(List.of("-:4", "-:4"), rows(leftList));
        assertEquals(List.of("one:4", "two:4"), rows(rightList));

        onEdt(() -> {
            window.compareFiles(windows, unix);
            return null;
        });
        // The earlier dialog is still open, so the predicate skips the one that holds the stored
        // panel; without it, waitForWindow could return the first dialog again.
        showPanel(waitForWindow(w -> w instanceof JDialog && find(w, FileDiffPanel.class) != panel));
        assertEquals(List.of("one:1", "two:1"), rows(leftList));
        // Row 0 is selected even though the text matches on both sides; only the line ends differ.
        assertEquals(0, selectedRow());
        List<String> status = statusTexts();
        // Index 2 is the left line end label and index 5 the right one; each is marked in red, CR
        // LF on the left and LF on the right.
        assertTrue(status.get(2).contains("red") && status.get(2).contains("CR LF"));
        assertTrue(status.get(5).contains("red") && status.get(5).endsWith("LF</font></html>"));
    }

    @Test
    void findMovesToTheNextMatchOrSaysItIsNotThere() throws Exception {
        onEdt(() -> {
            window.compareFiles(file("a.txt", "alpha\nbeta\ngamma\n"), file("b.txt", "alpha\nBETA\ngamma\n"));
            return null;
        });
        showPanel(waitForWindow(w -> w instanceof JDialog));

        search("GAM", false);
        // Without match case, GAM finds gamma on row 2.
        assertEquals(2, selectedRow());

        search("GAM", true);
        // With match case, GAM matches no lowercase row, so a message comes up and the selection
        // stays on row 2.
        assertEquals("The text was not found.", answer("OK"));
        assertEquals(2, selectedRow());
    }

    @Test
    void runningWithAMissingLeftFileSaysSo() throws Exception {
        onEdt(() -> {
            window.compareFiles(file("a.txt", "a\n"), file("b.txt", "b\n"));
            return null;
        });
        showPanel(waitForWindow(w -> w instanceof JDialog));
        onEdt(() -> {
            // The first FileSelectorPanel found is taken as the left one; typing a path into its
            // combo editor is enough for Run to read it.
            FileSelectorPanel leftSelector = find(panel, FileSelectorPanel.class);
            find(leftSelector, JComboBox.class).getEditor().setItem(folder.resolve("gone.txt").toString());
            return null;
        });
        press(panel, "Run the comparison");
        assertEquals("The left file does not exist.", answer("OK"));
    }

    private void search(String text, boolean matchCase) throws Exception {
        // The panel's Find button opens the dialog, and the dialog's own Find button then runs the
        // search, so the two presses must happen in this order.
        press(panel, "Find");
        Window dialog = waitForWindow(w -> w instanceof FindDialog);
        onEdt(() -> {
            find(dialog, JTextField.class).setText(text);
            find(dialog, AbstractButton.class, b -> "Match case".equals(b.getText())).setSelected(matchCase);
            return null;
        });
        press(dialog, "Find");
    }

    private File file(String name, String text) throws Exception {
        // The text is written as given, so "\r\n" in the argument gives Windows line ends in the
        // file.
        return Files.writeString(folder.resolve(name), text).toFile();
    }

    private static void chooseFile(File file) throws Exception {
        // Matches any window that holds a chooser; the file set here becomes the chooser's
        // selection, and approveSelection closes it as if Open were pressed.
        Window dialog = waitForWindow(w -> find(w, JFileChooser.class) != null);
        onEdt(() -> {
            JFileChooser chooser = find(dialog, JFileChooser.class);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
    }

    private void showPanel(Window dialog) throws Exception {
        onEdt(() -> {
            panel = find(dialog, FileDiffPanel.class);
            leftList = find(panel, JList.class, l -> l.getCellRenderer() instanceof FileLineCellRenderer);
            // The second list is found by excluding the first, so which side is left depends on
            // find returning the lists in component order.
            rightList = find(panel, JList.class, l -> l.getCellRenderer() instanceof FileLineCellRenderer && l != leftList);
            return null;
        });
    }

    private int selectedRow() throws Exception {
        // The pause gives a selection change started by a press or a search time to take effect
        // before the index is read.
        Thread.sleep(200);
        return onEdt(leftList::getSelectedIndex);
    }

    private AbstractButton button(String tooltip) {
        // Matches on tooltip and runs off the event thread, so callers wrap it in onEdt.
        return find(panel, AbstractButton.class, b -> tooltip.equals(b.getToolTipText()));
    }

    /** The labels of the status line: left sign, left text, left line end, then the same for the right. */
    private List<String> statusTexts() throws Exception {
        return onEdt(() -> {
            List<String> texts = new ArrayList<>();
            EolStatusPanel status = find(panel, EolStatusPanel.class);
            for (java.awt.Component c : status.getComponents()) {
                // Each child of the status panel is cast to JLabel; any other kind of child would
                // throw ClassCastException.
                texts.add(((JLabel) c).getText());
            }
            return texts;
        });
    }

    private static List<String> rows(JList<?> list) throws Exception {
        return onEdt(() -> {
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < list.getModel().getSize(); i++) {
                FileLine line = (FileLine) list.getModel().getElementAt(i);
                // A negative line index marks a padding row, which is shown as "-" in place of its
                // content.
                rows.add((line.getIndex() < 0 ? "-" : line.getContent()) + ":" + line.getStatus());
            }
            return rows;
        });
    }
}
