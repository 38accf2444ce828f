/*
 * Lists compile results in a table above a detail container, split at a fixed divider. Whenever
 * the table selection changes, updateDetail shows the detail of a single selected result, or
 * passes null when zero or several rows are selected. showResults replaces every row with the
 * given list of CompileResults.
 */
package com.talnerel.ui.recompile;

import com.talnerel.codec.Messages;
import com.talnerel.panels.CheckableTable;
import com.talnerel.panels.SplitPane;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ResultsPanel extends JPanel {
    private List results; //List of CompileResults
    private CheckableTable resultsTable = new CheckableTable(new CompileResultTableModel(), true) {
        public void selectionChanged() {
            updateDetail();
        }
    };
    private ResultDetailContainer detailPanel = new ResultDetailContainer();


    public ResultsPanel() {
        super();

        JScrollPane sp = new JScrollPane(resultsTable);
        // orientation 0: table above the detail panel
        SplitPane splitPane = new SplitPane(0, sp, detailPanel);
        // The divider position and size are fixed pixel values.
        splitPane.setDividerLocation(199);
        splitPane.setDividerSize(3);
        setBorder(BorderFactory.createTitledBorder(Messages.get("recompileobjectsdialog_compilation_results")));
        setLayout(new BorderLayout());
        add(splitPane);
    }


    void updateDetail() {
        List selection = resultsTable.getSelection();
        if (selection.size()==1)
            detailPanel.showResult((CompileResult)selection.get(0));
        else
            detailPanel.showResult(null);
    }
    
    public void showResults(List results) {
        this.results =results;
        resultsTable.clear();
        resultsTable.addAll(results);
        // With rows, the first one is selected; with an empty list the detail is cleared by
        // calling updateDetail directly.
        if (results.size()>0)
            resultsTable.selectFirstRow();
        else
            updateDetail();
    }
}
