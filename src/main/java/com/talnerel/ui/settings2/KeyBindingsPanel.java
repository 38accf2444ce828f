/*
 * Shows the shortcuts assigned to one key binding in a single-selection list, with Add and Remove
 * buttons beside it. Callers pass in the manager and the binding through load; until then the
 * manager and target are null and both buttons stay disabled. Add opens a ShortcutDialog and
 * Remove takes the selected entry, and each change goes to the manager first and then to the list
 * model. Every selection change and every load calls updateButtons again, so the button states
 * follow the list and the manager's read-only flag.
 */
package com.talnerel.ui.settings2;

import com.talnerel.keybindings.KeyBinding;
import com.talnerel.keybindings.KeyBindingManager;
import com.talnerel.keybindings.Shortcut;
import com.talnerel.codec.Messages;
import com.talnerel.ui.Dialogs;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class KeyBindingsPanel extends JPanel {
    private KeyBindingManager manager;
    /**
     * Stays null when load receives anything other than a KeyBinding, which keeps Add disabled.
     */
    private KeyBinding target;
    private JButton addButton;
    private JButton removeButton;
    protected JList shortcutList;
    protected DefaultListModel shortcutModel;
    protected JDialog parent;

    public KeyBindingsPanel(JDialog parent) {
       
        this.shortcutModel = new DefaultListModel();
        this.parent = parent;
        this.shortcutList = new JList(this.shortcutModel);
        // Mode 0 is ListSelectionModel.SINGLE_SELECTION, so getSelectedValue returns the only
        // selected shortcut.
        this.shortcutList.setSelectionMode(0);
        this.shortcutList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
            	KeyBindingsPanel.this.updateButtons();
            }
        });
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        gbc.weightx = 1.0D;
        gbc.weighty = 0.01D;
        // Anchor 11 is NORTH, fill 2 is HORIZONTAL and gridwidth 0 is REMAINDER, so each button
        // gets its own row and stretches to the column width.
        gbc.anchor = 11;
        gbc.fill = 2;
        gbc.insets = new Insets(2, 2, 2, 2);
        gbc.gridwidth = 0;
        this.addButton = new JButton(Messages.getString("key_bindings_add_shortcut"));
        this.addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	KeyBindingsPanel.this.addShortcut();
            }
        });
        this.removeButton = new JButton(Messages.getString("key_bindings_remove_shortcut"));
        this.removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	KeyBindingsPanel.this.removeShortcut();
            }
        });
        buttonPanel.add(this.addButton, gbc);
        buttonPanel.add(this.removeButton, gbc);
        // The blank label takes all the extra vertical space (weighty 1, fill BOTH), which keeps
        // the buttons pinned to the top.
        gbc.weighty = 1.0D;
        gbc.fill = 1;
        buttonPanel.add(new JLabel(" "), gbc);
        this.setLayout(new BorderLayout());
        this.add(new JScrollPane(this.shortcutList), "Center");
        this.add(buttonPanel, "East");
        this.setBorder(BorderFactory.createTitledBorder(Messages.getString("key_bindings_shortcuts")));
    }

    /**
     * A binding may hold at most one shortcut, so the error message replaces the dialog whenever
     * the list already has an entry.
     */
    private void addShortcut() {
        // Only one shortcut per binding is allowed
        if (this.shortcutList.getModel().getSize() > 0) {
            Dialogs.showMessage(this.parent, "key_bindings_shortcuts_remove_existing_shortcut_first",
                    "commonui_error");
        } else {
            ShortcutDialog dlg = new ShortcutDialog(this.parent, this.manager, this.target);
            dlg.setVisible(true);
            // A null key stroke after the dialog closes means nothing was chosen, and neither the
            // manager nor the list changes.
            if (null != dlg.getKeyStroke()) {
                KeyStroke ks = dlg.getKeyStroke();
                // The list holds the Shortcut object returned by the manager, so removeShortcut
                // can later pass that same object back to it.
                Shortcut shortcut = this.manager.addShortcut(this.target, ks);
                this.shortcutModel.addElement(shortcut);
                this.shortcutList.setSelectedValue(shortcut, true);
            }
        }

    }

    private void removeShortcut() {
        Shortcut shortcut = (Shortcut) this.shortcutList.getSelectedValue();
        if (null != shortcut) {
            this.manager.removeShortcut(this.target, shortcut);
            this.shortcutModel.removeElement(shortcut);
            // Selecting the first remaining entry leaves Remove enabled. With an empty list, the
            // selection clears and updateButtons disables it.
            if (this.shortcutModel.size() > 0) {
                this.shortcutList.setSelectedIndex(0);
            }
        }

    }

    public void load(KeyBindingManager mgr, Object target) {
        // Clearing the model first keeps the previous binding's shortcuts from lingering, even
        // when target is not a KeyBinding or mgr is null.
        this.shortcutModel.removeAllElements();
        this.manager = mgr;
        this.target = null;
        if (target instanceof KeyBinding) {
            KeyBinding binding = (KeyBinding) target;
            this.target = binding;
            if (null != mgr) {
                List shortcuts = mgr.getShortcuts(binding);
                Iterator iterator = shortcuts.iterator();

                while (iterator.hasNext()) {
                    Shortcut shortcut = (Shortcut) iterator.next();
                    this.shortcutModel.addElement(shortcut);
                }

                // Selecting the first shortcut lets Remove be enabled right away.
                if (this.shortcutModel.size() > 0) {
                    this.shortcutList.setSelectedIndex(0);
                }
            }
        }

        this.updateButtons();
    }

    protected void updateButtons() {
        Shortcut shortcut = (Shortcut) this.shortcutList.getSelectedValue();
        // Remove needs a selected shortcut and a manager that is not read-only. Add needs a target
        // as well, and addShortcut itself enforces the one-shortcut limit.
        this.removeButton.setEnabled(null != shortcut && null != this.manager && !this.manager.isReadOnly());
        this.addButton.setEnabled(null != this.target && null != this.manager && !this.manager.isReadOnly());
    }
}
