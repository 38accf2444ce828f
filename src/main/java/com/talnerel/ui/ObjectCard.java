package com.talnerel.ui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import com.talnerel.codec.DynamicProperties;
import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.SchemaObject;

/**
 * A card that shows an object plainly: its name, schema, kind and catalog attributes, and its
 * source text where it has one.
 */
class ObjectCard extends JPanel {

    /** Gives an object's source text. */
    interface Source {
        String read() throws Exception;
    }

    private final ObjectGrid properties = new ObjectGrid("objectcard_property", "objectcard_value");
    private final JTextArea source = new JTextArea();

    ObjectCard() {
        super(new BorderLayout());
        source.setEditable(false);
        source.setFont(new Font(Font.MONOSPACED, Font.PLAIN, source.getFont().getSize()));
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(properties),
                new JScrollPane(source));
        split.setResizeWeight(0.4);
        add(split, BorderLayout.CENTER);
    }

    /** Shows the object, the extra rows (name and value each) and its source, if any. */
    void show(SchemaObject object, Source text, Object... extra) {
        show(object.getName(), object.getSchema().getName(), object.getTypeName(), object.getAttributes(), text, extra);
    }

    /** Shows an object by its name, schema (none for a server's object), kind and attributes. */
    void show(String name, String schema, String kind, List attributes, Source text, Object... extra) {
        List<Object[]> rows = new ArrayList<>();
        rows.add(new Object[] {Messages.getString("commonui_name"), name});
        if (schema != null) {
            rows.add(new Object[] {Messages.getString("objectcard_schema"), schema});
        }
        rows.add(new Object[] {Messages.getString("objectcard_kind"), kind});
        for (int i = 0; i + 1 < extra.length; i += 2) {
            rows.add(new Object[] {Messages.getString((String) extra[i]), extra[i + 1]});
        }
        for (Object item : attributes) {
            DynamicProperties.Property property = (DynamicProperties.Property) item;
            rows.add(new Object[] {property.getLabel(), property.getValue()});
        }
        properties.setRows(rows);
        try {
            source.setText(text == null ? "" : text.read());
            source.setCaretPosition(0);
        } catch (Exception e) {
            MainApp.getLogger().log(Level.SEVERE, "Exception", e);
            source.setText(e.getMessage());
        }
    }
}
