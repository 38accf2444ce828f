package com.talnerel.ui.recompile;

import java.awt.CardLayout;

import javax.swing.JPanel;

/**
 * The detail of the chosen compile result: its times and source, or the exception it met.
 */
public class ResultDetailContainer extends JPanel {

    private final CardLayout cards = new CardLayout();
    private final CompileResultDetailPanel resultPanel = new CompileResultDetailPanel();
    private final ErrorDetailPanel errorPanel = new ErrorDetailPanel();

    public ResultDetailContainer() {
        setLayout(cards);
        add(new JPanel(), "none");
        add(resultPanel, "result");
        add(errorPanel, "error");
    }

    /** Shows the result, or nothing when it is null. */
    public void showResult(CompileResult result) {
        if (result == null) {
            cards.show(this, "none");
        } else if (result.getError() != null) {
            errorPanel.showException(result);
            cards.show(this, "error");
        } else {
            resultPanel.showResult(result);
            cards.show(this, "result");
        }
    }
}
