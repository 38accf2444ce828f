/*
 * Asks in a modal dialog for a regular expression and whether it is case-sensitive, and compiles
 * it when OK is pressed. A successful compile stores the pattern and closes the dialog. Cancelling
 * closes it with no pattern, which is how isConfirmed tells the two outcomes apart.
 */
package com.talnerel.schemacompare;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.talnerel.codec.Messages;
import com.talnerel.ui.Dialogs;

/**
 * Asks for a regular expression that object names are matched against.
 */
public class PatternDialog extends JDialog {

    private final JTextField patternField = new JTextField(30);
    private final JCheckBox caseBox = new JCheckBox(Messages.getString("patterndialog_case_sensitive"));
    /**
     * Stays null until confirm compiles the text, so it doubles as the confirmed flag.
     */
    private Pattern pattern;

    /** @param caseSensitive whether the pattern matches case at first */
    public PatternDialog(Frame owner, boolean caseSensitive) {
        super(owner, Messages.getString("patterndialog_title"), true);
        caseBox.setSelected(caseSensitive);
        JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT));
        fields.add(new JLabel(Messages.getString("patterndialog_pattern")));
        fields.add(patternField);
        fields.add(caseBox);
        JButton ok = new JButton(Messages.getString("commonui_ok"));
        ok.addActionListener(e -> confirm());
        JButton cancel = new JButton(Messages.getString("commonui_cancel"));
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        add(fields, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        // Pressing Enter in the dialog presses OK.
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(owner);
    }

    private void confirm() {
        try {
            // A ticked box gives flags 0, a case-sensitive pattern; an unticked box adds
            // CASE_INSENSITIVE.
            pattern = Pattern.compile(patternField.getText(), caseBox.isSelected() ? 0 : Pattern.CASE_INSENSITIVE);
            dispose();
        } catch (PatternSyntaxException e) {
            // On bad syntax the dialog stays open, pattern keeps its earlier value, and the
            // parser's description is shown.
            Dialogs.showError(this, e.getDescription(), "commonui_error");
        }
    }

    public boolean isConfirmed() {
        return pattern != null;
    }

    public Pattern getPattern() {
        return pattern;
    }
}
