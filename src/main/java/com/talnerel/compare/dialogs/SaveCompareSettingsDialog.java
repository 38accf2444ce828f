/*
 * Builds and runs a modal dialog that collects where to save a data compare settings file and
 * where sync output should go, then writes the settings. The constructor stores its collaborators
 * and calls buildUi, which lays out three tabs and fills the fields from the shared Settings
 * store. The Save button runs saveSettings, which has each options panel persist itself, checks
 * the file name, then calls writeSettingsFile. writeSettingsFile forces an .xml name, asks before
 * overwriting, stores the field values back into Settings, writes the session's settings as XML
 * and notifies the exporter. Window bounds are saved on close and restored at construction under
 * one key.
 */
package com.talnerel.compare.dialogs;

import com.talnerel.util.swing.TabPane;
import com.talnerel.panels.EncodingComboBox;
import com.talnerel.panels.SettingsExporter;
import com.talnerel.util.ButtonFactory;
import com.talnerel.codec.SettingsFileFilter;
import com.talnerel.util.FileHelper;
import com.talnerel.codec.AppContext;
import com.talnerel.util.Resources;
import com.talnerel.util.Settings;
import com.talnerel.util.StringHelper;
import com.talnerel.util.SyncFileFilter;
import com.talnerel.datacompare.html.HtmlExportPanel;
import com.talnerel.compare.datacomp.sync.DirectoryChooser;
import com.talnerel.compare.datacomp.sync.ReportOptionsPanel;
import com.talnerel.datacomp.sync.SyncOptionsPanel;
import com.talnerel.compare.CompareSession;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.MainApp;
import com.talnerel.ui.MessageDialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Save compare settings dialog
 */
public class SaveCompareSettingsDialog extends JDialog {
  /**
   * Resolved once, when the class loads, and used as the dialog title for every instance.
   */
  final static String title = Resources.getString("comparedatadialog_savesettings_title");

  /**
   * Key under which the window bounds are both restored in the constructor and saved by
   * saveWindowPosition.
   */
  final static String settingsKey = "datacomp_savesettings";

  protected Frame owner = null;
  protected CompareSession settingsSource;

  /**
   * Captured at construction and used both to prefill the fields in buildUi and to store them in
   * writeSettingsFile.
   */
  private Settings settings = AppContext.getInstance().getSettings();

  protected JButton saveButton, closeButton;
  protected JButton settingsFileButton;
  protected JTextField settingsFileField;

  protected JButton syncFileButton;
  protected JTextField syncFileField;

  protected JButton syncDirButton;
  protected JTextField syncDirField;

  protected JRadioButton singleFileRadio;
  protected JRadioButton multiFileRadio;
  protected EncodingComboBox encodingField;
  protected CompareAdvancedPanel advancedPanel;
  protected HtmlExportPanel htmlPanel;
  protected ReportOptionsPanel reportOptionsPanel;
  protected SyncOptionsPanel syncOptionsPanel;

  // decides whether the report options panel is shown
  protected ServerConnection capabilities;

  /**
   * Notified with the final file only after the settings XML has been written.
   */
  protected SettingsExporter exporter;

  public SaveCompareSettingsDialog(Frame owner, CompareSession settingsSource, ServerConnection capabilities, SettingsExporter exporter)
          throws Exception {
    // The third argument makes the dialog modal over owner.
    super(owner, title, true);
    try {
      // The fields must be assigned before buildUi runs, because buildUi reads capabilities to
      // decide on the report section.
      this.owner = owner;
      this.settingsSource = settingsSource;
      this.exporter = exporter;
      this.capabilities = capabilities;

      // build the user interface
      buildUi();

      // pack gives the dialog a preferred size before the stored bounds for settingsKey are
      // restored relative to owner.
      pack();
      AppContext.getInstance().getSettings().restoreBounds(this, settingsKey, .85, owner);
    }
    catch (Exception e) {
      // Failures while building are logged and not rethrown, so the caller still receives the
      // dialog object.
      MainApp.getLogger().log(Level.SEVERE, "Error creating save settings dialog", e);
    }
  }

  // build the base user interface
  protected void buildUi() {
    // One constraints object is reused for every add. GridBagLayout copies the constraints on each
    // add, so each change below affects only the components added after it, and the order of
    // assignments matters.
    GridBagConstraints gridc = new GridBagConstraints();
    gridc.weightx = 1.0;
    gridc.weighty = .1;
    gridc.anchor = GridBagConstraints.WEST;
    gridc.fill = GridBagConstraints.HORIZONTAL;
    gridc.gridwidth = GridBagConstraints.REMAINDER;
    gridc.insets = new Insets(2, 2, 2, 2);

    JPanel settingsFilePanel = new JPanel(new GridBagLayout());
    settingsFilePanel.setBorder(BorderFactory.createTitledBorder(Resources.getString("compareschemadialog_savesettings_settingsfile")));

    // build the settings file
    gridc.weightx = .1;
    gridc.fill = GridBagConstraints.BOTH;
    gridc.gridwidth = 1;
    gridc.weightx = 1.0;
    // A gridwidth of 1 with weight 1.0 lets the field stretch while leaving room for the browse
    // button on the same row.
    settingsFileField = new JTextField("");
    settingsFilePanel.add(settingsFileField, gridc);

    gridc.weightx = .1;
    gridc.fill = GridBagConstraints.NONE;
    // REMAINDER makes the button the last cell, so the next component starts a new row.
    gridc.gridwidth = GridBagConstraints.REMAINDER;
    ImageIcon icon = Resources.getIcon("open.png");
    settingsFileButton = ButtonFactory.decorate(new JButton(icon));
    // The button is the icon width plus 10 pixels wide and matches the text field's preferred
    // height, so the two line up.
    settingsFileButton.setPreferredSize(new Dimension(icon.getIconWidth() + 10, (int) settingsFileField.getPreferredSize().getHeight()));
    settingsFileButton.addActionListener(
            new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                browseSettingsFile();
              }
            }
    );
    settingsFileButton.setToolTipText(Resources.getString("comparedatadialog_savesettings_opensettingsfilebutton_tooltip") );
    settingsFilePanel.add(settingsFileButton, gridc);

    gridc.fill = GridBagConstraints.HORIZONTAL;
    // Blank label used as a spacer row before the description text.
    settingsFilePanel.add(new JLabel(" "), gridc);

    settingsFilePanel.add(new JLabel(Resources.getString("comparedatadialog_savesettings_settingsfilesection_description")), gridc);
    settingsFilePanel.add(new JLabel(Resources.getString("comparedatadialog_savesettings_settingsfilesection_cmdline_instructions")), gridc);


    // build the sync results file panel
    JPanel syncFilePanel = new JPanel(new GridBagLayout());
    ButtonGroup syncButtonGroup = new ButtonGroup();
    syncFilePanel.setBorder(BorderFactory.createTitledBorder(Resources.getString("comparedatadialog_savesettings_syncresultsoutputfiles")));

    // add the encoding
    encodingField = new EncodingComboBox("datacomp_sync_file_encoding");
    gridc.gridwidth = 1;
    gridc.fill = GridBagConstraints.HORIZONTAL;
    syncFilePanel.add(new JLabel(Resources.getString("commonui_file_encoding")), gridc);
    gridc.fill = GridBagConstraints.NONE;
    gridc.weightx = .1;
    syncFilePanel.add(encodingField, gridc);
    gridc.gridwidth = GridBagConstraints.REMAINDER;
    // This label takes the rest of the row, so the encoding label and combo box sit alone on their
    // line.
    syncFilePanel.add(new JLabel(" "), gridc);

    syncFilePanel.add(new JLabel(" "), gridc);

    gridc.fill = GridBagConstraints.HORIZONTAL;

    multiFileRadio = new JRadioButton(Resources.getString("comparedatadialog_multi_file"));
    multiFileRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateSyncFieldStates();
      }
    });
    // Both radios share syncButtonGroup, so selecting one clears the other. Each listener re-runs
    // updateSyncFieldStates.
    syncButtonGroup.add(multiFileRadio);

    singleFileRadio = new JRadioButton(Resources.getString("schemascriptingdialog_single_file"));
    singleFileRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateSyncFieldStates();
      }
    });
    syncButtonGroup.add(singleFileRadio);


    // build the single or multi-file radio button panel
    syncFileField = new JTextField("");

    // The same open icon is reused for all three browse buttons.
    syncFileButton = ButtonFactory.decorate(new JButton(icon));
    syncFileButton.setPreferredSize(new Dimension(icon.getIconWidth() + 10, (int) syncFileField.getPreferredSize().getHeight()));
    syncFileButton.addActionListener(
            new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                browseSyncFile();
              }
            }
    );
    syncFileButton.setToolTipText(Resources.getString("comparedatadialog_savesettings_opensourcesyncbutton_tooltip"));


    gridc.fill = GridBagConstraints.HORIZONTAL;
    gridc.weightx = 1.0;
    gridc.gridwidth = GridBagConstraints.REMAINDER;
    syncFilePanel.add(singleFileRadio, gridc);
    gridc.gridwidth = 1;
    // The blank first cell indents the file name row under the single-file radio. The directory
    // row below repeats this layout.
    syncFilePanel.add(new JLabel(" "), gridc);
    gridc.weightx = .1;
    syncFilePanel.add(new JLabel(Resources.getString("commonui_file_name")), gridc);
    gridc.weightx = 1.0;
    syncFilePanel.add(syncFileField, gridc);
    gridc.gridwidth = GridBagConstraints.REMAINDER;
    gridc.fill = GridBagConstraints.NONE;
    gridc.weightx = .1;
    syncFilePanel.add(syncFileButton, gridc);

    syncDirField = new JTextField("");

    syncDirButton = ButtonFactory.decorate(new JButton(icon));
    syncDirButton.setPreferredSize(new Dimension(icon.getIconWidth() + 10, (int) syncDirField.getPreferredSize().getHeight()));
    syncDirButton.addActionListener(
            new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                browseSyncDirectory();
              }
            }

    );
    syncDirButton.setToolTipText(Resources.getString("comparedatadialog_savesettings_opensourcesyncdirectorybutton_tooltip"));

    gridc.fill = GridBagConstraints.HORIZONTAL;
    gridc.weightx = 1.0;
    gridc.gridwidth = GridBagConstraints.REMAINDER;
    syncFilePanel.add(multiFileRadio, gridc);
    gridc.gridwidth = 1;
    syncFilePanel.add(new JLabel(" "), gridc);
    gridc.weightx = .1;
    syncFilePanel.add(new JLabel(Resources.getString("commonui_directory")), gridc);
    gridc.weightx = 1.0;
    syncFilePanel.add(syncDirField, gridc);
    gridc.gridwidth = GridBagConstraints.REMAINDER;
    gridc.fill = GridBagConstraints.NONE;
    gridc.weightx = .1;
    syncFilePanel.add(syncDirButton, gridc);

    // default to single file
    singleFileRadio.setSelected(true);
    // Set to single file here; the stored choice applied later in buildUi replaces this default.
    gridc.fill = GridBagConstraints.BOTH;
    syncFilePanel.add(new JLabel(" "), gridc);
    syncFilePanel.add(new JLabel(Resources.getString("comparedatadialog_savesettings_syncfilesection_description")), gridc);

    htmlPanel = new HtmlExportPanel(true);
    advancedPanel = new CompareAdvancedPanel();
    reportOptionsPanel = new ReportOptionsPanel();
    syncOptionsPanel = new SyncOptionsPanel();


    // add everything to the main panel
    JPanel mainPanel = new JPanel(new GridBagLayout());
    gridc.anchor = GridBagConstraints.NORTH;
    gridc.weightx = 1.0;
    gridc.weighty = .01;
    mainPanel.add(settingsFilePanel, gridc);
    mainPanel.add(syncOptionsPanel, gridc);
    mainPanel.add(syncFilePanel, gridc);
    // The report options panel is always created and loaded and saved, but it is only placed on
    // the panel when the connection reports support.
    if (capabilities.isReportingSupported()) {
      mainPanel.add(reportOptionsPanel, gridc);
    }
    gridc.weighty = 1.0;
    gridc.fill = GridBagConstraints.BOTH;
    // An empty filler with weighty 1.0 takes the extra vertical space and keeps the sections
    // packed at the top.
    mainPanel.add(new JPanel(), gridc);


    // add the buttons
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
    JPanel infoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
    saveButton = new JButton(Resources.getString("commonui_save"));
    saveButton.addActionListener(
            new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                saveSettings();
              }
            }
    );
    closeButton = new JButton(Resources.getString("commonui_close"));
    closeButton.addActionListener(
            new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                // Saves the bounds before dispose. Closing from the title bar saves them through
                // the windowClosing listener instead.
                saveWindowPosition();
                dispose();
              }
            }
    );
    buttonPanel.add(saveButton);
    buttonPanel.add(closeButton);

    // build the panel put on the south
    JPanel southPanel = new JPanel(new BorderLayout());
    southPanel.add(new JSeparator(JSeparator.HORIZONTAL), BorderLayout.NORTH);
    southPanel.add(infoPanel, BorderLayout.WEST);
    southPanel.add(buttonPanel, BorderLayout.EAST);


    TabPane tabPane = new TabPane();
    tabPane.add(Resources.getString("commonui_general"), mainPanel);
    tabPane.add(Resources.getString("comparedatadialog_savesettings_htmlsection_title"), htmlPanel);
    tabPane.add(Resources.getString("commonui_advanced"), advancedPanel);


    // add the tabbed pane and the south panel
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(tabPane, BorderLayout.CENTER);
    getContentPane().add(southPanel, BorderLayout.SOUTH);

    // format the text fields
    File settingsFile = settings.getFile("file_datacompsettings");
    // With no stored file, the field stays empty, and Save will then refuse to write.
    if ( null != settingsFile ) {
      settingsFileField.setText(settingsFile.getAbsolutePath());
    }


    encodingField.loadSelection();

    syncFileField.setText(settings.getString("datacomp_sync_filename"));
    syncDirField.setText(settings.getString("datacomp_sync_directoryname"));

    // Both radios are set from the same stored flag, so exactly one is selected. True means
    // directory (multi-file) output.
    singleFileRadio.setSelected(!settings.getBoolean("datacomp_sync_directory"));
    multiFileRadio.setSelected(settings.getBoolean("datacomp_sync_directory"));

    syncOptionsPanel.loadSettings();

    reportOptionsPanel.loadSettings();

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        saveWindowPosition();
      }
    });

    // setSelected does not fire action events, so enabled states are synced here once after
    // loading.
    updateSyncFieldStates();
    return;
  }

  // save the window position for when we reopen
  private void saveWindowPosition() {
    AppContext.getInstance().getSettings().saveBounds(settingsKey, this);
  }

  private void updateSyncFieldStates() {
    // Single-file mode enables only the file name widgets and disables the directory widgets;
    // multi-file mode does the reverse.
    boolean single = singleFileRadio.isSelected();
    syncFileButton.setEnabled(single);
    syncFileField.setEnabled(single);

    syncDirButton.setEnabled(!single);
    syncDirField.setEnabled(!single);
  }

  // browse for a source directory
  private void browseSyncDirectory() {
    DirectoryChooser.browse(this, syncDirField);
  }

  // browse for the source file
  private void browseSyncFile() {
    chooseFile(syncFileField, new SyncFileFilter());
    return;
  }

  // browse for the settings file
  private void browseSettingsFile() {
    chooseFile(settingsFileField, new SettingsFileFilter());
    return;
  }

  /**
   * Choose a file from the file chooser
   */
  protected void chooseFile(JTextField fileField, FileFilter fileFilter) {
    String fileName = fileField.getText();
    // An empty or blank field opens the chooser in its default directory. Otherwise the text is
    // passed as the starting directory path.
    JFileChooser fc = StringHelper.isBlank(fileName) ? new JFileChooser() : new JFileChooser(fileName);
    if (null != fileFilter) {
      fc.setFileFilter(fileFilter);
    }
    fc.setApproveButtonText(Resources.getString("commonui_open"));
    fc.setDialogTitle(Resources.getString("commonui_openfile"));
    // Cancelling or an error leaves the field untouched; only an approved non-null selection
    // replaces its text.
    switch (fc.showOpenDialog(this)) {
      case JFileChooser.APPROVE_OPTION: {
        File file = fc.getSelectedFile();
        if (null != file) {
          fileField.setText(file.getAbsolutePath());
        }
        break;
      }
    }
  }

  private void saveSettings() {
    try {
      String fileName = settingsFileField.getText();

      // let the HTML export panel save its settings as well
      htmlPanel.apply();
      // The panels persist their options before the file name is checked, so those options are
      // kept even when no file is chosen.
      syncOptionsPanel.saveSettings();
      reportOptionsPanel.saveSettings();
      advancedPanel.saveSettings();

      // A blank name becomes an exception whose resource message is shown to the user by the catch
      // block below.
      if (StringHelper.isBlank(fileName)) {
        throw new Exception(Resources.getString("comparedatadialog_savesettings_selectsettingsfile"));
      }
      else {
        // The success message appears only when a file was written; a declined overwrite returns
        // false and shows nothing.
        if (writeSettingsFile(new File(fileName))) {
          MessageDialogs.showMessage(this, "commonui_filesuccessfullysaved", "commonui_success");
        }
      }
    }
    catch (Exception ex) {
      MainApp.getLogger().log(Level.SEVERE, "Exception", ex);
      // Any failure, including the blank-name case and write errors, is logged and shown as an
      // error; the dialog stays open.
      MessageDialogs.showError(this, ex, "commonui_error");
    }
  }

  private boolean writeSettingsFile(File detailsFile) throws Exception {
    // The check ignores case, so "out.XML" is kept as is, while "compare" or "compare.txt" is
    // passed to FileHelper.withExtension with ".xml".
    if (!detailsFile.getName().toLowerCase().endsWith(".xml")) {
      detailsFile = FileHelper.withExtension(detailsFile, ".xml");
    }
    // The existence check runs on the adjusted name, so it tests the file that will really be
    // written.
    if (detailsFile.exists()) {
      int status = MessageDialogs.showConfirm(this, "exportdialog_file_exists_want_to_overwrite", "exportdialog_file_exists",
              JOptionPane.YES_NO_OPTION);
      // Any answer other than Yes, including closing the prompt, aborts before anything is stored
      // in Settings.
      if (status != JOptionPane.YES_OPTION) {
        return false;
      }
    }

    // make sure the field is synchronized
    settingsFileField.setText(detailsFile.getAbsolutePath());

    // save all the settings so they are loaded when the file is used
    settings.setString("file_datacompsettings", settingsFileField.getText());
    // Field values are stored only after the overwrite was confirmed, so an aborted save leaves
    // the stored values unchanged.
    settings.setString("datacomp_sync_filename", syncFileField.getText());
    settings.setString("datacomp_sync_directoryname", syncDirField.getText());
    // Mirrors the load in buildUi: the multi-file radio state becomes the stored directory flag.
    settings.getProperty("datacomp_sync_directory").setValue(multiFileRadio.isSelected());
    encodingField.storeSelection();

    // The session's settings are serialized to XML and always written as UTF-8, independent of the
    // sync file encoding chosen in encodingField.
    FileHelper.writeFile(settingsSource.getSettings().toXml(), detailsFile.getAbsolutePath(), "UTF-8");
    // Reached only if the write did not throw, so the exporter only hears about files that were
    // written.
    exporter.settingsSaved(detailsFile);

    return true;
  }
}
