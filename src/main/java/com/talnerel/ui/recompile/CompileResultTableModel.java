package com.talnerel.ui.recompile;

import com.talnerel.codec.Messages;
import com.talnerel.panels.ColumnModel;

/**
 * The model that provides the columns to display the table in the CheckableTable.
 */
public class CompileResultTableModel implements ColumnModel {
    static final int COL_NAME = 0;
    static final int COL_TYPE = 1;
    static final int COL_STATUS = 2;
    static final int COL_RESULT = 3;

    /**
     * Return the number of columns in this table.
     */
    public int getColumnCount() {
        return 4;
    }

    /**
     * Return the content of one cell in the table.
     *
     * @param item The row object.
     * @param column The column of the cell.
     * @return Object the content of this cell.
     */
     public Object getColumnValue(Object item, int column) {
         if (item != null && item instanceof CompileResult) {
            CompileResult result = (CompileResult)item;
            switch (column) {
                case COL_NAME: return result.getObject().toString();
                case COL_TYPE: return result.getObject().getType();
                case COL_STATUS: return SelectableObjectTableModel.getStatus(result.getObject());
                case COL_RESULT: {
                    if (result.getError() != null) {
                        return Messages.get("commonui_exception");
                    } else if (result.getResult().isError()) {
                        return Messages.get("commonui_error");
                    } else if (result.getResult().isWarning()) {
                        return Messages.get("commonui_warning");
                    } else {
                        return Messages.get("commonui_success");
                    }
                }
                default: return "";
            }
        } else {
            return item;
        }
    }

    /**
     * Return the header of a column.
     *
     * @param column The column number.
     * @return String the header
     */
    public String getColumnName(int column) {
        switch (column) {
            case COL_NAME: return Messages.get("commonui_name");
            case COL_TYPE: return Messages.get("commonui_type");
            case COL_STATUS: return Messages.get("commonui_status");
            case COL_RESULT: return Messages.get("recompileobjectsdialog_compilation_result");
            default: return "";
        }
    }

}
