/*
 * Lets the user choose the path for the left or right side of a comparison by typing it, picking a
 * recent one, or browsing. The label and the chooser's mode are fixed at construction. The text in
 * the combo box editor is the current path, and refresh moves it to the top of a recent list that
 * lives as long as the panel.
 */
package com.talnerel.codec.panels.files;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.talnerel.codec.Messages;

/**
 * Picks a file (or a folder) for one side of a comparison: a path that can be typed, the paths
 * used before, and a button that browses.
 */
public class FileSelectorPanel extends JPanel {

    private final JComboBox<String> pathBox = new JComboBox<>();
    private final DefaultComboBoxModel<String> recentPaths = new DefaultComboBoxModel<>();
    /**
     * True makes browse accept folders only; false, files only.
     */
    private final boolean directories;

    public FileSelectorPanel(boolean left, boolean directories) {
        super(new BorderLayout(4, 0));
        this.directories = directories;
        pathBox.setModel(recentPaths);
        pathBox.setEditable(true);
        JButton browseButton = new JButton("...");
        browseButton.setToolTipText(Messages.getString("commonui_browse"));
        browseButton.addActionListener(e -> browse());
        add(new JLabel(Messages.getString(left ? "fileselector_left" : "fileselector_right")), BorderLayout.WEST);
        add(pathBox, BorderLayout.CENTER);
        add(browseButton, BorderLayout.EAST);
    }

    private void browse() {
        // The chooser opens at the typed path, so browsing starts near the current choice.
        JFileChooser chooser = new JFileChooser(getFilePath());
        chooser.setFileSelectionMode(directories ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            setFile(chooser.getSelectedFile());
        }
    }

    public void setFile(File file) {
        pathBox.setSelectedItem(file.getAbsolutePath());
    }

    public String getFilePath() {
        // Reads the editor's text, so a typed path counts even before it is confirmed; surrounding
        // spaces are trimmed.
        Object path = pathBox.getEditor().getItem();
        return path == null ? "" : path.toString().trim();
    }

    /**
     * Keeps the current path at the top of the paths used before.
     */
    public void refresh() {
        String path = getFilePath();
        // Removing first keeps each path once: refreshing "/a" when the list is "/b", "/a" gives
        // "/a", "/b". An empty path is moved to the top as well.
        recentPaths.removeElement(path);
        recentPaths.insertElementAt(path, 0);
        pathBox.setSelectedItem(path);
    }

    public void clear() {
        pathBox.setSelectedItem("");
    }
}
