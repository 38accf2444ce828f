/*
 * Offers three Oracle connection types and labels each from the message bundle, while the selected
 * value stays the enum constant.
 */
package com.talnerel.panels;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

import com.talnerel.codec.Messages;
import com.talnerel.enums.ServerConnectionConnectionType;

/**
 * Chooses how an Oracle connection names its database: SID, service name or TNS text.
 */
public class ConnectionTypeComboBox extends JComboBox<ServerConnectionConnectionType> {

    public ConnectionTypeComboBox() {
        // UNKNOWN is not among the items.
        super(new ServerConnectionConnectionType[] {ServerConnectionConnectionType.ORA_SID,
            ServerConnectionConnectionType.ORA_SERVICE_NAME, ServerConnectionConnectionType.ORA_TNSNAMES});
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
                    boolean focus) {
                // The key is the constant's name in lower case after connectiontype_, for example
                // connectiontype_ora_service_name for ORA_SERVICE_NAME.
                return super.getListCellRendererComponent(list,
                        Messages.getString("connectiontype_" + ((Enum) value).name().toLowerCase()), index, selected, focus);
            }
        });
    }

    public ServerConnectionConnectionType getConnectionType() {
        return (ServerConnectionConnectionType) getSelectedItem();
    }

    /** Selects the type; none (or UNKNOWN) means the SID. */
    public void setConnectionType(ServerConnectionConnectionType type) {
        // A combo box that cannot be edited ignores an item it does not hold, so null and UNKNOWN
        // become ORA_SID to keep a valid selection.
        setSelectedItem(type == null || type == ServerConnectionConnectionType.UNKNOWN
                ? ServerConnectionConnectionType.ORA_SID : type);
    }
}
