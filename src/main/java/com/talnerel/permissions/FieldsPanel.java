package com.talnerel.permissions;

import com.talnerel.codec.DocumentChangeListener;
import com.talnerel.codec.Messages;
import com.talnerel.editor.AbstractPrivilegesPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A tab of labelled text fields (default schema, default database …): each field changed from
 * the value read gives the statement that sets it.
 */
@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
public class FieldsPanel extends AbstractPrivilegesPanel {

    private final JPanel grid = new JPanel(new GridLayout(0, 2, 8, 4));
    private final List<JTextField> fields = new ArrayList<>();
    private final List<Function<String, String>> writers = new ArrayList<>();
    private String[] values = new String[0];
    private final Runnable listener;

    public FieldsPanel(Runnable listener) {
        this.listener = listener;
        setLayout(new BorderLayout());
        add(grid, BorderLayout.NORTH);
    }

    /** Adds a field whose new value the writer turns into a statement. */
    public void addField(String labelKey, Function<String, String> writer) {
        JTextField field = new JTextField();
        field.getDocument().addDocumentListener(new DocumentChangeListener(() -> listener.run()));
        grid.add(new JLabel(Messages.getString(labelKey)));
        grid.add(field);
        fields.add(field);
        writers.add(writer);
    }

    /** Shows the values read, one per field in the order added. */
    public void load(String... values) {
        this.values = values;
        for (int i = 0; i < fields.size(); i++) {
            fields.get(i).setText(values[i] == null ? "" : values[i]);
        }
    }

    @Override
    public List getScript() {
        List list = new ArrayList();
        for (int i = 0; i < fields.size() && i < values.length; i++) {
            String text = fields.get(i).getText().trim();
            if (!Objects.equals(text, values[i] == null ? "" : values[i])) {
                list.add(writers.get(i).apply(text));
            }
        }
        return list;
    }
}
