/*
 * Modal dialog that builds a CREATE TABLE statement from a typed name and one column definition
 * per line, and runs it in the given schema. Create executes the statement through the connection
 * and closes only on success, setting a flag that the caller reads with isTableCreated once the
 * modal show returns. On failure the error is shown and the dialog stays open for edits. Cancel
 * closes without setting the flag.
 */
package com.talnerel.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.Dialogs;

/**
 * Creates a table in a schema: its name and one column definition a line ("ID INT PRIMARY KEY").
 */
public class CreateTableDialog extends JDialog {

    private final ServerConnection dialect;
    private final Container schema;
    private final JTextField nameField = new JTextField(30);
    private final JTextArea columnsArea = new JTextArea(10, 40);
    private boolean created;

    public CreateTableDialog(Frame owner, ServerConnection dialect, Container schema) {
        super(owner, Messages.getString("createtabledialog_title"), true);
        this.dialect = dialect;
        this.schema = schema;
        columnsArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, columnsArea.getFont().getSize()));
        JPanel fields = new JPanel(new GridLayout(0, 1));
        fields.add(new JLabel(Messages.getString("createtabledialog_name")));
        fields.add(nameField);
        fields.add(new JLabel(Messages.getString("createtabledialog_columns")));
        JPanel form = new JPanel(new BorderLayout(4, 4));
        form.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        form.add(fields, BorderLayout.NORTH);
        form.add(new JScrollPane(columnsArea), BorderLayout.CENTER);
        JButton createButton = new JButton(Messages.getString("createtabledialog_create"));
        createButton.addActionListener(e -> create());
        JButton cancelButton = new JButton(Messages.getString("commonui_cancel"));
        cancelButton.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(createButton);
        buttons.add(cancelButton);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
    }

    /** The CREATE TABLE statement of the name and the column lines. */
    public String getSql() {
        // Schema and table names go in as typed, without quoting. The column text is trimmed and
        // split on newlines together with any whitespace around them, so blank lines collapse:
        // name " T1 " and lines "ID INT", "", " NAME VARCHAR(20) " give "CREATE TABLE S.T1 (\n
        // ID INT,\n    NAME VARCHAR(20)\n)" for schema S. Empty column text leaves one empty line
        // between the parentheses.
        return "CREATE TABLE " + schema.getName() + "." + nameField.getText().trim() + " (\n    "
                + String.join(",\n    ", columnsArea.getText().trim().split("\\s*\\n\\s*")) + "\n)";
    }

    private void create() {
        try {
            dialect.execute(schema, getSql());
            created = true;
            dispose();
        } catch (Exception e) {
            Dialogs.showException(this, e, "createtabledialog_error");
        }
    }

    public boolean isTableCreated() {
        return created;
    }
}
