/*
 * Shows a view's schema, name, and audit creation and modification values in a titled grid, and
 * turns an edited name into a rename statement. load fills the fields while the inherited updating
 * flag is raised, so the name field's listener stays quiet during programmatic changes. After
 * that, each user edit to the name makes the AuditEditorPanel refresh its buttons. getStatements
 * compares the name field with the view's current name. When they differ, it upper-cases the field
 * and asks the editor's SqlGenerator for rename SQL.
 */
package com.talnerel.ui.properties.audit;

import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.hsqldb.audit.AuditInfo;
import com.talnerel.hsqldb.View;
import com.talnerel.ui.common.BasePropertyPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AuditInfoPanel extends BasePropertyPanel {

    /**
     * Set by load; getStatements reads it, so calling getStatements before load dereferences a
     * null view and throws a NullPointerException.
     */
    private View view;
    protected JTextField schemaField, nameField, createdField, modifiedField;
    private AuditInfo details;
    private AuditEditorPanel editor;

    public AuditInfoPanel(AuditEditorPanel editor) {
        this.editor = editor;

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.weighty = 0.01;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(2, 2, 2, 2);

        JPanel contentPanel = new JPanel(new GridBagLayout());
        contentPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("commonui_general")));

        gbc.gridwidth = 1;
        schemaField = new JTextField();
        contentPanel.add(new JLabel(Messages.get("commonui_schema")), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        contentPanel.add(schemaField, gbc);
        styleField(schemaField);

        gbc.gridwidth = 1;
        nameField = new JTextField();
        contentPanel.add(new JLabel(Messages.get("commonui_name")), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        contentPanel.add(nameField, gbc);
        // All three document events route to the same check, so typing, deleting or attribute
        // changes in the name field each re-evaluate the editor's buttons.
        nameField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                if (!updating)
                    editor.updateButtons();
            }

            public void removeUpdate(DocumentEvent e) {
                if (!updating)
                    editor.updateButtons();
            }

            public void changedUpdate(DocumentEvent e) {
                if (!updating)
                    editor.updateButtons();
            }
        });

        gbc.gridwidth = 1;
        createdField = new JTextField();
        contentPanel.add(new JLabel(Messages.get("commonui_created")), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        contentPanel.add(createdField, gbc);
        styleField(createdField);

        gbc.gridwidth = 1;
        modifiedField = new JTextField();
        contentPanel.add(new JLabel(Messages.get("commonui_modified")), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        contentPanel.add(modifiedField, gbc);
        styleField(modifiedField);

        // The outer panel gets the content panel with the constraints left over from the last row,
        // which have gridwidth REMAINDER and weighty 0.01.
        setLayout(new GridBagLayout());
        add(contentPanel, gbc);

        // A blank label with weighty 1.0 takes the remaining height, so the content panel stays at
        // the top.
        gbc.weighty = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(new JLabel("  "), gbc);
    }

    public void load(View view,
                     AuditInfo details) {
        // The flag stays raised until every field is filled, so none of the setText calls below
        // triggers editor.updateButtons.
        updating = true;
        this.view = view;
        this.details = details;

        schemaField.setText(view.getSchema().getSchemaName());
        nameField.setText(view.getName());
        // Concatenating with an empty string turns whatever getCreated returns into text.
        createdField.setText(details.getCreated() + "");
        modifiedField.setText(details.getModified() + "");

        updating = false;
    }

    @Override
    public List getStatements() throws Exception {
        List statements = new ArrayList();

        // A rename is produced only when the typed name differs from the view's current name, as
        // judged by StringUtils.equal.
        if (!StringUtils.equal(nameField.getText(), view.getName())) {
            SqlGenerator generator = editor.getGenerator();
            StringBuilder sb = new StringBuilder();
            AuditInfo d = new AuditInfo();

            // The updating flag is false here, so this setText fires the document listener and
            // editor.updateButtons again. The rename target is the upper-cased text; for example,
            // "sales_v" becomes "SALES_V".
            nameField.setText(nameField.getText().toUpperCase());
            d.setName(nameField.getText());

            // 8: rename action
            generator.generate(view.getSchema(), view, sb, 8L, d);
            // The generator wrote the rename into sb, and it becomes a single statement string.
            statements.add(sb.toString());
        }

        // The list is empty when the name is unchanged.
        return statements;
    }

    public String getNameText() {
        return nameField.getText();
    }

}
