/*
 * Checks the folder compare tool against two fixed temporary trees. Before each test, the trees
 * are written with chosen contents and modification times, then Tools > Compare folders is opened
 * and the two folder choosers are set on the event thread. Tests press buttons by their text,
 * answer confirmation dialogs and wait on the status bar or on row counts, since comparisons and
 * copies finish later. The fields left, right and panel are reset before every test and shared by
 * the helpers. A test can call closeWindows and the setup again to rebuild the panel.
 */
package com.talnerel.foldercompare;

import static com.talnerel.SwingDriver.answer;
import static com.talnerel.SwingDriver.dispose;
import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.later;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.press;
import static com.talnerel.SwingDriver.pressMenu;
import static com.talnerel.SwingDriver.showMainWindow;
import static com.talnerel.SwingDriver.waitForWindow;
import static com.talnerel.SwingDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.qarks.util.files.diff.FileLine;
import com.talnerel.codec.AppContext;
import com.talnerel.diffpanel.FileLineCellRenderer;
import com.talnerel.find.FindDialog;
import com.talnerel.ui.MainWindow;

/**
 * Left: same.txt, changed.txt (older), newer.txt (newer, different), leftonly.txt, app.log, sub/a.txt;
 * right: the same but rightonly.txt instead of leftonly.txt and app.log.
 */
class FolderCompareTest {

    /**
     * JUnit gives each test a new empty folder and removes it afterwards.
     */
    @TempDir
    Path folder;
    private File left;
    private File right;
    private FolderComparePanel panel;

    @BeforeEach
    void makeFoldersAndOpenTheCompare() throws Exception {
        // L and R are created on first write, since write makes the parent folders.
        left = folder.resolve("L").toFile();
        right = folder.resolve("R").toFile();
        write(left, "same.txt", "same", 0);
        write(right, "same.txt", "same", 0);
        // changed.txt is 100 seconds older on the left and newer.txt is 100 seconds older on the
        // right. These times decide which side the "copy newer" buttons replace.
        write(left, "changed.txt", "old", -100000);
        write(right, "changed.txt", "newer", 0);
        write(left, "newer.txt", "mine", 0);
        write(right, "newer.txt", "theirs", -100000);
        write(left, "leftonly.txt", "l", 0);
        write(right, "rightonly.txt", "r", 0);
        write(left, "app.log", "log", 0);
        write(left, "sub/a.txt", "a", 0);
        write(right, "sub/a.txt", "a", 0);

        MainWindow window = showMainWindow();
        pressMenu(window, "Tools", "Compare folders...");
        Window dialog = waitForWindow(w -> find(w, FolderComparePanel.class) != null);
        panel = find(dialog, FolderComparePanel.class);
        onEdt(() -> {
            panel.leftFolderChooser.setFile(left);
            panel.rightFolderChooser.setFile(right);
            return null;
        });
    }

    @AfterEach
    void closeWindows() throws Exception {
        // Disposes every open window, the compare dialog and the main window included, so nothing
        // carries over to the next test.
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    private static void write(File folder, String name, String text, long ageMillis) throws Exception {
        File file = new File(folder, name);
        // Names with a slash, such as sub/a.txt, get their folders created here.
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        // Every file is stamped one minute before now plus its age. Age 0 gives 60 seconds ago,
        // and -100000 gives 160 seconds ago.
        file.setLastModified(System.currentTimeMillis() - 60000 + ageMillis);
    }

    private void run() throws Exception {
        onEdt(() -> {
            // The status is cleared first, so the wait below cannot be satisfied by the summary of
            // an earlier run.
            panel.statusBar.showMessage("");
            return null;
        });
        press(panel, "Run the comparison");
        // The end of a comparison is detected from the summary text, which contains "same,".
        waitUntil(() -> panel.statusBar.getText().contains("same,"));
    }

    /**
     * Gives one entry per visible row: the node name if this side has a file, or an empty string
     * if not. A file only on the right therefore shows as "" in the left list.
     */
    private List<String> rows(CompareTable table, boolean left) throws Exception {
        return onEdt(() -> {
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < table.getRowCount(); i++) {
                ComparisonNode node = table.getNode(i);
                rows.add((left ? node.getLeftFile() : node.getRightFile()) == null ? "" : node.toString());
            }
            return rows;
        });
    }

    /**
     * Selects the matching row on the event thread, after giving the table focus. If several rows
     * match, the last one stays selected; if none matches, nothing changes.
     */
    private void select(CompareTable table, String name) throws Exception {
        onEdt(() -> {
            for (int i = 0; i < table.getRowCount(); i++) {
                if (table.getNode(i).toString().equals(name)) {
                    table.requestFocusInWindow();
                    table.setRowSelectionInterval(i, i);
                }
            }
            return null;
        });
    }

    @Test
    void comparingTwoFoldersMarksEachFileAndCountsThem() throws Exception {
        run();
        assertEquals("2 same, 2 different, 2 only on the left, 1 only on the right", onEdt(panel.statusBar::getText));
        assertEquals(List.of("app.log", "changed.txt", "leftonly.txt", "newer.txt", "", "same.txt", "sub", "a.txt"),
                rows(panel.leftTable, true));
        assertEquals(List.of("", "changed.txt", "", "newer.txt", "rightonly.txt", "same.txt", "sub", "a.txt"),
                rows(panel.rightTable, false));

        // The different view keeps five rows, with the empty fifth entry standing for
        // rightonly.txt. The same view keeps sub as the parent of a.txt.
        press(panel, "Show the different files");
        waitUntil(() -> panel.leftTable.getRowCount() == 5);
        assertEquals(List.of("app.log", "changed.txt", "leftonly.txt", "newer.txt", ""), rows(panel.leftTable, true));
        press(panel, "Show the same files");
        waitUntil(() -> panel.leftTable.getRowCount() == 3);
        assertEquals(List.of("same.txt", "sub", "a.txt"), rows(panel.leftTable, true));
        press(panel, "Show all files");
    }

    @Test
    void theSelectedFilterSetDecidesWhatIsCompared() throws Exception {
        // notes.txt.bak ends in .bak, so the *.txt rule does not match it.
        write(left, "notes.txt.bak", "b", 0);
        FilterSet textOnly = new FilterSet("Text only", new ArrayList(List.of(new FilterRule("*.txt", true, true),
                new FilterRule("*", true, false), new FilterRule("*", false, true))), false);
        // The filter settings are shared through AppContext, so the finally block selects the
        // first set again and removes this one for the tests that follow.
        AppContext.getInstance().getFilterSettings().getFilterSets().add(textOnly);
        try {
            // The windows are closed and the compare dialog opened again after the set is added,
            // so its combo offers the new set.
            closeWindows();
            makeFoldersAndOpenTheCompare();
            onEdt(() -> {
                // The first combo with more than one entry is used, and the new set is chosen in
                // it.
                find(panel, JComboBox.class, c -> c.getItemCount() > 1).setSelectedItem(textOnly);
                return null;
            });
            run();
            List<String> names = rows(panel.leftTable, true);
            assertFalse(names.contains("app.log") || names.contains("notes.txt.bak"), names.toString());
            assertTrue(names.contains("same.txt") && names.contains("a.txt"));
        } finally {
            AppContext.getInstance().getFilterSettings().selectFilterSet(
                    (FilterSet) AppContext.getInstance().getFilterSettings().getFilterSets().get(0));
            AppContext.getInstance().getFilterSettings().getFilterSets().remove(textOnly);
        }
    }

    @Test
    void filesAreCopiedUpdatedAndDeletedOnEitherSide() throws Exception {
        run();
        select(panel.rightTable, "changed.txt");
        press(panel, "Copy the selected files to the left");
        answer("Yes");
        // A null copyThread means the copy has ended.
        waitUntil(() -> panel.copyThread == null);
        assertEquals("newer", Files.readString(new File(left, "changed.txt").toPath()));

        select(panel.leftTable, "app.log");
        press(panel, "Delete the selected files");
        // answer returns the text of the dialog it answered, so the prompt wording is checked as
        // well.
        assertEquals("Delete the selected files?", answer("Yes"));
        waitUntil(() -> !new File(left, "app.log").exists());

        press(panel, "Copy newer and missing files to the left");
        // The left now has the same changed.txt and the newer newer.txt, so nothing is replaced.
        // Only rightonly.txt is missing there.
        assertEquals("Update the left: replace 0 older files and add 1 new ones?", answer("Yes"));
        waitUntil(() -> panel.copyThread == null);
        assertTrue(new File(left, "rightonly.txt").exists());
        assertEquals("mine", Files.readString(new File(left, "newer.txt").toPath()));

        press(panel, "Copy newer and missing files to the right");
        // newer.txt is older on the right and gets replaced. leftonly.txt is added; app.log was
        // already deleted.
        assertEquals("Update the right: replace 1 older files and add 1 new ones?", answer("Yes"));
        waitUntil(() -> panel.copyThread == null);
        assertTrue(new File(right, "leftonly.txt").exists());
        assertEquals("mine", Files.readString(new File(right, "newer.txt").toPath()));
        // All six files now match: same.txt, a.txt, changed.txt, newer.txt, leftonly.txt and
        // rightonly.txt. The summary is read without pressing run again.
        assertEquals("6 same, 0 different, 0 only on the left, 0 only on the right", onEdt(panel.statusBar::getText));
    }

    @Test
    void deletingAFolderThatOneSideLacksAsksFirstAndKeepsTheOtherSide() throws Exception {
        write(left, "leftfolder/kept.txt", "k", 0);
        write(right, "rightfolder/kept.txt", "k", 0);
        run();
        // leftfolder exists only on the left, but it is selected in the right table, where its row
        // is empty.
        select(panel.rightTable, "leftfolder");
        press(panel, "Delete the selected files");
        assertEquals("Delete the selected files?", answer("Yes"));
        select(panel.leftTable, "rightfolder");
        press(panel, "Delete the selected files");
        assertEquals("Delete the selected files?", answer("Yes"));
        // Each delete was confirmed, yet both folders and their files remain on the side that has
        // them.
        assertTrue(new File(left, "leftfolder/kept.txt").exists() && new File(right, "rightfolder/kept.txt").exists());
    }

    @Test
    void foldingAFolderKeepsTheFileBelowItSelected() throws Exception {
        // box/b.txt adds a folder and a file on the left, for 10 rows when expanded and 8 when
        // collapsed.
        write(left, "box/b.txt", "b", 0);
        run();
        select(panel.leftTable, "changed.txt");
        press(panel, "Collapse all");
        waitUntil(() -> panel.leftTable.getRowCount() == 8);
        // changed.txt is a top-level row, so it stays selected through collapse and expand.
        assertEquals("[changed.txt]", onEdt(() -> String.valueOf(panel.leftTable.getSelectedNodes())));
        press(panel, "Expand all");
        waitUntil(() -> panel.leftTable.getRowCount() == 10);
        assertEquals("[changed.txt]", onEdt(() -> String.valueOf(panel.leftTable.getSelectedNodes())));
    }

    @Test
    void pairsOpenFindSelectsTreesFoldAndACompareCanBeCancelled() throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(left, "pack.zip")))) {
            zip.putNextEntry(new ZipEntry("inside.txt"));
            zip.write("one".getBytes());
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(right, "pack.zip")))) {
            zip.putNextEntry(new ZipEntry("inside.txt"));
            zip.write("two".getBytes());
        }
        run();

        select(panel.leftTable, "changed.txt");
        // A synthetic click with a click count of 2 is dispatched to the table after the row is
        // selected, which opens the compare window for that row.
        later(() -> panel.leftTable.dispatchEvent(new java.awt.event.MouseEvent(panel.leftTable,
                java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 200, 5, 2, false)));
        Window files = waitForWindow(w -> w instanceof JDialog && "Compare files".equals(((JDialog) w).getTitle()));
        assertEquals(List.of("old", "newer"), lines(files));
        dispose(files);
        select(panel.leftTable, "pack.zip");
        later(() -> panel.leftTable.dispatchEvent(new java.awt.event.MouseEvent(panel.leftTable,
                java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 200, 5, 2, false)));
        Window archives = waitForWindow(w -> w instanceof JDialog && "Differences".equals(((JDialog) w).getTitle()));
        List<String> entries = lines(archives);
        // Both sides list inside.txt with size 3, as "one" and "two" have three bytes each. The
        // rest of the two lines must still differ.
        assertTrue(entries.get(0).startsWith("inside.txt  3  ") && entries.get(1).startsWith("inside.txt  3  "));
        assertFalse(entries.get(0).equals(entries.get(1)));
        dispose(archives);

        select(panel.leftTable, "newer.txt");
        press(panel, "Find a file");
        Window findDialog = waitForWindow(w -> w instanceof FindDialog);
        onEdt(() -> {
            // "A.TX" finding a.txt shows the search ignores case and matches part of a name.
            find(findDialog, JTextField.class).setText("A.TX");
            return null;
        });
        press(findDialog, "Find");
        // The selection prints as a list such as "[a.txt]", so the brackets are stripped before
        // comparing.
        waitUntil(() -> "a.txt".equals(String.valueOf(panel.leftTable.getSelectedNodes())
                .replaceAll("[\\[\\]]", "")));

        press(panel, "Collapse all");
        // Both tables show one row per pair, so their counts move together. Collapsed there are 8
        // top-level rows, and expanding adds a.txt for 9.
        waitUntil(() -> panel.leftTable.getRowCount() == 8 && panel.rightTable.getRowCount() == 8);
        press(panel, "Expand all");
        waitUntil(() -> panel.leftTable.getRowCount() == 9 && panel.rightTable.getRowCount() == 9);

        // A chain of 300 nested folders gives the next comparison a deep tree to walk while Stop
        // is clicked.
        File deep = left;
        for (int i = 0; i < 300; i++) {
            deep = new File(deep, "d" + i);
        }
        deep.mkdirs();
        onEdt(() -> {
            AbstractButton runButton = find(panel, AbstractButton.class, b -> "Run the comparison".equals(b.getToolTipText()));
            AbstractButton stopButton = find(panel, AbstractButton.class, b -> "Stop the comparison".equals(b.getToolTipText()));
            // Both clicks run in one event-thread task, so Stop follows Run with no other event in
            // between.
            runButton.doClick(0);
            stopButton.doClick(0);
            return null;
        });
        waitUntil(() -> "Cancelled".equals(panel.statusBar.getText()));
    }
    /** The first line of each side of a compare window: left, then right. */
    private static List<String> lines(Window window) throws Exception {
        // The first list with a file-line renderer is taken as the left side, and the other one as
        // the right; only element 0 of each is read.
        return onEdt(() -> {
            JList<?> left = find(window, JList.class, l -> l.getCellRenderer() instanceof FileLineCellRenderer);
            JList<?> right = find(window, JList.class, l -> l.getCellRenderer() instanceof FileLineCellRenderer && l != left);
            return List.of(((FileLine) left.getModel().getElementAt(0)).getContent(),
                    ((FileLine) right.getModel().getElementAt(0)).getContent());
        });
    }
}
