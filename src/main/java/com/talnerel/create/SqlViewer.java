package com.talnerel.create;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.talnerel.codec.ButtonStyles;

/**
 * Shows SQL text, read-only, under a title.
 */
public class SqlViewer extends JPanel {

    private final JTextArea text = new JTextArea(12, 60);

    public SqlViewer(String title) {
        super(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(title));
        text.setEditable(false);
        ButtonStyles.apply(text);
        add(new JScrollPane(text), BorderLayout.CENTER);
    }

    public void setSql(String sql) {
        text.setText(sql);
        text.setCaretPosition(0);
    }

    public void setScript(String script) {
        setSql(script);
    }

    public String getSql() {
        return text.getText();
    }
    public void setText(String sql) {
        setSql(sql);
    }
}
