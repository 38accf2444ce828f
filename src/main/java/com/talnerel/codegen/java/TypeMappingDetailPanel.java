/*
 * Edits the mapping of one table for code generation: its class name, how its key gets values, a
 * Java type per column and the component members it holds. setRule loads a rule's TableMapping
 * into the widgets, and from then on the listeners and the column model write each user edit
 * straight back into that same mapping object. The updating flag is raised while setRule fills the
 * widgets, so loading a rule never counts as an edit. Until setRule has run, mapping is null, so
 * the listeners that write to it need a rule loaded first.
 */
package com.talnerel.codegen.java;

import com.talnerel.codec.BoundedTextDocument;
import com.talnerel.codec.ButtonStyles;
import com.talnerel.codec.Messages;
import com.talnerel.codec.ValidatedTextField;
import com.talnerel.codegen.java.component.ComponentDefinition;
import com.talnerel.codegen.java.model.ComponentMember;
import com.talnerel.codegen.java.rule.CodegenRule;
import com.talnerel.hsqldb.Column2;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.IconFactory;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.ui.Dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The mapping of one table: its class name, how its key gets values, the Java type of each
 * column (the connection's mapping unless one is chosen) and the components it holds.
 */
class TypeMappingDetailPanel extends JPanel {
    private final ServerConnection owner;
    private final ProjectConfig project;
    /**
     * Holds the Java class name; each accepted value is written to the mapping by the listener set
     * up in the constructor.
     */
    private final ValidatedTextField classField = new ValidatedTextField(new BoundedTextDocument(0, 255, true));
    private final JComboBox generatorCombo = new JComboBox(GeneratorType.getValues());
    private final ColumnsModel columnsModel = new ColumnsModel();
    private final DefaultListModel memberModel = new DefaultListModel();
    private final JList memberList = new JList(memberModel);
    private final ItemComboBox componentCombo = new ItemComboBox();
    private final JCheckBox keyBox = new JCheckBox(Messages.getString("typemappingdetailpanel_key"));
    /**
     * The mapping being edited; it is the rule's own object, not a copy, so edits take effect at
     * once.
     */
    private TableMapping mapping;
    /**
     * True only while setRule fills the widgets; without it, setText and setSelectedItem would
     * fire the listeners and write the loaded values back into the mapping, or into the previous
     * rule's mapping.
     */
    private boolean updating;

    public TypeMappingDetailPanel(ProjectConfig project, ComponentRepository repository, ServerConnection owner) {
        super(new BorderLayout());
        this.project = project;
        this.owner = owner;

        JPanel classPanel = new JPanel(new GridLayout(0, 2, 3, 3));
        classPanel.add(new JLabel(Messages.getString("typemappingdetailpanel_class")));
        classPanel.add(classField);
        classPanel.add(new JLabel(Messages.getString("typemappingdetailpanel_generator")));
        classPanel.add(generatorCombo);
        // The new class name arrives as the event's action command.
        classField.addValueListener(e -> {
            if (!updating) {
                mapping.setJavaType(e.getActionCommand());
            }
        });
        // Picking a type replaces the mapping's generator with a new GeneratorConfig of that type.
        generatorCombo.addActionListener(e -> {
            if (!updating) {
                mapping.setGenerator(new GeneratorConfig((GeneratorType) generatorCombo.getSelectedItem()));
            }
        });

        JTable columnTable = new JTable(columnsModel);
        JComboBox typeCombo = new ItemComboBox();
        for (Object type : JavaTypeMappings.getAll()) {
            typeCombo.addItem(type);
        }
        // The combo box of every known Java type edits column 2 only, the one
        // ColumnsModel.isCellEditable allows.
        columnTable.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(typeCombo));

        JButton addButton = ButtonStyles.apply(new JButton(IconFactory.getAddIcon()));
        addButton.setToolTipText(Messages.getString("typemappingdetailpanel_add_member"));
        addButton.addActionListener(e -> addMember());
        JButton removeButton = ButtonStyles.apply(new JButton(IconFactory.getDeleteIcon()));
        removeButton.setToolTipText(Messages.getString("typemappingdetailpanel_remove_member"));
        // Removes the selected member from both the mapping and the list, so the two stay in step;
        // nothing happens when no row is selected.
        removeButton.addActionListener(e -> {
            if (memberList.getSelectedValue() != null) {
                mapping.removeComponent((ComponentMember) memberList.getSelectedValue());
                memberModel.removeElement(memberList.getSelectedValue());
            }
        });
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
        buttonPanel.add(componentCombo);
        buttonPanel.add(keyBox);
        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);
        JPanel memberPanel = new JPanel(new BorderLayout());
        memberPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("typemappingdetailpanel_members")));
        memberPanel.add(new JScrollPane(memberList), BorderLayout.CENTER);
        memberPanel.add(buttonPanel, BorderLayout.SOUTH);

        add(classPanel, BorderLayout.NORTH);
        add(new JScrollPane(columnTable), BorderLayout.CENTER);
        add(memberPanel, BorderLayout.SOUTH);
    }

    /**
     * Loads a rule into the panel; it can be called again for another rule, and each call replaces
     * every widget's contents.
     */
    void setRule(CodegenRule rule) {
        updating = true;
        mapping = rule.getMapping();
        classField.setText(mapping.getJavaType());
        // A mapping with no generator shows ASSIGNED; because updating is set, the mapping itself
        // still gets no generator until the user picks one.
        generatorCombo.setSelectedItem(mapping.hasGenerator() ? mapping.getGenerator().getType() : GeneratorType.ASSIGNED);
        // The project's components are read again on each call, so components added since the last
        // call can be chosen.
        componentCombo.removeAllItems();
        for (Object component : project.getComponents()) {
            componentCombo.addItem(component);
        }
        memberModel.clear();
        for (Object member : mapping.getAllMembers()) {
            memberModel.addElement(member);
        }
        try {
            // The columns are copied into a new list that the model owns; if reading them fails,
            // the table is left empty and the error is shown.
            columnsModel.columns = new ArrayList(rule.getTable().getColumns(false));
        } catch (Exception e) {
            columnsModel.columns = new ArrayList();
            Dialogs.showException(this, e, "commonui_error");
        }
        // Only after the new list is in place is the table told to reload all its rows.
        columnsModel.fireTableDataChanged();
        // Cleared last, so that every change made above stays a load and not an edit.
        updating = false;
    }

    private void addMember() {
        ComponentDefinition component = (ComponentDefinition) componentCombo.getSelectedItem();
        if (component != null) {
            // The member name is the component name with its first letter lowercased, so a
            // component named "Address" gives the member "address".
            String name = component.getName().substring(0, 1).toLowerCase() + component.getName().substring(1);
            // The key flag comes from the check box; a new member is never immutable.
            ComponentMember member = new ComponentMember(name, component, keyBox.isSelected(), Boolean.FALSE);
            mapping.addComponent(member);
            memberModel.addElement(member);
        }
    }

    /** The Java type a column gets: the one chosen for it, else the connection's mapping of its SQL type. */
    static TypeMapping typeOf(ServerConnection owner, TableMapping mapping, Column2 column) {
        // A chosen type wins only if the mapping holds the column and that entry has a data type;
        // an entry without a type falls back to the connection's mapping of the SQL type.
        return mapping.containsColumn(column) && mapping.getColumn(column).hasDataType()
                ? mapping.getColumn(column).getDataType() : JavaTypeMappings.mapType(owner, column);
    }

    /** The table's columns: name, SQL type and Java type, which can be changed. */
    private class ColumnsModel extends AbstractTableModel {
        /**
         * Replaced as a whole by setRule; rows follow the order in which the table returned its
         * columns.
         */
        private List columns = new ArrayList();

        @Override
        public int getRowCount() {
            return columns.size();
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public String getColumnName(int column) {
            // Headers are chosen by index 0 to 2, matching getColumnCount.
            return Messages.getString(new String[] {"commonui_column", "typemappingdetailpanel_sql_type",
                "typemappingdetailpanel_java_type"}[column]);
        }

        @Override
        public Object getValueAt(int row, int column) {
            Column2 col = (Column2) columns.get(row);
            // Column 0 is the name, column 1 the SQL type name, and column 2 the Java type as
            // typeOf resolves it.
            return column == 0 ? col.getName() : column == 1 ? col.getTypeName() : typeOf(owner, mapping, col);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 2;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // The first edit of a column creates its entry in the mapping, after which typeOf
            // returns the chosen type instead of the default.
            mapping.getOrCreateColumn((Column2) columns.get(row)).setDataType((TypeMapping) value);
        }
    }
}
