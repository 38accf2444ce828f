/*
 * Swing panel that edits the daily part of a JobSchedule: it recurs every N days, and runs either
 * once at one time or every so many hours or minutes between a start and an end time, within a
 * start date and an optional end date. loadFrom copies a schedule into the widgets, and applyTo
 * checks the widgets and writes them back. updateEnabledStates leaves only the chosen mode's
 * controls and the end-date picker editable. The updating flag is shared by loadFrom and the three
 * action listeners, so listener refreshes stay out of the middle of a load.
 */
package com.talnerel.jobschedule;

import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.hsqldb.model.JobSchedule;
import com.talnerel.ui.widgets.DatePicker;
import com.talnerel.ui.widgets.TimePicker;
import com.talnerel.ui.MainApp;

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
import javax.swing.JTextField;

public class DailySchedulePanel extends JPanel {
	/**
	 * The unit labels are resolved once per class, and applyTo and loadFrom match the combo
	 * selection against these same strings.
	 */
	private static final String hoursOption = Messages.getString("commonui_hours_opt");
	private static final String minutesOption = Messages.getString("commonui_minutes_opt");
	/**
	 * Stays true only while loadFrom fills the widgets, and the listeners skip their enabling
	 * updates then.
	 */
	private boolean updating = false;
	private JobSchedule schedule = null;
	private JTextField dayCountField;
	private JRadioButton occursOnceButton;
	private JRadioButton occursEveryButton;
	private TimePicker onceTimePicker;
	private JTextField occursEveryField;
	private JComboBox occursUnitCombo;
	private TimePicker startTimePicker;
	private TimePicker endTimePicker;
	private DatePicker startDatePicker, endDatePicker;
	private JCheckBox endDateCheckBox;

	public DailySchedulePanel() {
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.weightx = 1D;
		gridbagconstraints.weighty = 0.01D;
		// In GridBagConstraints, 11 is NORTH and 2 is HORIZONTAL, so cells hug the top and stretch
		// across. One constraints object is reused, so each later change carries into every
		// following add.
		gridbagconstraints.anchor = 11;
		gridbagconstraints.fill = 2;
		gridbagconstraints.insets = new Insets(2, 2, 2, 2);

		JPanel frequencyPanel = new JPanel(new GridBagLayout());
		frequencyPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_frequency")));
		gridbagconstraints.gridwidth = 1;
		frequencyPanel.add(new JLabel(Messages.getString("sqlserveragent_job_step_schedule_recurs_every")), gridbagconstraints);
		dayCountField = new JTextField();
		frequencyPanel.add(dayCountField, gridbagconstraints);
		// A gridwidth of 0 is REMAINDER, which ends the current row after this component.
		gridbagconstraints.gridwidth = 0;
		frequencyPanel.add(new JLabel(Messages.getString("commonui_days")), gridbagconstraints);

		occursOnceButton = new JRadioButton(Messages.getString("sqlserveragent_job_step_schedule_occurs_once"));
		onceTimePicker = new TimePicker();
		frequencyPanel.add(occursOnceButton, gridbagconstraints);
		gridbagconstraints.gridwidth = 1;
		frequencyPanel.add(new JLabel(" "), gridbagconstraints);
		frequencyPanel.add(onceTimePicker, gridbagconstraints);
		gridbagconstraints.gridwidth = 0;
		frequencyPanel.add(new JLabel(onceTimePicker.getFormatHint()), gridbagconstraints);

		occursEveryButton = new JRadioButton(Messages.getString("sqlserveragent_job_step_schedule_occurs_every"));
		occursEveryField = new JTextField();
		occursUnitCombo = new JComboBox();
		startTimePicker = new TimePicker();
		endTimePicker = new TimePicker();
		frequencyPanel.add(occursEveryButton, gridbagconstraints);
		gridbagconstraints.gridwidth = 1;
		frequencyPanel.add(new JLabel(" "), gridbagconstraints);
		frequencyPanel.add(occursEveryField, gridbagconstraints);
		gridbagconstraints.gridwidth = 0;
		frequencyPanel.add(occursUnitCombo, gridbagconstraints);
		gridbagconstraints.gridwidth = 1;
		frequencyPanel.add(new JLabel(" "), gridbagconstraints);
		frequencyPanel.add(new JLabel(Messages.getString("sqlserveragent_job_step_schedule_start_at") + startTimePicker.getFormatHint()), gridbagconstraints);
		gridbagconstraints.gridwidth = 0;
		frequencyPanel.add(startTimePicker, gridbagconstraints);
		gridbagconstraints.gridwidth = 1;
		frequencyPanel.add(new JLabel(" "), gridbagconstraints);
		frequencyPanel.add(new JLabel(Messages.getString("sqlserveragent_job_step_schedule_end_at") + endTimePicker.getFormatHint()), gridbagconstraints);
		gridbagconstraints.gridwidth = 0;
		frequencyPanel.add(endTimePicker, gridbagconstraints);
		occursUnitCombo.addItem(hoursOption);
		occursUnitCombo.addItem(minutesOption);

		// The group makes the two modes exclusive, and updateEnabledStates relies on that when it
		// reads only occursOnceButton.
		ButtonGroup group = new ButtonGroup();
		group.add(occursOnceButton);
		group.add(occursEveryButton);

		JPanel durationPanel = new JPanel(new GridBagLayout());
		durationPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_duration")));
		gridbagconstraints.gridwidth = 1;
		startDatePicker = new DatePicker();
		endDatePicker = new DatePicker();
		endDateCheckBox = new JCheckBox(Messages.getString("sqlserveragent_job_step_schedule_specify_end_date") + endDatePicker.getFormatHint());
		durationPanel.add(new JLabel(Messages.getString("sqlserveragent_job_step_schedule_start_date") + startDatePicker.getFormatHint()), gridbagconstraints);
		durationPanel.add(startDatePicker, gridbagconstraints);
		durationPanel.add(new JLabel(" "), gridbagconstraints);
		durationPanel.add(endDateCheckBox, gridbagconstraints);
		gridbagconstraints.gridwidth = 0;
		durationPanel.add(endDatePicker, gridbagconstraints);
		setLayout(new GridBagLayout());
		add(frequencyPanel, gridbagconstraints);
		add(durationPanel, gridbagconstraints);
		// A last filler label with weighty 1 takes the spare height, so the two titled panels stay
		// at the top.
		gridbagconstraints.fill = GridBagConstraints.BOTH;
		gridbagconstraints.weighty = 1D;
		add(new JLabel(), gridbagconstraints);

		// Each listener refreshes the enabled states when the user toggles a control that decides
		// which fields can be edited.
		endDateCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (!updating) {
					updateEnabledStates();
				}
			}
		});
		occursEveryButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (!updating) {
					updateEnabledStates();
				}
			}
		});
		occursOnceButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				if (!updating) {
					updateEnabledStates();
				}
			}
		});
	}

	/**
	 * Both integer checks run before any setter, so a bad entry throws with a message from
	 * Messages and leaves js unchanged. The interval field is checked only while enabled, which is
	 * in "occurs every" mode. Example: day count "3" and occurs every "15" with Minutes selected
	 * give frequency interval 3, subday interval 15, subday type 4, and start and end times from
	 * the two range pickers.
	 */
	public void applyTo(JobSchedule js) throws Exception {
		if (!StringUtils.isInteger(dayCountField.getText())) {
			throw new Exception(Messages.getString("sqlserveragent_job_schedule_invalid_recurrence"));
		}

		if (occursEveryField.isEnabled() && !StringUtils.isInteger(occursEveryField.getText())) {
			throw new Exception(Messages.getString("sqlserveragent_job_schedule_invalid_occurs_every"));
		}

		js.setFrequencyInterval(Integer.parseInt(dayCountField.getText()));
		if (occursEveryButton.isSelected()) {
			js.setSubdayInterval(Integer.parseInt(occursEveryField.getText()));
			// subday type: 8 = hours, 4 = minutes
			if (hoursOption.equals(occursUnitCombo.getSelectedItem())) {
				js.setSubdayType(8);
			} else {
				js.setSubdayType(4);
			}

			js.setActiveStartTime(startTimePicker.getTime());
			js.setActiveEndTime(endTimePicker.getTime());
		} else {
			// Once mode stores no interval and no end time, and its single time becomes the active
			// start time.
			js.setSubdayInterval(0);
			// subday type 1 = once
			js.setSubdayType(1);
			js.setActiveStartTime(onceTimePicker.getTime());
			js.setActiveEndTime(null);
		}

		js.setActiveStartDate(startDatePicker.getDate());
		if (endDateCheckBox.isSelected()) {
			js.setActiveEndDate(endDatePicker.getDate());
		} else {
			// With the checkbox clear the schedule gets no end date, whatever the end picker
			// shows.
			js.setActiveEndDate((Calendar) null);
		}
	}

	/**
	 * Fills every widget from js, then refreshes the enabled states once at the end. An exception
	 * from a getter or picker is logged and stops the load partway, so earlier widgets hold the
	 * new values and later ones keep their old ones.
	 */
	public void loadFrom(JobSchedule js) {
		updating = true;
		schedule = js;
		try {
			dayCountField.setText(js.getFrequencyInterval() + "");
			occursOnceButton.setSelected(js.getSubdayType() == 1);
			occursEveryButton.setSelected(js.getSubdayType() != 1);

			// An interval of 0 or less shows as an empty field, not "0".
			if (js.getSubdayInterval() > 0) {
				occursEveryField.setText(js.getSubdayInterval() + "");
			} else {
				occursEveryField.setText("");
			}

			// The once picker and the range start picker both get the same start time.
			onceTimePicker.setTime(js.getActiveStartTime());
			startTimePicker.setTime(js.getActiveStartTime());
			endTimePicker.setTime(js.getActiveEndTime());

			// In once mode the unit combo keeps its previous selection. Otherwise type 4 selects
			// minutes, and any other type that is not once, such as 8, selects hours.
			if (js.getSubdayType() != 1) {
				if (js.getSubdayType() == 4) {
					occursUnitCombo.setSelectedItem(minutesOption);
				} else {
					occursUnitCombo.setSelectedItem(hoursOption);
				}
			}

			startDatePicker.setDate(js.getActiveStartDate());

			endDateCheckBox.setSelected(js.hasActiveEndDate());
			// With no end date the picker is set to today, so it holds a value if the user ticks
			// the checkbox.
			if (js.hasActiveEndDate())
				endDatePicker.setDate(js.getActiveEndDate());
			else
				endDatePicker.setDate(GregorianCalendar.getInstance());
		} catch (Exception e) {
			MainApp.getLogger().log(Level.SEVERE, "Exception", e);
		} finally {
			// Cleared in finally, so a failed load does not leave the listeners muted.
			updating = false;
		}

		updateEnabledStates();
	}

	/**
	 * Reads the current radio and checkbox state. In once mode only the once picker can be edited;
	 * otherwise the interval field, the unit combo and the start and end pickers can. The end-date
	 * picker follows the checkbox.
	 */
	private void updateEnabledStates() {
		boolean occursOnce = occursOnceButton.isSelected();

		endDatePicker.setEnabled(endDateCheckBox.isSelected());
		onceTimePicker.setEnabled(occursOnce);
		startTimePicker.setEnabled(!occursOnce);
		endTimePicker.setEnabled(!occursOnce);
		occursEveryField.setEnabled(!occursOnce);
		occursUnitCombo.setEnabled(!occursOnce);
	}
}
