/*
 * Base for cards that list one kind of server-level object. A subclass says how to read the
 * objects and which catalog attributes become columns. setServer remembers the server and loads
 * the list, and loadObjects replaces the list with what read returns. The column model puts the
 * object's text in column 0 and looks up each later column's attribute by its catalog name. Create
 * and Drop are hidden, so the card only lists objects.
 */
package com.talnerel.ui;

import java.util.List;

import javax.swing.ImageIcon;

import ca.odell.glazedlists.TextFilterator;

import com.talnerel.codec.AttributeLookup;
import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.CatalogRows;
import com.talnerel.hsqldb.NamedDbObject;
import com.talnerel.hsqldb.SchemaObject;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.ColumnModel;

/**
 * A browser card that lists objects of a server (directories, public synonyms, public links, system
 * triggers): their names and catalog attributes, with the list's filter, Refresh and Print.
 */
abstract class ServerObjectsPanel extends ObjectListPanel {

    /**
     * This is null until setServer is called, and while it is null loadObjects leaves the list
     * empty.
     */
    private ServerConnection server;

    ServerObjectsPanel(BrowserModel model, ImageIcon refreshIcon, ImageIcon printIcon, ImageIcon createIcon,
            ImageIcon dropIcon) {
        super(model, createIcon, dropIcon, refreshIcon, printIcon);
        createButton.setVisible(false);
        dropButton.setVisible(false);
    }

    /** Reads the server's objects that the card lists. */
    protected abstract List read(ServerConnection server) throws Exception;

    /** The attributes shown after the name, as the catalog names them. */
    protected abstract String[] columns();

    public void setServer(ServerConnection server) {
        this.server = server;
        try {
            loadObjects();
        } catch (Exception e) {
            // A read failure leaves the list empty, because loadObjects clears it before reading.
            Dialogs.showError(this, e, "commonui_error");
        }
    }

    @Override
    public void loadObjects() throws Exception {
        objectList.clear();
        if (server != null) {
            objectList.addAll(read(server));
        }
    }

    @Override
    public TextFilterator getTextFilterator() {
        // The filter matches only the object's text, which is the same text the name column shows.
        return (list, object) -> list.add(object.toString());
    }

    @Override
    public ColumnModel getColumnModel() {
        return new ColumnModel() {
            @Override
            public int getColumnCount() {
                // The name adds one column. For example, three attributes give four columns, and
                // column 2 shows the attribute columns()[1].
                return columns().length + 1;
            }

            @Override
            public String getColumnName(int column) {
                return column == 0 ? Messages.getString("commonui_name") : CatalogRows.label(columns()[column - 1]);
            }

            @Override
            public Object getColumnValue(Object object, int column) {
                if (column == 0) {
                    return object.toString();
                }
                // An object must be a NamedDbObject or a SchemaObject; any other type makes this
                // cast throw.
                List attributes = object instanceof NamedDbObject ? ((NamedDbObject) object).getAttributes()
                        : ((SchemaObject) object).getAttributes();
                return AttributeLookup.find(attributes, columns()[column - 1]);
            }
        };
    }
}
