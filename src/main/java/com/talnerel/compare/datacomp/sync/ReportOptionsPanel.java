/*
 * A titled panel with one column of checkboxes, holding just the HTML report option;
 * loadSettings() fills the box from the stored preference datacomp_report_html, and saveSettings()
 * writes the box back as the text "true" or "false".
 */
package com.talnerel.compare.datacomp.sync;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;

/**
 * Whether a run of saved compare settings writes the HTML report (preference datacomp_report_html).
 */
public class ReportOptionsPanel extends JPanel {

    final JCheckBox htmlBox = new JCheckBox(Messages.getString("comparedatadialog_report_html"));

    public ReportOptionsPanel() {
        // GridLayout(0, 1) gives one column with as many rows as there are components, so any
        // further option stacks below the checkbox.
        super(new GridLayout(0, 1));
        setBorder(BorderFactory.createTitledBorder(Messages.getString("comparedatadialog_report_options")));
        add(htmlBox);
    }

    public void loadSettings() {
        htmlBox.setSelected(Preferences.getBoolean("datacomp_report_html"));
    }

    public void saveSettings() {
        Preferences.setString("datacomp_report_html", String.valueOf(htmlBox.isSelected()));
    }
}
