/*
 * Edits a job schedule in three sections. Frequency is either a numbered day of every n months, or
 * an ordinal weekday or day kind of every n months. The daily part is either one time, or a repeat
 * every n hours or minutes between a start and end time. Duration is a start date and an optional
 * end date. readSchedule copies a JobSchedule's integer codes into the controls. writeSchedule
 * checks the enabled text fields and converts the controls back into those codes. The shared
 * updating flag keeps the listeners from recomputing enabled states while readSchedule sets
 * controls, and updateEnabledStates runs once afterward.
 */
package com.talnerel.jobschedule;

import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.hsqldb.model.JobSchedule;
import com.talnerel.ui.MainApp;
import com.talnerel.ui.widgets.DatePicker;
import com.talnerel.ui.widgets.TimePicker;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class SchedulePanel extends JPanel {
	/**
	 * These localized labels are both combo items and the values writeSchedule and readSchedule
	 * compare against. Each must therefore be distinct for the mapping to codes to hold.
	 */
	private static final String hoursOption = Messages.getString("commonui_hours_opt");
	private static final String minutesOption = Messages.getString("commonui_minutes_opt");
	
	private static final String monday = Messages.getString("commonui_monday");
	private static final String tuesday = Messages.getString("commonui_tuesday");
	private static final String wednesday = Messages.getString("commonui_wednesday");
	private static final String thursday = Messages.getString("commonui_thursday");
	private static final String friday = Messages.getString("commonui_friday");
	private static final String saturday = Messages.getString("commonui_saturday");
	private static final String sunday = Messages.getString("commonui_sunday");
	private static final String dayOption = Messages.getString("sqlserveragent_job_step_schedule_day");
	private static final String weekdayOption = Messages.getString("sqlserveragent_job_step_schedule_weekday");
	private static final String weekendDayOption = Messages.getString("sqlserveragent_job_step_schedule_weekendday");

	private static final String first = Messages.getString("commonui_first");
	private static final String second = Messages.getString("commonui_second");
	private static final String third = Messages.getString("commonui_third");
	private static final String fourth = Messages.getString("commonui_fourth");
	private static final String last = Messages.getString("commonui_last");	
	
	
	/**
	 * While true, every listener skips updateEnabledStates; readSchedule sets it around its
	 * control updates and calls updateEnabledStates itself at the end.
	 */
	private boolean updating = false;

	/**
	 * The schedule being edited.
	 */
	private JobSchedule currentStep = null;
	
	/**
	 * Text that represents the day field.
	 */
	private JTextField dayField;
	
	/**
	 * Text that represents the month field.
	 */
	private JTextField monthField;

	/**
	 * The day radio.
	 */
	private JRadioButton dayRadio;
	
	/**
	 * The repeats radio.
	 */
	private JRadioButton repeatsRadio;
	
	/**
	 * The week ordinal combo.
	 */
	private JComboBox weekOrdinalCombo;
	
	/**
	 * The weekday combo.
	 */
	private JComboBox weekdayCombo;
	
	/**
	 * The repeat month field.
	 */
	private JTextField repeatMonthField;
	
	/**
	 * The radio for occurs once.
	 */

	private JRadioButton occursOnceRadio;
	
	/**
	 * The radio for occurs repeatedly.
	 */
	private JRadioButton occursEveryRadio;
	
	/**
	 * The time for occurs once
	 */
	private TimePicker onceTime;
	
	/**
	 * The field holding values for occurs every x hours, minutes.
	 */
	private JTextField occursEveryField;
	
	/**
	 * Combo for hours/minutes for occurs every.
	 */
	private JComboBox occursEveryUnit;
	
	/**
	 * The time picker for occurs every start at
	 */
	private TimePicker startTime;
	
	/**
	 * The time picker for occurs every end at
	 */
	private TimePicker endTime;
	
	/**
	 * The start date field.
	 */
	private DatePicker startDate;
	

	/**
	 * The end date field.
	 */
	private DatePicker endDate;
	
	/**
	 * The end date check box.
	 */
	private JCheckBox specifyEndDate;
	
	/**
	 * Builds all sections with one shared GridBagConstraints whose gridwidth switches between 1
	 * and REMAINDER to end each row. It registers the listeners last and never calls
	 * updateEnabledStates, so every control starts enabled until readSchedule runs.
	 */
	public SchedulePanel() {
		GridBagConstraints c = new GridBagConstraints();

		c.weightx = 1.0;
		c.weighty = 0.01;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2,2,2,2);
				
		JPanel freqPanel = new JPanel(new GridBagLayout()); 
		// The group allows at most one frequency mode; neither radio is selected until
		// readSchedule sets one.
		ButtonGroup freqGroup = new ButtonGroup();
		dayRadio = new JRadioButton(Messages.getString("commonui_day"));
		repeatsRadio = new JRadioButton(Messages.getString("sqlserveragent_job_step_schedule_repeats"));
		freqGroup.add(dayRadio);
		freqGroup.add(repeatsRadio);

		weekOrdinalCombo = new JComboBox();
		weekdayCombo = new JComboBox();
		repeatMonthField = new JTextField();
		
		// schedule frequency
		freqPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_frequency")));
		dayField = new JTextField();
		monthField = new JTextField();
		
		c.gridwidth = GridBagConstraints.REMAINDER;
		freqPanel.add(dayRadio, c);
		c.gridwidth = 1;
		// Blank labels in the first column indent the controls under each radio.
		freqPanel.add(new JLabel(""), c);
		freqPanel.add(dayField, c);
		freqPanel.add(new JLabel(Messages.getString("sqlserveragent_job_step_schedule_of_every"), JLabel.CENTER), c);
		freqPanel.add(monthField, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		freqPanel.add(new JLabel(Messages.getString("commonui_months_opt")), c);
		freqPanel.add(repeatsRadio, c);
		c.gridwidth = 1;
		freqPanel.add(new JLabel(""), c);
		freqPanel.add(weekOrdinalCombo, c);
		freqPanel.add(weekdayCombo, c);
		freqPanel.add(new JLabel(Messages.getString("sqlserveragent_job_step_schedule_of_every"), JLabel.CENTER), c);
		freqPanel.add(repeatMonthField, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		freqPanel.add(new JLabel(Messages.getString("commonui_months_opt")), c);

		
		c.gridwidth = GridBagConstraints.REMAINDER;
		freqPanel.add(new JSeparator(JSeparator.HORIZONTAL), c);

		// Ordinals are added first to last; writeSchedule encodes them as 1, 2, 4, 8 and 16.
		weekOrdinalCombo.addItem(first);
		weekOrdinalCombo.addItem(second);
		weekOrdinalCombo.addItem(third);
		weekOrdinalCombo.addItem(fourth);
		weekOrdinalCombo.addItem(last);
		
		// The list starts at Monday, but writeSchedule numbers the days from Sunday = 1 to
		// Saturday = 7, then 8, 9 and 10 for the three day-kind options, so list order and codes
		// differ.
		weekdayCombo.addItem(monday);
		weekdayCombo.addItem(tuesday);
		weekdayCombo.addItem(wednesday);
		weekdayCombo.addItem(thursday);
		weekdayCombo.addItem(friday);
		weekdayCombo.addItem(saturday);
		weekdayCombo.addItem(sunday);
		weekdayCombo.addItem(dayOption);
		weekdayCombo.addItem(weekdayOption);
		weekdayCombo.addItem(weekendDayOption);
		
		// daily frequency
		occursOnceRadio = new JRadioButton(Messages.getString("sqlserveragent_job_step_schedule_occurs_once"));
		onceTime = new TimePicker();
		
		freqPanel.add(occursOnceRadio, c);
		c.gridwidth = 1;
		freqPanel.add(new JLabel(" "), c);
		freqPanel.add(onceTime, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		freqPanel.add(new JLabel(onceTime.getFormatHint()), c);
		
		occursEveryRadio = new JRadioButton(Messages.getString("sqlserveragent_job_step_schedule_occurs_every"));
		occursEveryField = new JTextField();
		occursEveryUnit = new JComboBox();
		startTime = new TimePicker();
		endTime = new TimePicker();
		
		freqPanel.add(occursEveryRadio, c);
		c.gridwidth = 1;
		freqPanel.add(new JLabel(" "), c);
		freqPanel.add(occursEveryField, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		freqPanel.add(occursEveryUnit, c);
		
		c.gridwidth = 1;
		freqPanel.add(new JLabel(" "), c);
		freqPanel.add(new JLabel(Messages.getString("sqlserveragent_job_step_schedule_start_at") + startTime.getFormatHint()), c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		freqPanel.add(startTime, c);
		
		c.gridwidth = 1;
		freqPanel.add(new JLabel(" "), c);
		freqPanel.add(new JLabel(Messages.getString("sqlserveragent_job_step_schedule_end_at") + endTime.getFormatHint()), c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		freqPanel.add(endTime, c);

		// writeSchedule turns the hours item into subday type 8 and any other item into 4.
		occursEveryUnit.addItem(hoursOption);
		occursEveryUnit.addItem(minutesOption);
		// A separate group from freqGroup so the daily choice is independent of the frequency
		// choice.
		ButtonGroup dayGroup = new ButtonGroup();
		dayGroup.add(occursOnceRadio);
		dayGroup.add(occursEveryRadio);

		// duration
		JPanel durPanel = new JPanel(new GridBagLayout());
		durPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_duration")));
		c.gridwidth = 1;
		
		startDate = new DatePicker();
		endDate = new DatePicker();
		specifyEndDate = new JCheckBox(Messages.getString("sqlserveragent_job_step_schedule_specify_end_date") + endDate.getFormatHint());
		durPanel.add(new JLabel(Messages.getString("sqlserveragent_job_step_schedule_start_date") + startDate.getFormatHint()), c);
		durPanel.add(startDate, c);
		durPanel.add(new JLabel(" "), c);
		durPanel.add(specifyEndDate, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		durPanel.add(endDate, c);

		// The two sections keep their natural height, and the empty label with weighty 1.0 takes
		// the spare vertical space so they stay at the top.
		setLayout(new GridBagLayout());
		add(freqPanel, c);
		add(durPanel, c);
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1.0;
		add(new JLabel(), c);	
	
		// Each toggle re-runs updateEnabledStates, which also decides which fields writeSchedule
		// validates.
		specifyEndDate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(!updating) {
					updateEnabledStates();
				}
			}
		});

		dayRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(!updating) {
					updateEnabledStates();
				}
			}
		});
		
		repeatsRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(!updating) {
					updateEnabledStates();
				}
			}
		});

		occursEveryRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(!updating) {
					updateEnabledStates();
				}
			}
		});

		occursOnceRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(!updating) {
					updateEnabledStates();
				}
			}
		});

	}
	
	/**
	 * Populate a JobSchedule with the current information in this panel.
	 * @param schedule The schedule to populate.
	 * @throws Exception Thrown if any of the fields are invalid.
	 */
	public void writeSchedule(JobSchedule schedule) throws Exception {
		// Only enabled fields are checked, so non-numeric text left in the unused mode's fields
		// does not block a save. All checks run before any setter, so a failure leaves the
		// schedule unchanged.
		if(occursEveryField.isEnabled() && !StringUtils.isNumeric(occursEveryField.getText())) {
			throw new Exception(Messages.getString("sqlserveragent_job_schedule_invalid_occurs_every"));
		}
		if(dayField.isEnabled() && !StringUtils.isNumeric(dayField.getText())) {
			throw new Exception(Messages.getString("sqlserveragent_job_schedule_invalid_day_field"));
		}
		if(monthField.isEnabled() && !StringUtils.isNumeric(monthField.getText())) {
			throw new Exception(Messages.getString("sqlserveragent_job_schedule_invalid_month_field"));
		}
		if(repeatMonthField.isEnabled() && !StringUtils.isNumeric(repeatMonthField.getText())) {
			throw new Exception(Messages.getString("sqlserveragent_job_schedule_invalid_month_field"));
		}
		
		// set frequency
		if(dayRadio.isSelected()) {
			// Day mode writes type 16, the day number as interval and the month count as
			// recurrence factor. For example, day 15 of every 2 months writes 16, 15 and 2, with
			// relative interval 0.
			schedule.setFrequencyType(16);
			schedule.setFrequencyRelativeInterval(0);
			schedule.setFrequencyInterval(Integer.parseInt(dayField.getText()));
			schedule.setFrequencyRecurrenceFactor(Integer.parseInt(monthField.getText()));
		}
		else {
			// Relative mode writes type 32, the month count as recurrence factor and the two combo
			// choices encoded below.
			schedule.setFrequencyType(32);
			schedule.setFrequencyRecurrenceFactor(Integer.parseInt(repeatMonthField.getText()));
			// op stays 0 if the selected item matches none of the labels.
			int op = 0;
			if(sunday.equals(weekdayCombo.getSelectedItem())) {
				op = 1;
			}
			else if(monday.equals(weekdayCombo.getSelectedItem())) {
				op = 2;
			}
			else if(tuesday.equals(weekdayCombo.getSelectedItem())) {
				op = 3;
			}
			else if(wednesday.equals(weekdayCombo.getSelectedItem())) {
				op = 4;
			}
			else if(thursday.equals(weekdayCombo.getSelectedItem())) {
				op = 5;
			}
			else if(friday.equals(weekdayCombo.getSelectedItem())) {
				op = 6;
			}
			else if(saturday.equals(weekdayCombo.getSelectedItem())) {
				op = 7;
			}
			else if(dayOption.equals(weekdayCombo.getSelectedItem())) {
				op = 8;
			}
			else if(weekdayOption.equals(weekdayCombo.getSelectedItem())) {
				op = 9;
			}
			else if(weekendDayOption.equals(weekdayCombo.getSelectedItem())) {
				op = 10;
			}
			schedule.setFrequencyInterval(op);
			// Ordinal codes are powers of two, so "third" writes 4, not 3, and readSchedule
			// expects the same values.
			op = 0;
			if(first.equals(weekOrdinalCombo.getSelectedItem())) {
				op = 1;
			}
			if(second.equals(weekOrdinalCombo.getSelectedItem())) {
				op = 2;
			}
			if(third.equals(weekOrdinalCombo.getSelectedItem())) {
				op = 4;
			}
			if(fourth.equals(weekOrdinalCombo.getSelectedItem())) {
				op = 8;
			}
			if(last.equals(weekOrdinalCombo.getSelectedItem())) {
				op = 16;
			}
			schedule.setFrequencyRelativeInterval(op);
			
		}
		
		// set day
		if(occursEveryRadio.isSelected()) {
			// Repeat mode stores count, unit and the start and end times. For example, every 30
			// minutes writes subday interval 30 and subday type 4.
			schedule.setFrequencySubdayInterval(Integer.parseInt(occursEveryField.getText()));
			if(hoursOption.equals(occursEveryUnit.getSelectedItem())) {
				schedule.setFrequencySubdayType(8);
			}
			else { // minutes
				schedule.setFrequencySubdayType(4);
			}
			schedule.setActiveStartTime(startTime.getTime());
			schedule.setActiveEndTime(endTime.getTime());
		}
		else {
			// Single-time mode writes interval 0 and subday type 1, the value readSchedule tests
			// to pick the once radio, and keeps only a start time.
			schedule.setFrequencySubdayInterval(0);
			schedule.setFrequencySubdayType(1);
			schedule.setActiveStartTime(onceTime.getTime());
			schedule.setActiveEndTime(null);
		}
		
		// set duration
		schedule.setActiveStartDate(startDate.getDate());
		// Without the check box the end date is set to null; the cast fixes the null to the
		// Calendar parameter type.
		if(specifyEndDate.isSelected()) {
			schedule.setActiveEndDate(endDate.getDate());
		}
		else {
			schedule.setActiveEndDate((java.util.Calendar)null);
		}
	}
	
	/**
	 * Read from a JobSchedule and set up the panel to represent the schedule.
	 * @param schedule The schedule to read.
	 */
	public void readSchedule(JobSchedule schedule) {
		// Set before any control changes so the listeners stay quiet; the finally block clears it
		// even if reading fails.
		updating = true;
		currentStep = schedule;
		try {
			// Any frequency type other than 16 is shown in relative mode.
			dayRadio.setSelected(schedule.getFrequencyType() == 16);
			repeatsRadio.setSelected(schedule.getFrequencyType() != 16);

			
			if(dayRadio.isSelected()) {
				dayField.setText(schedule.getFrequencyInterval()+"");
				monthField.setText(schedule.getFrequencyRecurrenceFactor()+"");
			}
			else {
				// Interval codes outside 1 to 10 leave the weekday combo on its previous
				// selection. Relative interval codes other than 1, 2, 4, 8 and 16 likewise leave
				// the ordinal combo unchanged.
				if(schedule.getFrequencyInterval() == 1) {
					weekdayCombo.setSelectedItem(sunday);
				}
				else if(schedule.getFrequencyInterval() == 2) {
					weekdayCombo.setSelectedItem(monday);
				}
				else if(schedule.getFrequencyInterval() == 3) {
					weekdayCombo.setSelectedItem(tuesday);
				}
				else if(schedule.getFrequencyInterval() == 4) {
					weekdayCombo.setSelectedItem(wednesday);
				}
				else if(schedule.getFrequencyInterval() == 5) {
					weekdayCombo.setSelectedItem(thursday);
				}
				else if(schedule.getFrequencyInterval() == 6) {
					weekdayCombo.setSelectedItem(friday);
				}
				else if(schedule.getFrequencyInterval() == 7) {
					weekdayCombo.setSelectedItem(saturday);
				}
				else if(schedule.getFrequencyInterval() == 8) {
					weekdayCombo.setSelectedItem(dayOption);
				}
				else if(schedule.getFrequencyInterval() == 9) {
					weekdayCombo.setSelectedItem(weekdayOption);
				}
				else if(schedule.getFrequencyInterval() == 10) {
					weekdayCombo.setSelectedItem(weekendDayOption);
				}
				
				if(schedule.getFrequencyRelativeInterval() == 1) {
					weekOrdinalCombo.setSelectedItem(first);
				}
				else if(schedule.getFrequencyRelativeInterval() == 2) {
					weekOrdinalCombo.setSelectedItem(second);
				}
				else if(schedule.getFrequencyRelativeInterval() == 4) {
					weekOrdinalCombo.setSelectedItem(third);
				}
				else if(schedule.getFrequencyRelativeInterval() == 8) {
					weekOrdinalCombo.setSelectedItem(fourth);
				}
				else if(schedule.getFrequencyRelativeInterval() == 16) {
					weekOrdinalCombo.setSelectedItem(last);
				}
				
				repeatMonthField.setText(schedule.getFrequencyRecurrenceFactor()+"");
			}
				
			// Subday type 1 selects the once radio and every other value selects the repeat radio.
			// Below, 4 is shown as minutes and any other repeat type as hours.
			occursOnceRadio.setSelected(schedule.getFrequencySubdayType() == 1);
			occursEveryRadio.setSelected(schedule.getFrequencySubdayType() != 1);

			// An interval of 0, as writeSchedule stores for single-time mode, shows as an empty
			// field rather than "0".
			if(schedule.getFrequencySubdayInterval() > 0) {
				occursEveryField.setText(schedule.getFrequencySubdayInterval()+"");
			}
			else {
				occursEveryField.setText("");
			}
			// The start time fills both the once picker and the repeat start picker, so either
			// mode shows it.
			onceTime.setTime(schedule.getActiveStartTime());
			startTime.setTime(schedule.getActiveStartTime());
			endTime.setTime(schedule.getActiveEndTime());
			
			if(schedule.getFrequencySubdayType() != 1) {
				if(schedule.getFrequencySubdayType() == 4) {
					occursEveryUnit.setSelectedItem(minutesOption);
				}
				else {
					occursEveryUnit.setSelectedItem(hoursOption);
				}
			}
			startDate.setDate(schedule.getActiveStartDate());

			specifyEndDate.setSelected(schedule.hasEndDate());
			// With no end date, the picker is preset to the current date and time, so ticking the
			// check box offers that instead of an empty value.
			if(schedule.hasEndDate()) {
				endDate.setDate(schedule.getActiveEndDate());
			}
			else {
				endDate.setDate(GregorianCalendar.getInstance());
			}
		}
		catch(Exception e) {
			// A failure is only logged, and the method does not throw. Controls not yet reached
			// keep their earlier contents.
			MainApp.getLogger().log(Level.SEVERE, "Exception", e);
		}
		finally {
			updating = false;
		}
		// Runs after updating is cleared so enabled states match the radios and check box just
		// set.
		updateEnabledStates();
	}
	
	
	
	/**
	 * Derives each control's enabled state from the radio and check box selections; writeSchedule
	 * uses these states to pick which fields to validate.
	 */
	private void updateEnabledStates() {
		// Only the once radio decides the daily section. With neither daily radio selected, every
		// repeat control is enabled and the once picker is disabled.
		boolean isOccurEnabled = occursOnceRadio.isSelected();
		
		dayField.setEnabled(dayRadio.isSelected());
		monthField.setEnabled(dayRadio.isSelected());
		
		weekOrdinalCombo.setEnabled(repeatsRadio.isSelected());
		repeatMonthField.setEnabled(repeatsRadio.isSelected());
		weekdayCombo.setEnabled(repeatsRadio.isSelected());
		
		endDate.setEnabled(specifyEndDate.isSelected());
		
		onceTime.setEnabled(isOccurEnabled);
		startTime.setEnabled(!isOccurEnabled);
		endTime.setEnabled(!isOccurEnabled);
		occursEveryField.setEnabled(!isOccurEnabled);
		occursEveryUnit.setEnabled(!isOccurEnabled);
	}
}
