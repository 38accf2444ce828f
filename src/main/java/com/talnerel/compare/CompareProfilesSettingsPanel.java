/*
 * Builds a settings panel holding one checkbox inside a titled group and ties it to the stored key
 * servercomp_profiles through the inherited loadSetting and saveSetting helpers. The constructor
 * lays out the group, fills the checkbox from stored settings and then refreshes the enabled
 * state. saveSettings writes the checkbox back under the same key, so the two methods must keep
 * that key in step.
 */
package com.talnerel.compare;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import com.talnerel.codec.Messages;

public class CompareProfilesSettingsPanel extends SettingsPanelBase
{
    protected JCheckBox compareProfilesBox;

    public CompareProfilesSettingsPanel()
    {
        // One constraints object is reused for every add, and later steps change only some fields,
        // so the insets, full row width and horizontal fill carry over to the top-level adds as
        // well.
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0d;
        c.weighty = 0.1d;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets(2, 2, 2, 2);

        // General
        JPanel generalPanel = new JPanel(new GridBagLayout());
        generalPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("commonui_general")));
        compareProfilesBox = new JCheckBox(Messages.get("compareserverdialog_settingspanel_compareprofiles"));

        c.gridwidth = GridBagConstraints.REMAINDER; //end row
        generalPanel.add(compareProfilesBox, c);

        compareProfilesBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                updateEnabledState();
            }
        });

        // Top level layout
        this.setLayout(new GridBagLayout());
        // The group is anchored to the top, and the empty panel added after it takes the leftover
        // vertical space (weighty 1.0, fill BOTH), which keeps the group from drifting to the
        // middle.
        c.anchor = GridBagConstraints.NORTH;
        this.add(generalPanel, c);
        c.weighty = 1.0d;
        c.fill = GridBagConstraints.BOTH;
        this.add(new JPanel(), c);
        // Loading must come after the checkbox is created, since the key is read into that
        // component.
        loadSettings();
        updateEnabledState();
    }

    protected void loadSettings()
    {
        loadSetting("servercomp_profiles", compareProfilesBox);
    }

    protected void saveSettings()
    {
        saveSetting("servercomp_profiles", compareProfilesBox);
    }

    private void updateEnabledState()
    {
    }
}
