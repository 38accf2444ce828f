/*
 * Edits one alert in a Swing panel with two tabs, a properties panel and a response panel, plus
 * show-SQL, reset and apply buttons that are placed on screen only when the panel is not
 * read-only. setTarget stores the alert, loads it into both tabs and enables the three buttons
 * only when either tab reports changes. Show SQL and apply both draw on getSqlStatements, which
 * takes the properties tab's scripts and then the response tab's. Apply runs each statement
 * against the alert's database and then calls reset, which refreshes the alert and passes it
 * through setTarget again.
 */
package com.talnerel.agent;

import com.talnerel.codec.Messages;
import com.talnerel.create.SqlViewer;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.hsqldb.Alert;
import com.talnerel.hsqldb.ExecutionContext;
import com.talnerel.panels.TabbedPane;
import com.talnerel.ui.Checkable;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainApp;
import com.talnerel.ui.MainWindow;

import java.awt.BorderLayout;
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

public class AlertContentPanel extends JPanel implements Checkable
{
    /**
     * Both tab titles are looked up once, when the class loads.
     */
    private static final String PROPERTIES_TITLE = Messages.getString("commonui_properties");
    
    private static final String RESPONSE_TITLE = Messages.getString("commonui_response");
    
    /**
     * initComponents reads this flag to decide whether the button row is added, so it must be set
     * before initComponents runs.
     */
    private boolean readOnly = false;

    /**
     * Stays null until setTarget is called; reset and apply dereference it, and the resulting
     * exception ends up in their error dialogs.
     */
    private Alert target = null;
    
    protected JButton applyButton;

    protected JButton showSqlButton;

    protected JButton resetButton;

    private TabbedPane tabbedPane;

    protected AlertPanel propertiesPanel;

    protected ResponsePanel responsePanel;

    public AlertContentPanel(boolean readOnly)
    {
        try {
            // Assigned before initComponents because that method reads it.
            this.readOnly  = readOnly;
            initComponents();
        }
        catch (Exception e) {
            // Construction failures are only logged, so the panel can exist with some of its tabs
            // or buttons never created.
            MainApp.getLogger().log(Level.SEVERE, "Error initializing alert content panel", e);
        }
    }

    protected void initComponents()
    {
        tabbedPane = new TabbedPane();

        // The response panel is created first because the properties panel's constructor takes it.
        responsePanel = new ResponsePanel(this);
        propertiesPanel = new AlertPanel(this, responsePanel);
        tabbedPane.add(PROPERTIES_TITLE, propertiesPanel);
        tabbedPane.add(RESPONSE_TITLE, responsePanel);

        /*
         * Build show SQL, reset and apply buttons
         */
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));    
        
        // The buttons are created even in read-only mode, so updateButtons can still enable and
        // disable them.
        showSqlButton = new JButton(Messages.getString("sqlconfirmdialog_showsqlbutton"));
        buttonPanel.add(showSqlButton);

        showSqlButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                showSql();
            }
        });

        resetButton = new JButton(Messages.getString("commonui_reset"));
        resetButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                reset();
            }
        });
        buttonPanel.add(resetButton);

        applyButton = new JButton(Messages.getString("commonui_apply"));
        applyButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                apply();
            }
        });
        buttonPanel.add(applyButton);

        setLayout(new BorderLayout());
        add(tabbedPane, BorderLayout.CENTER);
        
        // In read-only mode the button row is never added, so none of the actions can be triggered
        // from this panel.
        if (!readOnly){
            add(buttonPanel, BorderLayout.SOUTH);
        }
    }

    /** Reloads the alert and refreshes the panels. */
    private void reset()
    {
        try {
            /* Set wait cursor. */
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            // The alert is refreshed before it is passed back through setTarget, so both tabs
            // reload from it and the button state is recomputed.
            target.refresh();
            setTarget(target);
        }
        catch (Exception e) {
            Dialogs.showError(this, e, "commonui_error");
        }
        finally {
            // The cursor is restored whether the reload succeeded or failed.
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /** Executes the pending statements after confirmation. */
    private void apply()
    {
        try {
            // Any answer other than YES, including closing the dialog, stops here before anything
            // is executed.
            if (Dialogs.showConfirm(this, "alertcontentpanel_update_question", "alertcontentpanel_update_question_title",
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            {
                return;
            }

            /* Set wait cursor. */
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            // Statements run one at a time and in list order. If one fails, those before it have
            // already run, and the success message and reset are skipped.
            for (Iterator it = getSqlStatements().iterator(); it.hasNext();) {
            	String sql = (String) it.next(); 
            	// Line breaks are flattened, so "UPDATE t\nSET c = 1" is sent as "UPDATE t SET c =
            	// 1".
            	sql = sql.replaceAll("\n", " ");
            	
            	// Text whose trimmed, upper-cased form ends in " END;" is sent unchanged. Every
            	// other statement goes through SqlGenerator.formatStatement first.
            	if (false == sql.trim().toUpperCase().endsWith(" END;")) {
            		sql = SqlGenerator.formatStatement(sql);	
            	}
            	
            	// The null context is cast so that it is passed as an ExecutionContext argument.
            	target.getDatabase().execute((ExecutionContext) null, sql);
            }

            Dialogs.showMessage(this, "alertcontentpanel_update_success", "commonui_success");
            
            // After a successful run the alert is reloaded, so both tabs and the buttons reflect
            // the stored state.
            reset();
        }
        catch (Exception e) {
        	MainApp.getLogger().log(Level.SEVERE, "Exception", e);
            Dialogs.showError(this, e, "commonui_error");
        }
        finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Gets the list of update statement to save changes.
     */
    public List getUpdateStatements() throws Exception
    {
        // Built from buildAddScripts and getUpdateScripts, unlike getSqlStatements, which uses
        // each tab's getScripts; apply and show SQL use getSqlStatements.
        List list = new ArrayList();
        list.addAll(propertiesPanel.buildAddScripts());
        list.addAll(responsePanel.getUpdateScripts());

        return list;
    }

    /**
     * Gets the list of all statements.
     */
    private List getSqlStatements() throws Exception
    {
        // Properties come first and responses second, which is the order apply executes them. The
        // dialog therefore previews what apply will run, before apply flattens line breaks and
        // formats statements.
        List list = new ArrayList();
        list.addAll(propertiesPanel.getScripts());
        list.addAll(responsePanel.getScripts());

        return list;
    }

    private void showSql()
    {
        try {
            showSqlDialog();
        }
        catch (Exception e) {
            Dialogs.showError(this, e, "commonui_error");
        }
    }

    /**
     * @throws Exception
     */
    private void showSqlDialog() throws Exception
    {
        List list = getSqlStatements();
        
        StringBuilder sb = new StringBuilder();
        for (Iterator it = list.iterator(); it.hasNext();) {
            String script = (String) it.next();
            // Each script is followed by a blank line, and the final trim drops the trailing one,
            // so ["A;", "B;"] becomes "A;\n\nB;".
            sb.append(script).append("\n").append("\n");
        }

        // When there are no statements, no dialog is shown.
        if (sb.length() > 0) {
            SqlViewer sqlViewer = new SqlViewer("");
            sqlViewer.setText(sb.toString().trim());
            sqlViewer.setPreferredSize(new Dimension(800, 450));

            // The dialog is owned by the main frame rather than by this panel.
            JOptionPane.showMessageDialog(MainWindow.getFrame(), sqlViewer, "SQL", JOptionPane.PLAIN_MESSAGE, null);
        }
    }

    @Override
    public boolean hasChanges()
    {
        return propertiesPanel.hasChanges() || responsePanel.hasChanges();
    }

    void updateButtons()
    {
        // All three buttons share one state: enabled only while either tab has unsaved changes.
        boolean hasChanged = hasChanges();
        
        showSqlButton.setEnabled(hasChanged);
        applyButton.setEnabled(hasChanged);
        resetButton.setEnabled(hasChanged);

    }

    /**
     * @param alert
     */
    public void setTarget(final Alert alert) throws Exception
    {
        // The target is stored before the tabs load it. If loading throws, the new target is kept
        // even though the tabs may be only partly loaded.
        this.target = alert;

        propertiesPanel.loadAlert(alert);
        responsePanel.setAlert(alert);

        updateButtons();
    }

    protected String getLineSeparator()
    {
        return "\n";
    }
    
    protected String getStatementTerminator()
    {
        return ";";
    }

    protected String prepareSql(String sql)
    {
        return sql;
    }

    protected String upperCaseSql(String sql)
    {
        // String.toUpperCase() with no argument uses the default locale's casing rules.
        return sql.toUpperCase();
    }

    protected String getIndent()
    {
        return "  ";
    }

}
