/*
 * Shows a view's schema, name and object id on a "General" tab and turns an edited name into a
 * rename statement. load fills the three fields while the inherited updating flag is set. Only
 * user edits to the name therefore reach PropertyEditorPanel.updateButtons. getStatements compares
 * the name field with the view's name and, when they differ, asks the editor's generator for
 * rename SQL. PropertyEditorPanel later reads getNameText to update the view's name once that SQL
 * has run.
 */
package com.talnerel.ui.properties.general;

import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.hsqldb.objects.ObjectDetails;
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

public class GeneralPanel extends BasePropertyPanel{

    private View view;
    protected JLabel schemaLabel;
    protected JTextField schemaField, nameField, objectIdField;
    private ObjectDetails details;
    private PropertyEditorPanel editor;

    public GeneralPanel(PropertyEditorPanel editor) {
        this.editor = editor;

        // The constraints are shared by all rows; gridwidth alternates between 1 for a label and
        // REMAINDER for its field, so each pair forms one line.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.weighty = 0.01;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(2, 2, 2, 2);

        JPanel contentPanel = new JPanel(new GridBagLayout());
        contentPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("commonui_general")));

        gbc.gridwidth = 1;
        schemaField  = new JTextField();
        schemaLabel =new JLabel(Messages.get("commonui_schema"));
        contentPanel.add(schemaLabel, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        contentPanel.add(schemaField, gbc);
        styleField(schemaField);

        gbc.gridwidth = 1;
        nameField  = new JTextField();
        contentPanel.add(new JLabel(Messages.get("commonui_name")), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        contentPanel.add(nameField, gbc);
        // Each document event calls back into the editor unless load is filling the field, so the
        // Apply, Reset and Show SQL buttons follow the user's edits.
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
        objectIdField  = new JTextField();
        // The label text comes from the "cmessages" bundle under the key shown, not from the
        // default message lookup used by the other labels.
        contentPanel.add(new JLabel(Messages.get("cmessages",
                "dynamic_prop_sqlserver_object_id")), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        contentPanel.add(objectIdField, gbc);
        styleField(objectIdField);

        // The content panel is added with the leftover constraints (gridwidth REMAINDER, weighty
        // 0.01), so it takes the full width but little height.
        setLayout(new GridBagLayout());
        add(contentPanel, gbc);

        // The blank label with weighty 1.0 soaks up the remaining vertical space and keeps the
        // content at the top.
        gbc.weighty = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(new JLabel("  "), gbc);
    }

    public void load(View view, ObjectDetails details) {
        // The flag stays raised while the name is set, so that programmatic change does not call
        // editor.updateButtons.
        updating = true;
        this.view = view;
        this.details = details;

        schemaField.setText(view.getSchema().getSchemaName());
        nameField.setText(view.getName());
        // Concatenating with an empty string converts the object id to text, whatever its type.
        objectIdField.setText(details.getObjectId()+"");

        updating = false;
    }


    @Override
    public List getStatements() throws Exception {
        List statements = new ArrayList();

        // The name is used exactly as typed; unlike AuditInfoPanel, this panel does not change its
        // case before building the rename.
        if (!StringUtils.equal(nameField.getText(), view.getName())) {
            SqlGenerator generator = editor.getGenerator();
            StringBuilder sb = new StringBuilder();
            // The fresh details object carries only the new name into the generator.
            ObjectDetails d = new ObjectDetails();
            d.setName(nameField.getText());
            // 8: rename action
            generator.generate(view.getSchema(), view, sb, 8L, d);
            statements.add(sb.toString());
        }

        // The list is empty when the name is unchanged, so the editor runs no rename.
        return statements;
    }

    /**
     * PropertyEditorPanel.apply reads this after executing the statements to update the view's
     * in-memory name.
     */
    public String getNameText() {
        return nameField.getText();
    }

}
