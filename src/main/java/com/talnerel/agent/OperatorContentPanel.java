/*
 * Shows an operator's properties in a single tab, with Show SQL, Reset and Apply buttons along the
 * bottom unless the panel is built read-only. setOperator stores the model, clears the editor,
 * then tabChanged loads the model into the properties tab when that tab is selected, and
 * updateButtons enables the buttons only while the editor reports changes. Apply asks for
 * confirmation, runs each script from the editor on the operator's server, then resets, which
 * refreshes the model and reloads it. The operator field is shared by all these handlers and is
 * set only through setOperator.
 */
package com.talnerel.agent;

import com.talnerel.codec.Messages;
import com.talnerel.panels.TabbedPane;
import com.talnerel.create.SqlViewer;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.OperatorModel;
import com.talnerel.ui.Checkable;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainApp;
import com.talnerel.ui.MainWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for editing operator properties.
 */
public class OperatorContentPanel extends JPanel implements Checkable {
    private boolean readOnly = false;
    private OperatorModel operator = null;
    
    protected JButton applyButton;
    protected JButton showSqlButton;
    protected JButton resetButton;
    protected OperatorEditorPanel propertiesPanel;
    
    private TabbedPane tabbedPane;
    
    /**
     * Resolved once when the class is initialized and shared by every instance.
     */
    private static final String PROPERTIES_TAB = Messages.getString("commonui_properties");
    
    /**
     * Constructor.
     * @param p_readOnly The read only flag.
     */
    public OperatorContentPanel(final boolean p_readOnly) {
        
        // Any failure while building the components is logged, not thrown, so the constructor can
        // return a partly built panel.
        try {
            // The flag must be assigned before initComponents runs, because that method reads it
            // to decide whether to add the button bar.
            this.readOnly = p_readOnly;
            initComponents();
        } catch (Exception ex) {
            MainApp.getLogger().log(
                    Level.SEVERE,
                    "Error initializing operator content panel",
                    ex);
        }
    }
    
    /**
     * Initializes GUI components.
     */
    protected void initComponents() {
        tabbedPane = new TabbedPane();
        
        propertiesPanel = new OperatorEditorPanel(this);
        
        tabbedPane.add(PROPERTIES_TAB, propertiesPanel);
        
        // Buttons are right-aligned with 10-pixel gaps on both axes.
        JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        
        showSqlButton = new JButton(Messages.getString("sqlconfirmdialog_showsqlbutton"));
        bottomPanel.add(showSqlButton);
        showSqlButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent p_event) {
                showSql();
            }
        });
        
        resetButton = new JButton(Messages.getString("commonui_reset"));
        resetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent p_event) {
                reset();
            }
        });
        bottomPanel.add(resetButton);
        
        applyButton = new JButton(Messages.getString("commonui_apply"));
        applyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent p_event) {
                apply();
            }
        });
        bottomPanel.add(applyButton);
        
        setLayout(new BorderLayout());
        add(tabbedPane, BorderLayout.CENTER);
        // In read-only mode the bar is never added, but the buttons still exist and updateButtons
        // still toggles them.
        if (false == this.readOnly) {
            add(bottomPanel, BorderLayout.SOUTH);
        }
        
        // Switching tabs reloads the current operator into the newly selected tab.
        tabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent p_event) {
                tabChanged();
            }
        });
    }
    
    
    /**
     * Resets operator properties.
     */
    private void reset() {
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            // The model is refreshed and then passed back through setOperator, which clears the
            // editor and reloads it, so unsaved edits are discarded and the buttons are disabled
            // again.
            operator.refresh();
            setOperator(operator);
            
        } catch (Exception ex) {
            Dialogs.showError(this, ex, "commonui_error");
        } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
    
    /**
     * Applies changes to the database.
     */
    private void apply() {
        try {
            int answer = Dialogs.showConfirmation(this,
                    "operatorcontentpanel_update_question",
                    "operatorcontentpanel_update_question_title",
                    JOptionPane.YES_NO_OPTION);

            // Any answer other than yes, including closing the dialog, cancels before any script
            // runs.
            if (JOptionPane.YES_OPTION != answer) {
                return;
            }
            
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            // Scripts run one at a time in editor order; if one fails the loop stops, scripts
            // already run stay executed, and the error is logged and shown without a reset.
            for (String t : (List<String>) getScripts()) {
                // Newlines become spaces, so "BEGIN\nx;\nEND;" becomes "BEGIN x; END;". A script
                // whose trimmed, uppercased text ends with " END;" is sent as it is; any other
                // script is passed through SqlGenerator.formatStatement first.
                String script = t.replaceAll("\n", " ");
                
                if (false == script.trim().toUpperCase().endsWith(" END;")) {
                    script = SqlGenerator.formatStatement(script);
                }
                // The database argument is null, so the statement is run through the operator's
                // server alone.
                operator.getServer().execute((Database) null, script);
            }
            
            Dialogs.showMessage(this, "operatorcontentpanel_update_success", "commonui_success");
            // After success the model is reloaded so the editor shows the state now stored on the
            // server.
            reset();
        } catch (Exception ex) {
            MainApp.getLogger().log(Level.SEVERE, "Exception", ex);
            Dialogs.showError(this, ex, "commonui_error");
        } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Creates all scripts for database object.
     * @return Sql statements.
     * @throws Exception - if exception occurs.
     */
    public List getCreateScripts() throws Exception {
        // Returns a new list holding the editor's create scripts.
        List list = new ArrayList();
        list.addAll(propertiesPanel.getCreateScripts());
        return list;
    }
    
    /**
     * Creates scripts for the changes made by the user.
     * @return Sql statements.
     * @throws Exception - if exception occurs
     */
    private List getScripts() throws Exception {
        return propertiesPanel.getScripts();
    }
    
    /**
     * Shows SQL dialog.
     */
    private void showSql() {
        try {
            showSqlDialog();
        } catch (Exception ex) {
            Dialogs.showError(this, ex, "commonui_error");
        }
    }
    
    /**
     * Shows a dialog with SQL that will be executed.
     * @throws Exception - if exception occurs
     */
    private void showSqlDialog() throws Exception {
        List scripts = getScripts();
        
        // create Java string from all scripts
        StringBuilder statement = new StringBuilder();
        
        // Each script is followed by a blank line; for scripts "A" and "B" this builds
        // "A\n\nB\n\n", and the trim below leaves "A\n\nB".
        for (Iterator i = scripts.iterator(); i.hasNext();) {
            String script = (String) i.next();
            statement.append(script).append("\n").append("\n");
        }
        // When the editor produces no scripts, no dialog is shown.
        if (statement.length() > 0) {
            SqlViewer pane = new SqlViewer("");
            pane.setSql(statement.toString().trim());
            pane.setPreferredSize(new Dimension(800, 450));
            // The dialog is owned by the main frame rather than by this panel.
            JOptionPane.showMessageDialog(MainWindow.getFrame(), pane, "SQL", JOptionPane.PLAIN_MESSAGE, null);
        }
    }
    
    /**
     * Detects that tab has been changed.
     */
    protected void tabChanged() {
        Component component = tabbedPane.getSelectedComponent();
        
        // With no operator set, nothing is loaded into any tab.
        if (null == operator) {
            return;
        }
        
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            // Only the properties tab is loaded here; any other selected component is left
            // untouched.
            if (component == propertiesPanel) {
                propertiesPanel.setOperator(operator);
            }
        } catch (Exception ex) {
            MainApp.getLogger().log(Level.SEVERE, "Error changing tab selection", ex);
            Dialogs.showError(this, ex, "commonui_error");
        } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
    
    /**
     * Flag indicating if properties were changed by the user.
     * @return <code>true</code> if properties were changed by the user;
     * <code>false</code> otherwise.
     */
    @Override
    public boolean isModified() {
        return propertiesPanel.isModified();
    }
    
    /** 
     * Enables/disables buttons.
     */
    void updateButtons() {
        // All three buttons share the editor's modified state, so they are enabled or disabled
        // together.
        boolean enabled = isModified();
        
        showSqlButton.setEnabled(enabled);
        applyButton.setEnabled(enabled);
        resetButton.setEnabled(enabled);
    }
    
    /**
     * Sets operator model.
     * @param p_operator operator model.
     * @throws Exception - if exception occurs.
     */
    public void setOperator(final OperatorModel p_operator) throws Exception {
        operator = p_operator;
        
        // Clearing the editor first ensures no stale data stays visible when the properties tab is
        // not selected, or when the new operator is null and tabChanged returns early.
        propertiesPanel.setOperator((OperatorModel) null);
        
        tabChanged();
        
        updateButtons();
    }
    
    /**
     * Returns the string used to terminate lines.
     * @return The string used to terminate lines.
     */
    protected String getLineTerminator() {
        return "\n";
    }
    
    /**
     * Returns the string used to terminate statements.
     * @return The string used to terminate statements.
     */
    protected String getStatementTerminator() {
        return ";";
    }

    /**
     * Qualifies identifier if needed.
     * @param p_identifier identifier.
     * @return Formatted identifier.
     */
    protected String formatIdentifier(final String p_identifier) {
        // Identifiers are returned unchanged, with no quoting.
        return p_identifier;
    }
    
    /**
     * Format keyword.
     * @param p_keyword A keyword to format.
     * @return Formatted keyword.
     */
    protected String formatKeyword(final String p_keyword) {
        // Keywords are uppercased, so "create" becomes "CREATE".
        return p_keyword.toUpperCase();
    }
    
    /**
     * Returns indentation string.
     * @return Indent string.
     */
    protected String getIndent() {
        // Indentation is two spaces per level.
        return "  ";
    }
}
