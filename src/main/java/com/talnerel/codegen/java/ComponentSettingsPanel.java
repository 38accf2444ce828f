/*
 * Edits one component definition, with a name field on top and a table of its attributes below,
 * plus add and delete buttons. setSelectedComponent loads a definition by copying its attributes
 * into the components event list, which backs both the table model and the selection model. Adding
 * and removing then change the definition and that list together so the table stays in step. The
 * updating flag stops feedback between the name field listener, applyName and
 * setSelectedComponent, and both add and remove first pass through confirmRemoval.
 */
package com.talnerel.codegen.java;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.swing.EventSelectionModel;
import ca.odell.glazedlists.swing.EventTableModel;

import com.talnerel.codec.BoundedTextDocument;
import com.talnerel.codec.ButtonStyles;
import com.talnerel.codec.Messages;
import com.talnerel.codec.ValidatedTextField;
import com.talnerel.panels.EventTable;
import com.talnerel.panels.IconFactory;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.codegen.java.component.ComponentAttribute;
import com.talnerel.codegen.java.component.ComponentDefinition;
import com.talnerel.ui.Dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;

class ComponentSettingsPanel extends JPanel {
    private ValidatedTextField nameField = null;
    private EventTable attributeTable;
    private EventList components;
    private EventTableModel tableModel;
    private EventSelectionModel selectionModel;
    private JButton deleteButton;
    private ComponentDefinition selectedComponent;
    private TableCellEditor typeCellEditor;
    private JComboBox typeComboBox;
    private ComponentSettingsHost owner;
    /**
     * True while the panel writes to the model or reloads the view; the name listener and
     * setSelectedComponent check it and do nothing while it is set.
     */
    private boolean updating = false;
    private ComponentRepository repository;

    public ComponentSettingsPanel(ComponentSettingsHost owner,
        ComponentRepository repository) {
        super();

        this.owner = owner;
        this.repository = repository;

        GridBagConstraints gbc = new GridBagConstraints();
        JPanel detailPanel = new JPanel(new GridBagLayout());
        detailPanel.setBorder(BorderFactory.createTitledBorder(
                Messages.getString("componentsettingspanel_detailpanel_title")));

        gbc.weightx = 1.0f;
        gbc.weighty = 0.01;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);
        // The label takes one cell; the name field then uses REMAINDER, so label and field share a
        // single row.
        gbc.gridwidth = 1;

        nameField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
        detailPanel.add(new JLabel(Messages.getString(
                    "componentsettingspanel_detailpanel_name_field")), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        detailPanel.add(nameField, gbc);
        // Edits in the name field are written straight into the selected component, unless the
        // panel itself is loading the text.
        nameField.addValueListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    if (!updating) {
                        applyName(ae.getActionCommand());
                    }
                }
            });

        components = new BasicEventList();
        tableModel = new EventTableModel(components, new ComponentAttributeTableModel());
        selectionModel = new EventSelectionModel(components);

        attributeTable = new EventTable(tableModel);
        attributeTable.setSelectionModel(selectionModel);
        attributeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        attributeTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent lse) {
                    // Acts only on the final event of a selection gesture.
                    if (!lse.getValueIsAdjusting()) {
                        updateDeleteButton();
                    }
                }
            });

        typeComboBox = new ItemComboBox();
        typeCellEditor = new DefaultCellEditor(typeComboBox);
        // The second column of the attribute table edits through a combo box of the known type
        // mappings, which is filled at the end of this constructor.
        attributeTable.getColumnModel().getColumn(1)
                      .setCellEditor(typeCellEditor);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
        JButton addButton = ButtonStyles.apply(new JButton(IconFactory.getAddIcon()));
        buttonPanel.add(addButton);
        addButton.setToolTipText(Messages.getString(
                "componentsettingspanel_attributepanel_addbutton_tooltip"));
        addButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    addComponent();
                }
            });

        deleteButton = ButtonStyles.apply(new JButton(IconFactory.getDeleteIcon()));
        deleteButton.setToolTipText(Messages.getString(
                "componentsettingspanel_attributepanel_deletebutton_tooltip"));
        buttonPanel.add(deleteButton);
        deleteButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    removeComponent();
                }
            });

        JPanel attributePanel = new JPanel(new BorderLayout());
        attributePanel.setBorder(BorderFactory.createTitledBorder(
                Messages.getString("componentsettingspanel_attributepanel_title")));
        attributePanel.add(new JScrollPane(attributeTable), BorderLayout.CENTER);
        attributePanel.add(buttonPanel, BorderLayout.SOUTH);

        setLayout(new GridBagLayout());

        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0f;
        gbc.weighty = 1.0f;

        // gridwidth is still REMAINDER from the name row, so the detail and attribute panels stack
        // in separate rows, and with equal weighty they split extra height evenly.
        add(detailPanel, gbc);
        add(attributePanel, gbc);

        for (Iterator it = JavaTypeMappings.getAll().iterator();
                it.hasNext();) {
            typeComboBox.addItem((TypeMapping) it.next());
        }
    }

    private String newComponentName() {
        int suffix = 1;
        String baseName = Messages.getString(
                "componentsettingspanel_listpanel_newcomponentattribute_name");

        // Finds the first base name plus number that no shown attribute uses. On each match the
        // number goes up and the scan restarts, because an earlier attribute may hold the new
        // candidate. With attributes B2 then B1, the match on B1 at index 1 raises the number to
        // 2, the restart finds B2 at index 0 and raises it to 3, and a last pass with no match
        // yields B3.
        for (int i = 0; i < components.size(); ++i) {
            ComponentAttribute component = (ComponentAttribute) components.get(i);

            if (component.getName().equals(baseName + suffix)) {
                suffix++;
                // restart the scan from the first attribute
                i = -1;
            }
        }

        return baseName + suffix;
    }

    private void applyName(String name) {
        // Raising updating first makes any call to setSelectedComponent during the owner's refresh
        // do nothing; selectedComponent must be non-null here.
        updating = true;
        selectedComponent.setName(name);
        owner.refresh();
        updating = false;
    }

    public void addComponent() {
        // The attribute is added only when confirmRemoval passes for the selected component. If
        // the repository reports that component as referenced, this needs a yes from the user and
        // removes those references first. The new attribute takes the first entry of
        // JavaTypeMappings.getAll(), so that list must not be empty.
        if (confirmRemoval(selectedComponent)) {
            // add new attribute
            ComponentAttribute component = new ComponentAttribute(selectedComponent, newComponentName(),
                    (TypeMapping) JavaTypeMappings.getAll().get(0));
            selectedComponent.addAttribute(component);
            components.add(component);
        }
    }

    public void removeComponent() {
        // delete selected attribute
        EventList entitySet = (EventList) selectionModel.getEventList();

        // Only a single selected attribute is removed, and it is taken out of both the definition
        // and the table list.
        if (entitySet.size() == 1) {
            ComponentAttribute component = (ComponentAttribute) entitySet.get(0);

            if (confirmRemoval(component.getComponent())) {
                selectedComponent.removeAttribute(component);
                components.remove(component);
            }
        }
    }

    /**
     * Returns true when the change may go ahead: at once if nothing references the component,
     * otherwise only after the user answers yes, in which case the repository's references are
     * removed before returning.
     */
    private boolean confirmRemoval(ComponentDefinition oComponent) {
        // no confirmation needed if the component is not referenced
        if (!(repository.isReferenced(oComponent))) {
            return true;
        }

        // confirm with user and delete all references
        int choice = Dialogs.showConfirmDialog(owner.parent,
                "componentsettingspanel_remove_component_references",
                "componentsettingspanel_remove_component_references_title",
                JOptionPane.YES_NO_OPTION);

        if (choice == JOptionPane.YES_OPTION) {
            repository.removeReferences(oComponent);

            return true;
        }

        return false;
    }

    private void updateDeleteButton() {
        EventList selectedComponent = selectionModel.getEventList();
        // Matches the single-row check in removeComponent.
        deleteButton.setEnabled(selectedComponent.size() == 1);
    }

    void setSelectedComponent(ComponentDefinition selectedComponent) {
        if (!updating) {
            updating = true;
            this.selectedComponent = selectedComponent;

            // The table list is cleared even for a null definition, which leaves an empty table
            // while the name field keeps its old text; updating stays set so the name listener
            // does not pass the loaded text back through applyName.
            components.clear();

            if (null != selectedComponent) {
                nameField.setText(selectedComponent.getName());
                components.addAll(selectedComponent.getAttributes());
            }

            updating = false;
        }
    }
}
