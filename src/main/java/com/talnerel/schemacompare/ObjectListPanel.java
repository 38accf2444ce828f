/*
 * Shows a table of the objects of one kind with a tick column, and lets the user pick All or
 * Selected. setItems fills the rows in the order given and keeps the objects in a parallel list,
 * so row n always stands for entry n of that list. setSelection and tickMatching set the ticks,
 * and isAll and selectedItems read the choice back. The expression typed for ticking is saved in
 * Preferences under the given key and is loaded again when the panel is built.
 */
package com.talnerel.schemacompare;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.hsqldb.ServerConnection;

/**
 * The objects of one kind to compare: all of them, or those ticked in the list; a regular
 * expression ticks the objects whose names match it.
 */
public class ObjectListPanel extends JPanel {

    private final String nameRegexKey;
    private final JLabel placeholder = new JLabel();
    final JRadioButton allButton = new JRadioButton(Messages.getString("schemacompare_objects_all"), true);
    final JRadioButton selectedButton = new JRadioButton(Messages.getString("schemacompare_objects_selected"));
    final JTextField regexField = new JTextField(20);
    /**
     * Kept in the same order as the model's rows; every loop here uses the row number as an index
     * into it.
     */
    private final List items = new ArrayList();
    final DefaultTableModel model = new DefaultTableModel(new Object[] {"", Messages.getString("commonui_name")}, 0) {
        @Override
        public Class<?> getColumnClass(int column) {
            return column == 0 ? Boolean.class : String.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Ticks can be changed by hand only while Selected is chosen; code can set them at any
            // time.
            return column == 0 && selectedButton.isSelected();
        }
    };

    public ObjectListPanel(Frame owner, String placeholderText, String nameRegexKey, String schemaRegexKey) {
        super(new BorderLayout());
        this.nameRegexKey = nameRegexKey;
        placeholder.setText(placeholderText);
        ButtonGroup group = new ButtonGroup();
        group.add(allButton);
        group.add(selectedButton);
        JButton tick = new JButton(Messages.getString("schemacompare_objects_tick_matching"));
        tick.addActionListener(e -> tickMatching());
        // The field starts with the expression last saved under this key by tickMatching.
        regexField.setText(Preferences.get(nameRegexKey));
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(placeholder);
        top.add(allButton);
        top.add(selectedButton);
        top.add(regexField);
        top.add(tick);
        JTable table = new JTable(model);
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public void setPlaceholder(String text) {
        placeholder.setText(text);
    }

    /** Lists the objects, none ticked. */
    public void setItems(List objects, ServerConnection dialect) {
        // Clears both the objects and the rows before refilling, so a second call replaces the
        // list rather than appending to it.
        items.clear();
        items.addAll(objects);
        model.setRowCount(0);
        for (Object object : objects) {
            model.addRow(new Object[] {Boolean.FALSE, NameMatcher.nameOf(object)});
        }
    }

    /** Chooses all, or ticks the listed objects that match those given. */
    public void setSelection(boolean all, List selected, ServerConnection dialect) {
        allButton.setSelected(all);
        selectedButton.setSelected(!all);
        for (int row = 0; row < items.size(); row++) {
            // A row is ticked when some object in the given list has its name, case aside; every
            // other row is unticked, so an empty list clears all ticks.
            model.setValueAt(NameMatcher.match(items.get(row), selected) != null, row, 0);
        }
    }

    /** Ticks the objects whose names match the regular expression, and keeps it. */
    void tickMatching() {
        // The expression is compiled before anything changes, so an invalid one throws
        // PatternSyntaxException and leaves the ticks and the saved expression untouched. The
        // whole name must match: ORD.* ticks ORDERS and orders but not MY_ORDERS.
        Pattern pattern = Pattern.compile(regexField.getText(), Pattern.CASE_INSENSITIVE);
        selectedButton.setSelected(true);
        for (int row = 0; row < items.size(); row++) {
            // Non-matching rows are unticked, so afterwards the ticks reflect only this
            // expression.
            model.setValueAt(pattern.matcher(NameMatcher.nameOf(items.get(row))).matches(), row, 0);
        }
        Preferences.setString(nameRegexKey, regexField.getText());
    }

    public boolean isAll() {
        return allButton.isSelected();
    }

    /** The ticked objects. */
    public List selectedItems() {
        // Reads the ticks without looking at the All button.
        List selected = new ArrayList();
        for (int row = 0; row < items.size(); row++) {
            if (Boolean.TRUE.equals(model.getValueAt(row, 0))) {
                selected.add(items.get(row));
            }
        }
        return selected;
    }
}
