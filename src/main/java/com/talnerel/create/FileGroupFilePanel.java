/*
 * Lets the user build and check the list of data or log files for a file group, shown in an
 * editable table with Add and Delete buttons. The table, its selection model and getFiles all
 * share one live EventList, so rows added or removed here show at once in the table and in what
 * callers read. On construction the panel looks up the folder of the server's PRIMARY file group,
 * and each new file path starts with that folder. A caller should run checkFiles before using
 * getFiles, because it is the only place the entries are validated.
 */
package com.talnerel.create;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.swing.EventSelectionModel;
import ca.odell.glazedlists.swing.EventTableModel;

import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.panels.EventTable;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.hsqldb.FileRecord;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.MainApp;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings("unchecked")
public class FileGroupFilePanel extends JPanel {

    /**
     * Table showing the entries of files; columns 3, 5 and 7 edit their value through a shared
     * unit combo box.
     */
    private EventTable table;
    /**
     * Selection over files; its event list holds the selected FileEntry objects, which removeFile
     * and updateButtons read.
     */
    private EventSelectionModel selectionModel;
    private EventList files;
    /**
     * Supplies the base name from which addFile derives new logical file names.
     */
    private DatabaseNameProvider fileSource;
    private javax.swing.JButton addButton;
    private javax.swing.JButton deleteButton;
    /**
     * Folder prefix, ending in a backslash, for new file paths; it stays empty when no PRIMARY
     * folder is found or the lookup fails.
     */
    private String basePath = "";
    private ServerConnection server;
    /**
     * True for a log file group: new names get "_log" and ".ldf" instead of "_dat" and ".ndf".
     */
    private boolean isLog;

    public FileGroupFilePanel(DatabaseNameProvider fileSource, ServerConnection server, String borderTitle, boolean isLog) {
        super();
        this.isLog = isLog;
        this.server = server;
        this.fileSource = fileSource;
        files = new BasicEventList();
        selectionModel = new EventSelectionModel(files);
        final FileTableFormat tableFormat = new FileTableFormat();
        final EventTableModel tableModel = new EventTableModel(files, tableFormat);
        table = new EventTable(tableModel);
        table.setSelectionModel(selectionModel);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // One combo box and one editor serve all three unit columns, so KB, MB, GB and TB are the
        // only choices in each.
        JComboBox box = new ItemComboBox();
        DefaultCellEditor editor = new DefaultCellEditor(box);
        table.getColumnModel().getColumn(3).setCellEditor(editor);
        table.getColumnModel().getColumn(5).setCellEditor(editor);
        table.getColumnModel().getColumn(7).setCellEditor(editor);
        box.addItem("KB");
        box.addItem("MB");
        box.addItem("GB");
        box.addItem("TB");
        addButton = new javax.swing.JButton(Messages.getString("commonui_add"));
        deleteButton = new javax.swing.JButton(Messages.getString("commonui_delete"));
        final JPanel bottomPanel = new javax.swing.JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
        bottomPanel.add(addButton);
        bottomPanel.add(deleteButton);
        this.setBorder(BorderFactory.createTitledBorder(borderTitle));
        this.setLayout(new BorderLayout());
        this.add(new JScrollPane(table), BorderLayout.CENTER);
        this.add(bottomPanel, BorderLayout.SOUTH);
        addButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                addFile();
            }
        });
        deleteButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                removeFile();
            }
        });
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // Skips the interim events of a selection drag so the buttons update once, when it
                // settles.
                if (!e.getValueIsAdjusting()) {
                    updateButtons();
                }
            }
        });
        // Sets the Delete button for the empty list before any file exists, so it starts disabled.
        updateButtons();
        loadDefaultPath();
    }

    /**
     * Takes the directory of the file in the PRIMARY file group, up to and including the last
     * backslash. For a file name like "C:\data\shop.mdf" basePath becomes "C:\data\". If several
     * PRIMARY records match, the last one read wins; a name with no backslash leaves basePath
     * unchanged.
     */
    private void loadDefaultPath() {
        try {
            final List fgs = server.getFileRecords(false);
            for (int i = 0; i < fgs.size(); i++) {
                final FileRecord g = (FileRecord) fgs.get(i);
                final String fg = (String) g.getValue("filegroup");
                final String fl = (String) g.getValue("filename");
                if ("PRIMARY".equalsIgnoreCase(fg) && null != fl) {
                    final int ind = fl.lastIndexOf("\\");
                    if (ind != -1) {
                        basePath = fl.substring(0, ind + 1);
                    }
                }
            }
        } catch (Exception ex) {
            MainApp.getInstance().log(Level.SEVERE, "Error initializing path", ex);
            // Falls back to an empty prefix, so new paths hold just the file name.
            basePath = "";
        }
    }

    /**
     * Throws the first problem found, checking the rows in order. Within a row, empty name, path,
     * size, max size and growth come first, then each number is checked with InputValidator. An
     * empty list fails at once.
     */
    public void checkFiles() throws Exception {
        if (files.size() < 1) {
            throw Messages.getException("umessages", "createfilegroupfilepanel_nofile_exception");
        }
        for (int i = 0; i < files.size(); i++) {
            FileEntry entry = (FileEntry) files.get(i);
            String name = entry.getName();
            String filePath = entry.getPath();
            String fsize = entry.getSize();
            String maxSize = entry.getMaxSize();
            String growth = entry.getGrowth();
            try {
                if (null == name || name.trim().length() < 1) {
                    throw Messages.getException("umessages", "createfilegroupfilepanel_nomember_exception");
                }
                if (null == filePath || filePath.trim().length() < 1) {
                    throw Messages.getException("umessages", "createfilegroupfilepanel_nofile_exception");
                }
                if (null == fsize || fsize.trim().length() < 1) {
                    throw Messages.getException("umessages", "createfilegroupfilepanel_nosize_exception");
                }
                if (null == maxSize || maxSize.trim().length() < 1) {
                    throw Messages.getException("umessages", "createfilegroupfilepanel_nomaxsize_exception");
                }
                if (null == growth || growth.trim().length() < 1) {
                    throw Messages.getException("umessages", "createfilegroupfilepanel_nogrowth_exception");
                }
                if (InputValidator.isInvalidNumber(fsize)) {
                    throw Messages.getException("umessages", "createfilegroupfilepanel_invalidsize_exception");
                }
                if (InputValidator.isInvalidNumber(maxSize)) {
                    throw Messages.getException("umessages", "createfilegroupfilepanel_invalidmaxsize_exception");
                }
                if (InputValidator.isInvalidNumber(growth)) {
                    throw Messages.getException("umessages", "createfilegroupfilepanel_invalidgrowth_exception");
                }
            } catch (Exception ex) {
                // Selects the failing row before rethrowing, so the user sees which entry the
                // message is about.
                table.getSelectionModel().setSelectionInterval(i, i);
                throw ex;
            }
        }
    }

    /**
     * Returns the live list the table displays, not a copy.
     */
    public List getFiles() {
        return files;
    }

    private void updateButtons() {
        final EventList selection = selectionModel.getEventList();
        // Delete is enabled only when a row is selected and the list is not empty.
        deleteButton.setEnabled(selection.size() > 0 && files.size() > 0);
    }

    private void addFile() {
        //NDF for data and LDF for log
        String ext = isLog ? "ldf" : "ndf";
        //auto number if collision
        for (int i = 1; i < 500; i++) {
            // The name is derived again on each pass, so it follows the current base name; a blank
            // one becomes "file" before it is normalized.
            String result = fileSource.getBaseName();
            if (StringUtils.isBlank(result)) {
                result = "file";
            }
            result = StringUtils.normalize(result);
            String fname = isLog ? result + "_log" : result + "_dat";
            // The first try has no number, then numbers start at 2: for base "shop" the data names
            // tried are shop_dat, shop_dat2, shop_dat3 and so on. If all 499 names are taken,
            // nothing is added.
            if (i > 1) {
                fname = fname + i + "";
            }
            if (!hasFileNamed(fname)) {
                // The new entry gets the path basePath + name + extension, and the defaults 10,
                // 500 and 5, each paired with MB, in the order the FileEntry constructor takes
                // them.
                FileEntry entry = new FileEntry(fname, basePath + fname + "." + ext, "10", "MB", "500", "MB", "5", "MB");
                files.add(entry);
                // Selects the new last row, which also enables Delete through the selection
                // listener.
                table.getSelectionModel().setSelectionInterval(files.size() - 1, files.size() - 1);
                return;
            }
        }
    }

    /**
     * The name check ignores case, so "Shop_dat" blocks "shop_dat".
     */
    private boolean hasFileNamed(String name) {
        for (int i = 0; i < files.size(); i++) {
            FileEntry entry = (FileEntry) files.get(i);
            if (name.equalsIgnoreCase(entry.getName())) {
                return true;
            }
        }
        return false;
    }

    private void removeFile() {
        final EventList selection = selectionModel.getEventList();
        // Acts only when exactly one row is selected, which single selection mode ensures. After
        // removal the first row is selected, so Delete stays usable while rows remain.
        if (selection.size() == 1) {
            files.remove(selection.get(0));
            if (files.size() > 0) {
                table.getSelectionModel().setSelectionInterval(0, 0);
            }
        }
    }
}
