/*
 * Runs a three-step wizard in one modal dialog: choose objects and options, preview the generated
 * SQL, then compile and show the results. The step panels sit in a CardLayout, and Next and Back
 * move currentStep by one through goToStep. Entering the preview from the objects step generates a
 * script per object and sorts them into compileList by dependencies; entering results compiles
 * that list in that order. Both jobs run inside a ProgressDialog. The worker threads and the
 * dialog share scriptsByObject, compileList, results and compileError, which are reset before each
 * run.
 */
package com.talnerel.ui.recompile;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.CompileOptions;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.panels.TabbedPane;
import com.talnerel.create.SqlViewer;
import com.talnerel.hsqldb.CompileOutcome;
import com.talnerel.hsqldb.DatabaseElement;
import com.talnerel.hsqldb.DatabaseObject;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainApp;
import com.talnerel.ui.progress.ProgressDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Dialog that recompiles the selected database objects.
 */
public class RecompileObjectsDialog extends JDialog {
    /**
     * Step numbers are consecutive, so next and previous are plain plus and minus one; STEP_START
     * is only the value before the first step is shown.
     */
    static final int STEP_START = 0;
    static final int STEP_OBJECTS = 1;
    static final int STEP_PREVIEW = 2;
    static final int STEP_RESULTS = 3;

    static final String DIALOG_ID = "recompileobjects";

    final static String title = Messages.get("recompileobjectsdialog_title");
    
    protected Frame ownerFrame;
    protected CardLayout cardLayout = new CardLayout(0,0);
    protected JPanel cardPanel;
    protected int currentStep = STEP_START;

    protected List selectedObjects;
    protected ServerConnection connection;
    protected ObjectSelectionPanel objectPanel;
    protected CompileOptionsPanel optionsPanel;
    protected SqlViewer previewPanel;
    protected ResultsPanel resultsPanel;

    /**
     * Script text keyed by object, filled by generateScripts and read again by compileObjects.
     */
    protected Map scriptsByObject;
    /**
     * CompileResults from the latest compile run, cleared at the start of each run.
     */
    protected List results = new ArrayList();
    protected List compileList = new ArrayList(); // used & filled by thread created in generateScripts()
    /**
     * Set by the script worker when generation fails and checked after the progress dialog
     * returns.
     */
    protected Exception compileError = null;

    protected JButton backButton;  
    protected JButton nextButton;
    protected JButton cancelButton;

    /**
     * Failures while building the dialog are logged, not rethrown, so the caller still receives
     * the dialog.
     */
    public RecompileObjectsDialog(Frame owner, ServerConnection connection, List selectedItems) throws Exception {
        super(owner, title, true);
        try {
            this.connection = connection;
            this.ownerFrame = owner;
            this.selectedObjects = selectedItems;
            buildUi();
            pack();

            AppContext ac = AppContext.getInstance();
            // Registered under DIALOG_ID; the close and cancel handlers unregister under the same
            // id.
            ac.getDialogManager().register (this, DIALOG_ID, 0.70, owner);
        } catch (Exception ex) {
            MainApp.getLogger().log(Level.SEVERE, "Error creating recompile objects dialog", ex);
        }
    }

    protected void buildUi() {
        cardLayout = new CardLayout(0,0);
        cardPanel = new JPanel(cardLayout);  

        // object panel
        JPanel panelContainer = new JPanel(new BorderLayout());
        TabbedPane t = new TabbedPane();
        optionsPanel = new CompileOptionsPanel(connection);
        objectPanel = new ObjectSelectionPanel(ownerFrame, selectedObjects);                
        t.add(Messages.get("commonui_objects"), objectPanel);
        t.add(Messages.get("commonui_options"), optionsPanel);
        panelContainer.add(t, BorderLayout.CENTER);
        cardPanel.add("object", panelContainer);      

        // preview panel
        previewPanel = new SqlViewer(Messages.get("commonui_preview"));
        cardPanel.add("preview", previewPanel);
        
        // results panel
        resultsPanel = new ResultsPanel();
        cardPanel.add("results", resultsPanel);
        
        // build buttons panel
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        // This empty local panel shadows the optionsPanel field, which still holds the
        // CompileOptionsPanel used by showStep.
        JPanel optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
        backButton = new JButton(Messages.get("objectcreatordialog_backbutton"));
        nextButton = new JButton(Messages.get("objectcreatordialog_nextbutton"));  
        cancelButton = new JButton(Messages.get("objectcreatordialog_cancelbutton"));

        buttonPanel.add(backButton); buttonPanel.add(nextButton); buttonPanel.add(cancelButton);
        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(optionsPanel, BorderLayout.WEST);
        bottomPanel.add(buttonPanel, BorderLayout.EAST);

        // Escape closes the dialog from anywhere in the window.
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        } , KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);  

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                AppContext.getInstance().getDialogManager().unregister (DIALOG_ID, RecompileObjectsDialog.this);
            }
        });

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                AppContext.getInstance().getDialogManager().unregister (DIALOG_ID, RecompileObjectsDialog.this); 
                dispose();
            }
        });
       
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                previousStep();
            }
        });

        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                nextStep();
            }
        });
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(cardPanel, BorderLayout.CENTER);
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        
        // Shows the objects step first; Back is disabled there, so previousStep is not reached
        // from STEP_OBJECTS through the button.
        goToStep(STEP_OBJECTS);

    }

    /**
     * Go to next step
     */
    protected void nextStep() {
        goToStep(currentStep+1);
    }

    /**
     * Go to previous step
     */
    protected void previousStep() {
        goToStep(currentStep-1);
    }

    /**
     * Catches Throwable so that any failure, including the "select at least one" and cancel
     * exceptions, becomes an error message. currentStep is assigned only at the end of showStep,
     * so the dialog stays on its current step when a step fails.
     */
    private void goToStep(int stepNr) {
        try {
                showStep(stepNr);
        } catch (Throwable e) {
            MainApp.getLogger().log(Level.SEVERE, "Exception", e);
            MainApp.getLogger().log(Level.INFO, "Error changing panel", e);
            Dialogs.showError(this, e, "createobjectdialog_error_next");
        }
    }
    
    /**
     * Show panel of requested step.
     */
    private void showStep(int next) throws Throwable {

        if (next == STEP_OBJECTS) {
            setTitle(title + " - " + Messages.get("recompileobjectsdialog_select_objects"));
            cardLayout.show(cardPanel, "object");
            // enable/disable navigation buttons
            backButton.setEnabled(false);
            nextButton.setEnabled(true);
            nextButton.setText(Messages.get("objectcreatordialog_nextbutton"));

        } else if (next == STEP_PREVIEW) {
            // Scripts are rebuilt only when coming from the objects step. Going back from results
            // to the preview reuses the text already shown.
            if (currentStep == STEP_OBJECTS) {
                if (objectPanel.getSelectedObjects().size() < 1)
                    throw Messages.createException("recompileobjectsdialog_select_at_least_one_object");
                        
                // Applies the panel's values before the options and overrides are read for script
                // generation.
                optionsPanel.apply();
                List objects = generateScripts(optionsPanel.getOverrides());
                StringBuilder sb = new StringBuilder();
                // Walks the dependency-sorted list returned, so the preview shows the scripts in
                // compile order.
                for (Iterator i=objects.iterator(); i.hasNext();) {
                    DatabaseObject object = (DatabaseObject) i.next();
                    String script = (String)scriptsByObject.get(object);
                    sb.append(script).append("\n");
                }                
                previewPanel.setText(StringUtils.normalize(sb.toString()));
            }
            
            // set title
            setTitle(title + " - " + Messages.get("commonui_preview"));

            // show this panel
            cardLayout.show(cardPanel, "preview");
            // enable/disable navigation buttons
            backButton.setEnabled(true);
            nextButton.setEnabled(true);
            nextButton.setText(Messages.get("commonui_compile"));

        } else if (next == STEP_RESULTS) {
            // Compiles every time this step is entered, including Back to the preview and then
            // Compile again. If the run is cancelled, the exception skips the lines below and the
            // dialog stays on the preview.
            compileObjects();
            resultsPanel.showResults(results);
            // set title
            setTitle(title + " - " + Messages.get("commonui_results"));
            // show this panel
            cardLayout.show(cardPanel, "results");
            // enable/disable navigation buttons
            backButton.setEnabled(true);
            nextButton.setEnabled(false);                    
        }
        currentStep = next;
    }
    
    
    /**
     * The worker generates one script per selected object, records it in scriptsByObject and
     * appends the object to compileList, then sorts that list by dependencies. A failed sort is
     * logged and keeps selection order; a failed generation is stored in compileError. Afterwards
     * a stored error is rethrown, or an unsuccessful run throws either its result text or a
     * cancelled message. Otherwise a copy of compileList is returned.
     */
    private List generateScripts(final Map overrides) throws Exception {
        final java.util.List objects = objectPanel.getSelectedObjects();
        final CompileOptions options = optionsPanel.getOptions();
        final ProgressDialog d = new ProgressDialog(this, Messages.get("recompileobjectsdialog_generating_script"), Messages.get("recompileobjectsdialog_analyzing_dependencies"));
        scriptsByObject = new HashMap();

        Runnable r = new Runnable() {
        public void run() {
            try {
                for (Iterator j = objects.iterator(); j.hasNext();) {
                        DatabaseObject object = (DatabaseObject) j.next();
                        scriptsByObject.put(object, object.generateScript(options, overrides));
                        compileList.add(object);
                    }
                    try {
                        connection.sortByDependencies(compileList);
                    } catch (Exception ex) {
                        MainApp.getLogger().log(Level.SEVERE, "Error dependency sorting compilation list", ex);
                    }
            } catch (Exception e) {
                compileError = e;
            }
        }};

        // compileList and compileError are fields reused across visits, so they are reset before
        // the worker starts.
        compileError = null;
        compileList.clear();
        d.run(r);

        if (compileError != null || !d.isSuccessful()) {
            if (d.getResult() != null || compileError != null)
                throw compileError != null ? compileError : new Exception(d.getResult());
            throw new Exception(Messages.get("commonui_operation_cancelled"));
        } else {
            List result = new ArrayList();
            for (Iterator i=compileList.iterator();i.hasNext();) {
                result.add((DatabaseObject)(DatabaseElement)i.next());
            }
            return result;
        }
    }

    /**
     * For each object in compileList, update reports progress, and a true return ends the loop.
     * Otherwise the object's script is prepared and compiled, the object is reset, and the outcome
     * is recorded. An exception is recorded as an error result and the loop moves on, so one
     * failing object does not stop the rest.
     */
    private void compileObjects() throws Exception {
        final ProgressDialog d = new ProgressDialog(this, Messages.get("recompileobjectsdialog_compiling"), Messages.get("recompileobjectsdialog_compiling"));

        Runnable r = new Runnable() {
        public void run() {
            java.util.List objects = compileList;
            for (Iterator j = objects.iterator(); j.hasNext();) {
                DatabaseObject object = (DatabaseObject) j.next();
                String script = (String)scriptsByObject.get(object);
                try {
                    if (!d.update(objects.size(),Messages.get("recompileobjectsdialog_compiling") + ": " + object.getName())) {
                        CompileOutcome result = object.compile(SqlGenerator.prepare(script));
                        object.resetAfterCompile();
                        results.add(new CompileResult(object,result));
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    results.add(new CompileResult(object,e));
                }
            }
        }};

        results.clear();
        d.run(r);

        // Only an unsuccessful run with no result counts as cancelled; an unsuccessful run that
        // has a result falls through, and the results gathered so far are shown.
        if (!d.isSuccessful() && d.getResult()==null) {
            throw new Exception(Messages.get("commonui_operation_cancelled"));
        }

    }


}
