package com.talnerel.permissions;

import com.talnerel.codec.Messages;
import com.talnerel.create.SqlViewer;
import com.talnerel.editor.AbstractPrivilegesPanel;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.TabbedPane;
import com.talnerel.ui.Checkable;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainApp;
import com.talnerel.ui.MainWindow;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The card of a user, login, group or role of an engine: tabs that each write the statements of
 * their changes, with Show SQL, Reset (read the object again) and Apply (run the statements, then
 * read it again), as the SQL Server login editor has them.
 */
@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
public abstract class GranteeContentPanel extends JPanel implements Checkable {

    private final TabbedPane tabs = new TabbedPane();
    private final List<AbstractPrivilegesPanel> panels = new ArrayList<>();
    protected final JButton sqlButton = new JButton(Messages.get("sqlconfirmdialog_showsqlbutton"));
    protected final JButton resetButton = new JButton(Messages.get("commonui_reset"));
    protected final JButton applyButton = new JButton(Messages.get("commonui_apply"));

    /** @param readOnly whether the card only shows the object, without its buttons */
    protected GranteeContentPanel(boolean readOnly) {
        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        buttons.add(sqlButton);
        buttons.add(resetButton);
        buttons.add(applyButton);
        sqlButton.addActionListener(e -> showSql());
        resetButton.addActionListener(e -> reset());
        applyButton.addActionListener(e -> apply());
        if (!readOnly) {
            add(buttons, BorderLayout.SOUTH);
        }
        updateButtons();
    }

    /** The server the statements run on. */
    protected abstract ServerConnection getServer();

    /** Where the statements run: null for the server, or the database of a database's user or role. */
    protected Object getContext() {
        return null;
    }

    /** Reads the object again from the catalog and shows it on the tabs. */
    protected abstract void reload() throws Exception;

    protected <T extends AbstractPrivilegesPanel> T addTab(String titleKey, T panel) {
        tabs.add(Messages.getString(titleKey), panel);
        panels.add(panel);
        return panel;
    }

    /** Adds a tab of ticked names whose changes the writer turns into statements. */
    protected CheckListPanel addList(String titleKey, String nameKey, CheckListPanel.StatementWriter writer) {
        return addTab(titleKey, new CheckListPanel("commonui_granted", nameKey, writer, this::updateButtons));
    }

    /** The names of the objects (roles, memberships …). */
    protected static List<String> names(java.util.Collection objects) {
        List<String> names = new ArrayList<>();
        for (Object object : objects) {
            names.add(((com.talnerel.hsqldb.NamedDbObject) object).getName());
        }
        return names;
    }

    /** The statements of all changes, tab by tab. */
    public List getStatements() throws Exception {
        List statements = new ArrayList();
        for (AbstractPrivilegesPanel panel : panels) {
            statements.addAll(panel.getScript());
        }
        return statements;
    }

    protected void updateButtons() {
        boolean changed = false;
        for (AbstractPrivilegesPanel panel : panels) {
            changed |= panel.isModified();
        }
        sqlButton.setEnabled(changed);
        resetButton.setEnabled(changed);
        applyButton.setEnabled(changed);
    }

    @Override
    public boolean isReady() {
        return sqlButton.isEnabled();
    }

    /** Shows the object read again from the catalog, dropping any changes. */
    protected void refresh() throws Exception {
        reload();
        updateButtons();
    }

    private void showSql() {
        try {
            SqlViewer viewer = new SqlViewer("");
            viewer.setSql(String.join("\n\n", getStatements()));
            viewer.setPreferredSize(new Dimension(650, 450));
            JOptionPane.showMessageDialog(MainWindow.getMainFrame(), viewer, Messages.getString("commonui_sql"),
                    JOptionPane.PLAIN_MESSAGE, null);
        } catch (Exception e) {
            Dialogs.showError(this, e, "commonui_error");
        }
    }

    private void reset() {
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            refresh();
        } catch (Exception e) {
            MainApp.getLogger().log(Level.SEVERE, "Exception", e);
            Dialogs.showError(this, e, "commonui_error");
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    private void apply() {
        try {
            if (Dialogs.showConfirm(this, "oracleusercontentpanel_update_question",
                    "oracleusercontentpanel_update_question_title", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            for (Object statement : getStatements()) {
                getServer().execute(getContext(), (String) statement);
            }
            Dialogs.showMessage(this, "oracleusercontentpanel_update_success", "commonui_success");
            refresh();
        } catch (Exception e) {
            MainApp.getLogger().log(Level.SEVERE, "Exception", e);
            Dialogs.showError(this, e, "commonui_error");
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
    }
}
