/*
 * Sets up a graph whose cells cannot be edited, resized, cloned, deleted or disconnected, and
 * whose hover tooltip describes a table. getToolTipForCell unwraps the cell's value and passes
 * Table values to buildTooltip; any other cell gets no tooltip.
 */
package com.talnerel.ui.graph;

import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.Column2;
import com.talnerel.ui.MainApp;
import com.mxgraph.model.mxCell;
import com.mxgraph.view.mxGraph;

import java.util.List;
import java.util.logging.Level;

public class TooltipGraph extends mxGraph {
	
	public TooltipGraph() {
		super();
		
		// Turning HTML labels off affects cell labels only. The tooltip strings still render as
		// HTML in Swing because they start with "<html>".
		setHtmlLabels(false);
		setCellsEditable(false);
		setCellsResizable(false);
		setCellsCloneable(false);
		setCellsDeletable(false);
		setCellsDisconnectable(false);
		setAllowDanglingEdges(false);

	}
	

	@Override
	public String getToolTipForCell(Object cell) {
        if (cell instanceof mxCell)  {
            Object v = ((mxCell)cell).getValue();
            if (v instanceof Table) {
            	return buildTooltip((Table)v);
            }
        }
	    
	    return null;
	}
	

	/**
	 * Puts the name in bold, then a horizontal rule before the first column and a line break
	 * before each later one. Key columns get a trailing " *". For example, key ID plus NAME gives
	 * "<html><b> T</b> <hr>ID *<br>NAME</html>". If fetching columns throws, the error is logged
	 * and the partial text is still closed and returned.
	 */
	private static String buildTooltip(Table table) {
		StringBuilder buf = new StringBuilder("<html>");
		buf.append("<b> ").append(table.getDisplayName()).append("</b> ");
		try {
			List columns = table.getColumns(false);
			if (null != columns) {
				for (int i = 0; i < columns.size(); i++) {
					Column2 col = (Column2) columns.get(i);
					if (i == 0) {
						buf.append("<hr>");
					} else {
						buf.append("<br>");
					}
					buf.append(col.getName());
					
					if (table.isKeyColumn(col)) {
						buf.append(" *");
					}
					
				}
			}
		} catch (Exception e) {
			MainApp.getLogger().log(Level.SEVERE, "Exception", e);
		}
		buf.append("</html>");
		return buf.toString();
	}

}
