/*
 * Wraps a procedure tree in a scrolling panel and reports tree selections to the owning browser.
 * The tree starts with an empty root until loadTree fills it from the owner's procedure and a
 * compile outcome.
 */
package com.talnerel.procedure;

import com.talnerel.hsqldb.CompileOutcome;
import com.talnerel.hsqldb.SourceLocation;
import com.talnerel.oraproceditor.tree.ProcedureTree;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class ProcedureTreePanel extends JPanel
    implements TreeSelectionListener
{

    public ProcedureTreePanel(ProcedureBrowser procedurebrowser)
    {
        owner = procedurebrowser;
        // An empty root node keeps the tree valid before the first load.
        tree = new ProcedureTree(new DefaultMutableTreeNode());
        setLayout(new BorderLayout());
        add(new JScrollPane(tree), BorderLayout.CENTER);
        tree.addTreeSelectionListener(this);
    }

    public void valueChanged(TreeSelectionEvent treeselectionevent)
    {
        Object obj = tree.getSelectedObject();
        SourceLocation sourcelocation = null;
        if(obj instanceof SourceLocation)
            sourcelocation = (SourceLocation)obj;
        // Only a SourceLocation node yields a location; any other selection, or none, sends null
        // to the owner.
        owner.selectLocation(sourcelocation);
    }

    public void loadTree(CompileOutcome compileoutcome)
    {
        tree.load(owner.getProcedure(), compileoutcome);
    }

    private ProcedureBrowser owner;

    private ProcedureTree tree;
}
