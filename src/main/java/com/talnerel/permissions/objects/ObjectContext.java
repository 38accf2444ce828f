/*
 * Wraps an ObjectPrivilegesPanel in a card whose Show SQL, Reset and Apply buttons are enabled
 * only while the panel's scripts are non-empty. load hands the user to the panel and refreshes the
 * buttons. Apply runs each script on the user's dialect; Reset then reads the grants again and
 * forces a reload, which drops the edits.
 */
package com.talnerel.permissions.objects;

import com.talnerel.codec.Messages;
import com.talnerel.create.SqlViewer;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.hsqldb.SecurableObject;
import com.talnerel.ui.Checkable;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainWindow;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The card of an Oracle user: its privileges on schema objects, with Show SQL, Reset and Apply.
 */
@SuppressWarnings({ "rawtypes", "serial" })
public class ObjectContext extends JPanel implements Checkable {

    private final ObjectPrivilegesPanel privileges;
    private final JButton sqlButton = new JButton(Messages.getString("sqlconfirmdialog_showsqlbutton"));
    private final JButton resetButton = new JButton(Messages.getString("commonui_reset"));
    private final JButton applyButton = new JButton(Messages.getString("commonui_apply"));
    private SecurableObject user;

    public ObjectContext(boolean readOnly) {
        privileges = new ObjectPrivilegesPanel(this, readOnly, false);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        buttons.add(sqlButton);
        buttons.add(resetButton);
        buttons.add(applyButton);
        sqlButton.addActionListener(e -> showSql());
        resetButton.addActionListener(e -> reset());
        applyButton.addActionListener(e -> apply());
        setLayout(new BorderLayout());
        add(privileges, BorderLayout.CENTER);
        if (!readOnly) {
            add(buttons, BorderLayout.SOUTH);
        }
    }

    public void load(SecurableObject user, boolean reload) throws Exception {
        // This is an identity comparison, so a different user object forces the panel to reload
        // even when reload is false.
        boolean other = user != this.user;
        this.user = user;
        privileges.setUser(user, reload || other);
        updateButtons();
    }

    /** Enables the buttons where a tab holds changes. */
    void updateButtons() {
        boolean changed;
        try {
            changed = !privileges.getScripts().isEmpty();
        } catch (Exception e) {
            // When the scripts cannot be built, the buttons stay enabled, so Show SQL can still be
            // used and reports the error.
            changed = true;
        }
        sqlButton.setEnabled(changed);
        resetButton.setEnabled(changed);
        applyButton.setEnabled(changed);
    }

    @Override
    public boolean isReady() {
        return sqlButton.isEnabled();
    }

    private void showSql() {
        try {
            SqlViewer viewer = new SqlViewer("");
            viewer.setSql(String.join("\n", privileges.getScripts()));
            viewer.setPreferredSize(new Dimension(650, 450));
            JOptionPane.showMessageDialog(MainWindow.getInstance(), viewer, Messages.getString("commonui_sql"),
                    JOptionPane.PLAIN_MESSAGE);
        } catch (Exception e) {
            Dialogs.showError(this, e, "commonui_error");
        }
    }

    private void reset() {
        try {
            // The grants are read again first, so that the forced reload shows the catalog's state
            // rather than the edited rows.
            user.getGrants(true);
            load(user, true);
        } catch (Exception e) {
            Dialogs.showError(this, e, "commonui_error");
        }
    }

    private void apply() {
        try {
            if (Dialogs.confirm(this, "oracleusercontentpanel_update_question",
                    "oracleusercontentpanel_update_question_title", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            for (Object script : privileges.getScripts()) {
                // Each script goes through SqlGenerator.terminate and runs with a null context. If
                // one fails, the remaining scripts are skipped, the error is shown and the card is
                // not read again.
                user.getDialect().execute(null, SqlGenerator.terminate((String) script));
            }
            Dialogs.showMessage(this, "oracleusercontentpanel_update_success", "commonui_success");
            // After success, reset rereads the grants, so the rows shown match the catalog and the
            // buttons are updated to match.
            reset();
        } catch (Exception e) {
            Dialogs.showError(this, e, "commonui_error");
        }
    }
}
