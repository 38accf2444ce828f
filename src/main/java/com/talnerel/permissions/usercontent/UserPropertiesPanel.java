/*
 * Holds the name, host and a password typed twice for a MySQL account, and turns them into CREATE
 * USER or ALTER USER statements. load fills name and host from a grantee and locks both fields, so
 * a loaded account can only take a new password. Typing in either password field calls the owner's
 * updateButtonStates. Both statement builders go through password(), which throws when the two
 * entries differ.
 */
package com.talnerel.permissions.usercontent;

import com.talnerel.codec.DocumentChangeListener;
import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.security.Grantee;

import java.awt.GridLayout;
import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * The account of a MySQL user: its name and host, and a new password typed twice.
 */
@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
class UserPropertiesPanel extends JPanel {

    private final JTextField userField = new JTextField();
    // The host a new account starts with, until load replaces it.
    private final JTextField hostField = new JTextField("%");
    private final JPasswordField passwordField = new JPasswordField();
    private final JPasswordField confirmField = new JPasswordField();
    private Grantee grantee;

    UserPropertiesPanel(UserContentPanel listener, boolean readOnly) {
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        fields.add(new JLabel(Messages.getString("commonui_name")));
        fields.add(userField);
        fields.add(new JLabel(Messages.getString("commonui_host")));
        fields.add(hostField);
        fields.add(new JLabel(Messages.getString("oracleusercontentpanel_auth_enterpassword")));
        fields.add(passwordField);
        fields.add(new JLabel(Messages.getString("oracleusercontentpanel_auth_confirmpassword")));
        fields.add(confirmField);
        passwordField.setEditable(!readOnly);
        confirmField.setEditable(!readOnly);
        DocumentListener changes = new DocumentChangeListener(() -> listener.updateButtonStates());
        passwordField.getDocument().addDocumentListener(changes);
        confirmField.getDocument().addDocumentListener(changes);
        setLayout(new BorderLayout());
        add(fields, BorderLayout.NORTH);
    }

    void load(Grantee grantee, boolean force) {
        // Skips a null grantee, and skips reloading the same grantee unless force is set, so typed
        // passwords survive a repeat load; force clears them.
        if (grantee == null || grantee == this.grantee && !force) {
            return;
        }
        this.grantee = grantee;
        userField.setText(grantee.getUser());
        hostField.setText(grantee.getHost());
        userField.setEditable(false);
        hostField.setEditable(false);
        passwordField.setText("");
        confirmField.setText("");
    }

    String getUsername() {
        return userField.getText();
    }

    private String password() throws Exception {
        String password = new String(passwordField.getPassword());
        if (!password.equals(new String(confirmField.getPassword()))) {
            throw new Exception(Messages.getString("oracleusercontentpanel_passwords_dont_match"));
        }
        // Backslashes are doubled before quotes so the text fits a single-quoted literal: a'b\
        // becomes a'b\\, then a''b\\.
        return password.replace("\\", "\\\\").replace("'", "''");
    }

    List getCreateStatements() throws Exception {
        List list = new ArrayList();
        list.add("CREATE USER '" + getUsername().replace("'", "''") + "'@'" + hostField.getText().replace("'", "''")
                + "' IDENTIFIED BY '" + password() + "';");
        return list;
    }

    List getStatements() throws Exception {
        List list = new ArrayList();
        // Called before the checks below, so mismatched entries throw even when no statement would
        // be written.
        String password = password();
        // An empty password, or no loaded grantee, gives no statement, and the account keeps its
        // password.
        if (grantee != null && !password.isEmpty()) {
            list.add("ALTER USER " + grantee.getAccount() + " IDENTIFIED BY '" + password + "';");
        }
        return list;
    }

    boolean hasChanges() {
        // Text in either field counts as a change, even when the two differ; a mismatch only
        // surfaces once statements are built.
        return passwordField.getPassword().length > 0 || confirmField.getPassword().length > 0;
    }
}
