/*
 * Builds the settings panel for comparing triggers: check boxes for the trigger comparison, plus a
 * text field for a regular expression on trigger names. These are read from preference keys and
 * written back to them. updateSubOptions makes the source box depend on the master box, and the
 * two ignore boxes depend on both. The regex field follows only the master box.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TriggerSettingsPanel
  extends ComparePanelBaseO
{
  protected JCheckBox compareTriggers;

  protected JCheckBox triggerSource;

  protected JCheckBox ignoreComments;

  protected JCheckBox ignoreWhitespace;

  protected JTextField regexField;

  public TriggerSettingsPanel()
  {
    GridBagConstraints gbc = new GridBagConstraints();

    gbc.weightx = 1.0D;
    gbc.weighty = 0.1D;
    gbc.anchor = 17;
    gbc.fill = 2;
    gbc.gridwidth = 0;
    gbc.insets = new Insets(2, 2, 2, 2);

    JPanel mainpanel = new JPanel(new GridBagLayout());
    mainpanel.setBorder(BorderFactory.createTitledBorder(Messages.get("commonui_general")));
    this.compareTriggers = new JCheckBox(Messages.get("compareserverdialog_settingspanel_comparetriggers"));

    this.triggerSource = new JCheckBox("Compare trigger source [Only between same vendor databases]");
    this.ignoreComments = new JCheckBox(Messages.get("compareschemadialog_settingspanel_ignorecomments"));
    this.ignoreWhitespace = new JCheckBox(Messages.get("compareschemadialog_settingspanel_ignorewhitespace"));

    gbc.gridwidth = 0;
    mainpanel.add(this.compareTriggers, gbc);
    mainpanel.add(this.triggerSource, gbc);
    mainpanel.add(this.ignoreComments, gbc);
    mainpanel.add(this.ignoreWhitespace, gbc);

    this.compareTriggers.addActionListener(new ActionListener()
    {
      @Override
	public void actionPerformed(ActionEvent e)
      {
        TriggerSettingsPanel.this.updateSubOptions();
      }
    });
    this.triggerSource.addActionListener(new ActionListener()
    {
      @Override
	public void actionPerformed(ActionEvent e)
      {
        TriggerSettingsPanel.this.updateSubOptions();
      }
    });
    // The regex group reuses the same constraints. gridwidth 1 puts the caption label and the
    // field on one row.
    JPanel regpanel = new JPanel(new GridBagLayout());
    regpanel.setBorder(BorderFactory.createTitledBorder(Messages.get("commonui_regular_expression")));
    gbc.gridwidth = 1;

    this.regexField = new JTextField();

    regpanel.add(new JLabel(Messages.get("compareschemadialog_settingspanel_regular_expression_string")), gbc);
    // gridwidth 0 (REMAINDER) closes the row after the field, so the description label gets a row
    // of its own.
    gbc.gridwidth = 0;
    regpanel.add(this.regexField, gbc);
    regpanel.add(new JLabel(Messages.get("compareschemadialog_settingspanel_regular_expression_desc_trigger")), gbc);

    setLayout(new GridBagLayout());

    // anchor 11 (NORTH) stacks both groups at the top. The filler that follows, with weighty 1.0,
    // takes most of the spare height.
    gbc.anchor = 11;
    add(mainpanel, gbc);
    add(regpanel, gbc);

    gbc.weighty = 1.0D;
    gbc.fill = 1;
    JPanel sp = new JPanel();
    add(sp, gbc);

    // This must come after regexField is created, because loadSettings writes its text.
    loadSettings();
  }

  /**
   * For example, triggers checked and source unchecked enables the source box and the regex field
   * but disables both ignore boxes. With triggers unchecked, all four are disabled.
   */
  private void updateSubOptions()
  {
    this.triggerSource.setEnabled(this.compareTriggers.isSelected());
    this.ignoreComments.setEnabled((this.compareTriggers.isSelected()) && (this.triggerSource.isSelected()));
    this.ignoreWhitespace.setEnabled((this.compareTriggers.isSelected()) && (this.triggerSource.isSelected()));
    this.regexField.setEnabled(this.compareTriggers.isSelected());
  }

public void loadSettings()
  {
    loadCheckBox("schemacomp_triggers", this.compareTriggers);
    loadCheckBox("schemacomp_trigger_source", this.triggerSource);
    loadCheckBox("schemacomp_trigger_ignore_whitespace", this.ignoreWhitespace);
    loadCheckBox("schemacomp_trigger_ignore_comments", this.ignoreComments);

    // The regex goes through prefs directly because it is text, not a check box.
    this.regexField.setText(prefs.getString("schemacomp_triggername_regex"));

    // This runs after loading so the enabled states follow the loaded selections.
    updateSubOptions();
  }

public void saveSettings() {
    saveCheckBox("schemacomp_triggers", this.compareTriggers);
    saveCheckBox("schemacomp_trigger_source", this.triggerSource);
    saveCheckBox("schemacomp_trigger_ignore_whitespace", this.ignoreWhitespace);
    saveCheckBox("schemacomp_trigger_ignore_comments", this.ignoreComments);

    // The field's text is saved even while it is disabled, so the regex stays stored while trigger
    // comparison is off.
    prefs.getEntry("schemacomp_triggername_regex").setValue(this.regexField.getText());
  }
}
