/*
 * Modal dialog for adding or editing one job step. The constructor builds the form, fills it from
 * the given step and the list of all steps, then registers with the window manager. Edits to the
 * name and retry fields, and type changes, call notifyChanged on the JobStepsPanel unless
 * ignoreChanges is set. OK validates the input, writes the values back into the same JobStep
 * object, has the parameters panel apply its part, sets saved and closes. Cancel and Escape close
 * without writing, so callers read isSaved to tell the outcomes apart.
 */
package com.talnerel.agent;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.hsqldb.jobs.StepType;
import com.talnerel.hsqldb.JobStep;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.enums.JobStepAction;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainApp;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@SuppressWarnings({ "serial", "unchecked", "rawtypes" })
public class JobStepEditorDialog extends JDialog {
	private boolean adding;
	// When true, the document listeners and onTypeChanged skip notifying changeListener.
	private boolean ignoreChanges = false;
	// Queried once in buildLayout for the list of step types offered in typeCombo.
	private ServerConnection stepTypeProvider;

	protected JTextField nameField;
	protected JTextField retryIntervalField;
	protected JTextField retryAttemptsField;

	private JobStepDefinitionPanel parametersPanel;
	private JComboBox typeCombo;
	private JComboBox onSuccessCombo;
	private JComboBox onFailureCombo;
	private JComboBox onSuccessStepCombo;
	private JComboBox onFailureStepCombo;
	// Receives notifyChanged whenever a field or the step type is edited.
	private JobStepsPanel changeListener;

	protected JButton okButton;
	protected JButton cancelButton;
	// The step being edited; save mutates this object in place rather than creating a new one.
	protected JobStep jobStep;
	// Becomes true only after save passes validation and every setter runs without throwing.
	protected boolean saved = false;

	// Any exception while building or populating is logged and swallowed, so the caller still gets
	// a dialog object even if part of it was not set up.
	public JobStepEditorDialog(Frame frame, boolean newStep, JobStepsPanel listener, ServerConnection connection, JobStep step, List allSteps) {
		super(frame, newStep ? Messages.getString("sqlserveragent_job_step_add_title")
				: Messages.getString("sqlserveragent_job_step_edit_title"), true);
		try {
			stepTypeProvider = connection;
			adding = newStep;
			changeListener = listener;
			// buildLayout must run before populate, because populate writes into the fields and
			// combos that buildLayout creates.
			buildLayout();
			pack();
			populate(step, allSteps);

			// Registered under the key "editjobstep"; save and window closing unregister with the
			// same key.
			AppContext.getInstance().getWindowManager().register(this, "editjobstep", 0.7, frame);
		} catch (Exception e) {
			MainApp.getLogger().log(Level.SEVERE, "Error creating job step editor dialog", e);
		}
	}

	// One GridBagConstraints is reused for every component. gridwidth 1 places a label or cell,
	// and REMAINDER ends the row, so each label and field pair forms one row.
	protected void buildLayout() throws Exception {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1;
		gbc.weighty = 0.01;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 2, 2);

		JPanel mainPanel = new JPanel(new GridBagLayout());
		mainPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));

		gbc.gridwidth = 1;
		// name
		nameField = new JTextField();
		mainPanel.add(new JLabel(Messages.getString("commonui_name")), gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(nameField, gbc);
		nameField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void insertUpdate(DocumentEvent e) {

				if (ignoreChanges) {
					return;
				}
				changeListener.notifyChanged();

			}

			@Override
			public void removeUpdate(DocumentEvent e) {

				if (ignoreChanges) {
					return;
				}
				changeListener.notifyChanged();

			}

			@Override
			public void changedUpdate(DocumentEvent e) {

				if (ignoreChanges) {
					return;
				}
				changeListener.notifyChanged();

			}
		});

		// The target-step combo is created before the on-success row so it can be added as that
		// row's third cell, after the action combo.
		onSuccessStepCombo = new JComboBox();
		// on success
		gbc.gridwidth = 1;
		onSuccessCombo = new JComboBox();
		onSuccessCombo.addItem(JobStepAction.GOTO_NEXT);
		onSuccessCombo.addItem(JobStepAction.GOTO_SPECIFIED);
		onSuccessCombo.addItem(JobStepAction.QUIT_REPORTING_FAILURE);
		onSuccessCombo.addItem(JobStepAction.QUIT_REPORTING_SUCCESS);
		mainPanel.add(new JLabel(Messages.getString("sqlserveragent_job_step_on_success")), gbc);
		mainPanel.add(onSuccessCombo, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(onSuccessStepCombo, gbc);
		// on failure

		onFailureStepCombo = new JComboBox();
		gbc.gridwidth = 1;
		onFailureCombo = new JComboBox();
		onFailureCombo.addItem(JobStepAction.GOTO_NEXT);
		onFailureCombo.addItem(JobStepAction.GOTO_SPECIFIED);
		onFailureCombo.addItem(JobStepAction.QUIT_REPORTING_FAILURE);
		onFailureCombo.addItem(JobStepAction.QUIT_REPORTING_SUCCESS);
		mainPanel.add(new JLabel(Messages.getString("sqlserveragent_job_step_on_failure")), gbc);
		mainPanel.add(onFailureCombo, gbc);

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(onFailureStepCombo, gbc);

		// retry attempts
		gbc.gridwidth = 1;

		retryAttemptsField = new JTextField();
		mainPanel.add(new JLabel(Messages.getString("sqlserveragent_job_step_retry_attempts")), gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(retryAttemptsField, gbc);
		retryAttemptsField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void insertUpdate(DocumentEvent e) {

				if (ignoreChanges) {
					return;
				}
				changeListener.notifyChanged();

			}

			@Override
			public void removeUpdate(DocumentEvent e) {

				if (ignoreChanges) {
					return;
				}
				changeListener.notifyChanged();

			}

			@Override
			public void changedUpdate(DocumentEvent e) {

				if (ignoreChanges) {
					return;
				}
				changeListener.notifyChanged();

			}
		});

		// retry interval
		gbc.gridwidth = 1;

		retryIntervalField = new JTextField();
		mainPanel.add(new JLabel(Messages.getString("sqlserveragent_job_step_retry_interval")), gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(retryIntervalField, gbc);
		retryIntervalField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void insertUpdate(DocumentEvent e) {

				if (ignoreChanges) {
					return;
				}
				changeListener.notifyChanged();

			}

			@Override
			public void removeUpdate(DocumentEvent e) {

				if (ignoreChanges) {
					return;
				}
				changeListener.notifyChanged();

			}

			@Override
			public void changedUpdate(DocumentEvent e) {

				if (ignoreChanges) {
					return;
				}
				changeListener.notifyChanged();

			}
		});

		typeCombo = new ItemComboBox();

		gbc.gridwidth = 1;
		// type
		mainPanel.add(new JLabel(Messages.getString("commonui_type")), gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(typeCombo, gbc);

		// add types
		List stepTypes = stepTypeProvider.getStepTypes(false);
		// Items are added before typeCombo gets its action listener, so filling the combo does not
		// trigger onTypeChanged.
		for (Object object : stepTypes) {
			StepType st = (StepType) object;
			typeCombo.addItem(st);
		}

		parametersPanel = new JobStepDefinitionPanel();

		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		okButton = new JButton(Messages.getString("commonui_ok"));
		cancelButton = new JButton(Messages.getString("commonui_cancel"));
		cancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				dispose();
			}

		});
		okButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				save();
			}

		});
		buttonsPanel.add(okButton);
		buttonsPanel.add(cancelButton);

		// Dialog rows, top to bottom: the general panel, the parameters panel, a filler label
		// whose weighty of 1.0 takes up spare height, a separator and the buttons.
		setLayout(new GridBagLayout());
		add(mainPanel, gbc);
		gbc.fill = GridBagConstraints.BOTH;

		gbc.weighty = 0.2;
		add(parametersPanel, gbc);
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;

		add(new JLabel("  "), gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 0.01;
		add(new JSeparator(JSeparator.HORIZONTAL), gbc);
		add(buttonsPanel, gbc);

		// Escape closes the dialog the same way Cancel does, without saving.
		getRootPane().registerKeyboardAction(new ActionListener() {

			public void actionPerformed(ActionEvent actionEvent) {

				dispose();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Registered after the items are added. populate's setSelectedItem on this combo still
		// fires it and reaches onTypeChanged.
		typeCombo.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				onTypeChanged();
			}

		});

		addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent e) {

				unregisterDialog();
			}

		});
		// Each action combo re-runs updateTargetsEnabled, so its target-step combo tracks the
		// selected action.
		onSuccessCombo.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				updateTargetsEnabled();
			}

		});
		onFailureCombo.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				updateTargetsEnabled();
			}

		});

	}

	// A target combo is enabled only when its action is GOTO_SPECIFIED. For example, on success
	// GOTO_NEXT with on failure GOTO_SPECIFIED leaves only onFailureStepCombo enabled.
	private void updateTargetsEnabled() {

		onFailureStepCombo.setEnabled(JobStepAction.GOTO_SPECIFIED.equals(onFailureCombo.getSelectedItem()));
		onSuccessStepCombo.setEnabled(JobStepAction.GOTO_SPECIFIED.equals(onSuccessCombo.getSelectedItem()));

	}

	// Copies the step into the form and fills both target combos with allSteps, selecting the
	// current target where one applies.
	private void populate(JobStep js, List allSteps) throws Exception {

		// Assigned first because setting typeCombo's selection below fires onTypeChanged, which
		// passes jobStep to the parameters panel.
		jobStep = js;
		nameField.setText(js.getName());
		onSuccessCombo.setSelectedItem(js.getOnSuccessAction());
		onFailureCombo.setSelectedItem(js.getOnFailureAction());
		typeCombo.setSelectedItem(js.getStepType());
		retryAttemptsField.setText(js.getRetryAttempts() + "");
		retryIntervalField.setText(js.getRetryInterval() + "");
		parametersPanel.setJobStep(js);
		// Clearing both combos first makes each one hold exactly the entries of allSteps.
		onSuccessStepCombo.removeAllItems();
		onFailureStepCombo.removeAllItems();
		JobStep onS = null;
		JobStep onF = null;
		for (Object object : allSteps) {
			JobStep aStep = (JobStep) object;
			onSuccessStepCombo.addItem(aStep);
			onFailureStepCombo.addItem(aStep);
			// A target is picked only when the action is GOTO_SPECIFIED and a step with the stored
			// id is in allSteps. Otherwise the combo keeps the default selection it got from
			// addItem.
			if (JobStepAction.GOTO_SPECIFIED.equals(js.getOnSuccessAction()) && js.getOnSuccessStepId() == aStep.getId()) {
				onS = aStep;
			}
			if (JobStepAction.GOTO_SPECIFIED.equals(js.getOnFailureAction()) && js.getOnFailureStepId() == aStep.getId()) {
				onF = aStep;
			}
		}
		if (null != onS) {
			onSuccessStepCombo.setSelectedItem(onS);
		}
		if (null != onF) {
			onFailureStepCombo.setSelectedItem(onF);
		}
		// Called last so the enabled state matches the actions selected above.
		updateTargetsEnabled();

	}

	private void save() {

		try {
			// All three checks run before any setter, so a rejected entry leaves jobStep untouched
			// and the dialog stays open with the error shown.
			if (StringUtils.isBlank(nameField.getText())) {
				throw new Exception(Messages.getString("sqlserveragent_job_step_no_name"));
			}
			if (!StringUtils.isInteger(retryAttemptsField.getText())) {
				throw new Exception(Messages.getString("sqlserveragent_job_step_invalid_attempt_count"));
			}
			if (!StringUtils.isInteger(retryIntervalField.getText())) {
				throw new Exception(Messages.getString("sqlserveragent_job_step_invalid_interval"));
			}
			jobStep.setName(nameField.getText());
			jobStep.setOnFailureAction((JobStepAction) onFailureCombo.getSelectedItem());
			jobStep.setOnSuccessAction((JobStepAction) onSuccessCombo.getSelectedItem());

			jobStep.setStepType((StepType) typeCombo.getSelectedItem());
			// The check above is applied to the raw text, but the value parsed here goes through
			// cleanNumber first.
			jobStep.setRetryAttempts(Integer.parseInt(StringUtils.cleanNumber(retryAttemptsField.getText())));
			jobStep.setRetryInterval(Integer.parseInt(StringUtils.cleanNumber(retryIntervalField.getText())));
			// Target ids are written only for GOTO_SPECIFIED, so any other action leaves the
			// step's stored target id unchanged. If the target combo has no selection, getId fails
			// and the catch below reports it.
			if (jobStep.getOnFailureAction().equals(JobStepAction.GOTO_SPECIFIED)) {
				jobStep.setOnFailureStepId(((JobStep) onFailureStepCombo.getSelectedItem()).getId());
			}
			if (jobStep.getOnSuccessAction().equals(JobStepAction.GOTO_SPECIFIED)) {
				jobStep.setOnSuccessStepId(((JobStep) onSuccessStepCombo.getSelectedItem()).getId());
			}
			// Runs after the general fields are set. A failure here is reported, but the values
			// already written to jobStep stay in place.
			parametersPanel.apply();
			saved = true;
			unregisterDialog();
			this.dispose();
		} catch (Exception e) {
			MainApp.getLogger().log(Level.SEVERE, "Exception", e);
			Dialogs.showError(JobStepEditorDialog.this, e, "commonui_error");
		}

	}

	// Lets the caller tell a completed OK apart from Cancel, Escape or closing the window.
	public boolean isSaved() {

		return saved;
	}

	// Resets the parameters panel to the edited step, then switches it to the newly selected type
	// and reports the change. Errors are logged and shown, and the dialog stays open.
	private void onTypeChanged() {

		try {
			if (!ignoreChanges) {
				parametersPanel.setJobStep(jobStep);
				StepType saveTo = getSelectedType();
				parametersPanel.setStepType(saveTo);
				changeListener.notifyChanged();
			}
		} catch (Exception e) {
			MainApp.getLogger().log(Level.SEVERE, "Error changing job step type", e);
			Dialogs.showError(JobStepEditorDialog.this, e, "commonui_error");
		}

	}

	public StepType getSelectedType() {

		return (StepType) typeCombo.getSelectedItem();
	}

	private void unregisterDialog() {

		AppContext.getInstance().getWindowManager().unregister("editjobstep", this);
	}

}
