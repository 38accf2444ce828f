package com.talnerel.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.NamedDbObject;
import com.talnerel.hsqldb.SecurableObject;

/**
 * The card of a user (or role) of an engine without its own editor, such as HSQLDB: its name and
 * the roles granted to it.
 */
public class UserPanel extends JPanel {

    private final ObjectGrid properties = new ObjectGrid("objectcard_property", "objectcard_value");

    public UserPanel(BrowserModel browserModel) {
        super(new BorderLayout());
        add(new JScrollPane(properties), BorderLayout.CENTER);
    }

    public void load(SecurableObject user) throws Exception {
        List<Object[]> rows = new ArrayList<>();
        rows.add(new Object[] {Messages.getString("commonui_name"), user.getName()});
        for (Object role : user.getRoleMemberships(true)) {
            rows.add(new Object[] {Messages.getString("commonui_role"), ((NamedDbObject) role).getName()});
        }
        properties.setRows(rows);
    }
}
