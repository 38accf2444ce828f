/*
 * Builds a single-section settings page of checkboxes for comparing object types. A master box and
 * a source box decide which of the other boxes can be used. The constructor stacks all the boxes
 * in one titled panel, hooks the two gating boxes to updateEnabledState, and ends with
 * loadOptions. loadOptions reads each box from its settings key and then applies the gating;
 * saveOptions writes the same keys back.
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

public class ObjectTypesSettingsPanel extends ComparePanelBase {
    protected JCheckBox compareObjectTypes;
    protected JCheckBox compareObjectTypeSource;
    protected JCheckBox ignoreComments;
    protected JCheckBox ignoreWhitespace;
    protected JCheckBox comparePrivileges;
    protected JCheckBox discardMatches;
    protected JCheckBox ignoreOracleQuotes;

    /**
     * Builds the boxes and layout first and calls loadOptions last, because updateEnabledState
     * calls methods on all seven checkbox fields.
     */
    public ObjectTypesSettingsPanel() {
        // The one constraints object is shared by every add. GridBagLayout copies it at add time,
        // so the changes made further down affect only the components added after them.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = .1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);

        // Add general settings section
        JPanel generalPanel = new JPanel(new GridBagLayout());
        generalPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));

        this.compareObjectTypes = new JCheckBox(Messages.getString("compareschemadialog_objecttypesettingspanel_compare_objecttypes"));
        this.compareObjectTypeSource = new JCheckBox("Compare object type source [Only between same vendor databases]");
        this.ignoreComments = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_ignorecomments"));
        this.ignoreWhitespace = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_ignorewhitespace"));
        this.comparePrivileges = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparetable_privileges"));
        this.discardMatches = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_compareobjecttype_discard_matches"));
        this.ignoreOracleQuotes = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_compareobjecttype_ignore_quotes"));

        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;

        // Each box ends its own row because gridwidth is REMAINDER. The boxes stack in this add
        // order.
        generalPanel.add(this.compareObjectTypes, gridBagConstraints);
        generalPanel.add(this.compareObjectTypeSource, gridBagConstraints);
        generalPanel.add(this.ignoreComments, gridBagConstraints);
        generalPanel.add(this.ignoreWhitespace, gridBagConstraints);
        generalPanel.add(this.comparePrivileges, gridBagConstraints);
        generalPanel.add(this.discardMatches, gridBagConstraints);
        generalPanel.add(this.ignoreOracleQuotes, gridBagConstraints);

        // Both gating boxes rerun updateEnabledState, so the source-dependent boxes follow a
        // change to either one.
        this.compareObjectTypes.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                updateEnabledState();
            }

        });
        this.compareObjectTypeSource.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                updateEnabledState();
            }

        });

        this.setLayout(new GridBagLayout());

        // generalPanel is anchored at the top with its preferred height. The empty JPanel after
        // it, with weighty 1.0 and BOTH fill, takes all the space below so the section stays up
        // top.
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        this.add(generalPanel, gridBagConstraints);

        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        this.add(new JPanel(), gridBagConstraints);

        this.loadOptions();
    }

    /**
     * Gating has two tiers. compareObjectTypeSource, comparePrivileges and discardMatches need
     * only compareObjectTypes. ignoreComments, ignoreWhitespace and ignoreOracleQuotes also need
     * compareObjectTypeSource. Example: types on and source off enables source, privileges and
     * discard but disables the three ignore boxes. A disabled source box keeps its tick, so
     * turning types off and back on restores the ignore boxes as they were.
     */
    private void updateEnabledState() {
        boolean objectTypes = this.compareObjectTypes.isSelected();

        this.compareObjectTypeSource.setEnabled(objectTypes);
        this.ignoreComments.setEnabled((objectTypes && this.compareObjectTypeSource.isSelected()));
        this.ignoreWhitespace.setEnabled((objectTypes && this.compareObjectTypeSource.isSelected()));
        this.comparePrivileges.setEnabled(objectTypes);
        this.discardMatches.setEnabled(objectTypes);
        this.ignoreOracleQuotes.setEnabled((objectTypes && this.compareObjectTypeSource.isSelected()));
    }

    /**
     * Each box is paired with one settings key, matching saveOptions. Gating runs after all the
     * loads so it sees the loaded parent values.
     */
    public void loadOptions() {
        this.loadCheck("schemacomp_objecttypes", this.compareObjectTypes);
        this.loadCheck("schemacomp_objecttype_source", this.compareObjectTypeSource);
        this.loadCheck("schemacomp_objecttype_ignore_whitespace", this.ignoreWhitespace);
        this.loadCheck("schemacomp_objecttype_ignore_comments", this.ignoreComments);
        this.loadCheck("schemacomp_objecttype_privileges", this.comparePrivileges);
        this.loadCheck("schemacomp_objecttype_discard_matches", this.discardMatches);
        this.loadCheck("schemacomp_objecttype_ignore_oracle_quotes", this.ignoreOracleQuotes);

        this.updateEnabledState();
    }

    /**
     * Writes all seven boxes under the keys loadOptions reads, whether or not they are enabled.
     */
    public void saveOptions() {
        this.saveCheck("schemacomp_objecttypes", this.compareObjectTypes);
        this.saveCheck("schemacomp_objecttype_source", this.compareObjectTypeSource);
        this.saveCheck("schemacomp_objecttype_ignore_whitespace", this.ignoreWhitespace);
        this.saveCheck("schemacomp_objecttype_ignore_comments", this.ignoreComments);
        this.saveCheck("schemacomp_objecttype_privileges", this.comparePrivileges);
        this.saveCheck("schemacomp_objecttype_discard_matches", this.discardMatches);
        this.saveCheck("schemacomp_objecttype_ignore_oracle_quotes", this.ignoreOracleQuotes);
    }
}
