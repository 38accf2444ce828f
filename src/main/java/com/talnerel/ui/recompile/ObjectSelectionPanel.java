/*
 * Lets the user choose which database objects to compile from a checkable table, with each row
 * wrapping a DatabaseObject in a SelectableObject that starts checked. Buttons check all rows,
 * uncheck all, or check only rows whose names match a regular expression. Each of these copies the
 * rows, changes their flags, then clears and refills the table so it shows the new states.
 * getSelectedObjects hands the checked objects back in table order.
 */
package com.talnerel.ui.recompile;

import com.talnerel.codec.Messages;
import com.talnerel.panels.CheckableTable;
import com.talnerel.hsqldb.DatabaseObject;
import com.talnerel.schemacompare.PatternDialog;
import com.talnerel.ui.Dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ObjectSelectionPanel extends JPanel {
    /**
     * Kept as given; the rows are built from it once in the constructor, and each element must be
     * a DatabaseObject or the cast below fails.
     */
    protected List objects;
    private CheckableTable objectTable;
    private Frame owner;

    public ObjectSelectionPanel(Frame owner, List objects) {
        super();
        this.owner = owner;
        this.objects = objects;

        objectTable = new CheckableTable(new SelectableObjectTableModel(), true);
        objectTable.setBooleanRenderer(3);

        for (Iterator i=objects.iterator(); i.hasNext();) {
            objectTable.addObject(new SelectableObject((DatabaseObject)i.next()));
        }

        JButton deselectAllButton = new JButton(Messages.get("commonui_deselect_all"));
        deselectAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setAllSelected(Boolean.FALSE);
            }
        });
        JButton selectAllButton = new JButton(Messages.get("commonui_select_all"));
        selectAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setAllSelected(Boolean.TRUE);
            }
        });
        JButton selectButton = new JButton(Messages.get("commonui_select") + "...");
        selectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selectByPattern();
            }
        });
        selectButton.setToolTipText(Messages.get("compareschemadialog_sourcepanel_regexbutton_tooltip"));

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        buttonPanel.add(deselectAllButton);
        buttonPanel.add(selectAllButton);
        buttonPanel.add(selectButton);
        
        setBorder(BorderFactory.createTitledBorder(Messages.get("recompileobjectsdialog_select_objects_to_compile")));
        setLayout(new BorderLayout());
        add(new JScrollPane(objectTable), BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * If the dialog is confirmed, each row's check is set to whether the pattern is found anywhere
     * in the name (find, not a full match). For example, "ORD" checks both ORDERS and OLD_ORDERS
     * and unchecks every other row. Rows already checked are unchecked when they do not match.
     */
    private void selectByPattern() {
        PatternDialog dialog = new PatternDialog(owner, false);
        dialog.setVisible(true);

        if (dialog.isConfirmed()) {
            int selectable = 0;
            int total = objectTable.getList().size();
            Pattern regex = dialog.getPattern();
            // The copy is taken before clear, so the rows survive even if getList returns the
            // table's own list.
            List list = new ArrayList(objectTable.getList());

            for (Iterator i=list.iterator(); i.hasNext();) {
                SelectableObject item = (SelectableObject)i.next();
                boolean matched = regex.matcher(item.getObject().getName()).find();
                if (matched) ++selectable;
                item.setSelected(matched);
            }

            objectTable.clear();
            objectTable.addAll(list);

            // The count message is shown only when the table has more than one row, for example "2
            // of 5".
            if (total > 1) {
                Dialogs.showInfo(this, "compareschemadialog_objects_selected_msg",
                        "compareschemadialog_objects_selected_title",
                                Integer.valueOf(selectable), Integer.valueOf(total));
            }
        }
    }

    /**
     * Sets every row to the same flag by the same copy, clear and refill sequence as
     * selectByPattern.
     */
    private void setAllSelected(Boolean value) {
        List list = new ArrayList(objectTable.getList());

        for (Iterator i=list.iterator(); i.hasNext();) {
            SelectableObject item = (SelectableObject)i.next();
            item.setSelected(value.booleanValue());
        }

        objectTable.clear();
        objectTable.addAll(list);
    }

    /**
     * Returns the wrapped DatabaseObjects, not the SelectableObject rows; the list is empty when
     * nothing is checked.
     */
    public List getSelectedObjects() {
        List result = new ArrayList();
        for (Iterator i=objectTable.getList().iterator(); i.hasNext();) {
            SelectableObject object = (SelectableObject)i.next();
            if (object.isSelected())
                result.add(object.getObject());
        }
        return result;
    }
}
