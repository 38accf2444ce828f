/*
 * Asks, in a modal dialog, for the file to hold a snapshot of one database or schema, and hands
 * the saving to SaveSnapshotDialog. The path comes from the text field, which Browse can fill with
 * the chosen file's absolute path. Save runs the save task, then either shows the error and keeps
 * this dialog open for another try, or closes it and reports success over the owner frame.
 */
package com.talnerel.snapshot;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.Container;
import com.talnerel.schemacompare.CompareContext;
import com.talnerel.ui.Dialogs;

/**
 * Asks the file for a snapshot of a database or schema and saves it there.
 */
public class CreateSnapshotDialog extends JDialog {

    private final Frame owner;
    private final Container container;
    final JTextField fileField = new JTextField(30);

    public CreateSnapshotDialog(Frame owner, CompareContext context, Container container) {
        // Modal, and titled with the container's name.
        super(owner, Messages.format("snapshot_create_title", container.getName()), true);
        this.owner = owner;
        this.container = container;
        JButton browse = new JButton(Messages.getString("snapshot_browse"));
        browse.addActionListener(e -> browse());
        JPanel filePanel = new JPanel(new BorderLayout(4, 4));
        filePanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        filePanel.add(new JLabel(Messages.getString("snapshot_file")), BorderLayout.WEST);
        filePanel.add(fileField, BorderLayout.CENTER);
        filePanel.add(browse, BorderLayout.EAST);
        JButton save = new JButton(Messages.getString("commonui_save"));
        save.addActionListener(e -> save());
        JButton cancel = new JButton(Messages.getString("commonui_cancel"));
        cancel.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(save);
        buttons.add(cancel);
        getContentPane().add(filePanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    private void browse() {
        JFileChooser chooser = new JFileChooser();
        // The field changes only when the user approves the chooser; cancelling keeps the typed
        // path.
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            fileField.setText(chooser.getSelectedFile().getAbsolutePath());
        }
    }

    private void save() {
        // The path is taken as typed at the moment Save is pressed.
        SaveSnapshotDialog saving = new SaveSnapshotDialog(owner, container, new File(fileField.getText()));
        saving.runSaveTask();
        // The error is read only after runSaveTask has returned.
        if (saving.getError() != null) {
            Dialogs.showError(this, saving.getError(), "commonui_error");
        } else {
            // Disposed before the success message, so the message appears over the owner rather
            // than over this dialog.
            dispose();
            Dialogs.showMessage(owner, "commonui_filesuccessfullysaved", "commonui_success");
        }
    }
}
