/*
 * Shows the message of the exception that stopped an object from compiling, in one disabled text
 * field under a titled border. A blank filler row below takes the spare height and keeps the field
 * at the top. showException reads getError, so it expects a result built from an Exception.
 */
package com.talnerel.ui.recompile;

import com.talnerel.codec.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ErrorDetailPanel extends JPanel {
    private JTextField messageField = new JTextField();

    public ErrorDetailPanel() {
        super();

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.insets = new Insets(2,2,2,2);

        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(Messages.get("commonui_exception")));

        // Label at width 1, then the field with REMAINDER, places both on the same row.
        gridBagConstraints.gridwidth = 1;
        add(new JLabel(Messages.get("commonui_message")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        add(messageField, gridBagConstraints);
        messageField.setEnabled(false);

        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        add(new JLabel("  "), gridBagConstraints);
    }

    void showException(CompileResult result) {
        messageField.setText(result.getError().getMessage());
    }

}
