package com.talnerel.panels;

import javax.swing.JEditorPane;

/**
 * A read-only pane that shows an HTML text.
 */
public class HtmlPane extends JEditorPane {

    public HtmlPane(String text) {
        super("text/html", text);
        setEditable(false);
    }
}
