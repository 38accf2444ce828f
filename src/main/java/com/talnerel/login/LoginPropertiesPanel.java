/*
 * Shows and edits a database server login in a Swing form, then turns the edits into a SQL script.
 * buildLayout builds three titled sections: general, authentication and defaults. loadLogin fills
 * them from a Login while the updating flag is set. getStatements builds the script that creates a
 * new login, and getScript builds the script that alters the loaded one, emitting only what
 * differs from it. Servers that report isModern get CREATE/ALTER LOGIN statements; others get
 * system stored procedure calls. Both script paths read the login stored by loadLogin, so
 * loadLogin must run before either of them.
 */
package com.talnerel.login;

import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.Language;
import com.talnerel.model.Login;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.editor.AbstractPrivilegesPanel;
import com.talnerel.ui.MainApp;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * Every user edit is reported to the owning UserContentPanel through updateButtons, unless the
 * change comes from loadLogin.
 */
public class LoginPropertiesPanel extends AbstractPrivilegesPanel {

    /**
     * Placeholder kept as the first language entry, meaning no explicit default language.
     * loadLogin selects it when the login has none, and languageDiffers treats it as equal to a
     * null language. The legacy script paths compare against the same literal text and map it to
     * NULL.
     */
    private static final String DEFAULT_ITEM = "<Default>";
    protected javax.swing.JTextField nameField;
    protected javax.swing.JTextField ownerField;
    protected javax.swing.JTextField createdField;
    protected javax.swing.JTextField modifiedField;
    protected javax.swing.JComboBox languageCombo;
    private javax.swing.JRadioButton windowsAuthRadio;
    private javax.swing.JRadioButton sqlAuthRadio;
    private javax.swing.JRadioButton grantAccessRadio;
    private javax.swing.JRadioButton denyAccessRadio;
    private javax.swing.JLabel accessLabel;
    private javax.swing.JRadioButton grantConnectRadio;
    private javax.swing.JRadioButton denyConnectRadio;
    private javax.swing.JLabel connectLabel;
    private javax.swing.JLabel spacerLabel;
    private javax.swing.JCheckBox enforcePolicyCheck;
    private javax.swing.JCheckBox enforceExpirationCheck;
    private javax.swing.JCheckBox mustChangeCheck;
    private javax.swing.JTextField domainField;
    protected javax.swing.JPasswordField passwordField;
    protected javax.swing.JPasswordField confirmPasswordField;
    private ItemComboBox databaseCombo;
    private ItemComboBox languageBox;
    /**
     * Login whose values fill the form. It is null until loadLogin gets a non-null value, and the
     * create-script methods overwrite its name with the domain-prefixed form.
     */
    private Login login;
    /**
     * Set while loadLogin writes into the controls. Every listener checks it, so programmatic
     * changes neither re-run updateEnabledStates nor call listener.updateButtons.
     */
    private boolean updating = false;
    private UserContentPanel listener;
    /**
     * True when the panel creates a login. It decides whether the created and modified fields
     * exist, whether the name and authentication type can be edited, and whether the domain row
     * and must-change box appear.
     */
    private boolean isNew;

    /** Creates new form LoginPropertiesPanel */
    public LoginPropertiesPanel(UserContentPanel listener, boolean isNew) {
        this.listener = listener;
        this.isNew = isNew;
        buildLayout();
    }

    private void buildLayout() {

        // One constraints object is reused for every add. GridBagLayout copies the constraints on
        // each add, so changing gridwidth between calls affects only components added later.
        // gridwidth 1 puts a cell on the current row, and REMAINDER ends that row.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();

        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.01;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTH;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);

        javax.swing.JPanel basicsPanel = new javax.swing.JPanel(new java.awt.GridBagLayout());
        basicsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(Messages.getString("commonui_general")));

        gridBagConstraints.gridwidth = 1;
        nameField = new javax.swing.JTextField();
        javax.swing.JLabel nameLabel = new javax.swing.JLabel(Messages.getString("commonui_name"));
        basicsPanel.add(nameLabel, gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        basicsPanel.add(nameField, gridBagConstraints);
        // An existing login's name is read-only because the alter scripts address the login by its
        // loaded name.
        nameField.setEditable(isNew);

        // These two fields are only created for existing logins and stay null otherwise, so
        // loadLogin touches them only when isNew is false.
        if (!isNew) {
            gridBagConstraints.gridwidth = 1;
            createdField = new javax.swing.JTextField();
            javax.swing.JLabel createdLabel = new javax.swing.JLabel(Messages.getString("commonui_created"));
            basicsPanel.add(createdLabel, gridBagConstraints);
            gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
            basicsPanel.add(createdField, gridBagConstraints);
            createdField.setEditable(false);

            gridBagConstraints.gridwidth = 1;
            modifiedField = new javax.swing.JTextField();
            javax.swing.JLabel modifiedLabel = new javax.swing.JLabel(Messages.getString("commonui_modified"));
            basicsPanel.add(modifiedLabel, gridBagConstraints);
            gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
            basicsPanel.add(modifiedField, gridBagConstraints);
            modifiedField.setEditable(false);
        }

        javax.swing.JPanel privPanel = new javax.swing.JPanel(new java.awt.GridBagLayout());
        privPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(Messages.getString("commonui_authentication")));

        // Makes the two authentication modes mutually exclusive, with Windows authentication
        // selected until loadLogin sets the login's real mode.
        javax.swing.ButtonGroup group = new javax.swing.ButtonGroup();
        windowsAuthRadio = new javax.swing.JRadioButton(Messages.getString("login_properties_panel_windows_auth"));
        windowsAuthRadio.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (!updating) {
                    updateEnabledStates();
                }
            }
        });
        sqlAuthRadio = new javax.swing.JRadioButton(Messages.getString("login_properties_panel_sqlserver_auth"));
        sqlAuthRadio.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (!updating) {
                    updateEnabledStates();
                }
            }
        });
        group.add(windowsAuthRadio);
        group.add(sqlAuthRadio);
        windowsAuthRadio.setSelected(true);
        // The authentication type can be chosen only when creating a login; the alter scripts keep
        // the type the login already has.
        windowsAuthRadio.setEnabled(isNew);
        sqlAuthRadio.setEnabled(isNew);

        // The Windows radio gets its own row, and the SQL radio is added after the access and
        // connect rows. The Windows-only options therefore sit under the Windows choice and the
        // password options under the SQL choice.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        privPanel.add(windowsAuthRadio, gridBagConstraints);

        // Always created because updateEnabledStates enables it, but placed in the panel only for
        // new logins.
        domainField = new javax.swing.JTextField();
        if (isNew) {
            gridBagConstraints.gridwidth = 1;
            // Blank first cell indents the domain row beneath the radio buttons, as on the
            // following rows.
            privPanel.add(new javax.swing.JLabel(" "), gridBagConstraints);
            javax.swing.JLabel domainLabel = new javax.swing.JLabel(Messages.getString("commonui_domain"));
            privPanel.add(domainLabel, gridBagConstraints);
            gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
            privPanel.add(domainField, gridBagConstraints);
        }

        //access granted
        gridBagConstraints.gridwidth = 1;
        // Access row. Its label and radio texts read grant/deny here, and loadLogin switches them
        // to enabled/disabled for modern servers.
        privPanel.add(new javax.swing.JLabel(" "), gridBagConstraints);
        accessLabel = new javax.swing.JLabel(Messages.getString("login_properties_panel_access"));
        privPanel.add(accessLabel, gridBagConstraints);
        javax.swing.ButtonGroup accessGroup = new javax.swing.ButtonGroup();
        grantAccessRadio = new javax.swing.JRadioButton(Messages.getString("commonui_grant"));
        grantAccessRadio.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (!updating) {
                    updateEnabledStates();
                }
            }
        });
        denyAccessRadio = new javax.swing.JRadioButton(Messages.getString("commonui_deny"));
        denyAccessRadio.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (!updating) {
                    updateEnabledStates();
                }
            }
        });
        accessGroup.add(grantAccessRadio);
        accessGroup.add(denyAccessRadio);
        grantAccessRadio.setSelected(true);
        privPanel.add(grantAccessRadio, gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        privPanel.add(denyAccessRadio, gridBagConstraints);

        //connect rights
        gridBagConstraints.gridwidth = 1;
        // Kept in a field, unlike the other spacers, so loadLogin can hide the whole connect row,
        // indent included, on servers that are not modern.
        spacerLabel = new javax.swing.JLabel(" ");
        privPanel.add(spacerLabel, gridBagConstraints);
        connectLabel = new javax.swing.JLabel(Messages.getString("login_properties_panel_connect"));
        privPanel.add(connectLabel, gridBagConstraints);
        javax.swing.ButtonGroup connectGroup = new javax.swing.ButtonGroup();
        grantConnectRadio = new javax.swing.JRadioButton(Messages.getString("commonui_grant"));
        grantConnectRadio.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (!updating) {
                    updateEnabledStates();
                }
            }
        });
        denyConnectRadio = new javax.swing.JRadioButton(Messages.getString("commonui_deny"));
        denyConnectRadio.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (!updating) {
                    updateEnabledStates();
                }
            }
        });
        connectGroup.add(grantConnectRadio);
        connectGroup.add(denyConnectRadio);
        grantConnectRadio.setSelected(true);
        privPanel.add(grantConnectRadio, gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        privPanel.add(denyConnectRadio, gridBagConstraints);

        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        privPanel.add(sqlAuthRadio, gridBagConstraints);

        passwordField = new javax.swing.JPasswordField();
        // Typing in either password field only refreshes the owner's buttons; enabled states do
        // not depend on the password text.
        passwordField.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {

            @Override
            public void insertUpdate(javax.swing.event.DocumentEvent e) {
                if (!updating) {
                    listener.updateButtons();
                }
            }

            @Override
            public void removeUpdate(javax.swing.event.DocumentEvent e) {
                if (!updating) {
                    listener.updateButtons();
                }
            }

            @Override
            public void changedUpdate(javax.swing.event.DocumentEvent e) {
                if (!updating) {
                    listener.updateButtons();
                }
            }
        });

        gridBagConstraints.gridwidth = 1;
        privPanel.add(new javax.swing.JLabel(" "), gridBagConstraints);
        privPanel.add(new javax.swing.JLabel(Messages.getString("oracleusercontentpanel_auth_enterpassword")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        privPanel.add(passwordField, gridBagConstraints);

        confirmPasswordField = new javax.swing.JPasswordField();
        confirmPasswordField.getDocument().addDocumentListener(new javax.swing.event.DocumentListener() {

            @Override
            public void insertUpdate(javax.swing.event.DocumentEvent e) {
                if (!updating) {
                    listener.updateButtons();
                }
            }

            @Override
            public void removeUpdate(javax.swing.event.DocumentEvent e) {
                if (!updating) {
                    listener.updateButtons();
                }
            }

            @Override
            public void changedUpdate(javax.swing.event.DocumentEvent e) {
                if (!updating) {
                    listener.updateButtons();
                }
            }
        });

        gridBagConstraints.gridwidth = 1;
        privPanel.add(new javax.swing.JLabel(" "), gridBagConstraints);
        privPanel.add(new javax.swing.JLabel(Messages.getString("oracleusercontentpanel_auth_confirmpassword")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        privPanel.add(confirmPasswordField, gridBagConstraints);

        // The checkbox listeners re-run updateEnabledStates because expiration depends on policy,
        // and must-change depends on both.
        enforcePolicyCheck = new javax.swing.JCheckBox(Messages.getString("login_properties_panel_enforce_policy"));
        gridBagConstraints.gridwidth = 1;
        privPanel.add(new javax.swing.JLabel(" "), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        privPanel.add(enforcePolicyCheck, gridBagConstraints);
        enforcePolicyCheck.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (!updating) {
                    updateEnabledStates();
                }
            }
        });

        enforceExpirationCheck = new javax.swing.JCheckBox(Messages.getString("login_properties_panel_enforce_expiration"));
        gridBagConstraints.gridwidth = 1;
        privPanel.add(new javax.swing.JLabel(" "), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        privPanel.add(enforceExpirationCheck, gridBagConstraints);
        enforceExpirationCheck.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (!updating) {
                    updateEnabledStates();
                }
            }
        });

        mustChangeCheck = new javax.swing.JCheckBox(Messages.getString("login_properties_panel_must_change"));
        gridBagConstraints.gridwidth = 1;
        privPanel.add(new javax.swing.JLabel(" "), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        privPanel.add(mustChangeCheck, gridBagConstraints);
        mustChangeCheck.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (!updating) {
                    updateEnabledStates();
                }
            }
        });

        javax.swing.JPanel defaultsPanel = new javax.swing.JPanel(new java.awt.GridBagLayout());
        defaultsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(Messages.getString("commonui_defaults")));

        gridBagConstraints.gridwidth = 1;
        // Left empty here. loadLogin fills it with the server's Database objects.
        databaseCombo = new ItemComboBox();
        defaultsPanel.add(new javax.swing.JLabel(Messages.getString("commonui_database")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        defaultsPanel.add(databaseCombo, gridBagConstraints);
        // A JComboBox also fires action events when its items are removed or added
        // programmatically. The updating guard keeps loadLogin's refill from reaching the owner.
        databaseCombo.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (!updating) {
                    listener.updateButtons();
                }
            }
        });

        gridBagConstraints.gridwidth = 1;
        languageBox = new ItemComboBox();
        defaultsPanel.add(new javax.swing.JLabel(Messages.getString("commonui_language")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        defaultsPanel.add(languageBox, gridBagConstraints);
        languageBox.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (!updating) {
                    listener.updateButtons();
                }
            }
        });

        // gridwidth is still REMAINDER from the last add, so each section takes its own row. The
        // sections get weighty 0.01, and the final filler label takes weighty 1.0, so the spare
        // height goes below the sections.
        setLayout(new java.awt.GridBagLayout());
        add(basicsPanel, gridBagConstraints);
        add(privPanel, gridBagConstraints);
        add(defaultsPanel, gridBagConstraints);
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        add(new javax.swing.JLabel("  "), gridBagConstraints);
    }

    /**
     * False when no login is loaded; otherwise the loaded login's server decides. The result picks
     * which controls are shown and which statement dialect the scripts use.
     */
    private boolean isModernServer() {

        return null != login && login.getServer().isModern();

    }

    /**
     * Does nothing when given the login already shown, unless force is set. A null login clears
     * the reference but leaves the controls as they were. Otherwise every control is refilled
     * under the updating flag.
     */
    public void loadLogin(Login n, boolean force) throws Exception {

        if (login == n && !force) {
            return;
        }

        this.login = n;
        if (null == n) {
            return;
        }
        updating = true;

        // The connect-permission row exists only for modern servers.
        spacerLabel.setVisible(isModernServer());
        connectLabel.setVisible(isModernServer());
        denyConnectRadio.setVisible(isModernServer());
        grantConnectRadio.setVisible(isModernServer());

        if (isModernServer()) {
            accessLabel.setText(Messages.getString("login_properties_panel_access2005"));
            grantAccessRadio.setText(Messages.getString("commonui_enabled"));
            denyAccessRadio.setText(Messages.getString("commonui_disabled"));
        } else {
            accessLabel.setText(Messages.getString("login_properties_panel_access"));
            grantAccessRadio.setText(Messages.getString("commonui_grant"));
            denyAccessRadio.setText(Messages.getString("commonui_deny"));
        }

        // Policy and expiration apply only on modern servers; must-change also needs a new login.
        enforcePolicyCheck.setVisible(isModernServer());
        enforceExpirationCheck.setVisible(isModernServer());
        mustChangeCheck.setVisible(isNew && isModernServer());

        // Only a SqlServerLogin carries policy, expiration and connect flags; for other Login
        // types these controls keep their previous state. A new login always starts with connect
        // granted.
        if (n instanceof com.talnerel.model.sqlserver.SqlServerLogin) {
            com.talnerel.model.sqlserver.SqlServerLogin g = (com.talnerel.model.sqlserver.SqlServerLogin) n;
            enforceExpirationCheck.setSelected(g.isCheckExpiration());
            enforcePolicyCheck.setSelected(g.isCheckPolicy());
            if (isNew) {
                grantConnectRadio.setSelected(true);
                denyConnectRadio.setSelected(false);
            } else {
                grantConnectRadio.setSelected(g.isConnectGranted());
                denyConnectRadio.setSelected(!g.isConnectGranted());
            }
        }

        // Password fields are cleared on every load. The alter scripts therefore emit a password
        // change only when the user types one.
        passwordField.setText("");
        confirmPasswordField.setText("");

        nameField.setText(n.getName());
        if (!isNew) {
            modifiedField.setText(n.getModified());
            createdField.setText(n.getCreated());
        }

        windowsAuthRadio.setSelected(n.isWindowsAuth());
        sqlAuthRadio.setSelected(!n.isWindowsAuth());

        // Access radios are loaded only for Windows logins; for SQL logins they keep their
        // previous selection.
        if (n.isWindowsAuth()) {
            denyAccessRadio.setSelected(n.isDenied());
            grantAccessRadio.setSelected(!n.isDenied());
        }

        // Both combos are rebuilt from the server's lists. The alter methods later compare the
        // selection with the login's default by reference, so an untouched selection counts as
        // unchanged only when it is the same object the login holds.
        databaseCombo.removeAllItems();

        List databases = n.getServer().getDatabases(false);
        for (Iterator i = databases.iterator(); i.hasNext();) {
            Database db = (Database) i.next();
            databaseCombo.addItem(db);
        }
        if (null != n.getDefaultDatabase()) {
            databaseCombo.setSelectedItem(n.getDefaultDatabase());
        }
        languageBox.removeAllItems();
        // Placeholder goes first so a login with no default language can still show a selection.
        languageBox.addItem(DEFAULT_ITEM);
        List languages = n.getServer().getLanguages(false);
        for (Iterator i = languages.iterator(); i.hasNext();) {
            Language sc = (Language) i.next();
            languageBox.addItem(sc);
        }
        if (null != n.getDefaultLanguage()) {
            languageBox.setSelectedItem(n.getDefaultLanguage());
        } else {
            languageBox.setSelectedItem(DEFAULT_ITEM);
        }

        // Runs while updating is still true, so the owner is not notified. The flag is cleared
        // only afterwards.
        updateEnabledStates();
        updating = false;

    }

    /**
     * Windows authentication enables the domain field (new logins only) and the access and connect
     * radios. SQL authentication enables the password fields and the policy box. Expiration also
     * needs policy checked, and must-change needs both. Example: SQL authentication with policy
     * checked and expiration unchecked leaves expiration enabled and must-change disabled. The
     * rules read isSelected, never isEnabled, so the order of the setEnabled calls does not
     * matter. Disabling a checkbox leaves its selection as it is.
     */
    private void updateEnabledStates() {

        boolean winAuth = windowsAuthRadio.isSelected();

        enforcePolicyCheck.setEnabled(!winAuth);
        mustChangeCheck.setEnabled(!winAuth && enforcePolicyCheck.isSelected() && enforceExpirationCheck.isSelected());
        enforceExpirationCheck.setEnabled(!winAuth && enforcePolicyCheck.isSelected());
        passwordField.setEnabled(!winAuth);
        confirmPasswordField.setEnabled(!winAuth);
        domainField.setEnabled(winAuth && isNew);
        grantAccessRadio.setEnabled(winAuth);
        denyAccessRadio.setEnabled(winAuth);

        grantConnectRadio.setEnabled(winAuth);
        denyConnectRadio.setEnabled(winAuth);

        if (!updating) {
            listener.updateButtons();
        }
    }

    /**
     * Create script for a new login: CREATE LOGIN syntax on modern servers, stored procedures
     * otherwise.
     */
    public List getStatements() throws Exception {

        if (isModernServer()) {
            return getCreateLoginStatements();
        } else {
            return getLegacyCreateStatements();
        }

    }

    /**
     * Checks that a name is given, prefixes the domain for Windows logins, and writes the full
     * name back into the loaded login. It then builds one CREATE LOGIN, followed for Windows
     * logins by optional DISABLE and DENY CONNECT statements. Closing brackets in the name are
     * doubled; for example a]b becomes [a]]b].
     */
    public List getCreateLoginStatements() throws Exception {

        List list = new ArrayList();

        boolean winAuth = windowsAuthRadio.isSelected();
        String password = "";
        String confirm = "";

        String defaultUser;
        String language;

        String domain = "";

        if (StringUtils.isEmpty(nameField.getText())) {
            throw new Exception(Messages.getString("oracleusercontentpanel_no_username_specified"));
        }

        // A domain is used only for Windows authentication. For example, domain dom and name alice
        // give dom\alice, and an empty domain leaves the bare name.
        if (winAuth) {
            if (!StringUtils.isEmpty(domainField.getText())) {
                domain = domainField.getText() + "\\";
            }
        }

        // The login's name changes here, before any statement is built, so every statement that
        // follows uses the prefixed name.
        login.setName(domain + nameField.getText());

        if (winAuth) {
            language = "";

            // The default database clause uses the selected Database's toString text.
            defaultUser = (String) databaseCombo.getSelectedItem().toString();

            // The DEFAULT_LANGUAGE clause is added only when a Language is selected. The
            // placeholder omits it, so the server's default language applies.
            if (languageBox.getSelectedItem() instanceof Language) {
                String langName = ((Language) languageBox.getSelectedItem()).getName();
                language = keyword(", DEFAULT_LANGUAGE=[") + langName + "]";
            }
            list.add(keyword("CREATE LOGIN [") + login.getName().replace("]", "]]") + keyword("] FROM WINDOWS WITH")
                    + keyword(" DEFAULT_DATABASE=[") + defaultUser + "]" + language + terminator());
            // Disabling the login and denying connect permission are separate statements that
            // follow the CREATE.
            if (denyAccessRadio.isSelected()) {
                list.add(keyword("ALTER LOGIN [") + login.getName().replace("]", "]]") + keyword("] DISABLE") + terminator());
            }

            if (denyConnectRadio.isSelected()) {
                list.add(keyword("DENY CONNECT SQL TO [") + login.getName().replace("]", "]]") + keyword("]") + terminator());
            }

        } else {
            // SQL authentication requires a non-empty password, and the confirmation must match it
            // exactly.
            password = new String(passwordField.getPassword());
            confirm = new String(confirmPasswordField.getPassword());

            if (StringUtils.isEmpty(password)) {
                throw new Exception(Messages.getString("oracleusercontentpanel_password_not_specified"));
            }
            if (!password.equals(confirm)) {
                throw new Exception(Messages.getString("oracleusercontentpanel_passwords_dont_match"));
            }

            // CHECK_EXPIRATION is forced OFF whenever policy is off, matching updateEnabledStates,
            // which disables the expiration box without policy.
            String policy = enforcePolicyCheck.isSelected() ? keyword("ON") : keyword("OFF");
            String expire = enforcePolicyCheck.isSelected() && enforceExpirationCheck.isSelected() ? keyword("ON") : keyword("OFF");
            String mustChange = mustChangeCheck.isSelected() ? keyword(" MUST_CHANGE") : "";

            defaultUser = (String) databaseCombo.getSelectedItem().toString();
            language = "";
            if (languageBox.getSelectedItem() instanceof Language) {
                String langName2 = ((Language) languageBox.getSelectedItem()).getName();
                language = keyword(", DEFAULT_LANGUAGE=[") + langName2 + "]";
            }

            // Password becomes an N'' literal with single quotes doubled; for example it's becomes
            // N'it''s'.
            list.add(keyword("CREATE LOGIN [") + login.getName().replace("]", "]]") + "] "
                    + keyword("WITH PASSWORD") + "=N'" + password.replace("'", "''") + "'"
                    + mustChange
                    + keyword(", DEFAULT_DATABASE=[") + defaultUser + "]"
                    + language
                    + keyword(", CHECK_EXPIRATION=") + expire
                    + keyword(", CHECK_POLICY=") + policy
                    + terminator());
        }

        return list;

    }

    /**
     * Older-server create script. Windows logins are granted, and optionally denied, with
     * sp_grantlogin and sp_denylogin; SQL logins are added with sp_addlogin. The default database
     * and language are then always set. Names appear as quoted string arguments, so single quotes
     * are doubled rather than brackets.
     */
    public List getLegacyCreateStatements() throws Exception {

        List list = new ArrayList();

        boolean winAuth = windowsAuthRadio.isSelected();
        String password = "";
        String confirm = "";
        String domain = "";

        if (StringUtils.isEmpty(nameField.getText())) {
            throw new Exception(Messages.getString("oracleusercontentpanel_no_username_specified"));
        }

        if (winAuth) {
            if (!StringUtils.isEmpty(domainField.getText())) {
                domain = domainField.getText() + "\\";
            }
        }

        // The domain-prefixed name is stored on the login before the statements are built, as in
        // the modern path.
        login.setName(domain + nameField.getText());

        if (winAuth) {
            list.add("sp_grantlogin '" + login.getName().replace("'", "''") + "'" + terminator());
            if (denyAccessRadio.isSelected()) {
                list.add("sp_denylogin '" + login.getName().replace("'", "''") + "'" + terminator());
            }
        } else {
            password = new String(passwordField.getPassword());
            confirm = new String(confirmPasswordField.getPassword());

            if (StringUtils.isEmpty(password)) {
                throw new Exception(Messages.getString("oracleusercontentpanel_password_not_specified"));
            }

            if (!password.equals(confirm)) {
                throw new Exception(Messages.getString("oracleusercontentpanel_passwords_dont_match"));
            }

            list.add("sp_addlogin '" + login.getName().replace("'", "''") + "', '" + password.replace("'", "''") + "'" + terminator());
        }

        String defaultLanguage;

        // The database combo holds only Database items, which loadLogin added.
        Database database = (Database) databaseCombo.getSelectedItem();

        list.add("sp_defaultdb '" + login.getName().replace("'", "''") + "','" + database.getName() + "'" + terminator());

        // Same text as DEFAULT_ITEM. The placeholder becomes a NULL argument, and any other choice
        // becomes an N'' literal with the Language's name.
        if ("<Default>".equals(languageBox.getSelectedItem())) {
            defaultLanguage = "NULL";
        } else {
            defaultLanguage = "N'" + ((Language) languageBox.getSelectedItem()).getName() + "'";
        }
        list.add("sp_defaultlanguage N'" + login.getName().replace("'", "''") + "', " + defaultLanguage + terminator());

        return list;
    }

    /**
     * Alter script for an existing login. Any failure, including a password mismatch, is logged at
     * SEVERE level and rethrown, so the caller still gets it.
     */
    @Override
    public List getScript() throws Exception {
        try {
            return getModernAlterStatements();
        } catch (Exception e) {
            MainApp.getLogger().log(Level.SEVERE, "Exception", e);
            throw e;
        }
    }

    /**
     * Falls back to the legacy procedures when the server is not modern, which includes having no
     * login loaded. Otherwise it compares each control with the loaded login and emits statements
     * only for differences.
     */
    private List getModernAlterStatements() throws Exception {

        if (!isModernServer()) {
            return getLegacyAlterStatements();
        }

        List list = new ArrayList();

        boolean winAuth = windowsAuthRadio.isSelected();


        String password = "";
        String confirm = "";

        if (login == null) {
            return list;
        }

        // On a modern server the loaded login is treated as a SqlServerLogin for its policy and
        // connect flags.
        com.talnerel.model.sqlserver.SqlServerLogin g = (com.talnerel.model.sqlserver.SqlServerLogin) login;


        // For SQL logins the password is optional here. Text in either field triggers the match
        // check. For example, x with an empty confirmation throws the mismatch error, while both
        // fields empty skip the password statement.
        if (!winAuth) {

            password = new String(passwordField.getPassword());
            confirm = new String(confirmPasswordField.getPassword());

            if (!StringUtils.isEmpty(password) || !StringUtils.isEmpty(confirm)) {
                if (!password.equals(confirm)) {
                    throw new Exception(Messages.getString("oracleusercontentpanel_passwords_dont_match"));
                }
                list.add(keyword("ALTER LOGIN [") + login.getName().replace("]", "]]") + keyword("] WITH PASSWORD") + "=N'" + password.replace("'", "''") + "'" + terminator());
            }

            // A single ALTER LOGIN rewrites all of the defaults and the policy settings when any
            // one of them differs. The database is compared by reference with the loaded default.
            if (g.isCheckPolicy() != enforcePolicyCheck.isSelected() || g.isCheckExpiration() != enforceExpirationCheck.isSelected()
                    || login.getDefaultDatabase() != databaseCombo.getSelectedItem()
                    || languageDiffers(login.getDefaultLanguage(), languageBox.getSelectedItem())) {

                String defaultUser = databaseCombo.getSelectedItem().toString();
                String language = "";
                if (languageBox.getSelectedItem() instanceof Language) {
                    String langName = ((Language) languageBox.getSelectedItem()).getName();
                    language = keyword(", DEFAULT_LANGUAGE=[") + langName + "]";
                }

                String policy = enforcePolicyCheck.isSelected() ? keyword("ON") : keyword("OFF");
                String expire = enforcePolicyCheck.isSelected() && enforceExpirationCheck.isSelected() ? keyword("ON") : keyword("OFF");

                list.add(
                        keyword("ALTER LOGIN [") + login.getName().replace("]", "]]") + keyword("] WITH ")
                        + keyword("DEFAULT_DATABASE=[") + defaultUser + "]"
                        + language
                        + keyword(", CHECK_EXPIRATION=") + expire
                        + keyword(", CHECK_POLICY=") + policy
                        + terminator());
            }

        } else {



            // For Windows logins the statement always names DEFAULT_LANGUAGE. The placeholder is
            // written as us_english, and a null database selection becomes empty brackets.
            if (login.getDefaultDatabase() != databaseCombo.getSelectedItem() || languageDiffers(login.getDefaultLanguage(), languageBox.getSelectedItem())) {

                String defaultUser = databaseCombo.getSelectedItem() == null ? "" : databaseCombo.getSelectedItem().toString();
                String language = "us_english";
                if (languageBox.getSelectedItem() instanceof Language) {
                    language = ((Language) languageBox.getSelectedItem()).getName();
                }

                list.add(
                        keyword("ALTER LOGIN [") + login.getName().replace("]", "]]") + keyword("] WITH ")
                        + keyword("DEFAULT_DATABASE=[") + defaultUser + "]"
                        + keyword(", DEFAULT_LANGUAGE=[") + language + "]"
                        + terminator());

            }

            // ENABLE or DISABLE is emitted only when the deny radio differs from the login's
            // denied flag.
            if (denyAccessRadio.isSelected() != login.isDenied()) {
                String list1;
                if (denyAccessRadio.isSelected()) {
                    list1 = keyword("ALTER LOGIN [") + login.getName().replace("]", "]]") + keyword("] DISABLE") + terminator();
                } else {
                    list1 = keyword("ALTER LOGIN [") + login.getName().replace("]", "]]") + keyword("] ENABLE") + terminator();
                }

                list.add(list1);
            }

            // The change test reads the grant radio, and the statement choice reads the deny
            // radio. The two agree because they share a button group.
            if (grantConnectRadio.isSelected() != g.isConnectGranted()) {
                String s;
                if (denyConnectRadio.isSelected()) {
                    s = keyword("DENY CONNECT SQL TO [") + login.getName().replace("]", "]]") + keyword("]") + terminator();
                } else {
                    s = keyword("GRANT CONNECT SQL TO [") + login.getName().replace("]", "]]") + keyword("]") + terminator();
                }
                list.add(s);
            }

        }

        return list;
    }

    /**
     * A null language and the placeholder count as equal; every other pair is compared by
     * reference. For example, a null language with the placeholder selected gives false, and a
     * null language with a Language selected gives true.
     */
    private boolean languageDiffers(Language lang, Object obj) {
        if (lang == null && DEFAULT_ITEM.equals(obj)) {
            return false;
        }
        return lang != obj;
    }

    /**
     * Older-server alter script. A typed password is set with sp_password, passing NULL as the old
     * password. Windows access changes go through sp_denylogin or sp_grantlogin, and default
     * database and language changes through sp_defaultdb and sp_defaultlanguage.
     */
    public List getLegacyAlterStatements() throws Exception {

        List list = new ArrayList();

        boolean winAuth = windowsAuthRadio.isSelected();
        String password = "";
        String confirm = "";

        if (login == null) {
            return list;
        }

        if (!winAuth) {
            password = new String(passwordField.getPassword());
            confirm = new String(confirmPasswordField.getPassword());

            if (!StringUtils.isEmpty(password) || !StringUtils.isEmpty(confirm)) {
                if (!password.equals(confirm)) {
                    throw new Exception(Messages.getString("oracleusercontentpanel_passwords_dont_match"));
                }
                list.add("sp_password NULL, '" + password.replace("'", "''") + "', '" + login.getName().replace("'", "''") + "'" + terminator());
            }
        } else {
            if (denyAccessRadio.isSelected() != login.isDenied()) {
                String list1;
                if (denyAccessRadio.isSelected()) {
                    list1 = "sp_denylogin '" + login.getName().replace("'", "''") + "'" + terminator();
                } else {
                    list1 = "sp_grantlogin '" + login.getName().replace("'", "''") + "'" + terminator();
                }

                list.add(list1);
            }
        }

        // Database change is detected by reference against the login's default, as in the modern
        // path.
        if (login.getDefaultDatabase() != databaseCombo.getSelectedItem()) {
            Database database = (Database) databaseCombo.getSelectedItem();
            list.add("sp_defaultdb '" + login.getName().replace("'", "''") + "','" + database.getName() + "'" + terminator());
        }

        // Plain reference comparison, not languageDiffers. A login with no default language and
        // the placeholder selected therefore counts as changed, and sp_defaultlanguage is emitted
        // with NULL.
        if (login.getDefaultLanguage() != languageBox.getSelectedItem()) {
            String defaultLanguage;
            if ("<Default>".equals(languageBox.getSelectedItem())) {
                defaultLanguage = "NULL";
            } else {
                defaultLanguage = "N'" + ((Language) languageBox.getSelectedItem()).getName() + "'";
            }
            list.add("sp_defaultlanguage N'" + login.getName().replace("'", "''") + "', " + defaultLanguage + terminator());
        }

        return list;
    }
}
