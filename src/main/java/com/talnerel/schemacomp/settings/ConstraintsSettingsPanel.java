/*
 * Builds a tabbed Swing settings page of checkboxes that choose which table constraints a schema
 * comparison checks and how. The constructor builds one GridBagLayout panel per constraint kind
 * and hooks the main "compare" boxes to updateEnabledState. It then places four of the panels in
 * the tab pane and calls loadOptions last. loadOptions fills every box from its settings key and
 * then greys out each sub-option whose parent box is clear. saveOptions writes the same boxes back
 * under the same keys, and updateTabs rebuilds the tab list for a given container, adding the
 * exclusion panel only when that container's dialect allows it.
 */
package com.talnerel.schemacomp.settings;

import com.talnerel.codec.Messages;
import com.talnerel.panels.TabbedPane;
import com.talnerel.hsqldb.Container;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConstraintsSettingsPanel extends ComparePanelBase {
    /**
     * comparePrimaryKey, compareUnique, compareForeignKey and compareCheck each gate some of the
     * other boxes in their own panel through updateEnabledState. compareExclusion gates none.
     */
    protected JCheckBox comparePrimaryKey;
    protected JCheckBox compareUnique;
    protected JCheckBox compareExclusion;
    protected JCheckBox compareForeignKey;
    protected JCheckBox foreignKeyOnDelete;
    protected JCheckBox foreignKeyDeferrable;
    protected JCheckBox foreignKeyRefDatatypes;
    protected JCheckBox compareCheck;
    protected JCheckBox checkIgnoreCase;
    protected JCheckBox checkIgnoreWhitespace;
    protected JCheckBox foreignKeyReferenced;
    protected JCheckBox foreignKeyEnabled;

    /**
     * ignorePrimaryKeyName, ignoreUniqueName, ignoreForeignKeyName and ignoreCheckName are each
     * enabled only while the compare box of their own constraint kind is selected.
     */
    protected JCheckBox ignorePrimaryKeyName;
    protected JCheckBox ignoreForeignKeyName;
    protected JCheckBox foreignKeyCheck;
    protected JCheckBox ignoreUniqueName;
    protected JCheckBox checkCompareCheck;
    protected JCheckBox ignoreCheckName;

    /**
     * Shows the per-kind panels below as tabs. Its contents are cleared and rebuilt by updateTabs.
     */
    protected TabbedPane tabbedPane;

    /**
     * The panels are kept as fields so updateTabs can re-add them after clearing the tab pane.
     * exclusionPanel is built in the constructor but only updateTabs puts it in a tab.
     */
    protected JPanel primaryKeyPanel;
    protected JPanel checkPanel;
    protected JPanel foreignKeyPanel;
    protected JPanel uniquePanel;
    protected JPanel exclusionPanel;

    /**
     * Builds all five panels with one shared constraints object, then the tab pane. It calls
     * loadOptions last because updateEnabledState calls methods on every checkbox field and would
     * throw NullPointerException on any field still unassigned.
     */
    public ConstraintsSettingsPanel() {
        // The same GridBagConstraints object is reused for every add. GridBagLayout copies the
        // constraints when a component is added, so later changes to weighty or gridwidth affect
        // only components added afterwards.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        // weightx 1.0 with HORIZONTAL fill stretches each box across the panel. The small weighty
        // of 0.01 gives each row little spare height, and REMAINDER ends the row after each
        // component, so the boxes stack one per line.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.01;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);

        // Add primary key
        primaryKeyPanel = new JPanel(new GridBagLayout());
        primaryKeyPanel.setBorder(BorderFactory.createTitledBorder("Primary Key Constraints"));
        comparePrimaryKey = new JCheckBox("Compare primary key constraints");
        ignorePrimaryKeyName = new JCheckBox("Ignore primary key constraint name");

        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        primaryKeyPanel.add(comparePrimaryKey, gridBagConstraints);
        primaryKeyPanel.add(ignorePrimaryKeyName, gridBagConstraints);

        // This empty label has weighty 1.0, so it takes the leftover height and keeps the
        // checkboxes packed at the top. weighty then goes back to 0.01 so the next panel's boxes
        // do not stretch as well.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        primaryKeyPanel.add(new JLabel("  "), gridBagConstraints);
        gridBagConstraints.weighty = 0.01;

        // Toggling this box reruns the whole of updateEnabledState, which sets
        // ignorePrimaryKeyName's enabled state along with every other dependent box.
        comparePrimaryKey.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                updateEnabledState();
            }

        });

        // Add checks
        checkPanel = new JPanel(new GridBagLayout());
        checkPanel.setBorder(BorderFactory.createTitledBorder("Check Constraints"));
        compareCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparecons_checkcons_compare"));
        ignoreCheckName = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparecons_ignore_check_name"));
        checkIgnoreCase = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparecons_checkconst_ignore_case"));
        checkIgnoreWhitespace = new JCheckBox(
                Messages.getString("compareschemadialog_settingspanel_comparecons_checkconst_ignore_whitespace"));
        checkCompareCheck = new JCheckBox(
                Messages.getString("compareschemadialog_settingspanel_comparecons_checkconst_compare_check"));

        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        // Rows appear top to bottom in the order of these add calls, not the order the boxes were
        // created.
        checkPanel.add(compareCheck, gridBagConstraints);
        checkPanel.add(ignoreCheckName, gridBagConstraints);
        checkPanel.add(checkIgnoreCase, gridBagConstraints);
        checkPanel.add(checkIgnoreWhitespace, gridBagConstraints);
        checkPanel.add(checkCompareCheck, gridBagConstraints);

        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        checkPanel.add(new JLabel("  "), gridBagConstraints);
        gridBagConstraints.weighty = 0.01;

        // Selecting or clearing compareCheck re-evaluates ignoreCheckName, checkIgnoreCase and
        // checkIgnoreWhitespace through updateEnabledState.
        compareCheck.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                updateEnabledState();
            }

        });

        // Add exclusions
        exclusionPanel = new JPanel(new GridBagLayout());
        exclusionPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_exclusion_constraints")));
        compareExclusion = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparecons_exclusion_compare"));

        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        // The exclusion panel holds a single box. updateEnabledState has no rule for
        // compareExclusion, so no listener is attached to it.
        exclusionPanel.add(compareExclusion, gridBagConstraints);

        // This is the same filler-label pattern as the other panels. weighty returns to 0.01 right
        // after the filler is added.
        gridBagConstraints.weighty = 1.0;
        exclusionPanel.add(new JLabel("  "), gridBagConstraints);
        gridBagConstraints.weighty = 0.01;

        // Add foreign keys
        foreignKeyPanel = new JPanel(new GridBagLayout());
        foreignKeyPanel.setBorder(BorderFactory.createTitledBorder("Foreign Key Constraints"));
        compareForeignKey = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparecons_fk_compare"));
        foreignKeyOnDelete = new JCheckBox(
                Messages.getString("compareschemadialog_settingspanel_comparecons_fk_on_delete"));
        foreignKeyDeferrable = new JCheckBox(
                Messages.getString("compareschemadialog_settingspanel_comparecons_fk_deferrable"));
        foreignKeyRefDatatypes = new JCheckBox(
                Messages.getString("compareschemadialog_settingspanel_comparecons_fk_ref_datatypes"));
        ignoreForeignKeyName = new JCheckBox("Ignore foreign key constraint name");
        foreignKeyReferenced = new JCheckBox(
                Messages.getString("compareschemadialog_settingspanel_comparecons_fk_compare_referenced"));
        foreignKeyEnabled = new JCheckBox(
                Messages.getString("compareschemadialog_settingspanel_comparecons_fk_compare_enabled"));
        foreignKeyCheck = new JCheckBox(
                Messages.getString("compareschemadialog_settingspanel_comparecons_fk_compare_check"));

        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        // On screen, foreignKeyDeferrable sits at the bottom, below foreignKeyCheck, even though
        // it is created second. Only these add calls set the row order.
        foreignKeyPanel.add(compareForeignKey, gridBagConstraints);
        foreignKeyPanel.add(foreignKeyOnDelete, gridBagConstraints);
        foreignKeyPanel.add(foreignKeyRefDatatypes, gridBagConstraints);
        foreignKeyPanel.add(ignoreForeignKeyName, gridBagConstraints);
        foreignKeyPanel.add(foreignKeyReferenced, gridBagConstraints);
        foreignKeyPanel.add(foreignKeyEnabled, gridBagConstraints);
        foreignKeyPanel.add(foreignKeyCheck, gridBagConstraints);
        foreignKeyPanel.add(foreignKeyDeferrable, gridBagConstraints);

        // A one-space label leaves a blank row between the foreign key boxes and the footnote
        // label under it.
        foreignKeyPanel.add(new JLabel(" "), gridBagConstraints);

        foreignKeyPanel.add(new JLabel(
                "* This check will only be performed if the referenced table is not in the same schema/database as the compared table "),
                gridBagConstraints);

        // This filler keeps the foreign key boxes and the footnote packed at the top of the tab.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        foreignKeyPanel.add(new JLabel("  "), gridBagConstraints);
        gridBagConstraints.weighty = 0.01;

        // Toggling compareForeignKey enables or disables six sub-options together: on delete,
        // deferrable, referenced datatypes, ignore name, referenced and enabled.
        compareForeignKey.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                updateEnabledState();
            }

        });

        // Add unique keys
        uniquePanel = new JPanel(new GridBagLayout());
        uniquePanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_unique_constraints")));
        compareUnique = new JCheckBox("Compare unique constraints");
        ignoreUniqueName = new JCheckBox("Ignore unique constraint name");

        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        uniquePanel.add(compareUnique, gridBagConstraints);
        uniquePanel.add(ignoreUniqueName, gridBagConstraints);

        // This is the last use of gridBagConstraints, so weighty is not set back to 0.01 after
        // this filler is added.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        uniquePanel.add(new JLabel("  "), gridBagConstraints);

        // Toggling compareUnique re-evaluates ignoreUniqueName through updateEnabledState.
        this.compareUnique.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                updateEnabledState();
            }

        });

        // Add the tabs to the tabbed pane
        this.tabbedPane = new TabbedPane();

        // The four tabs are added in a fixed order: primary key, unique, check, foreign key. There
        // is no exclusion tab until updateTabs is called with a container whose dialect allows it.
        this.tabbedPane.add(Messages.getString( "commonui_primary_key" ), this.primaryKeyPanel);
        this.tabbedPane.add(Messages.getString( "commonui_unique" ), this.uniquePanel);
        this.tabbedPane.add(Messages.getString( "commonui_check" ), this.checkPanel);
        this.tabbedPane.add(Messages.getString( "commonui_foreign_key" ), this.foreignKeyPanel);

        // Placing the tab pane in BorderLayout.CENTER lets it fill the whole settings page.
        this.setLayout(new BorderLayout());
        this.add(this.tabbedPane, BorderLayout.CENTER);

        // Loading happens once here, after every box exists, so the page opens showing the stored
        // choices with the gating already applied.
        this.loadOptions();
    }

    /**
     * Sets each sub-option's enabled state from its parent's current selection. Only the enabled
     * flags change; a greyed-out box keeps its checked state and is still passed to saveCheck.
     * Example: clearing compareForeignKey disables six foreign key sub-options, and selecting it
     * again restores them with their earlier ticks.
     */
    private void updateEnabledState() {
        this.ignorePrimaryKeyName.setEnabled(this.comparePrimaryKey.isSelected());
        this.ignoreUniqueName.setEnabled(this.compareUnique.isSelected());
        this.foreignKeyOnDelete.setEnabled(this.compareForeignKey.isSelected());
        this.foreignKeyDeferrable.setEnabled(this.compareForeignKey.isSelected());
        this.foreignKeyRefDatatypes.setEnabled(this.compareForeignKey.isSelected());
        this.ignoreForeignKeyName.setEnabled(this.compareForeignKey.isSelected());
        this.foreignKeyReferenced.setEnabled(this.compareForeignKey.isSelected());
        this.foreignKeyEnabled.setEnabled(this.compareForeignKey.isSelected());
        this.checkIgnoreCase.setEnabled(this.compareCheck.isSelected());
        this.checkIgnoreWhitespace.setEnabled(this.compareCheck.isSelected());
        this.ignoreCheckName.setEnabled(this.compareCheck.isSelected());
    }

    /**
     * Reads every box through the inherited loadCheck, each paired with its own settings key. Keys
     * must match saveOptions one for one. The order of the loads does not matter, because gating
     * runs only once all parent boxes hold their loaded values.
     */
    public void loadOptions() {
        this.loadCheck("schemacomp_cons_primary", this.comparePrimaryKey);
        this.loadCheck("schemacomp_cons_primary_ignorename", this.ignorePrimaryKeyName);
        this.loadCheck("schemacomp_cons_unique", this.compareUnique);
        this.loadCheck("schemacomp_cons_unique_ignorename", this.ignoreUniqueName);
        this.loadCheck("schemacomp_cons_exclusion", this.compareExclusion);
        this.loadCheck("schemacomp_cons_foreign", this.compareForeignKey);
        this.loadCheck("schemacomp_cons_foreign_on_delete", this.foreignKeyOnDelete);
        this.loadCheck("schemacomp_cons_foreign_deferrable", this.foreignKeyDeferrable);
        this.loadCheck("schemacomp_cons_foreign_ref_datatypes", this.foreignKeyRefDatatypes);
        this.loadCheck("schemacomp_cons_foreign_ignorename", this.ignoreForeignKeyName);
        this.loadCheck("schemacomp_cons_foreign_check", this.foreignKeyCheck);
        this.loadCheck("schemacomp_cons_check_check", this.checkCompareCheck);
        this.loadCheck("schemacomp_cons_check", this.compareCheck);
        this.loadCheck("schemacomp_cons_check_ignore_case", this.checkIgnoreCase);
        this.loadCheck("schemacomp_cons_check_ignore_whitespace", this.checkIgnoreWhitespace);
        this.loadCheck("schemacomp_cons_check_ignorename", this.ignoreCheckName);
        this.loadCheck("schemacomp_cons_referenced", this.foreignKeyReferenced);
        this.loadCheck("schemacomp_cons_foreign_enabled", this.foreignKeyEnabled);

        // Without this call, boxes would keep their construction-time enabled state and could
        // disagree with the loaded parent selections.
        this.updateEnabledState();
    }

    /**
     * Writes the same 18 boxes under the same keys as loadOptions. Disabled boxes are saved too,
     * with whatever selection they hold.
     */
    public void saveOptions() {
        this.saveCheck("schemacomp_cons_primary", this.comparePrimaryKey);
        this.saveCheck("schemacomp_cons_primary_ignorename", this.ignorePrimaryKeyName);
        this.saveCheck("schemacomp_cons_unique", this.compareUnique);
        this.saveCheck("schemacomp_cons_unique_ignorename", this.ignoreUniqueName);
        this.saveCheck("schemacomp_cons_exclusion", this.compareExclusion);
        this.saveCheck("schemacomp_cons_foreign", this.compareForeignKey);
        this.saveCheck("schemacomp_cons_foreign_on_delete", this.foreignKeyOnDelete);
        this.saveCheck("schemacomp_cons_foreign_deferrable", this.foreignKeyDeferrable);
        this.saveCheck("schemacomp_cons_foreign_ref_datatypes", this.foreignKeyRefDatatypes);
        this.saveCheck("schemacomp_cons_foreign_ignorename", this.ignoreForeignKeyName);
        this.saveCheck("schemacomp_cons_foreign_check", this.foreignKeyCheck);
        this.saveCheck("schemacomp_cons_check_check", this.checkCompareCheck);
        this.saveCheck("schemacomp_cons_check", this.compareCheck);
        this.saveCheck("schemacomp_cons_check_ignore_case", this.checkIgnoreCase);
        this.saveCheck("schemacomp_cons_check_ignore_whitespace", this.checkIgnoreWhitespace);
        this.saveCheck("schemacomp_cons_check_ignorename", this.ignoreCheckName);
        this.saveCheck("schemacomp_cons_referenced", this.foreignKeyReferenced);
        this.saveCheck("schemacomp_cons_foreign_enabled", this.foreignKeyEnabled);
    }

    /**
     * Clears the tab pane and re-adds the four fixed panels in the constructor's order, so calling
     * it repeatedly never duplicates tabs. The exclusion panel is appended last only under the
     * condition below. A null container gives just the four base tabs.
     */
    public void updateTabs(Container container) {
        // Without clearing first, an exclusion tab added for one container would stay after
        // switching to a container whose dialect does not allow it.
        this.tabbedPane.removeAll();

        this.tabbedPane.add(Messages.getString( "commonui_primary_key" ), this.primaryKeyPanel);
        this.tabbedPane.add(Messages.getString( "commonui_unique" ), this.uniquePanel);
        this.tabbedPane.add(Messages.getString( "commonui_check" ), this.checkPanel);
        this.tabbedPane.add(Messages.getString( "commonui_foreign_key" ), this.foreignKeyPanel);

        // The exclusion tab is only shown when the dialect reports feature 127
        if ((null != container) && container.getDialect().supports(127)) {
            this.tabbedPane.add(Messages.getString( "commonui_exclusion" ), this.exclusionPanel);
        }
    }
}
