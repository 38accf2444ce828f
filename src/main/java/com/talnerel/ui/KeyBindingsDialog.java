/*
 * Modal dialog over the owner frame that lists every binding of the manager on the left and, on
 * the right, the shortcut editor for the chosen one, sized 600 by 400.
 */
package com.talnerel.ui;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import com.talnerel.codec.Messages;
import com.talnerel.keybindings.KeyBinding;
import com.talnerel.keybindings.KeyBindingManager;
import com.talnerel.ui.settings2.KeyBindingsPanel;

/**
 * Options > Key bindings...: the main window's commands, and the shortcuts of the selected one.
 */
public class KeyBindingsDialog extends javax.swing.JDialog {

    final JList<KeyBinding> commands;
    final KeyBindingsPanel shortcuts;

    public KeyBindingsDialog(Frame owner, KeyBindingManager manager) {
        super(owner, Messages.getString("key_bindings_title"), true);
        commands = new JList<>(manager.getBindings().toArray(new KeyBinding[0]));
        shortcuts = new KeyBindingsPanel(this);
        // The editor is first loaded with no binding, and each change of selection reloads it with
        // the selected one, which is null again when the list selection is cleared.
        shortcuts.load(manager, null);
        commands.addListSelectionListener(e -> shortcuts.load(manager, commands.getSelectedValue()));
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(commands), shortcuts), BorderLayout.CENTER);
        setSize(600, 400);
        setLocationRelativeTo(owner);
    }
}
