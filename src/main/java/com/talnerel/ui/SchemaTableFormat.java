/*
 * Two-column model for rows of Schema, giving each one's server name and schema name with
 * localized headers; a null or non-Schema row yields null, and an unknown column yields an empty
 * value and header.
 */
package com.talnerel.ui;

import com.talnerel.codec.Messages;
import com.talnerel.panels.ColumnModel;
import com.talnerel.hsqldb.Schema;

class SchemaTableFormat implements ColumnModel {

    /**
     * These indexes are shared by getColumnValue and getColumnName and match the count of 2.
     */
    static final int SERVER_COL = 0;
    static final int NAME_COL = 1;
    

    public int getColumnCount() {
        return 2;
    }

    public Object getColumnValue( Object row, int col ) {
        if ( row == null || ! (row instanceof Schema) )
            return null;

        Schema schema =  (Schema) row;

        switch ( col ) {
        case SERVER_COL:
            return schema.getServer().getName();
        case NAME_COL:
            return schema.getName();
        }

        return "";
    }

    public String getColumnName( int col ) {
        switch ( col ) {
        case SERVER_COL:
            return Messages.getString( "schemastablemodel_server_col" );
        case NAME_COL:
            return Messages.getString( "schemastablemodel_name_col" );
        }

        return "";
    }
    

}
