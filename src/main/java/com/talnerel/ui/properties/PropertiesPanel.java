/*
 * Builds a titled grid of label and text-field rows that describe one view, and rebuilds it from
 * scratch on each populate call. Each row is a label in one cell and a field that fills the rest
 * of the line. A schema row appears only when the view's schema is not a SchemaObject, and a
 * comments row only when the database reports feature 89. Any extra components the view supplies
 * come next. A stretching empty panel at the bottom keeps all rows packed at the top.
 */
package com.talnerel.ui.properties;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.SchemaObject;
import com.talnerel.hsqldb.View;
import com.talnerel.ui.GridBagHelper;
import com.talnerel.ui.common.BasePropertyPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class PropertiesPanel extends JPanel{

    /**
     * The constructor only sets the layout and border; no rows exist until populate is called.
     */
    public PropertiesPanel() {
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(Messages.get("commonui_properties")));
    }

    public void populate(View view) {
        // One constraints object is reused for every row; weighty 0.01 gives each row only a small
        // share of vertical space, and the final filler takes the rest.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        gbc.weighty = 0.01;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(2, 2, 2, 2);

        // Clearing first makes repeated populate calls replace the rows instead of stacking a
        // second set under the first.
        removeAll();

        // The schema row is added only when the object returned by getSchema is not a SchemaObject
        // instance.
        if (!((Object) view.getSchema() instanceof SchemaObject)) {
            gbc.gridwidth = 1;
            JTextField schemaField  = new JTextField();
            add(new JLabel(view.getSchema().getTypeName()), gbc);
            // REMAINDER ends the row after the field, so the next label starts a new line;
            // gridwidth is set back to 1 before each label.
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            add(schemaField, gbc);
            BasePropertyPanel.styleField(schemaField);

            schemaField.setText(view.getSchema().getSchemaName());
        }


        gbc.gridwidth = 1;
        final JTextField nameField  = new JTextField();
        add(new JLabel(Messages.get("commonui_name")), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(nameField, gbc);
        BasePropertyPanel.styleField(nameField);

        nameField.setText(view.getName());

        // feature 89: the database supports object comments
        if (view.getDatabase().hasFeature(89)) {
            gbc.gridwidth = 1;
            final JTextField commentsField  = new JTextField();
            add(new JLabel(Messages.get("commonui_comments")), gbc);
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            add(commentsField, gbc);
            BasePropertyPanel.styleField(commentsField);

            commentsField.setText(view.getComments());
        }

        // Extra rows reuse the same constraints, which still have gridwidth REMAINDER from the
        // last field.
        GridBagHelper.addRows(this, view.getExtraComponents(), gbc);

        // The filler panel gets weighty 1.0, so it absorbs the leftover height and the rows above
        // stay at the top.
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add(new JPanel(), gbc);

        // The children changed after the panel may already be showing, so layout and painting are
        // requested again.
        revalidate();
        repaint();
    }
}
