/*
 * Turns a list of DataRecord rows into a plain-text table in a text area, with buttons to save
 * that text to a file or print the area. setResults drives the flow: computeColumnWidths sizes
 * each column from its header and values, appendTable writes a header line, a dash line and one
 * line per row, and formatCell truncates and pads each cell. The column limit and trimming come
 * from the shared Preferences, and the last saved file is held in a static field shared by all
 * panels.
 */
package com.talnerel.panels;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.ButtonStyles;
import com.talnerel.codec.FileUtils;
import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.codec.StringUtils;
import com.talnerel.codec.TextFileFilter;
import com.talnerel.hsqldb.DataRecord;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;

/**
 * Displays query results in text format
 */
public class QueryTextPanel extends JPanel {

    /**
     * Shared by every QueryTextPanel, so a save opens the chooser at the file last saved from any
     * panel.
     */
    private static File lastFile = null;
    
    private static Preferences preferences = AppContext.getInstance().getPreferences();

    private JTextArea textArea;
    /**
     * current max column length
     */
    private int maxColumnLength;
    /**
     * trim text results
     */
    private boolean trimText;

    /**
     * keeps track of blanks used as padding
     */
    private Map cache = new HashMap();

    public QueryTextPanel() {
        // Both settings are read at construction, so later preference changes reach only new
        // panels; computeColumnWidths instead re-reads the column limit on every call.
        this.trimText = preferences.getBoolean("querywindow_trimtextres");
        this.maxColumnLength = preferences.getInteger("querywindow_maxcol_length");

        final JPanel buttonsPanel = new JPanel(new GridBagLayout());
        final ImageIcon icon = IconFactory.saveIcon();
        final JButton btn = ButtonStyles.apply(new JButton(icon));
        // The button is the icon size plus 20 pixels wide and 4 high; a 16x16 icon gives a 36x20
        // button.
        btn.setPreferredSize(new Dimension(icon.getIconWidth() + 20, icon.getIconHeight() + 4));
        btn.setToolTipText(Messages.getString("querypanel_savetextbutton_tooltip"));
        btn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                QueryTextPanel.this.save();
            }
        });
        // The buttons sit at gridx 1 and 2 with small weights, while the blank label at gridx 3
        // takes weight 1.0 and fills horizontally, keeping both buttons at the left.
        buttonsPanel.add(btn, new GridBagConstraints(1, 0, 1, 1, 0.01, 0.3,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        final ImageIcon iconPrint = IconFactory.printIcon();
        final JButton btnPrint = ButtonStyles.apply(new JButton(iconPrint));
        btnPrint.setPreferredSize(new Dimension(iconPrint.getIconWidth() + 20, iconPrint.getIconHeight() + 4));
        btnPrint.setToolTipText(Messages.getString("querypanel_printtextbutton_tooltip"));
        btnPrint.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                QueryTextPanel.this.print();
            }
        });
        buttonsPanel.add(btnPrint, new GridBagConstraints(2, 0, 1, 1, 0.01, 0.3,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        buttonsPanel.add(new JLabel("  "), new GridBagConstraints(3, 0, 1, 1, 1.0, 0.3,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        this.textArea = new JTextArea();
        ButtonStyles.apply(this.textArea);

        this.setLayout(new BorderLayout());
        this.add(buttonsPanel, BorderLayout.NORTH);
        this.add(new JScrollPane(this.textArea), BorderLayout.CENTER);
    }
    
    /**
     * A cancelled chooser shows no message, and any failure while choosing or writing is shown as
     * a save error.
     */
    void save() {
        try {
            if (this.saveToFile(QueryTextPanel.lastFile)) {
                Dialogs.showMessage(MainWindow.getInstance(),
                        "mainframe_file_successfully_saved",
                        "mainframe_file_successfully_saved_title");
            }
        } catch (Exception e) {
            Dialogs.showError(MainWindow.getInstance(), e, "mainframe_error_saving_file");
        }
    }
    
    /**
     * Asks for a target starting at the last saved file, and asks the user to confirm when the
     * file already exists. Answering No reopens the chooser at the rejected file and returns that
     * attempt's result, while closing the prompt returns false without writing.
     */
    private boolean saveToFile(final File currentFile) throws Exception {
        File f = chooseSaveFile(MainWindow.getInstance(), new TextFileFilter(),
                currentFile);
        if (null == f) {
            return false;
        }

        if (f.exists()) {
            final int response = Dialogs.showConfirm(MainWindow.getInstance(), 
                    "exportdialog_file_exists_want_to_overwrite", 
                    "exportdialog_file_exists",
                    JOptionPane.YES_NO_OPTION);
            if (response == JOptionPane.NO_OPTION) {
                return this.saveToFile(f);
            } else if (response != JOptionPane.YES_OPTION) {
                return false;
            }
        }

        // Remembered before writing, so a failed write still leaves this file as the next starting
        // point.
        QueryTextPanel.lastFile = f;
        
        // now lets write to this file
        FileUtils.writeText(this.textArea.getText(), lastFile.getAbsolutePath());
        return true;
    }

    /**
     * currentDir may be a file, as save passes lastFile. The filter is added as an extra choice,
     * and any result other than Approve, such as Cancel or an error, returns null.
     */
    public static File chooseSaveFile(final Component parent,
            final FileFilter filter, final File currentDir) {
        final JFileChooser fc = (currentDir == null) ? new JFileChooser()
                : new JFileChooser(currentDir);
        if (null != filter) {
            fc.addChoosableFileFilter(filter);
        }
        fc.setApproveButtonText(Messages.getString("commonui_save"));
        fc.setDialogTitle(Messages.getString("commonui_savefile"));
        switch (fc.showSaveDialog(parent)) {
            case JFileChooser.APPROVE_OPTION:
                return fc.getSelectedFile();
            default:
                return null;
        }
    }

    /**
     * Prints only the text area, not the button bar.
     */
    void print() {
        MainWindow.getInstance().printComponent(this.textArea);
    }

    /**
     * display the query results
     * @param resultRecords to display
     */
    public void setResults(List resultRecords) {
        // An empty list leaves the area blank and skips appendTable, which reads rows.get(0) for
        // the column names.
        final StringBuilder buff = new StringBuilder();
        if (resultRecords.size() > 0) {
            this.appendTable(buff, resultRecords);
        }
        this.textArea.setText(buff.toString());
        // Puts the caret at the start so the view shows the header line rather than wherever
        // setText left the caret.
        this.textArea.setCaretPosition(0);
    }

    /**
     * generate a text table
     * @param buff
     * @param rows
     */
    void appendTable(final StringBuilder buff, final List rows) {
        // Column names come from the first row, so all rows are taken to share its columns. Every
        // cell, header included, is padded to its column width and followed by one space. With
        // both limits at 5, columns ID and NAME with rows 1/Bob and 22/Alexandra give widths 2 and
        // 5, header 'ID NAME  ', dashes '-- ----- ' and a second row '22 Alexa '.
        final List widths = computeColumnWidths(rows);
        final DataRecord dr = (DataRecord) rows.get(0);
        final StringBuilder colSep = new StringBuilder();
        final int len = dr.getColumns().size();
        for (int col = 0; col < len; col++) {
            colSep.append(formatCell(dr.getColumn(col).getName(), ((Integer) widths.get(col)).intValue())).append(" ");
        }
        final StringBuilder lineSep = new StringBuilder();
        for (int col = 0; col < len; col++) {
            lineSep.append(StringUtils.repeat("-", ((Integer) widths.get(col)).intValue())).append(" ");
        }
        final StringBuilder body = new StringBuilder();
        for (Iterator it = rows.iterator(); it.hasNext();) {
            final DataRecord record = (DataRecord) it.next();
            for (int col = 0; col < len; col++) {
                dr.getColumn(col);
                body.append(formatCell(record.getValue(col), ((Integer) widths.get(col)).intValue())).append(" ");
            }
            body.append("\n");
        }
        buff.append(colSep).append("\n").append(lineSep).append("\n").append(body);
    }

    /**
     * gets the text width of each column, capped at the maximum column length
     * @param rows
     * @return list of column widths
     */
    private List computeColumnWidths(final List rows) {
        // For each column, starts from the header length, takes the longest text of that column's
        // value across all rows, with nulls counting as empty, and caps the result at the current
        // querywindow_maxcol_length preference.
        final List ret = new ArrayList();
        final DataRecord row = (DataRecord) rows.get(0);
        for (int i = 0; i < row.getColumns().size(); i++) {
            final String column = row.getColumn(i).getName();
            int max = column.length();
            for (Iterator it = rows.iterator(); it.hasNext();) {
                final DataRecord nextRow = (DataRecord) it.next();
                max = Math.max(this.toText(nextRow.getValue(column)).length(), max);
            }
            ret.add(Integer.valueOf(Math.min(preferences.getInteger("querywindow_maxcol_length").intValue(), max)));
        }
        return ret;
    }

    /**
     * generate a string representing the text results, it pads with blanks
     * @param value to convert
     * @param len column width
     * @return text string
     */
    String formatCell(final Object value, final int len) {
        String buff = toText(value);
        if (this.trimText) {
            // Trimming happens after widths were measured on untrimmed text, so a trimmed cell
            // just gets more padding.
            buff = StringUtils.trimSpaces(buff);
        }
        // Cells longer than maxColumnLength are cut to that many characters.
        if (buff.length() > this.maxColumnLength) {
            buff = buff.substring(0, this.maxColumnLength);
        }
        // diff is the number of blanks needed to reach the column width; 'Bob' in a width-5 column
        // gives 2.
        final int diff = len - buff.length();
        // Padding strings are cached by length, so each distinct gap is built only once per panel;
        // diff is boxed to the same Integer key for both the lookup and the get.
        if (!this.cache.containsKey(diff)) {
            this.cache.put(diff, StringUtils.repeat(" ", diff));
        }
        return buff + ((String) this.cache.get(Integer.valueOf(diff)));
    }

    /**
     * A null value shows as an empty cell, and every other value uses its toString.
     */
    private String toText(final Object object) {
        return (object == null) ? "" : object.toString();
    }

}
