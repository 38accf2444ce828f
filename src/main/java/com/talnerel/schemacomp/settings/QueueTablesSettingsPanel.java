/*
 * Builds the settings panel for comparing queue tables and stores each choice under a preference
 * key. A single master box enables or disables the four detail boxes through updateSubOptions. The
 * constructor runs this after each click and once more at the end through loadSettings, so the
 * stored values appear when the panel opens.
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

public class QueueTablesSettingsPanel
  extends ComparePanelBaseO
{
  protected JCheckBox compareQueueTables;

  protected JCheckBox queueTableComments;

  protected JCheckBox queueTableObject;

  protected JCheckBox queueTableConsumer;

  protected JCheckBox queueTableGrouping;

  public QueueTablesSettingsPanel()
  {
    // gridwidth 0 (REMAINDER) puts each box on its own row. anchor 17 (WEST) and fill 2
    // (HORIZONTAL) left-align each box and stretch it across the group.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.weightx = 1.0D;
    gbc.weighty = 0.1D;
    gbc.anchor = 17;
    gbc.fill = 2;
    gbc.gridwidth = 0;
    gbc.insets = new Insets(2, 2, 2, 2);

    JPanel mainpanel = new JPanel(new GridBagLayout());
    mainpanel.setBorder(BorderFactory.createTitledBorder(Messages.get("commonui_general")));
    this.compareQueueTables = new JCheckBox(Messages.get("compareschemadialog_settingspanel_comparequeuetables"));

    gbc.gridwidth = 0;
    mainpanel.add(this.compareQueueTables, gbc);
    this.queueTableComments = new JCheckBox(Messages.get("compareschemadialog_settingspanel_comparequeuetable_comments"));
    mainpanel.add(this.queueTableComments, gbc);

    this.queueTableObject = new JCheckBox(Messages.get("compareschemadialog_settingspanel_comparequeuetable_object"));
    mainpanel.add(this.queueTableObject, gbc);

    this.queueTableConsumer = new JCheckBox(Messages.get("compareschemadialog_settingspanel_comparequeuetable_consumer"));
    mainpanel.add(this.queueTableConsumer, gbc);

    this.queueTableGrouping = new JCheckBox(Messages.get("compareschemadialog_settingspanel_comparequeuetable_grouping"));
    mainpanel.add(this.queueTableGrouping, gbc);

    // There is only one dependency level, so the master box is the only one with a listener.
    this.compareQueueTables.addActionListener(new ActionListener()
    {
      @Override
	public void actionPerformed(ActionEvent e)
      {
        QueueTablesSettingsPanel.this.updateSubOptions();
      }

    });
    setLayout(new GridBagLayout());

    // anchor 11 (NORTH) pins the group to the top. The filler added next, with weighty 1.0, takes
    // most of the leftover height.
    gbc.anchor = 11;
    add(mainpanel, gbc);

    gbc.weighty = 1.0D;
    gbc.fill = 1;
    JPanel sp = new JPanel();
    add(sp, gbc);

    // This must run after every box exists, because loadSettings reads all five.
    loadSettings();
  }

  /**
   * If the master box is unchecked, all four detail boxes are disabled but keep their selection.
   * Checking it enables all four again.
   */
  private void updateSubOptions() {
    boolean enabled = this.compareQueueTables.isSelected();
    this.queueTableComments.setEnabled(enabled);
    this.queueTableObject.setEnabled(enabled);
    this.queueTableConsumer.setEnabled(enabled);
    this.queueTableGrouping.setEnabled(enabled);
  }

  /**
   * These keys match the ones in saveSettings one for one.
   */
  public void loadSettings()
  {
    loadCheckBox("schemacomp_queue_tables", this.compareQueueTables);
    loadCheckBox("schemacomp_queue_table_comments", this.queueTableComments);
    loadCheckBox("schemacomp_queue_table_object", this.queueTableObject);
    loadCheckBox("schemacomp_queue_table_consumer", this.queueTableConsumer);
    loadCheckBox("schemacomp_queue_table_grouping", this.queueTableGrouping);
  
    // The enabled states are recomputed here so they follow the loaded master value.
    updateSubOptions();
  }

  /**
   * Disabled detail boxes are still written, so their values survive while the master box is off.
   */
  public void saveSettings() {
    saveCheckBox("schemacomp_queue_tables", this.compareQueueTables);
    saveCheckBox("schemacomp_queue_table_comments", this.queueTableComments);
    saveCheckBox("schemacomp_queue_table_object", this.queueTableObject);
    saveCheckBox("schemacomp_queue_table_consumer", this.queueTableConsumer);
    saveCheckBox("schemacomp_queue_table_grouping", this.queueTableGrouping);
  }
}
