/*
 * Builds a Swing panel that lists every schema object whose comparison result is not identical and
 * lets the user check which ones to keep. The constructor fills the table once, copies its rows
 * into a master list, and builds a row of type checkboxes, a row of result checkboxes and
 * select/deselect buttons. Each checkbox click calls applyFilter, which rebuilds the table from
 * the master list. The bulk buttons rewrite the check flag of the rows currently shown.
 * buildSelection then reads the shown, checked rows and copies the matching definitions from the
 * comparison into a new ComparisonResult.
 */
package com.talnerel.sync;

import com.talnerel.codec.Messages;
import com.talnerel.panels.CheckableTable;
import com.talnerel.hsqldb.CollectionType;
import com.talnerel.hsqldb.DbPackage;
import com.talnerel.hsqldb.Function;
import com.talnerel.hsqldb.GlobalTempTable;
import com.talnerel.hsqldb.ObjectType;
import com.talnerel.hsqldb.Procedure;
import com.talnerel.hsqldb.Queue;
import com.talnerel.hsqldb.QueueTable;
import com.talnerel.hsqldb.Sequence;
import com.talnerel.hsqldb.Synonym;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.Udt;
import com.talnerel.hsqldb.View;
import com.talnerel.model.links.DatabaseLink;
import com.talnerel.schemacompare.CollectionTypeDef;
import com.talnerel.schemacompare.ComparisonResult;
import com.talnerel.schemacompare.DatabaseLinkDef;
import com.talnerel.schemacompare.FunctionDef;
import com.talnerel.schemacompare.ObjectTypeDef;
import com.talnerel.schemacompare.PackageDef;
import com.talnerel.schemacompare.ProcedureDef;
import com.talnerel.schemacompare.QueueDef;
import com.talnerel.schemacompare.QueueTableDef;
import com.talnerel.schemacompare.SequenceDef;
import com.talnerel.schemacompare.SynonymDef;
import com.talnerel.schemacompare.TableDef;
import com.talnerel.schemacompare.UdtDef;
import com.talnerel.schemacompare.ViewDef;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Holds two views of the same rows: items is the full list of non-identical objects, and
 * objectTable holds only the subset passing the current checkboxes. Every rebuild of the table
 * starts from items, so hidden rows come back unchanged when their box is checked again.
 */
class ObjectSelectionPanel
    extends JPanel
{
    /**
     * The shown rows. applyFilter and setAllSelected replace its whole contents, and
     * buildSelection reads whatever it holds at the time of the call.
     */
    private CheckableTable objectTable;
    /**
     * The full comparison passed in, kept so buildSelection can walk its definition lists. Those
     * lists also hold identical entries, which never get rows and so are never picked.
     */
    private ComparisonResult schemaObjects;
    /**
     * One box per object kind, each consulted by a branch of applyFilter. All are created even
     * when their kind is unsupported, because applyFilter reads every one of them.
     */
    private JCheckBox tableBox;
    private JCheckBox viewBox;
    private JCheckBox procedureBox;
    private JCheckBox functionBox;
    private JCheckBox udtBox;
    private JCheckBox sequenceBox;
    private JCheckBox queueBox;
    private JCheckBox queueTableBox;
    private JCheckBox synonymBox;
    private JCheckBox databaseLinkBox;
    private JCheckBox packageBox;
    private JCheckBox objectTypeBox;
    private JCheckBox collectionTypeBox;
    /**
     * The three result boxes filter rows by their result code before any type box is consulted.
     */
    private JCheckBox extraBox;
    private JCheckBox missingBox;
    private JCheckBox differentBox;
    /**
     * Master row list, filled once at the end of the object loops in the constructor. applyFilter
     * always filters from this list, never from the table, so narrowing the filter loses no rows.
     */
    private List items = new ArrayList();

    /**
     * Every box starts selected and applyFilter is not called here, so the first table contents
     * equal items. The loops run in a fixed order that sets the initial row order: tables,
     * functions, UDTs, sequences, queues, queue tables, synonyms, links, packages, object types,
     * collection types, views, procedures.
     */
    public ObjectSelectionPanel(ComparisonResult objsToCompare)
    {
        schemaObjects = objsToCompare;

        objectTable = new CheckableTable(new DiffTableModel(), true);
        objectTable.setBooleanRenderer(3);

        // Only objects that are not identical are listed
        for (Iterator iter = objsToCompare.getTables().iterator(); iter.hasNext(); )
        {
            TableDef diff = (TableDef) iter.next();
            Table table = diff.getTable();
            // A global temporary table gets its own type label; any other table gets the generic
            // table label. Only the label differs; the item still carries the table object itself.
            String name =
                (table instanceof GlobalTempTable) ?
                Messages.getString("commonui_global_temporary_table") :
                Messages.getString("commonui_table");
            // The item keeps the schema object itself. applyFilter uses the object's runtime class
            // to pick a type box, and buildSelection uses the object as the key that links a
            // checked row back to its definition.
            DiffItem item = new DiffItem(true, table, table.getName(), name,
                diff.getResult());

            // The DiffItem is built for every definition, but only non-identical ones reach the
            // table. That keeps identical objects out of items and therefore out of anything
            // buildSelection returns.
            if (false == diff.isIdentical())
                objectTable.addObject(item);
        }

        // Same pattern as the table loop: take the object from its definition, label it with a
        // fixed message, and list it only when it is not identical.
        for (Iterator iter = objsToCompare.getFunctions().iterator(); iter.hasNext(); )
        {
            FunctionDef diff = (FunctionDef) iter.next();
            Function table = diff.getFunction();
            String name = Messages.getString("commonui_function");
            DiffItem item = new DiffItem(true, table, table.getName(), name,
                diff.getResult());

            if (false == diff.isIdentical())
                objectTable.addObject(item);
        }


        for (Iterator iter = objsToCompare.getUdts().iterator(); iter.hasNext(); )
        {
            UdtDef diff = (UdtDef) iter.next();
            Udt udt = diff.getUdt();
            String name = Messages.getString("commonui_udt");
            DiffItem item = new DiffItem(true, udt, udt.getName(), name,
                diff.getResult());

            if (false == diff.isIdentical())
                objectTable.addObject(item);
        }

        for (Iterator iter = objsToCompare.getSequences().iterator(); iter.hasNext(); )
        {
            SequenceDef diff = (SequenceDef) iter.next();
            Sequence sequence = diff.getSequence();
            String name = Messages.getString("commonui_sequence");
            DiffItem item = new DiffItem(true, sequence, sequence.getName(), name,
                diff.getResult());

            if (false == diff.isIdentical())
                objectTable.addObject(item);
        }

        for (Iterator iter = objsToCompare.getQueues().iterator(); iter.hasNext(); )
        {
            QueueDef diff = (QueueDef) iter.next();
            Queue queue = diff.getQueue();
            String name = Messages.getString("commonui_queue");
            DiffItem item = new DiffItem(true, queue, queue.getName(), name,
                diff.getResult());

            if (false == diff.isIdentical())
                objectTable.addObject(item);
        }

        for (Iterator iter = objsToCompare.getQueueTables().iterator(); iter.hasNext(); )
        {
            QueueTableDef diff = (QueueTableDef) iter.next();
            QueueTable queueTable = diff.getQueueTable();
            String name = Messages.getString("commonui_queue_table");
            DiffItem item = new DiffItem(true, queueTable, queueTable.getName(),
                name, diff.getResult());

            if (false == diff.isIdentical())
                objectTable.addObject(item);
        }

        for (Iterator iter = objsToCompare.getSynonyms().iterator(); iter.hasNext(); )
        {
            SynonymDef diff = (SynonymDef) iter.next();
            Synonym synonym = diff.getSynonym();
            String name = Messages.getString("commonui_synonym");
            DiffItem item = new DiffItem(true, synonym, synonym.getName(), name,
                diff.getResult());

            if (false == diff.isIdentical())
                objectTable.addObject(item);
        }

        for (Iterator iter = objsToCompare.getDatabaseLinks().iterator(); iter.hasNext(); )
        {
            DatabaseLinkDef diff = (DatabaseLinkDef) iter.next();
            DatabaseLink databaseLink = diff.getDatabaseLink();
            String name = Messages.getString("commonui_database_link");
            DiffItem item = new DiffItem(true, databaseLink,
                databaseLink.getName(), name, diff.getResult());

            if (false == diff.isIdentical())
                objectTable.addObject(item);
        }

        for (Iterator iter = objsToCompare.getPackages().iterator(); iter.hasNext(); )
        {
            PackageDef diff = (PackageDef) iter.next();
            DbPackage dbPackage = diff.getPackage();
            String name = Messages.getString("commonui_package");
            DiffItem item = new DiffItem(true, dbPackage, dbPackage.getName(), name,
                diff.getResult());

            if (false == diff.isIdentical())
                objectTable.addObject(item);
        }

        for (Iterator iter = objsToCompare.getObjectTypes().iterator(); iter.hasNext(); )
        {
            ObjectTypeDef diff = (ObjectTypeDef) iter.next();
            ObjectType objectType = diff.getObjectType();
            String name = Messages.getString("commonui_object_type");
            DiffItem item = new DiffItem(true, objectType, objectType.getName(),
                name, diff.getResult());

            if (false == diff.isIdentical())
                objectTable.addObject(item);
        }

        for (Iterator iter = objsToCompare.getCollectionTypes().iterator(); iter.hasNext(); )
        {
            CollectionTypeDef diff = (CollectionTypeDef) iter.next();
            CollectionType collectionType = diff.getCollectionType();
            String name = Messages.getString("commonui_collection_type");
            DiffItem item = new DiffItem(true, collectionType,
                collectionType.getName(), name, diff.getResult());

            if (false == diff.isIdentical())
                objectTable.addObject(item);
        }

        for (Iterator iter = objsToCompare.getViews().iterator(); iter.hasNext(); )
        {
            ViewDef diff = (ViewDef) iter.next();
            View view = diff.getView();
            String name = Messages.getString("commonui_view");
            DiffItem item = new DiffItem(true, view, view.getName(), name,
                diff.getResult());

            if (false == diff.isIdentical())
                objectTable.addObject(item);
        }

        for (Iterator iter = objsToCompare.getProcedures().iterator(); iter.hasNext(); )
        {
            ProcedureDef diff = (ProcedureDef) iter.next();
            Procedure procedure = diff.getProcedure();
            String name = Messages.getString("commonui_storedprocedure");
            DiffItem item = new DiffItem(true, procedure, procedure.getName(),
                name, diff.getResult());

            if (false == diff.isIdentical())
                objectTable.addObject(item);
        }

        // This must run after all the loops, because it takes a one-time snapshot of the rows.
        // Anything added to the table later would not be in items and would vanish on the next
        // applyFilter.
        items.addAll(objectTable.getList());

        JButton deselect = new JButton(Messages.getString("commonui_deselect_all"));

        deselect.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Passes Boolean.FALSE through setAllSelected, which touches only the rows
                    // currently listed. Rows hidden by the filter keep whatever flag they had.
                    setAllSelected(Boolean.FALSE);
                }
            });

        JButton select = new JButton(Messages.getString("commonui_select_all"));

        select.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    setAllSelected(Boolean.TRUE);
                }
            });

        // The FlowLayout alignment value 2 is FlowLayout.RIGHT, with 10-pixel horizontal and
        // vertical gaps, so the two buttons sit at the right edge.
        JPanel buttons = new JPanel(new FlowLayout(2, 10, 10));

        buttons.add(select);
        buttons.add(deselect);

        JPanel resultTypePanel = new JPanel(new GridBagLayout());

        resultTypePanel.setBorder(BorderFactory
            .createTitledBorder(Messages.getString("createtablescriptpanel_resulttypes_border")));

        JPanel objectTypePanel = new JPanel(new GridBagLayout());

        // One constraints object is reused for every add. GridBagLayout stores its own copy on
        // each add, so the later changes to weights, anchor and fill affect only components added
        // after them.
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.weightx = 0.01D;
        gbc.weighty = 0.01D;
        // The value 17 is GridBagConstraints.WEST and fill 0 is NONE, so each checkbox keeps its
        // preferred size and hugs the left. gridx and gridy stay RELATIVE, which places every
        // checkbox of a panel in one row.
        gbc.anchor = 17;
        gbc.fill = 0;
        gbc.insets = new Insets(2, 2, 2, 2);

        objectTypePanel.setBorder(BorderFactory
            .createTitledBorder(Messages.getString("createtablescriptpanel_objecttypes_border")));

        // Each type box starts checked and reruns applyFilter on every click. It joins the panel
        // only when the comparison supports that kind. An unsupported kind's box is never shown
        // and stays checked, so it can never hide rows.
        tableBox = new JCheckBox(Messages.getString("commonui_table"));
        tableBox.setSelected(true);
        tableBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    applyFilter();
                }
            });
        // This guard, like the ones for the other kinds, only decides visibility; the box still
        // exists and takes part in filtering.
        if (objsToCompare.supportsTables())
            objectTypePanel.add(tableBox, gbc);

        viewBox = new JCheckBox(Messages.getString("commonui_view"));
        viewBox.setSelected(true);
        viewBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    applyFilter();
                }
            });
        // The view box is wired the same way. Its guard uses supportsViews, independent of the
        // table guard above.
        if (objsToCompare.supportsViews())
            objectTypePanel.add(viewBox, gbc);

        procedureBox = new JCheckBox(Messages.getString("commonui_storedprocedure"));
        procedureBox.setSelected(true);
        procedureBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    applyFilter();
                }
            });
        if (objsToCompare.supportsProcedures())
            objectTypePanel.add(procedureBox, gbc);

        functionBox = new JCheckBox(Messages.getString("commonui_function"));
        functionBox.setSelected(true);
        functionBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    applyFilter();
                }
            });
        if (objsToCompare.supportsFunctions())
            objectTypePanel.add(functionBox, gbc);

        udtBox = new JCheckBox(Messages.getString("commonui_udt"));
        udtBox.setSelected(true);
        udtBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    applyFilter();
                }
            });
        if (objsToCompare.supportsUdts())
            objectTypePanel.add(udtBox, gbc);

        sequenceBox = new JCheckBox(Messages.getString("commonui_sequence"));
        sequenceBox.setSelected(true);
        sequenceBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    applyFilter();
                }
            });
        if (objsToCompare.supportsSequences())
            objectTypePanel.add(sequenceBox, gbc);

        queueBox = new JCheckBox(Messages.getString("commonui_queue"));
        queueBox.setSelected(true);
        queueBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    applyFilter();
                }
            });
        if (objsToCompare.supportsQueues())
            objectTypePanel.add(queueBox, gbc);

        queueTableBox = new JCheckBox(Messages.getString("commonui_queue_table"));
        queueTableBox.setSelected(true);
        queueTableBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    applyFilter();
                }
            });
        if (objsToCompare.supportsQueueTables())
            objectTypePanel.add(queueTableBox, gbc);

        synonymBox = new JCheckBox(Messages.getString("commonui_synonym"));
        synonymBox.setSelected(true);
        synonymBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    applyFilter();
                }
            });
        if (objsToCompare.supportsSynonyms())
            objectTypePanel.add(synonymBox, gbc);

        databaseLinkBox = new JCheckBox(Messages.getString("commonui_database_link"));
        databaseLinkBox.setSelected(true);
        databaseLinkBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    applyFilter();
                }
            });
        if (objsToCompare.supportsDatabaseLinks())
            objectTypePanel.add(databaseLinkBox, gbc);

        packageBox = new JCheckBox(Messages.getString("commonui_package"));
        packageBox.setSelected(true);
        packageBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    applyFilter();
                }
            });
        if (objsToCompare.supportsPackages())
            objectTypePanel.add(packageBox, gbc);

        objectTypeBox = new JCheckBox(Messages.getString("commonui_object_type"));
        objectTypeBox.setSelected(true);
        objectTypeBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    applyFilter();
                }
            });
        if (objsToCompare.supportsObjectTypes())
            objectTypePanel.add(objectTypeBox, gbc);

        // The last type box. The boxes join the panel in this order, which is also the
        // left-to-right order on screen.
        collectionTypeBox =
                new JCheckBox(Messages.getString("commonui_collection_type"));
        collectionTypeBox.setSelected(true);
        collectionTypeBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    applyFilter();
                }
            });
        if (objsToCompare.supportsCollectionTypes())
            objectTypePanel.add(collectionTypeBox, gbc);

        // When the comparison supports none of the kinds, a single blank label is added so the
        // titled border still has a component to lay out around.
        if (objectTypePanel.getComponentCount() < 1)
            objectTypePanel.add(new JLabel(" "), gbc);

        // The result boxes are added unconditionally, unlike the type boxes, because every
        // comparison can yield extra, missing and different results.
        extraBox = new JCheckBox(Messages.getString("commonui_extra"));
        extraBox.setSelected(true);
        extraBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    applyFilter();
                }
            });
        resultTypePanel.add(extraBox, gbc);

        missingBox = new JCheckBox(Messages.getString("commonui_missing"));
        missingBox.setSelected(true);
        missingBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    applyFilter();
                }
            });
        resultTypePanel.add(missingBox, gbc);

        differentBox = new JCheckBox(Messages.getString("commonui_different"));
        differentBox.setSelected(true);
        differentBox.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    applyFilter();
                }
            });
        resultTypePanel.add(differentBox, gbc);

        // The value 11 is GridBagConstraints.NORTH and fill 2 is HORIZONTAL. With weightx 1 the
        // two bordered panels share one row and stretch to split the width.
        JPanel top = new JPanel(new GridBagLayout());
        gbc.weightx = 1.0D;
        gbc.weighty = 0.01D;
        gbc.anchor = 11;
        gbc.fill = 2;
        gbc.insets = new Insets(2, 2, 2, 2);
        top.add(objectTypePanel, gbc);
        top.add(resultTypePanel, gbc);

        JPanel center = new JPanel(new GridBagLayout());
        // Fill 1 is BOTH, so the scroll pane around the table grows in both directions with the
        // center panel. The other values are carried over from the top panel.
        gbc.fill = 1;
        center.add(new JScrollPane(objectTable), gbc);
        center.setBorder(BorderFactory
            .createTitledBorder(Messages.getString("createtablescriptpanel_objectselectionpanel_border")));

        setLayout(new BorderLayout());

        // These strings equal the BorderLayout.NORTH, CENTER and SOUTH constants: checkboxes on
        // top, table in the middle, buttons below.
        add(top, "North");
        add(center, "Center");
        add(buttons, "South");
    }

    /**
     * Rebuilds the table from items. A row must pass its result box and then the box for its kind.
     * For example, a row with result 4 and the extra box unchecked is dropped whatever its kind. A
     * View row with result 3 stays when both the different and view boxes are checked. A result
     * code other than 4, 1 or 3 skips the result test entirely.
     */
    public void applyFilter()
    {
        List filteredItems = new ArrayList();

        for (Iterator iter = items.iterator(); iter.hasNext(); )
        {
            DiffItem item = (DiffItem) iter.next();

            // Result codes: 4 = extra, 1 = missing, 3 = different
            if (((item.getResult() == 4) && (!extraBox.isSelected())) ||
                ((item.getResult() == 1) && (!missingBox.isSelected())) ||
                ((item.getResult() == 3) && (!differentBox.isSelected())))
            {
                continue;
            }

            // The branches are tried in order and the first instanceof match alone decides which
            // box governs the row. An object matching none of the branches is dropped.
            if (item.getObject() instanceof View)
            {
                if (viewBox.isSelected())
                    filteredItems.add(item);
            }
            else if (item.getObject() instanceof Table)
            {
                if (tableBox.isSelected())
                    filteredItems.add(item);
            }
            else if (item.getObject() instanceof Procedure)
            {
                if (procedureBox.isSelected())
                    filteredItems.add(item);
            }
            else if (item.getObject() instanceof Function)
            {
                if (functionBox.isSelected())
                    filteredItems.add(item);
            }
            else if (item.getObject() instanceof Udt)
            {
                if (udtBox.isSelected())
                    filteredItems.add(item);
            }
            else if (item.getObject() instanceof Sequence)
            {
                if (sequenceBox.isSelected())
                    filteredItems.add(item);
            }
            else if (item.getObject() instanceof Queue)
            {
                if (queueBox.isSelected())
                    filteredItems.add(item);
            }
            else if (item.getObject() instanceof QueueTable)
            {
                if (queueTableBox.isSelected())
                    filteredItems.add(item);
            }
            else if (item.getObject() instanceof Synonym)
            {
                if (synonymBox.isSelected())
                    filteredItems.add(item);
            }
            else if (item.getObject() instanceof DatabaseLink)
            {
                if (databaseLinkBox.isSelected())
                    filteredItems.add(item);
            }
            else if (item.getObject() instanceof DbPackage)
            {
                if (packageBox.isSelected())
                    filteredItems.add(item);
            }
            else if (item.getObject() instanceof ObjectType)
            {
                if (objectTypeBox.isSelected())
                    filteredItems.add(item);
            }
            else if ((item.getObject() instanceof CollectionType) &&
                (collectionTypeBox.isSelected()))
            {
                filteredItems.add(item);
            }
        }

        // The table is replaced wholesale. Check flags live on the DiffItem objects themselves, so
        // re-adding a row keeps its earlier state.
        objectTable.clear();
        objectTable.addAll(filteredItems);
    }

    /**
     * First gathers the objects of the checked rows currently listed in the table, so a checked
     * row hidden by the filter counts as unselected. It then walks each definition list of the
     * comparison and keeps the definitions whose object is in that set. The output order follows
     * the lists (views, tables, additional tables, and so on), not the order of the rows.
     */
    public ComparisonResult buildSelection()
    {
        ComparisonResult sof = new ComparisonResult();
        // Matching goes through HashSet lookup, so it relies on the equals and hashCode of the
        // schema objects returned by the definitions.
        Set selected = new HashSet();

        for (Iterator iter = objectTable.getList().iterator(); iter.hasNext(); )
        {
            DiffItem item = ((DiffItem) iter.next());
            if (item.getSelected())
                selected.add(item.getObject());
        }

        for (Iterator iter = schemaObjects.getViews().iterator(); iter.hasNext(); )
        {
            ViewDef view = (ViewDef) iter.next();
            if (selected.contains(view.getView()))
                sof.addView(view);
        }

        for (Iterator iter = schemaObjects.getTables().iterator(); iter.hasNext(); )
        {
            TableDef table = (TableDef) iter.next();
            if (selected.contains(table.getTable()))
                sof.addTable(table);
        }

        // No rows are ever built from the additional-table list. One of these definitions is
        // carried over only when its table object matches the object of a selected row.
        for (Iterator iter = schemaObjects.getAdditionalTables().iterator(); iter.hasNext(); )
        {
            TableDef table = (TableDef) iter.next();
            if (selected.contains(table.getTable()))
                sof.addAdditionalTable(table);
        }

        for (Iterator iter = schemaObjects.getFunctions().iterator(); iter.hasNext(); )
        {
            FunctionDef functionDef = (FunctionDef) iter.next();
            if (selected.contains(functionDef.getFunction()))
                sof.addFunction(functionDef);
        }

        for (Iterator iter = schemaObjects.getUdts().iterator(); iter.hasNext(); )
        {
            UdtDef udt = (UdtDef) iter.next();
            if (selected.contains(udt.getUdt()))
                sof.addUdt(udt);
        }

        for (Iterator iter = schemaObjects.getSequences().iterator(); iter.hasNext(); )
        {
            SequenceDef sequence = (SequenceDef) iter.next();
            if (selected.contains(sequence.getSequence()))
                sof.addSequence(sequence);
        }

        for (Iterator iter = schemaObjects.getQueues().iterator(); iter.hasNext(); )
        {
            QueueDef queue = (QueueDef) iter.next();
            if (selected.contains(queue.getQueue()))
                sof.addQueue(queue);
        }

        for (Iterator iter = schemaObjects.getQueueTables().iterator(); iter.hasNext(); )
        {
            QueueTableDef queueTable = (QueueTableDef) iter.next();
            if (selected.contains(queueTable.getQueueTable()))
                sof.addQueueTable(queueTable);
        }

        for (Iterator iter = schemaObjects.getSynonyms().iterator(); iter.hasNext(); )
        {
            SynonymDef synonym = (SynonymDef) iter.next();
            if (selected.contains(synonym.getSynonym()))
                sof.addSynonym(synonym);
        }

        for (Iterator iter = schemaObjects.getDatabaseLinks().iterator(); iter.hasNext(); )
        {
            DatabaseLinkDef databaseLink =
                (DatabaseLinkDef) iter.next();
            if (selected.contains(databaseLink.getDatabaseLink()))
                sof.addDatabaseLink(databaseLink);
        }

        for (Iterator iter = schemaObjects.getPackages().iterator(); iter.hasNext(); )
        {
            PackageDef packageDef = (PackageDef) iter.next();
            if (selected.contains(packageDef.getPackage()))
                sof.addPackage(packageDef);
        }

        for (Iterator iter = schemaObjects.getObjectTypes().iterator(); iter.hasNext(); )
        {
            ObjectTypeDef objectType = (ObjectTypeDef) iter.next();
            if (selected.contains(objectType.getObjectType()))
                sof.addObjectType(objectType);
        }

        for (Iterator iter = schemaObjects.getCollectionTypes().iterator(); iter.hasNext(); )
        {
            CollectionTypeDef collectionType =
                (CollectionTypeDef) iter.next();
            if (selected.contains(collectionType.getCollectionType()))
                sof.addCollectionType(collectionType);
        }

        for (Iterator iter = schemaObjects.getProcedures().iterator(); iter.hasNext(); )
        {
            ProcedureDef procedure = (ProcedureDef) iter.next();
            if (selected.contains(procedure.getProcedure()))
                sof.addProcedure(procedure);
        }

        // The returned result is a new object built from the kept definitions. The comparison
        // passed to the constructor is only read here.
        return sof;
    }

    /**
     * Sets the flag on each row the table currently lists, collecting them in their existing
     * order, then reloads the table with those same rows. Rows hidden by the filter are not in
     * that list and keep their flags. For example, select-all while the view box is unchecked
     * leaves hidden view rows as they were until views are shown again.
     */
    private void setAllSelected(Boolean value)
    {
        List row = new ArrayList();

        for (Iterator iter = objectTable.getList().iterator(); iter.hasNext(); )
        {
            DiffItem item = ((DiffItem) iter.next());
            item.setSelected(value);
            row.add(item);
        }

        // Clearing and re-adding the same rows makes the table pick up the changed flags, since
        // the flags were set on the items rather than through the table.
        objectTable.clear();
        objectTable.addAll(row);
    }
}
