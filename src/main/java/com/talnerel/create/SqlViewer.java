/*
 * A titled panel that shows SQL in a read-only text area inside a scroll pane. setSql, setText and
 * setScript all replace the text the same way, and getSql reads it back.
 */
package com.talnerel.create;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;

import com.talnerel.codec.ButtonStyles;
import com.talnerel.panels.QueryTextPanel;

/**
 * Shows SQL text, read-only, under a title.
 */
public class SqlViewer extends JPanel {

    private final JTextArea text = new JTextArea(12, 60);

    public SqlViewer(String title) {
        super(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(title));
        text.setEditable(false);
        // Styled by ButtonStyles.apply, the same call MultiResultsPanel makes on its text area.
        ButtonStyles.apply(text);
        add(new JScrollPane(text), BorderLayout.CENTER);
    }

    public void setSql(String sql) {
        text.setText(sql);
        // Moves the caret to the start, so a long script is shown from its first line rather than
        // from wherever the caret was left.
        text.setCaretPosition(0);
    }

    public void setText(String sql) {
        setSql(sql);
    }

    public void setScript(String script) {
        setSql(script);
    }

    public String getSql() {
        return text.getText();
    }

    /** Asks for the file to save to. */
    public static File chooseSaveFile(Component parent, FileFilter filter, File currentDir) {
        // Only forwards to QueryTextPanel.chooseSaveFile with the same arguments and returns its
        // result.
        return QueryTextPanel.chooseSaveFile(parent, filter, currentDir);
    }
}
