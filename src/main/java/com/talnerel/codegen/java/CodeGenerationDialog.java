/*
 * Edits the code generation settings in two tabs: the components, with a settings panel for the
 * selected one, and the tables of one connection, with the mapping detail of the selected row. The
 * settings are loaded once in the constructor into a ProjectConfig that every part of the dialog
 * shares and edits. Choosing another connection rebuilds the table rows and the detail panel.
 * Closing, by the button or the window frame, goes through close, which saves the settings and the
 * window bounds.
 */
package com.talnerel.codegen.java;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.swing.EventSelectionModel;
import ca.odell.glazedlists.swing.EventTableModel;

import com.talnerel.codec.ButtonStyles;
import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.codegen.java.component.ComponentDefinition;
import com.talnerel.codegen.java.rule.CodegenRule;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;
import com.talnerel.panels.EventTable;
import com.talnerel.panels.IconFactory;
import com.talnerel.ui.Dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;

/**
 * The code generation settings: the components, and the mapping of the tables of a connection.
 * They are saved when the dialog closes.
 */
public class CodeGenerationDialog extends JDialog {
    private final ProjectConfig project;
    /**
     * Holds the same component objects as the project's list; adding and removing change both so
     * they stay in step.
     */
    private final DefaultListModel componentModel = new DefaultListModel();
    private final JList componentList = new JList(componentModel);
    private final ComponentSettingsPanel settingsPanel;
    /**
     * One row per table of the shown connection; the rule table and its selection model both read
     * from this list.
     */
    private final EventList rules = new BasicEventList();
    private final EventSelectionModel ruleSelection = new EventSelectionModel(rules);
    private final JSplitPane mappingSplit = new JSplitPane();
    /**
     * Replaced on every connection change, so listeners read this field each time instead of
     * keeping a panel.
     */
    private TypeMappingsPanel mappingsPanel;

    /** The dialog over the settings, showing the mappings of the connection if one is given. */
    public CodeGenerationDialog(Frame owner, List connections, ServerConnection selected) throws IOException {
        super(owner, Messages.getString("codegenerationdialog_title"), false);
        project = ProjectConfig.load();

        // The host's refresh repaints the list, so a renamed component shows its new name.
        settingsPanel = new ComponentSettingsPanel(new ComponentSettingsHost(this) {
            @Override
            void refresh() {
                componentList.repaint();
            }
        }, project);
        // Hidden until a component is selected; the listener below shows it only for a non-null
        // selection.
        settingsPanel.setVisible(false);
        for (Object component : project.getComponents()) {
            componentModel.addElement(component);
        }
        componentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        componentList.addListSelectionListener(e -> {
            settingsPanel.setSelectedComponent((ComponentDefinition) componentList.getSelectedValue());
            settingsPanel.setVisible(componentList.getSelectedValue() != null);
        });
        JButton addButton = ButtonStyles.apply(new JButton(IconFactory.getAddIcon()));
        addButton.setToolTipText(Messages.getString("codegenerationdialog_add_component"));
        addButton.addActionListener(e -> addComponent());
        JButton removeButton = ButtonStyles.apply(new JButton(IconFactory.getDeleteIcon()));
        removeButton.setToolTipText(Messages.getString("codegenerationdialog_remove_component"));
        removeButton.addActionListener(e -> removeComponent());
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);
        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.add(new JScrollPane(componentList), BorderLayout.CENTER);
        listPanel.add(buttonPanel, BorderLayout.SOUTH);
        JSplitPane componentSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listPanel, settingsPanel);
        componentSplit.setDividerLocation(200);

        JComboBox connectionCombo = new JComboBox(connections.toArray());
        connectionCombo.setSelectedItem(selected);
        connectionCombo.addActionListener(e -> showConnection((ServerConnection) connectionCombo.getSelectedItem()));
        EventTable ruleTable = new EventTable(new EventTableModel(rules, new RuleTableModel()));
        ruleTable.setSelectionModel(ruleSelection);
        ruleTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ruleTable.getSelectionModel().addListSelectionListener(e -> {
            EventList selection = ruleSelection.getEventList();
            // A detail is shown only when exactly one row is selected; otherwise the detail is
            // cleared.
            mappingsPanel.showDetail(selection.size() == 1 ? (CodegenRule) selection.get(0) : null);
        });
        mappingSplit.setLeftComponent(new JScrollPane(ruleTable));
        mappingSplit.setDividerLocation(200);
        JPanel mappingPanel = new JPanel(new BorderLayout());
        mappingPanel.add(connectionCombo, BorderLayout.NORTH);
        mappingPanel.add(mappingSplit, BorderLayout.CENTER);
        // Fills the rows for the given connection and sets the split's right side, so it must run
        // after mappingSplit is set up.
        showConnection(selected);

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(Messages.getString("codegenerationdialog_components"), componentSplit);
        tabs.addTab(Messages.getString("codegenerationdialog_type_mappings"), mappingPanel);
        JButton closeButton = new JButton(Messages.getString("commonui_close"));
        closeButton.addActionListener(e -> close());
        JPanel closePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        closePanel.add(closeButton);
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(closePanel, BorderLayout.SOUTH);
        // The frame's close button does nothing by itself; the listener below routes it to close
        // so the settings are saved.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        // Restores the bounds saved under the same "codegeneration" key that close writes.
        Preferences.restoreBounds(this, "codegeneration", 0.7, owner);
    }

    /** Lists the tables of the connection, each with its mapping. */
    private void showConnection(ServerConnection connection) {
        // Clears the previous connection's rows before the new ones are added.
        rules.clear();
        mappingsPanel = new TypeMappingsPanel(project, project, connection);
        mappingSplit.setRightComponent(mappingsPanel);
        try {
            // A null connection gives no rows but still a fresh detail panel.
            for (Object schema : connection == null ? List.of() : connection.getSchemas(false)) {
                for (Object table : ((Schema) schema).getTables(false)) {
                    // getTableMapping creates a mapping for a table seen for the first time, so
                    // just showing a connection adds entries that the next save writes.
                    rules.add(new CodegenRule((Table) table, project.getTableMapping(connection, (Table) table)));
                }
            }
        } catch (Exception e) {
            // An error while reading schemas keeps the rows added before it.
            Dialogs.showException(this, e, "serverscontentpanel_error_connecting");
        }
    }

    private void addComponent() {
        ComponentDefinition component = new ComponentDefinition(
                Messages.getString("codegenerationdialog_new_component") + (project.getComponents().size() + 1));
        project.getComponents().add(component);
        componentModel.addElement(component);
        // Selecting the new component shows its settings panel through the list listener.
        componentList.setSelectedValue(component, true);
    }

    /** Removes the selected component, and with the user's leave the members that hold it. */
    private void removeComponent() {
        ComponentDefinition component = (ComponentDefinition) componentList.getSelectedValue();
        if (component == null) {
            return;
        }
        // Table members that use the component are removed only after the user answers yes; any
        // other answer leaves everything as it was.
        if (project.isReferenced(component)) {
            if (Dialogs.showConfirmDialog(this, "componentsettingspanel_remove_component_references",
                    "componentsettingspanel_remove_component_references_title",
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            project.removeReferences(component);
        }
        project.getComponents().remove(component);
        componentModel.removeElement(component);
    }

    private void close() {
        try {
            // A failed save is reported, but the dialog still closes.
            project.save();
        } catch (IOException e) {
            Dialogs.showException(this, e, "commonui_error");
        }
        Preferences.saveBounds("codegeneration", this);
        dispose();
    }
}
