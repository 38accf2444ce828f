package com.talnerel.ui.common;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * A tab of a property editor. It is changed when the text of one of its fields (or the choice of
 * one of its combo boxes) differs from what was loaded: a value set while {@link #isLoading()} is
 * true counts as loaded. The test does not build the tab's statements, so it may run from a
 * field's own document listener.
 */
public abstract class BasePropertyPanel extends JPanel {

    /** True while the subclass fills its fields from the object. */
    protected boolean updating;

    private Map<Component, Object> loaded;
    private boolean reloaded;

    /** The statements that make the object as the tab shows it. */
    public abstract List getStatements() throws Exception;

    /** Whether the subclass is filling its fields. */
    protected boolean isLoading() {
        return updating;
    }

    public boolean isChanged() {
        if (loaded == null) {
            loaded = new IdentityHashMap<>();
            for (Component field : fields(this, new ArrayList<>())) {
                if (field instanceof JComboBox) {
                    ((JComboBox<?>) field).addActionListener(e -> reloaded |= isLoading());
                } else {
                    ((JTextComponent) field).getDocument().addDocumentListener(new DocumentListener() {
                        public void insertUpdate(DocumentEvent e) {
                            reloaded |= isLoading();
                        }

                        public void removeUpdate(DocumentEvent e) {
                            reloaded |= isLoading();
                        }

                        public void changedUpdate(DocumentEvent e) {
                        }
                    });
                }
                loaded.put(field, value(field));
            }
        }
        if (reloaded) {
            loaded.replaceAll((field, value) -> value(field));
            reloaded = false;
        }
        for (Map.Entry<Component, Object> entry : loaded.entrySet()) {
            if (!java.util.Objects.equals(value(entry.getKey()), entry.getValue())) {
                return true;
            }
        }
        return false;
    }

    private static Object value(Component field) {
        return field instanceof JComboBox ? ((JComboBox<?>) field).getSelectedItem() : ((JTextComponent) field).getText();
    }

    private static List<Component> fields(Container container, List<Component> found) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTextComponent || c instanceof JComboBox) {
                found.add(c);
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
