/*
 * Modal two-step dialog that shows one creation panel, picked from the connection's capabilities,
 * and then a SQL preview. Next and Back move an integer step through showStep and applyStep.
 * Leaving the creator step runs the panel's validateInput, and entering the preview fills the
 * viewer from getScript. Pressing Next on the preview runs execute, stores its result in created
 * and disposes the dialog. Step changes that throw are logged and shown, and step keeps its old
 * value because it is assigned last.
 */
package com.talnerel.createdb;

import com.talnerel.codec.Messages;
import com.talnerel.create.SqlViewer;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.BrowserTree;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainApp;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class CreateDatabaseDialog extends JDialog {
    static final int STEP_START = 0;
    static final int STEP_CREATOR = 1;
    static final int STEP_PREVIEW = 2;
    /**
     * Starts at STEP_START and is moved to STEP_CREATOR by initComponents; it records the last
     * step that applied without an exception.
     */
    protected int step = 0;
    protected CardLayout cardLayout = new CardLayout(0, 0);
    protected JPanel cardPanel;
    protected boolean created = false;

    private ServerConnection connection;
    private Database options;
    protected CreateDatabaseBasePanel contentPanel;
    protected BrowserTree workspace = null;

    protected SqlViewer previewPanel;
    protected JButton nextButton,  backButton,  cancelButton;
    protected String statusMessage = null;

    public CreateDatabaseDialog(Frame parent, ServerConnection conn, Database options) throws Exception {
        super(parent, Messages.getString("createdatabasedialog_title"), true);
        try {
            this.connection = conn;
            this.options = options;
            // The panel must exist before initComponents, because the creator card holds it.
            this.contentPanel = createPanel();
            initComponents();
            pack();
            // Replaces the packed size with the panel's preferred size, so the files panel opens
            // at 600 by 520 and the base default is 400 by 300.
            setSize(this.contentPanel.getPreferredWidth(), contentPanel.getPreferredHeight());
            setLocationRelativeTo(parent);
        } catch (Exception e) {
            // Construction errors are logged and not rethrown, so the caller still receives the
            // dialog object.
            MainApp.getLogger().log(Level.SEVERE, "Error creating object creator dialog", e);
        }
    }

    /**
     * True only after Next on the preview step ran the panel's execute and it returned true.
     */
    public boolean isCreated() {
        return created;
    }


    protected void initComponents() {
        backButton = new JButton(Messages.getString("objectcreatordialog_backbutton"));
        nextButton = new JButton(Messages.getString("objectcreatordialog_nextbutton"));
        cancelButton = new JButton(Messages.getString("objectcreatordialog_cancelbutton"));

        cardLayout = new CardLayout(0, 0);
        cardPanel = new JPanel(cardLayout);

        previewPanel = new SqlViewer(Messages.getString("commonui_preview"));

        cardPanel.add("preview", previewPanel);
        cardPanel.add("creator", contentPanel);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        JPanel row1Panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));

        buttonPanel.add(backButton);
        buttonPanel.add(nextButton);
        buttonPanel.add(cancelButton);

        JPanel bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.add(row1Panel, BorderLayout.WEST);
        bottomPanel.add(buttonPanel, BorderLayout.EAST);

        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        backButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                goBack();
            }
        });

        nextButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                goNext();
            }
        });

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(cardPanel, BorderLayout.CENTER);
        getContentPane().add(bottomPanel, BorderLayout.SOUTH);

        // Going from STEP_START to STEP_CREATOR skips validateInput, because step is not yet
        // STEP_CREATOR.
        showStep(STEP_CREATOR);
    }


    protected void goNext() {
        showStep(step + 1);
    }

    protected void goBack() {
        showStep(step - 1);
    }

    private void showStep(int value) {
        try {
            applyStep(value);
        } catch (Exception ex) {
            MainApp.getLogger().log(Level.INFO, "Error changing panel", ex);
            Dialogs.showError(this, ex, "createobjectdialog_error_next");
        }
    }

    private void applyStep(int value) throws Exception {
        // Next pressed on the preview creates the database and closes the dialog; step then
        // becomes 3, which matches no card branch below.
        if (value > this.step && this.step == STEP_PREVIEW) {
            created = executeCreate();
            dispose();
        }

        // This runs on any move away from the creator step, before the card changes, so a throw
        // keeps the user on the form.
        if (this.step == STEP_CREATOR) {
            contentPanel.validateInput();
        }

        if (value == STEP_CREATOR) {
            cardLayout.show(cardPanel, "creator");
            // Creator is the first visible step, so Back is disabled here and enabled again on the
            // preview.
            backButton.setEnabled(false);
            nextButton.setText(Messages.getString("objectcreatordialog_nextbutton"));
        } else if (value == STEP_PREVIEW) {
            previewPanel.setSql(contentPanel.getScript());
            cardLayout.show(cardPanel, "preview");
            backButton.setEnabled(true);
            // The button reads as update when the panel was given options, and as create
            // otherwise.
            if (contentPanel.hasOptions()) {
                nextButton.setText(Messages.getString("exportdialog_updatebutton"));
            } else {
                nextButton.setText(Messages.getString("exportdialog_createbutton"));
            }
        }

        this.step = value;
    }

    private boolean executeCreate() throws Exception {
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            return contentPanel.execute();
        } catch (Exception e) {
            throw e;
        } finally {
            // Runs in finally, so the cursor is restored even when execute throws; the exception
            // then reaches showStep, which shows it.
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    private CreateDatabaseBasePanel createPanel() throws Exception {
        // The first matching capability wins, so a connection that both uses files and uses
        // devices gets the files panel. Null is returned when no check matches.
        if (this.connection.isCreateDatabaseDefault()) {
            return new CreateDatabaseDefaultPanel(this.connection, this.options);
        } else if (this.connection.usesDatabaseFiles()) {
            return new CreateDatabaseFilesPanel(this.connection, this.options);
        } else if (this.connection.usesDatabaseDevices()) {
            return new CreateDatabaseSizedPanel(this.connection, this.options);
        } else if (this.connection.usesCatalogs()) {
            return new CreateCatalogPanel(this.connection, this.options);
        } else if (this.connection.supportsCreateDatabase()) {
            return new CreateDatabasePanel(this.connection, this.options);
        } else {
            return null;
        }
    }
}
