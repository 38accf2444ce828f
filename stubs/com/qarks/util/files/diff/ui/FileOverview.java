/*
 * Replacement of the qarks utility library (not served by any registry): only the members
 * that the program calls. A narrow strip beside a compared file that marks where its
 * differences lie, in the colours of the lines.
 */
package com.qarks.util.files.diff.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

import com.qarks.util.files.diff.FileLine;
import com.qarks.util.files.diff.ParsedFile;

public class FileOverview extends JComponent {

    private final boolean rightSide;
    private ParsedFile parsedFile;

    /**
     * @param rightSide whether the strip stands beside the right file (it then marks
     *                  inserted lines; the left one marks deleted lines)
     */
    public FileOverview(boolean rightSide) {
        this.rightSide = rightSide;
        setPreferredSize(new Dimension(12, 100));
    }

    public void setParsedFile(ParsedFile parsedFile) {
        this.parsedFile = parsedFile;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (parsedFile == null || parsedFile.getLines().length == 0) {
            return;
        }
        FileLine[] lines = parsedFile.getLines();
        int height = Math.max(2, getHeight() / lines.length);
        for (int i = 0; i < lines.length; i++) {
            Color color = color(lines[i].getStatus());
            if (color != null) {
                g.setColor(color);
                g.fillRect(2, i * getHeight() / lines.length, getWidth() - 4, height);
            }
        }
    }

    private Color color(int status) {
        switch (status) {
            case FileLine.MODIFIED:
                return new Color(253, 217, 51);
            case FileLine.INSERTED:
                return rightSide ? new Color(148, 245, 152) : Color.lightGray;
            case FileLine.DELETED:
                return rightSide ? Color.lightGray : new Color(200, 160, 90);
            default:
                return null;
        }
    }
}
