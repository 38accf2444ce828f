/*
 * Builds a Swing form for defining a named cache by its size, size unit and storage mode, and
 * turns those inputs into one sp_cacheconfig statement run on the given server connection. The
 * constructor stores the connection before calling init, which lays out the form and ends by
 * loading the server's name. check rejects a blank name or an invalid size. getSQL builds the
 * statement from the name text, getSizeSpec and getStorageOption, and create runs it and shows a
 * success dialog.
 */
package com.talnerel.create;

import com.talnerel.codec.BoundedIntegerDocument;
import com.talnerel.codec.BoundedTextDocument;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.codec.ValidatedTextField;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.hsqldb.CacheObject;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.Dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class CachePanel extends CreatorPanel {

    private ServerConnection server;
    private ValidatedTextField serverField;
    private ValidatedTextField nameField;
    private ValidatedTextField sizeField;
    private JComboBox sizeUnitCombo;
    protected JRadioButton mixedRadio = null;
    protected JRadioButton logRadio = null;

    public CachePanel(ServerConnection server, CacheObject obj) throws Exception {
        super(obj);
        // Must be assigned before init runs, because init ends with loadServerName, which reads
        // this connection.
        this.server = server;
        init();
    }

    @Override
    protected void init() throws Exception {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        //BEGIN GENERAL PANEL
        JPanel generalPanel = new JPanel(new GridBagLayout());
        generalPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));
        //defaults
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.01;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        //server textbox
        gridBagConstraints.gridwidth = 1;
        // Shows the connection's name only: it is filled by loadServerName and disabled below, so
        // the user cannot edit it.
        serverField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
        generalPanel.add(new JLabel(Messages.getString("commonui_server_connection")), gridBagConstraints);
        // REMAINDER ends the grid row, so the next label starts a new row. Each label and field
        // pair follows this pattern.
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        generalPanel.add(serverField, gridBagConstraints);
        serverField.setEnabled(false);
        //name
        gridBagConstraints.gridwidth = 1;
        nameField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
        generalPanel.add(new JLabel(Messages.getString("commonui_name")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        generalPanel.add(nameField, gridBagConstraints);
        // Size
        sizeUnitCombo = new ItemComboBox();
        sizeUnitCombo.addItem("KB");
        sizeUnitCombo.addItem("MB");
        sizeUnitCombo.addItem("GB");
        sizeUnitCombo.addItem("Pages");
        gridBagConstraints.gridwidth = 1;
        // Accepts only integers from 1 to Integer.MAX_VALUE, so the size text is numeric when
        // getSizeSpec appends a unit suffix.
        sizeField = new ValidatedTextField(new BoundedIntegerDocument(1, Integer.MAX_VALUE, false));
        generalPanel.add(new JLabel(Messages.getString("commonui_size")), gridBagConstraints);
        generalPanel.add(sizeField, gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        // The unit combo gets a small horizontal weight so most extra width goes to the size
        // field. The weight is reset to 1 afterwards for the components added later.
        gridBagConstraints.weightx = .01;
        generalPanel.add(sizeUnitCombo, gridBagConstraints);
        gridBagConstraints.weightx = 1;
        //BEGIN Storage Panel
        JPanel storagePanel = new JPanel(new GridBagLayout());
        storagePanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_storage")));
        final ButtonGroup group = new javax.swing.ButtonGroup();
        mixedRadio = new javax.swing.JRadioButton(Messages.getString("createcache_storage_mixed"));
        logRadio = new javax.swing.JRadioButton(Messages.getString("createcache_storage_log"));
        group.add(mixedRadio);
        group.add(logRadio);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        storagePanel.add(mixedRadio, gridBagConstraints);
        storagePanel.add(logRadio, gridBagConstraints);
        // Mixed is preselected, so getStorageOption yields "mixed" unless the log option is
        // chosen.
        mixedRadio.setSelected(true);
        //add general panel, storage panel and filler label
        this.setLayout(new GridBagLayout());
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.1;
        this.add(generalPanel, gridBagConstraints);
        this.add(storagePanel, gridBagConstraints);
        // The blank filler label takes most of the spare vertical space, keeping both panels and
        // the separator compact at the top.
        gridBagConstraints.weighty = 1;
        this.add(new JLabel(" "), gridBagConstraints);
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weighty = 0.01;
        this.add(new JSeparator(SwingConstants.HORIZONTAL), gridBagConstraints);
        loadServerName();
    }

    @Override
    public void check() throws Exception {
        // A name of only whitespace counts as missing, since it is trimmed before the length test.
        if (this.nameField.getText() == null || nameField.getText().trim().length() < 1) {
            throw Messages.getException("umessages", "createcachepanel_noname_exception");
        }
        if(!sizeField.isValid()) {
            throw Messages.getException("umessages", "createcachepanel_invalid_size");
        }
    }

    @Override
    public boolean create() throws Exception {
        // getSQL ends the statement with a newline. Replacing every newline with a space sends it
        // as one line, e.g. "...'200M', mixed\n" becomes "...'200M', mixed ".
        final String sql = getSQL().replaceAll("\n", " ");
        server.execute(null, sql);
        Dialogs.showMessage(this, "createcachepanel_create_successful", "commonui_success");
        return true;
    }

    @Override
    public String getSQL() {
        // Single quotes in the name are doubled to stay inside the SQL literal, so a'b becomes
        // 'a''b'. The storage keyword is not quoted. Example: name c1, size 200, unit MB, log
        // selected gives sp_cacheconfig 'c1', '200M', logonly.
        String sql = "sp_cacheconfig '" + nameField.getText().replace("'", "''") + "', '" + getSizeSpec() + "', " + getStorageOption() + "";
        sql = sql + "\n";
        return sql;
    }

    private String getSizeSpec() {
        final String quant = StringUtils.normalize(sizeField.getText());
        String result = "";
        // KB, MB and GB map to the suffixes K, M and G. Any other selection, which here is only
        // "Pages", falls through to P.
        if ("KB".equalsIgnoreCase(sizeUnitCombo.getSelectedItem().toString())) {
            result = quant + "K";
        } else if ("MB".equalsIgnoreCase(sizeUnitCombo.getSelectedItem().toString())) {
            result = quant + "M";
        } else if ("GB".equalsIgnoreCase(sizeUnitCombo.getSelectedItem().toString())) {
            result = quant + "G";
        } else {//pages
            result = quant + "P";
        }
        return result;
    }

    private String getStorageOption() {
        // Only the log radio is tested, because the button group guarantees that exactly one of
        // the two is selected.
        if (this.logRadio.isSelected()) {
            return "logonly";
        } else {
            return "mixed";
        }
    }

    private void loadServerName() throws Exception {
        serverField.setText(server.getName());
    }
}
