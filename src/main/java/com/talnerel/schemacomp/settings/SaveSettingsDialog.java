/*
 * Shows a modal dialog where the user picks a settings file and four output paths (text results
 * and sync scripts, each for source and destination), then saves the current comparison settings
 * to that file. buildUi lays out three titled sections and a Save/Close bar, then fills the fields
 * from stored preferences. Each open-icon button goes through chooseFile to put a chosen absolute
 * path into its field. Save runs save, which requires a non-empty settings path, then saveToFile,
 * which forces an .xml extension, asks before overwriting, writes all five paths back to
 * preferences, writes the serialized settings to the file and then passes the file to the
 * exporter.
 */
package com.talnerel.schemacomp.settings;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.ButtonStyles;
import com.talnerel.codec.FileUtils;
import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.codec.ScriptFileFilter;
import com.talnerel.codec.SettingsFileFilter;
import com.talnerel.codec.StringUtils;
import com.talnerel.panels.SettingsExporter;
import com.talnerel.schemacompare.CompareContext;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainApp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class SaveSettingsDialog extends JDialog
{
  /**
   * Resolved once, when the class loads, so the dialog title does not follow a later change of
   * message lookup.
   */
  static final String title = Messages.get("compareschemadialog_savesettings_title");

  protected Frame owner;

  /**
   * Source of the dialog's size in the constructor and of the settings that saveToFile serializes.
   */
  protected CompareContext compareWindow;

  /**
   * Taken from the application context when the instance is created; buildUi reads the five path
   * keys from it and saveToFile writes them back.
   */
  private Preferences prefs = AppContext.getInstance().getPreferences();

  protected JButton saveButton;

  protected JButton closeButton;

  protected JButton openSettingsFileButton;

  protected JTextField settingsFileField;

  protected JButton openTextSourceButton;

  protected JTextField textSourceField;

  protected JButton openTextDestButton;

  protected JTextField textDestField;

  protected JButton openSyncSourceButton;

  protected JTextField syncSourceField;

  protected JButton openSyncDestButton;

  protected JTextField syncDestField;

  /**
   * Called in saveToFile only after the XML file has been written, with the final .xml-suffixed
   * file.
   */
  protected SettingsExporter settingsWriter;

  public SaveSettingsDialog(Frame parent, CompareContext compareWindow, SettingsExporter settingsWriter)
    throws Exception
  {
    super(parent, title, true);
    // Any exception raised while building or sizing is logged here and not passed on to the
    // caller.
    try
    {
      this.owner = parent;
      this.compareWindow = compareWindow;
      this.settingsWriter = settingsWriter;

      buildUi();

      // pack lays out the components, then setSize replaces the packed size with 85% of the
      // compare window, truncated; for a 1000x800 window the dialog becomes 850x680.
      pack();

      setSize((int)(compareWindow.getWidth() * 0.85D), (int)(compareWindow.getHeight() * 0.85D));
      setLocationRelativeTo(parent);
    }
    catch (Exception e) {
      MainApp.getLogger().log(Level.SEVERE, "Error creating save settings dialog", e);
    }
  }

  protected void buildUi() {
    // One constraints object is reused and changed before each add. GridBagLayout copies the
    // constraints when a component is added, so later changes do not move components that are
    // already placed.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.weightx = 1.0D;
    gbc.weighty = 0.1D;
    // 17 is WEST, 2 is HORIZONTAL fill, and a gridwidth of 0 is REMAINDER, so each component added
    // with these values ends its row.
    gbc.anchor = 17;
    gbc.fill = 2;
    gbc.gridwidth = 0;
    gbc.insets = new Insets(2, 2, 2, 2);

    JPanel settingsFilePanel = new JPanel(new GridBagLayout());
    settingsFilePanel.setBorder(BorderFactory.createTitledBorder(Messages.get("compareschemadialog_savesettings_settingsfile")));
    gbc.weightx = 0.1D;
    gbc.fill = 1;
    // A gridwidth of 1 keeps the text field on the same row as the button that follows; the
    // button's gridwidth of 0 then closes the row.
    gbc.gridwidth = 1;
    gbc.weightx = 1.0D;
    this.settingsFileField = new JTextField("");
    settingsFilePanel.add(this.settingsFileField, gbc);

    gbc.weightx = 0.1D;
    gbc.fill = 0;
    gbc.gridwidth = 0;
    ImageIcon openIcon = Messages.getIcon("open.png");
    this.openSettingsFileButton = ButtonStyles.style(new JButton(openIcon));
    // Width is the icon width plus 10 (a 16-pixel icon gives 26), and height matches the text
    // field's preferred height so the button lines up with its field.
    this.openSettingsFileButton.setPreferredSize(new Dimension(openIcon.getIconWidth() + 10, (int)this.settingsFileField.getPreferredSize().getHeight()));
    this.openSettingsFileButton.addActionListener(new ActionListener()
    {
      @Override
	public void actionPerformed(ActionEvent e) {
        SaveSettingsDialog.this.browseSettingsFile();
      }
    });
    this.openSettingsFileButton.setToolTipText(Messages.get("compareschemadialog_savesettings_opensettingsfilebutton_tooltip"));
    settingsFilePanel.add(this.openSettingsFileButton, gbc);

    gbc.fill = 2;
    // A blank label adds an empty row between the path row and the description lines.
    settingsFilePanel.add(new JLabel(" "), gbc);
    settingsFilePanel.add(new JLabel(Messages.get("compareschemadialog_savesettings_settingsfilesection_description")), gbc);
    settingsFilePanel.add(new JLabel(Messages.get("compareschemadialog_savesettings_settingsfilesection_cmdline_instructions")), gbc);

    JPanel textResultsPanel = new JPanel(new GridBagLayout());
    textResultsPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("compareschemadialog_savesettings_textresultsoutputfiles")));
    gbc.weightx = 0.1D;
    gbc.fill = 1;
    gbc.gridwidth = 1;
    this.textSourceField = new JTextField("");
    gbc.weightx = 0.1D;
    // Each output row has a label, a field and a button. Only the field gets weightx 1.0, so it
    // takes the extra width while the label and button keep their preferred sizes.
    textResultsPanel.add(new JLabel(Messages.get("compareschemadialog_savesettings_textresultssource")), gbc);
    gbc.weightx = 1.0D;
    textResultsPanel.add(this.textSourceField, gbc);

    gbc.weightx = 0.1D;
    gbc.fill = 0;
    gbc.gridwidth = 0;
    this.openTextSourceButton = ButtonStyles.style(new JButton(openIcon));
    this.openTextSourceButton.setPreferredSize(new Dimension(openIcon.getIconWidth() + 10, (int)this.textSourceField.getPreferredSize().getHeight()));
    this.openTextSourceButton.addActionListener(new ActionListener()
    {
      @Override
	public void actionPerformed(ActionEvent e) {
        SaveSettingsDialog.this.browseTextSource();
      }
    });
    this.openTextSourceButton.setToolTipText(Messages.get("compareschemadialog_savesettings_opensourcetextbutton_tooltip"));
    textResultsPanel.add(this.openTextSourceButton, gbc);

    gbc.weightx = 0.1D;
    gbc.fill = 1;
    gbc.gridwidth = 1;
    this.textDestField = new JTextField("");
    gbc.weightx = 0.1D;
    textResultsPanel.add(new JLabel(Messages.get("compareschemadialog_savesettings_textresultsdest")), gbc);
    gbc.weightx = 1.0D;
    textResultsPanel.add(this.textDestField, gbc);

    gbc.weightx = 0.1D;
    gbc.fill = 0;
    gbc.gridwidth = 0;
    this.openTextDestButton = ButtonStyles.style(new JButton(openIcon));
    this.openTextDestButton.setPreferredSize(new Dimension(openIcon.getIconWidth() + 10, (int)this.textDestField.getPreferredSize().getHeight()));
    this.openTextDestButton.addActionListener(new ActionListener()
    {
      @Override
	public void actionPerformed(ActionEvent e) {
        SaveSettingsDialog.this.browseTextDest();
      }
    });
    this.openTextDestButton.setToolTipText(Messages.get("compareschemadialog_savesettings_opendesttextbutton_tooltip"));
    textResultsPanel.add(this.openTextDestButton, gbc);

    gbc.fill = 2;
    textResultsPanel.add(new JLabel(" "), gbc);
    textResultsPanel.add(new JLabel(Messages.get("compareschemadialog_savesettings_textfilesection_description")), gbc);

    JPanel syncResultsPanel = new JPanel(new GridBagLayout());
    syncResultsPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("compareschemadialog_savesettings_syncresultsoutputfiles")));
    gbc.weightx = 0.1D;
    gbc.fill = 1;
    gbc.gridwidth = 1;
    this.syncSourceField = new JTextField("");
    gbc.weightx = 0.1D;
    syncResultsPanel.add(new JLabel(Messages.get("compareschemadialog_savesettings_syncresultssource")), gbc);
    gbc.weightx = 1.0D;
    syncResultsPanel.add(this.syncSourceField, gbc);

    gbc.weightx = 0.1D;
    gbc.fill = 0;
    gbc.gridwidth = 0;
    this.openSyncSourceButton = ButtonStyles.style(new JButton(openIcon));
    this.openSyncSourceButton.setPreferredSize(new Dimension(openIcon.getIconWidth() + 10, (int)this.syncSourceField.getPreferredSize().getHeight()));
    this.openSyncSourceButton.addActionListener(new ActionListener()
    {
      @Override
	public void actionPerformed(ActionEvent e) {
        SaveSettingsDialog.this.browseSyncSource();
      }
    });
    this.openSyncSourceButton.setToolTipText(Messages.get("compareschemadialog_savesettings_opensourcesyncbutton_tooltip"));
    syncResultsPanel.add(this.openSyncSourceButton, gbc);

    gbc.weightx = 0.1D;
    gbc.fill = 1;
    gbc.gridwidth = 1;
    this.syncDestField = new JTextField("");
    gbc.weightx = 0.1D;
    syncResultsPanel.add(new JLabel(Messages.get("compareschemadialog_savesettings_syncresultsdest")), gbc);
    gbc.weightx = 1.0D;
    syncResultsPanel.add(this.syncDestField, gbc);

    gbc.weightx = 0.1D;
    gbc.fill = 0;
    gbc.gridwidth = 0;
    this.openSyncDestButton = ButtonStyles.style(new JButton(openIcon));
    this.openSyncDestButton.setPreferredSize(new Dimension(openIcon.getIconWidth() + 10, (int)this.syncDestField.getPreferredSize().getHeight()));
    this.openSyncDestButton.addActionListener(new ActionListener()
    {
      @Override
	public void actionPerformed(ActionEvent e) {
        SaveSettingsDialog.this.browseSyncDest();
      }
    });
    this.openSyncDestButton.setToolTipText(Messages.get("compareschemadialog_savesettings_opendestsyncbutton_tooltip"));
    syncResultsPanel.add(this.openSyncDestButton, gbc);

    gbc.fill = 1;
    syncResultsPanel.add(new JLabel(" "), gbc);
    syncResultsPanel.add(new JLabel(Messages.get("compareschemadialog_savesettings_syncfilesection_description")), gbc);

    JPanel mainpanel = new JPanel(new GridBagLayout());
    // 11 is NORTH. With weighty 0.01 on the three sections, they keep their height and stay at the
    // top.
    gbc.anchor = 11;
    gbc.weightx = 1.0D;
    gbc.weighty = 0.01D;
    mainpanel.add(settingsFilePanel, gbc);
    mainpanel.add(textResultsPanel, gbc);
    mainpanel.add(syncResultsPanel, gbc);

    // This empty panel gets weighty 1.0 and BOTH fill, so it takes nearly all extra vertical space
    // and the sections do not spread apart when the dialog is taller than needed.
    gbc.weighty = 1.0D;
    gbc.fill = 1;
    JPanel sp = new JPanel();
    mainpanel.add(sp, gbc);
   
    // FlowLayout 2 is RIGHT and 0 is LEFT: Save and Close sit at the right edge, and the left
    // panel holds no buttons.
    JPanel buttonPanel = new JPanel(new FlowLayout(2, 10, 10));
    JPanel secondaryButtonPanel = new JPanel(new FlowLayout(0, 10, 10));

    this.saveButton = new JButton(Messages.get("commonui_save"));
    this.saveButton.addActionListener(new ActionListener()
    {
      @Override
	public void actionPerformed(ActionEvent e)
      {
        SaveSettingsDialog.this.save();
      }
    });
    this.closeButton = new JButton(Messages.get("commonui_close"));
    this.closeButton.addActionListener(new ActionListener()
    {
      @Override
	public void actionPerformed(ActionEvent e)
      {
        SaveSettingsDialog.this.close();
      }
    });
    buttonPanel.add(this.saveButton);
    buttonPanel.add(this.closeButton);

    JPanel southPanel = new JPanel(new BorderLayout());
    // 0 is HORIZONTAL, giving a line across the top of the button bar.
    JSeparator separator = new JSeparator(0);
    southPanel.add(separator, "North");
    southPanel.add(secondaryButtonPanel, "West");
    southPanel.add(buttonPanel, "East");
  
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(mainpanel, "Center");
    getContentPane().add(southPanel, "South");

    // The fields are filled last, after all of them exist. The settings path is read as a File and
    // shown as its absolute path; if no file is stored, the field keeps its empty text.
    File defaultSettingsFile = prefs.getFile("file_schemacompsettings");
    if (null != defaultSettingsFile) {
      this.settingsFileField.setText(defaultSettingsFile.getAbsolutePath());
    }
    this.textDestField.setText(prefs.getString("schemacomp_textres_destfilename"));
    this.textSourceField.setText(prefs.getString("schemacomp_textres_sourcefilename"));
    this.syncDestField.setText(prefs.getString("schemacomp_sync_destfilename"));
    this.syncSourceField.setText(prefs.getString("schemacomp_sync_sourcefilename"));
  }

  private void browseSyncSource() {
    // Sync outputs use the script filter and the settings file uses the settings filter; text
    // outputs pass null, so the chooser keeps its default filter.
    chooseFile(this.syncSourceField, new ScriptFileFilter());
  }

  private void browseSyncDest() {
    chooseFile(this.syncDestField, new ScriptFileFilter());
  }

  private void browseTextSource() {
    chooseFile(this.textSourceField, null);
  }

  private void browseTextDest() {
    chooseFile(this.textDestField, null);
  }

  private void browseSettingsFile() {
    chooseFile(this.settingsFileField, new SettingsFileFilter());
  }

  /**
   * Opens a save-style chooser, so names of files that do not exist yet can be chosen. Only the
   * approve result changes the field; cancel or close leaves the current text as it was.
   */
  protected void chooseFile(JTextField fileTextEdit, FileFilter fileFilter)
  {
    String filename = fileTextEdit.getText();
    // A non-empty field is used as the chooser's starting path; an empty one starts at the
    // chooser's default directory.
    JFileChooser filechooser = StringUtils.isEmpty(filename) ? new JFileChooser() : new JFileChooser(filename);
    if (null != fileFilter) {
      filechooser.setFileFilter(fileFilter);
    }
    filechooser.setApproveButtonText(Messages.get("commonui_select"));
    filechooser.setDialogTitle(Messages.get("commonui_select_file"));
    int returnVal = filechooser.showSaveDialog(this);
    switch (returnVal)
    {
    // 0 is JFileChooser.APPROVE_OPTION; any other return value falls through to the plain return.
    case 0:
      File selectedFile = filechooser.getSelectedFile();
      if (null != selectedFile) {
        fileTextEdit.setText(selectedFile.getAbsolutePath());
      }
      return;
    }
    return;
  }

  private void close()
  {
    dispose();
  }

  /**
   * Any exception from validation, the overwrite check, writing or export is logged and shown in
   * an error dialog. A success message appears only when saveToFile returns true, so declining to
   * overwrite shows neither message.
   */
  private void save()
  {
    try {
      String filename = this.settingsFileField.getText();
      // A missing settings path is reported as an exception, using the localized prompt as its
      // message, so it reaches the user through the same error dialog as a write failure.
      if (StringUtils.isEmpty(filename)) {
        throw new Exception(Messages.get("compareschemadialog_savesettings_selectsettingsfile"));
      }

      boolean saved = saveToFile(new File(filename));

      if (saved)
        Dialogs.showMessage(this, "commonui_filesuccessfullysaved", "commonui_success");
    }
    catch (Exception e)
    {
      MainApp.getLogger().log(Level.SEVERE, "Exception", e);
      MainApp.getLogger().log(Level.SEVERE, "Error saving project file", e);
      Dialogs.showError(this, e, "commonui_error");
    }
  }

  private boolean saveToFile(File file) throws Exception
  {
    // The suffix check ignores case: "Compare.XML" is kept as it is, while "compare" or
    // "compare.txt" goes through FileUtils.withExtension to get ".xml".
    if (!file.getName().toLowerCase().endsWith(".xml")) {
      file = FileUtils.withExtension(file, ".xml");
    }
    // The existence check runs on the name after the suffix is added, so the prompt concerns the
    // file that will actually be written.
    if (file.exists())
    {
      int overwriteAppend = Dialogs.showConfirm(this, "exportdialog_file_exists_want_to_overwrite", "exportdialog_file_exists", 0);

      // Any answer other than the first option leaves the existing file untouched
      if (overwriteAppend != 0) {
        return false;
      }
    }

    // The field shows the final path, including any added suffix, and that text is what gets
    // stored under the settings-file key.
    this.settingsFileField.setText(file.getAbsolutePath());
    // Preferences are written before the file. If writing or exporting fails afterwards, the new
    // paths stay stored while save shows the error. Declining the overwrite returns before this
    // point, so preferences stay unchanged in that case.
    this.prefs.putString("file_schemacompsettings", this.settingsFileField.getText());
    this.prefs.putString("schemacomp_textres_destfilename", this.textDestField.getText());
    this.prefs.putString("schemacomp_textres_sourcefilename", this.textSourceField.getText());
    this.prefs.putString("schemacomp_sync_sourcefilename", this.syncSourceField.getText());
    this.prefs.putString("schemacomp_sync_destfilename", this.syncDestField.getText());

    // The compare context's current settings are serialized and written to the absolute path,
    // replacing any existing file the user agreed to overwrite.
    FileUtils.write(this.compareWindow.getSettings().serialize(), file.getAbsolutePath());

    // Runs after the XML has been written. If export throws, the file stays on disk and save shows
    // an error instead of the success message.
    this.settingsWriter.export(file);
    return true;
  }
}
