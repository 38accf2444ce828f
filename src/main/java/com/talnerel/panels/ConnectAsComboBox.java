package com.talnerel.panels;

import javax.swing.JComboBox;

import com.talnerel.enums.ConnectAs;

/**
 * Chooses the role to connect in.
 */
public class ConnectAsComboBox extends JComboBox<ConnectAs> {

    public ConnectAsComboBox() {
        super(ConnectAs.values());
    }

    public ConnectAs getConnectAs() {
        return (ConnectAs) getSelectedItem();
    }

    /** Selects the role; none means NORMAL. */
    public void setConnectAs(ConnectAs connectAs) {
        setSelectedItem(connectAs == null ? ConnectAs.NORMAL : connectAs);
    }
}
