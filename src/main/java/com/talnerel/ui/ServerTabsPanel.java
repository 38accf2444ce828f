package com.talnerel.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.CatalogRows;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.TabbedPane;

/**
 * A card of a server with a tab for each kind of its objects, each a list read from the catalog;
 * showing a server reads every tab anew and selects the one asked for.
 */
class ServerTabsPanel extends JPanel {

    /** Reads the objects of one tab: catalog objects, files or catalog rows. */
    interface Reader {
        List read(ServerConnection server) throws Exception;
    }

    private final String prefix;
    private final Map<String, Reader> readers = new LinkedHashMap<>();
    private final Map<String, AttributeGrid> grids = new LinkedHashMap<>();
    private final TabbedPane tabs = new TabbedPane();

    /** The tabs' titles are the messages of the prefix followed by each tab's key. */
    ServerTabsPanel(String prefix) {
        super(new BorderLayout());
        this.prefix = prefix;
        add(tabs, BorderLayout.CENTER);
    }

    void addTab(String key, Reader reader) {
        readers.put(key, reader);
        grids.put(key, new AttributeGrid());
        tabs.add(Messages.getString(prefix + key), new JScrollPane(grids.get(key)));
    }

    /** The rows of an Oracle catalog query; none on other engines. */
    static Reader oracle(String sql) {
        return server -> server.isOracle() ? CatalogRows.query(server, sql) : new ArrayList();
    }

    /** Reads each tab of the server and selects the tab of the key. */
    void show(ServerConnection server, String key) {
        for (Map.Entry<String, Reader> tab : readers.entrySet()) {
            try {
                grids.get(tab.getKey()).showItems(tab.getValue().read(server));
            } catch (Exception e) {
                MainApp.getLogger().log(Level.SEVERE, "Exception", e);
                Dialogs.showException(this, e, "commonui_error");
            }
        }
        tabs.setSelectedIndex(new ArrayList<>(readers.keySet()).indexOf(key));
    }
}
