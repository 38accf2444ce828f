package com.talnerel.ui;

import java.util.ArrayList;
import java.util.List;

import com.talnerel.codec.DynamicProperties;
import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.ServerConnection;

/**
 * The instance card of an Oracle server: general (the instance's name, host, version, start and
 * state, then its parameters), memory (the parts of the SGA) and its processes.
 */
public class InstancePanel extends ServerTabsPanel {

    public static final String GENERAL = "general";
    public static final String MEMORY = "memory";
    public static final String PROCESSES = "processes";

    public InstancePanel(BrowserModel model) {
        super("instancepanel_tab_");
        addTab(GENERAL, InstancePanel::readGeneral);
        addTab(MEMORY, oracle("SELECT NAME, VALUE FROM SYS.V_$SGA"));
        addTab(PROCESSES, oracle("SELECT PID, SPID, USERNAME, PROGRAM FROM SYS.V_$PROCESS ORDER BY PID"));
    }

    /** Shows the server's instance; the browser passes false for reload, and the card always reads anew. */
    public void display(ServerConnection server, boolean reload, String kind) {
        show(server, kind);
    }

    /** The instance's values (SYS.V_$INSTANCE), each a name and value row, followed by the parameters. */
    private static List readGeneral(ServerConnection server) throws Exception {
        List general = new ArrayList();
        Reader instance = oracle("SELECT INSTANCE_NAME, HOST_NAME, VERSION, STARTUP_TIME, STATUS FROM SYS.V_$INSTANCE");
        for (Object row : instance.read(server)) {
            for (Object item : AttributeGrid.attributesOf(row)) {
                DynamicProperties.Property value = (DynamicProperties.Property) item;
                general.add(List.of(new DynamicProperties.Property("name", Messages.getString("commonui_name"), value.getLabel()),
                        new DynamicProperties.Property("value", Messages.getString("objectcard_value"), value.getValue())));
            }
        }
        general.addAll(oracle("SELECT NAME, VALUE FROM SYS.V_$PARAMETER ORDER BY NAME").read(server));
        return general;
    }
}
