package com.talnerel.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import com.talnerel.codec.Messages;
import com.talnerel.ui.settings2.SettingsPages;
import com.talnerel.ui.settings2.SettingsPanel;

/**
 * Options > Options...: one tab per settings page. OK checks every page, then saves them all;
 * a page that refuses its values is shown with its message and nothing is saved.
 */
public class OptionsDialog extends JDialog {

    private final JTabbedPane tabs = new JTabbedPane();
    private final Map<String, SettingsPanel> pages = SettingsPages.create();

    public OptionsDialog(Frame owner) {
        super(owner, Messages.getString("optionsdialog_title"), true);
        pages.forEach(tabs::addTab);
        JButton ok = new JButton(Messages.getString("commonui_ok"));
        ok.addActionListener(e -> apply());
        JButton cancel = new JButton(Messages.getString("commonui_cancel"));
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        add(tabs, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(owner);
    }

    /** Checks, then saves, all pages; true if they were saved. */
    public boolean apply() {
        for (SettingsPanel page : pages.values()) {
            try {
                page.validateSettings();
            } catch (Exception e) {
                tabs.setSelectedComponent(page);
                Dialogs.showWarning(this, e.getMessage(), "commonui_error");
                return false;
            }
        }
        try {
            for (SettingsPanel page : pages.values()) {
                page.store();
            }
        } catch (Exception e) {
            Dialogs.showException(this, e, "commonui_error");
            return false;
        }
        dispose();
        return true;
    }
}
