/*
 * Shows a graph of tables with rubberband selection, but with dragging and connecting turned off.
 * A double-click hands the clicked cell's value to the controller to open. A popup trigger on a
 * table cell records that table in selectedTable and shows a menu. Every menu action reads
 * selectedTable when clicked, so the menu works only after showPopup has stored a table. Rename
 * and script are handled here; favorites, index and import are passed on to the controller's tree
 * actions.
 */
package com.talnerel.ui.graph;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.Table;
import com.talnerel.ui.BrowserController;
import com.talnerel.ui.dialogs.table.ObjectChange;
import com.talnerel.ui.dialogs.table.ObjectChangeListener;
import com.talnerel.ui.dialogs.table.RenameTableDialog;
import com.mxgraph.model.mxCell;
import com.mxgraph.swing.handler.mxRubberband;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxGraph;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class TreeGraphComponent extends mxGraphComponent {
	
    protected BrowserController controller;

	/**
	 * Set by showPopup just before the menu appears. It is reset to null on every popup trigger.
	 */
	protected Table selectedTable;
	
	protected JPopupMenu popupMenu = new JPopupMenu();

	protected JMenuItem scriptTableItem;
	protected JMenuItem renameTableItem;
	protected JMenuItem importTableItem;
	protected JMenuItem createIndexItem;
	protected JMenuItem addFavoritesItem;
	
	protected JMenu menu;
    
	public TreeGraphComponent(final BrowserController controller, mxGraph tree) {
		super(tree);
		
		setToolTips(true);
		getViewport().setOpaque(false);
		setBackground(Color.white);
		setDragEnabled(false);
		setConnectable(false);
		
		// The rubberband handler registers itself with this component when it is built, so the
		// instance does not need to be stored.
		new mxRubberband(this);
		
		this.controller = controller;
		
		getGraphControl().addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent e) {
				// Only double clicks open anything. The cell value is forwarded as it is, whatever
				// its type, and the controller decides what opening means.
				if (e.getClickCount() == 2)	{
					Object cell = getCellAt(e.getX(), e.getY());
					if (cell != null && cell instanceof mxCell)	{
						mxCell cp = (mxCell)cell;
						controller.openObject(cp.getValue());
					} 
					
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// Checked on both press and release because platforms report the popup trigger on
				// one or the other.
				if (e.isPopupTrigger()) showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) showPopup(e);
			}			
		});		
		
		// The listeners read selectedTable when the item is clicked, not when the listener is
		// created, so each click acts on the most recently popped-up table.
		addFavoritesItem = new JMenuItem(Messages.get("browsertree_popup_addtofavorites"));
		addFavoritesItem.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				controller.getTreeActions().addToFavorites(selectedTable);
			}
		});
		
		
		scriptTableItem = new JMenuItem(Messages.get("schemacontentpanel_script_table_popup"));
		scriptTableItem.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				scriptTable();
			}
		});

		importTableItem = new JMenuItem(Messages.get("browsertree_popup_importtable"));
		importTableItem.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				controller.getTreeActions().importTable(selectedTable);
			}
		});

		createIndexItem = new JMenuItem(Messages.get("browsertree_popup_createindex"));
		createIndexItem.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				controller.getTreeActions().createIndex(selectedTable);
			}
		});
		
		renameTableItem = new JMenuItem(Messages.get("browsertree_popup_renametable"));
		renameTableItem.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				renameTable();
			}
		});

		
		
		// The separators split the menu into three groups: favorites, then index and rename, then
		// script and import.
		popupMenu = new JPopupMenu();
		popupMenu.add(addFavoritesItem);
		popupMenu.addSeparator();
		popupMenu.add(createIndexItem);	
		popupMenu.add(renameTableItem);
		popupMenu.addSeparator();
		popupMenu.add(scriptTableItem);
		popupMenu.add(importTableItem);
		
	}
	
    private void renameTable() {
        // Once the dialog reports a change, the component is revalidated and repainted so the
        // graph redraws.
        new RenameTableDialog(selectedTable, controller.getTreeActions(), new ObjectChangeListener() {
            @Override
            public void objectChanged(ObjectChange addedTable) {
                revalidate();
                repaint();
            }
        }).open();
    }


	private void scriptTable() {
		// scriptTables takes a list, so the single selected table is wrapped, and the table's own
		// dialect is passed along.
		List list = new ArrayList(); 
		list.add(selectedTable);
		controller.getTreeActions().scriptTables(selectedTable.getDialect(), list);
	}


	public void showPopup(MouseEvent e) {
		
		// Clearing first means a trigger over empty space or a non-table cell leaves no stale
		// table behind and shows no menu.
		selectedTable = null;
		
		if (e.isPopupTrigger()) {
			Object cell = getCellAt(e.getX(), e.getY());
			if (cell != null && cell instanceof mxCell)	{
				mxCell cp = (mxCell)cell;
				if (cp.getValue() instanceof Table) {
					selectedTable = (Table)cp.getValue();
					// The menu is placed at the mouse coordinates, relative to this component.
					popupMenu.show(TreeGraphComponent.this, e.getX(), e.getY());
				}
			} 
		}		
	}    
    
        
}
