/*
 * Shows the detail of a compiled object in two tabs: a result tab with read-only start and end
 * times, and a source tab with the object's SQL. The constructor builds the layout once, and
 * showResult refills it for each result chosen. showResult reads the outcome's times, so it
 * expects a result built from a CompileOutcome; an error result has no outcome to read.
 */
package com.talnerel.ui.recompile;

import com.talnerel.codec.DateFormatter;
import com.talnerel.codec.Messages;
import com.talnerel.panels.TabbedPane;
import com.talnerel.create.SqlViewer;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CompileResultDetailPanel extends JPanel {
    private JTextField startedField = new JTextField();
    private JTextField endedField = new JTextField();
    private SqlViewer sourceViewer;

    public CompileResultDetailPanel() {
        super();

        // One constraints object is reused for every add and changed between calls; GridBagLayout
        // keeps a copy per component, so later changes do not move earlier components.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.insets = new Insets(2,2,2,2);

        JPanel resultPanel = new JPanel(new GridBagLayout());
        sourceViewer = new SqlViewer("");

        resultPanel.setLayout(new GridBagLayout());
        resultPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("recompileobjectsdialog_compilation_successfull")));

        // Width 1 for the label and REMAINDER for the field puts both on one row and ends that
        // row, so started and ended each get their own row.
        gridBagConstraints.gridwidth = 1;
        resultPanel.add(new JLabel(Messages.get("recompileobjectsdialog_compilation_started")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        resultPanel.add(startedField, gridBagConstraints);
        // Disabled so the times can be read but not edited.
        startedField.setEnabled(false);

        gridBagConstraints.gridwidth = 1;
        resultPanel.add(new JLabel(Messages.get("recompileobjectsdialog_compilation_ended")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        resultPanel.add(endedField, gridBagConstraints);
        endedField.setEnabled(false);

        // This blank label takes all the spare height (weighty 1.0, fill BOTH), which keeps the
        // two time rows packed at the top of the tab.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        resultPanel.add(new JLabel("  "), gridBagConstraints);

        TabbedPane tabbedPane = new TabbedPane();
        tabbedPane.add(Messages.get("commonui_result"),resultPanel);
        tabbedPane.add(Messages.get("commonui_source_code"),sourceViewer);

        setLayout(new BorderLayout());
        add(tabbedPane, BorderLayout.CENTER); 
    }

    void showResult(CompileResult result) {
        startedField.setText(DateFormatter.format(result.getResult().getStartTime()));
        endedField.setText(DateFormatter.format(result.getResult().getEndTime()));
        // Fetching the source can throw; its message is shown in the viewer instead, so the times
        // set above still appear.
        try {
            sourceViewer.setText(result.getObject().getSource());
        } catch (Exception ex) {
            sourceViewer.setText(ex.getMessage());
        }
    }

}
