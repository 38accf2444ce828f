/*
 * Shows four check boxes in two titled groups and keeps them in step with four boolean keys in the
 * application-wide settings. The constructor builds the layout and then calls loadSettings to copy
 * the stored values into the boxes. Toggling a box changes nothing stored until saveSettings
 * writes each box back under the same key it was read from.
 */
package com.talnerel.compare.dialogs;

import com.talnerel.codec.AppContext;
import com.talnerel.util.Resources;
import com.talnerel.util.Settings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Advanced compare panel for data compare operations
 */
public class CompareAdvancedPanel extends JPanel {
  private JCheckBox missingColumnCheck;
  private JCheckBox missingTableCheck;
  private JCheckBox extraColumnCheck;
  private JCheckBox extraTableCheck;

  /**
   * Field initializers run before the constructor body, so this is already set when the
   * constructor calls loadSettings.
   */
  private Settings settings = AppContext.getInstance().getSettings();

  public CompareAdvancedPanel() {
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.weightx = 1.0;
    gbc.weighty = .1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.insets = new Insets(2, 2, 2, 2);

    // build missing columns/tables panel
    JPanel missingPanel = new JPanel(new GridBagLayout());
    missingPanel.setBorder(BorderFactory.createTitledBorder(Resources.getString("comparedatadialog_advancedpanel_missing_columns_tables")));
    missingTableCheck = new JCheckBox(Resources.getString("comparedatadialog_advancedpanel_missing_table_check"));
    missingColumnCheck = new JCheckBox(Resources.getString("comparedatadialog_advancedpanel_missing_column_check"));
    gbc.gridwidth = 1;

    // REMAINDER ends the row after each component, so the table box sits above the column box.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    missingPanel.add(missingTableCheck, gbc);
    missingPanel.add(missingColumnCheck, gbc);

    // build extra columns/tables panel
    JPanel extraPanel = new JPanel(new GridBagLayout());
    extraPanel.setBorder(BorderFactory.createTitledBorder(Resources.getString("comparedatadialog_advancedpanel_extra_columns_tables")));
    extraTableCheck = new JCheckBox(Resources.getString("comparedatadialog_advancedpanel_extra_table_check"));
    extraColumnCheck = new JCheckBox(Resources.getString("comparedatadialog_advancedpanel_extra_column_check"));
    gbc.gridwidth = 1;

    gbc.gridwidth = GridBagConstraints.REMAINDER;
    extraPanel.add(extraTableCheck, gbc);
    extraPanel.add(extraColumnCheck, gbc);

    // put the panels onto the main panel
    setLayout(new GridBagLayout());
    // The same constraints object is reused, so every field the outer layout relies on is set
    // again here.
    gbc.anchor = GridBagConstraints.NORTH;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    // The small vertical weight keeps the two groups from sharing most of the spare height.
    gbc.weighty = .01;
    add(missingPanel, gbc);
    add(extraPanel, gbc);

    // The blank label takes weight 1.0, so it absorbs nearly all the leftover height and pushes
    // both groups to the top.
    gbc.weighty = 1.0;
    add(new JLabel("  "), gbc);

    // Must come last, because loadSettings uses all four check boxes built above.
    loadSettings();
  }

  /**
   * Calling this again resets every box to the stored value, discarding unsaved toggles.
   */
  public void loadSettings() {
    // set the missing columns/tables check box states
    missingColumnCheck.setSelected(settings.getBoolean("datacomp_missing_column_error"));
    missingTableCheck.setSelected(settings.getBoolean("datacomp_missing_table_error"));

    // set the extra columns/tables check box states
    extraColumnCheck.setSelected(settings.getBoolean("datacomp_extra_column_include"));
    extraTableCheck.setSelected(settings.getBoolean("datacomp_extra_table_include"));
  }

  /**
   * Each box writes to the key loadSettings reads it from, so a load after a save shows the same
   * states.
   */
  void saveSettings() {
    settings.getProperty("datacomp_extra_table_include").setValue(extraTableCheck.isSelected());
    settings.getProperty("datacomp_extra_column_include").setValue(extraColumnCheck.isSelected());

    settings.getProperty("datacomp_missing_table_error").setValue(missingTableCheck.isSelected());
    settings.getProperty("datacomp_missing_column_error").setValue(missingColumnCheck.isSelected());
  }
}
