package com.talnerel.ui;

import java.util.List;

import javax.swing.ImageIcon;

import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Trigger;

/**
 * The card of a server's system triggers (Oracle triggers on the database or a schema) with their
 * events and status.
 */
public class SystemTriggersPanel extends ServerObjectsPanel {

    public SystemTriggersPanel(BrowserModel model, ImageIcon refreshIcon, ImageIcon printIcon) {
        super(model, refreshIcon, printIcon, null, null);
    }

    @Override
    protected List read(ServerConnection server) throws Exception {
        return Trigger.readSystemTriggers(server);
    }

    @Override
    protected String[] columns() {
        return new String[] {"triggering_event", "base_object_type", "status"};
    }
}
