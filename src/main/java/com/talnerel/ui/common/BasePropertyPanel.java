package com.talnerel.ui.common;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * A tab of a property editor. It is changed when the text of one of its fields differs from what
 * was loaded: a field's text set while {@link #updating} is true counts as loaded. The test does
 * not build the tab's statements, so it may run from a field's own document listener.
 */
public abstract class BasePropertyPanel extends JPanel {

    /** True while the subclass fills its fields from the object. */
    protected boolean updating;

    private Map<JTextComponent, String> loaded;
    private boolean reloaded;

    /** The statements that make the object as the tab shows it. */
    public abstract List getStatements() throws Exception;

    public boolean isChanged() {
        if (loaded == null) {
            loaded = new IdentityHashMap<>();
            for (JTextComponent field : fields(this, new ArrayList<>())) {
                field.getDocument().addDocumentListener(new DocumentListener() {
                    public void insertUpdate(DocumentEvent e) {
                        reloaded |= updating;
                    }

                    public void removeUpdate(DocumentEvent e) {
                        reloaded |= updating;
                    }

                    public void changedUpdate(DocumentEvent e) {
                    }
                });
                loaded.put(field, field.getText());
            }
        }
        if (reloaded) {
            loaded.replaceAll((field, text) -> field.getText());
            reloaded = false;
        }
        for (Map.Entry<JTextComponent, String> entry : loaded.entrySet()) {
            if (!entry.getKey().getText().equals(entry.getValue())) {
                return true;
            }
        }
        return false;
    }

    private static List<JTextComponent> fields(Container container, List<JTextComponent> found) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTextComponent) {
                found.add((JTextComponent) c);
            } else if (c instanceof Container) {
                fields((Container) c, found);
            }
        }
        return found;
    }

    /** Shows the field as read-only. */
    public static void styleField(JTextField field) {
        field.setEditable(false);
    }
}
