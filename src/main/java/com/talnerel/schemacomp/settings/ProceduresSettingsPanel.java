/*
 * Builds a single-section settings page of checkboxes for comparing stored procedures, with three
 * levels of dependency between the boxes. compareProcedures gates the source, privileges and
 * discard options. The source box additionally gates five text-normalising options. The privileges
 * box additionally gates the DB2 system-privilege option. The constructor lays out the boxes,
 * hooks the three gating boxes to updateEnabledState and ends with loadOptions; saveOptions writes
 * the same keys back.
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

public class ProceduresSettingsPanel extends ComparePanelBase {
    protected JCheckBox compareProcedures;
    protected JCheckBox compareProcedureSource;
    protected JCheckBox ignoreComments;
    protected JCheckBox ignoreWhitespace;
    protected JCheckBox ignoreOracleQuotes;
    protected JCheckBox ignoreSqlServerQuotes;
    protected JCheckBox ignoreMysqlDefiner;
    protected JCheckBox comparePrivileges;
    protected JCheckBox discardMatches;
    protected JCheckBox ignoreDb2SystemPrivileges;

    /**
     * loadOptions must stay the last step, after ignoreDb2SystemPrivileges is assigned further
     * down, because updateEnabledState calls setEnabled on every box field.
     */
    public ProceduresSettingsPanel() {
        // The constraints object is reused for every add. GridBagLayout copies it at add time, so
        // later changes affect only later components.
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

        this.compareProcedures = new JCheckBox("Compare stored procedures");
        this.compareProcedureSource = new JCheckBox("Compare stored procedure source [Only between same vendor databases]");
        this.ignoreComments = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_ignorecomments"));
        this.ignoreWhitespace = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_ignorewhitespace"));
        this.ignoreMysqlDefiner = new JCheckBox("Ignore DEFINER when comparing source [MySQL]");
        this.comparePrivileges = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparetable_privileges"));
        this.discardMatches = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_compareprocedure_discard_matches"));
        this.ignoreOracleQuotes = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_compareprocedure_ignore_quotes"));
        this.ignoreSqlServerQuotes = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_compareprocedure_ignore_quotes_sql_server"));

        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        // The add order sets the on-screen order. comparePrivileges comes last in this group so
        // that the box it gates can be placed directly beneath it.
        generalPanel.add(this.compareProcedures, gridBagConstraints);
        generalPanel.add(this.compareProcedureSource, gridBagConstraints);
        generalPanel.add(this.ignoreComments, gridBagConstraints);
        generalPanel.add(this.ignoreWhitespace, gridBagConstraints);
        generalPanel.add(this.ignoreMysqlDefiner, gridBagConstraints);
        generalPanel.add(this.discardMatches, gridBagConstraints);
        generalPanel.add(this.ignoreOracleQuotes, gridBagConstraints);
        generalPanel.add(this.ignoreSqlServerQuotes, gridBagConstraints);
        generalPanel.add(this.comparePrivileges, gridBagConstraints);

        // Each of the three gating boxes reruns updateEnabledState, so every dependent box tracks
        // any of them.
        this.compareProcedures.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                updateEnabledState();
            }

        });
        this.compareProcedureSource.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                updateEnabledState();
            }

        });

        this.comparePrivileges.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                updateEnabledState();
            }

        });

        // Created after the listeners but before loadOptions. It is added right after
        // comparePrivileges, so it appears directly under the box that gates it.
        this.ignoreDb2SystemPrivileges = new JCheckBox(
                Messages.getString("compareschemadialog_settingspanel_comparetable_ignore_db2_system_priv"));

        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        generalPanel.add(this.ignoreDb2SystemPrivileges, gridBagConstraints);

        this.setLayout(new GridBagLayout());

        // The section is anchored at the top. The empty JPanel below it, with weighty 1.0 and BOTH
        // fill, takes the remaining height.
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        this.add(generalPanel, gridBagConstraints);

        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        this.add(new JPanel(), gridBagConstraints);

        this.loadOptions();
    }

    /**
     * compareProcedureSource, comparePrivileges and discardMatches need only compareProcedures.
     * ignoreComments, ignoreWhitespace, ignoreMysqlDefiner, ignoreOracleQuotes and
     * ignoreSqlServerQuotes also need compareProcedureSource. Example: procedures on and source
     * off leaves those five disabled but keeps privileges and discard enabled.
     */
    private void updateEnabledState() {
        boolean procedure = this.compareProcedures.isSelected();

        this.compareProcedureSource.setEnabled(procedure);
        this.ignoreComments.setEnabled((procedure && this.compareProcedureSource.isSelected()));
        this.ignoreWhitespace.setEnabled((procedure && this.compareProcedureSource.isSelected()));
        this.ignoreMysqlDefiner.setEnabled((procedure && this.compareProcedureSource.isSelected()));
        this.ignoreOracleQuotes.setEnabled((procedure && this.compareProcedureSource.isSelected()));
        this.ignoreSqlServerQuotes.setEnabled((procedure && this.compareProcedureSource.isSelected()));
        this.comparePrivileges.setEnabled(procedure);
        this.discardMatches.setEnabled(procedure);

        // Example: procedures on and privileges off disables the DB2 box. Procedures off disables
        // it even if privileges is still ticked, since that tick is kept when the box is greyed
        // out.
        this.ignoreDb2SystemPrivileges.setEnabled(procedure && this.comparePrivileges.isSelected());
    }

    /**
     * Each box is read through the inherited loadCheck under its own key, matching saveOptions.
     * Gating is applied only after every parent box holds its loaded value.
     */
    public void loadOptions() {
        this.loadCheck("schemacomp_procedures", this.compareProcedures);
        this.loadCheck("schemacomp_procedure_source", this.compareProcedureSource);
        this.loadCheck("schemacomp_procedure_discard_matches", this.discardMatches);
        this.loadCheck("schemacomp_procedure_ignore_whitespace", this.ignoreWhitespace);
        this.loadCheck("schemacomp_procedure_ignore_comments", this.ignoreComments);
        this.loadCheck("schemacomp_procedure_ignore_mysql_definer", this.ignoreMysqlDefiner);
        this.loadCheck("schemacomp_procedure_ignore_oracle_quotes", this.ignoreOracleQuotes);
        this.loadCheck("schemacomp_procedure_ignore_sqlserver_quotes", this.ignoreSqlServerQuotes);
        this.loadCheck("schemacomp_procedure_privileges", this.comparePrivileges);
        this.loadCheck("schemacomp_procedure_privileges_ignore_db2_sys", this.ignoreDb2SystemPrivileges);

        this.updateEnabledState();
    }

    /**
     * Writes all ten boxes under the same keys loadOptions reads, disabled ones included.
     */
    public void saveOptions() {
        this.saveCheck("schemacomp_procedures", this.compareProcedures);
        this.saveCheck("schemacomp_procedure_source", this.compareProcedureSource);
        this.saveCheck("schemacomp_procedure_discard_matches", this.discardMatches);
        this.saveCheck("schemacomp_procedure_ignore_whitespace", this.ignoreWhitespace);
        this.saveCheck("schemacomp_procedure_ignore_comments", this.ignoreComments);
        this.saveCheck("schemacomp_procedure_ignore_mysql_definer", this.ignoreMysqlDefiner);
        this.saveCheck("schemacomp_procedure_ignore_oracle_quotes", this.ignoreOracleQuotes);
        this.saveCheck("schemacomp_procedure_ignore_sqlserver_quotes", this.ignoreSqlServerQuotes);
        this.saveCheck("schemacomp_procedure_privileges", this.comparePrivileges);
        this.saveCheck("schemacomp_procedure_privileges_ignore_db2_sys", this.ignoreDb2SystemPrivileges);
    }
}
