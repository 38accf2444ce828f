/*
 * Panel that shows the fields of a SQL Server linked server as label and value rows in a grid.
 * Each call to load replaces all the rows at once.
 */
package com.talnerel.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.sqlserver.LinkedServer;

/**
 * The card of a SQL Server linked server: its name, product, provider and where it points.
 */
public class LinkedServerPanel extends JPanel {

    private final ObjectGrid properties = new ObjectGrid("objectcard_property", "objectcard_value");

    public LinkedServerPanel() {
        super(new BorderLayout());
        add(new JScrollPane(properties), BorderLayout.CENTER);
    }

    public void load(LinkedServer server) {
        // The row order is fixed: name, product, provider, data source, location, provider string,
        // catalog. The labels come from message keys and the values straight from the server
        // object. setRows receives the whole list, so a second load replaces the first rather than
        // adding to it.
        List<Object[]> rows = new ArrayList<>();
        rows.add(new Object[] {Messages.getString("commonui_name"), server.getName()});
        rows.add(new Object[] {Messages.getString("commonui_product"), server.getProductName()});
        rows.add(new Object[] {Messages.getString("linkedserverpanel_provider"), server.getProvider()});
        rows.add(new Object[] {Messages.getString("linkedserverpanel_data_source"), server.getDataSource()});
        rows.add(new Object[] {Messages.getString("linkedserverpanel_location"), server.getLocation()});
        rows.add(new Object[] {Messages.getString("linkedserverpanel_provider_string"), server.getProviderString()});
        rows.add(new Object[] {Messages.getString("linkedserverpanel_catalog"), server.getCatalog()});
        properties.setRows(rows);
    }
}
