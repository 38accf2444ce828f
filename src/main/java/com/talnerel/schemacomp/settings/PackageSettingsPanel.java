/*
 * Builds the settings panel that chooses how packages are compared in a schema compare, and stores
 * each choice under a preference key. The constructor lays the check boxes out one per row, hooks
 * the two master boxes to updateSubOptions, and ends with loadSettings, so the panel opens showing
 * the stored values. updateSubOptions applies a two-level dependency: the first box gates all six
 * other options, and the source box also gates the three ignore options.
 */
package com.talnerel.schemacomp.settings;

import com.talnerel.codec.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class PackageSettingsPanel
  extends ComparePanelBaseO
{
  protected JCheckBox comparePackages;

  protected JCheckBox packageSource;

  protected JCheckBox ignoreComments;

  protected JCheckBox ignoreWhitespace;

  protected JCheckBox privileges;

  protected JCheckBox discardMatches;

  protected JCheckBox ignoreOracleQuotes;

  public PackageSettingsPanel()
  {
    // This one constraints object is reused for every add. gridwidth 0 (REMAINDER) ends the row
    // after each component, anchor 17 (WEST) left-aligns it, and fill 2 (HORIZONTAL) stretches it
    // to full width.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.weightx = 1.0D;
    gbc.weighty = 0.1D;
    gbc.anchor = 17;
    gbc.fill = 2;
    gbc.gridwidth = 0;
    gbc.insets = new Insets(2, 2, 2, 2);

    JPanel mainpanel = new JPanel(new GridBagLayout());
    mainpanel.setBorder(BorderFactory.createTitledBorder(Messages.get("commonui_general")));
    this.comparePackages = new JCheckBox(Messages.get("compareschemadialog_packagesettingspanel_compare_packages"));

    this.packageSource = new JCheckBox("Compare package source [Only between same vendor databases]");
    this.ignoreComments = new JCheckBox(Messages.get("compareschemadialog_settingspanel_ignorecomments"));
    this.ignoreWhitespace = new JCheckBox(Messages.get("compareschemadialog_settingspanel_ignorewhitespace"));
    this.privileges = new JCheckBox(Messages.get("compareschemadialog_settingspanel_comparetable_privileges"));
    this.discardMatches = new JCheckBox(Messages.get("compareschemadialog_settingspanel_comparepackage_discard_matches"));
    this.ignoreOracleQuotes = new JCheckBox(Messages.get("compareschemadialog_settingspanel_comparepackage_ignore_quotes"));

    gbc.gridwidth = 0;
    mainpanel.add(this.comparePackages, gbc);
    mainpanel.add(this.packageSource, gbc);
    mainpanel.add(this.ignoreComments, gbc);
    mainpanel.add(this.ignoreWhitespace, gbc);
    mainpanel.add(this.privileges, gbc);
    mainpanel.add(this.discardMatches, gbc);
    mainpanel.add(this.ignoreOracleQuotes, gbc);

    // Only the two boxes that other options depend on get listeners, and a click on either
    // recomputes the whole group.
    this.comparePackages.addActionListener(new ActionListener()
    {
      @Override
	public void actionPerformed(ActionEvent e)
      {
        PackageSettingsPanel.this.updateSubOptions();
      }
    });
    this.packageSource.addActionListener(new ActionListener()
    {
      @Override
	public void actionPerformed(ActionEvent e)
      {
        PackageSettingsPanel.this.updateSubOptions();
      }
    });
    setLayout(new GridBagLayout());

    // anchor 11 (NORTH) keeps the titled group at the top of this panel.
    gbc.anchor = 11;
    add(mainpanel, gbc);

    // The empty filler panel has weighty 1.0 against the group's 0.1, so it takes about 10 of
    // every 11 spare vertical pixels.
    gbc.weighty = 1.0D;
    gbc.fill = 1;
    JPanel sp = new JPanel();
    add(sp, gbc);

    // This call must come last, because loadSettings reads every box.
    loadSettings();
  }

  /**
   * For example, packages checked and source unchecked enables source, privileges and discard
   * matches, but disables the three ignore options. Disabling a box keeps its selection.
   */
  private void updateSubOptions()
  {
    boolean enabled = this.comparePackages.isSelected();
    this.packageSource.setEnabled(enabled);
    this.ignoreComments.setEnabled((enabled) && (this.packageSource.isSelected()));
    this.ignoreWhitespace.setEnabled((enabled) && (this.packageSource.isSelected()));
    this.ignoreOracleQuotes.setEnabled((enabled) && (this.packageSource.isSelected()));
    this.privileges.setEnabled(enabled);
    this.discardMatches.setEnabled(enabled);
  }

/**
 * Each box uses the same key that saveSettings writes it under, so a renamed key must change in
 * both methods.
 */
public void loadSettings()
  {
    loadCheckBox("schemacomp_packages", this.comparePackages);
    loadCheckBox("schemacomp_package_source", this.packageSource);
    loadCheckBox("schemacomp_package_ignore_whitespace", this.ignoreWhitespace);
    loadCheckBox("schemacomp_package_ignore_comments", this.ignoreComments);
    loadCheckBox("schemacomp_package_privileges", this.privileges);
    loadCheckBox("schemacomp_package_discard_matches", this.discardMatches);
    loadCheckBox("schemacomp_package_ignore_oracle_quotes", this.ignoreOracleQuotes);
  
    // This runs after loading so the enabled states match the loaded values and not the earlier
    // ones.
    updateSubOptions();
  }

/**
 * Disabled boxes are saved as well, so a dependent option keeps its value while its master box is
 * off.
 */
public void saveSettings()
  {
    saveCheckBox("schemacomp_packages", this.comparePackages);
    saveCheckBox("schemacomp_package_source", this.packageSource);
    saveCheckBox("schemacomp_package_ignore_whitespace", this.ignoreWhitespace);
    saveCheckBox("schemacomp_package_ignore_comments", this.ignoreComments);
    saveCheckBox("schemacomp_package_privileges", this.privileges);
    saveCheckBox("schemacomp_package_discard_matches", this.discardMatches);
    saveCheckBox("schemacomp_package_ignore_oracle_quotes", this.ignoreOracleQuotes);
  }
}
