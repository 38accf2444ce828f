/*
 * Lets the user pick a snapshot file and holds its schema as one side of a compare. The Open
 * button runs choose, which hands the chosen file to open. open reads the schema info and then the
 * schema through CompareSource. setSnapshot stores the container, updates the label and asks the
 * owning source panel to rebuild its object tabs. Any exception while opening is reported in an
 * error dialog.
 */
package com.talnerel.schemacompare;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.Container;
import com.talnerel.snapshot.CompareSource;
import com.talnerel.snapshot.SchemaInfo;
import com.talnerel.ui.Dialogs;

/**
 * One side of a compare taken from a snapshot file.
 */
public class SnapshotPanel extends JPanel {

    private final SchemaCompareSourcePanel sourcePanel;
    /**
     * Shows the "none" text until a snapshot is set, then the snapshot's label and the file path.
     */
    private final JLabel snapshotLabel = new JLabel(Messages.getString("snapshot_none"));
    /**
     * Set only by open, so a caller that uses setSnapshot directly leaves it null or holding an
     * earlier file's info.
     */
    private SchemaInfo schemaInfo;
    private Container container;

    public SnapshotPanel(Frame owner, SchemaCompareSourcePanel sourcePanel) {
        super(new BorderLayout());
        this.sourcePanel = sourcePanel;
        JButton open = new JButton(Messages.getString("snapshot_open"));
        open.addActionListener(e -> choose());
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(open);
        add(top, BorderLayout.NORTH);
        add(snapshotLabel, BorderLayout.CENTER);
    }

    private void choose() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            open(chooser.getSelectedFile());
        }
    }

    /** Opens a snapshot file as this side. */
    public void open(File file) {
        try {
            CompareSource source = new CompareSource(file);
            SchemaInfo info = source.getSchemaInfo();
            // Assigned before the schema is read, so a failure in getSchema leaves this info from
            // the new file while the container keeps its previous value.
            schemaInfo = info;
            // The schema name from the info picks which schema of the file becomes this side's
            // container.
            setSnapshot(file, source.getSchema(info.getSchemaName()), source.getSnapshotLabel());
        } catch (Exception e) {
            Dialogs.showError(this, e, "commonui_error");
        }
    }

    public void setSnapshot(File file, Container container, String label) {
        this.container = container;
        snapshotLabel.setText(Messages.format("snapshot_shown", label, file.getPath()));
        // Runs after the container is stored, so anything the refresh reads through getContainer
        // already sees the new schema.
        sourcePanel.refreshObjectTabs();
    }

    public SchemaInfo getSchemaInfo() {
        return schemaInfo;
    }

    public Container getContainer() {
        return container;
    }
}
