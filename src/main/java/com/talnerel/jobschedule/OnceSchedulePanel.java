/*
 * Swing panel for a one-time schedule, with a date picker and a time picker that are both set to
 * the current moment when the panel is built. applyTo writes them into the schedule's active start
 * date and time, and loadFrom reads those same two fields back. No other schedule field is
 * touched.
 */
package com.talnerel.jobschedule;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.model.JobSchedule;
import com.talnerel.ui.widgets.DatePicker;
import com.talnerel.ui.widgets.TimePicker;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class OnceSchedulePanel extends JPanel {
	private DatePicker datePicker;
	private TimePicker timePicker;

	public OnceSchedulePanel() {

		this.setBorder(BorderFactory.createTitledBorder(Messages.getString("sqlserveragent_job_step_schedule_once_border")));
		this.setLayout(new GridBagLayout());

		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.weightx = 1D;
		gridbagconstraints.weighty = 0.01D;
		gridbagconstraints.anchor = 11;
		gridbagconstraints.fill = 2;
		gridbagconstraints.insets = new Insets(2, 2, 2, 2);

		gridbagconstraints.gridwidth = 1;
		datePicker = new DatePicker();
		add(new JLabel(Messages.getString("commonui_date")), gridbagconstraints);
		add(datePicker, gridbagconstraints);
		gridbagconstraints.gridwidth = 0;
		// The format hint label gets a small weightx, so the picker column takes most of the extra
		// width.
		gridbagconstraints.weightx = 0.01D;
		add(new JLabel(datePicker.getFormatHint()), gridbagconstraints);

		gridbagconstraints.weightx = 1D;
		gridbagconstraints.gridwidth = 1;
		timePicker = new TimePicker();
		add(new JLabel(Messages.getString("commonui_time")), gridbagconstraints);
		add(timePicker, gridbagconstraints);
		gridbagconstraints.gridwidth = 0;
		gridbagconstraints.weightx = 0.01D;
		add(new JLabel(timePicker.getFormatHint()), gridbagconstraints);

		// The last row has weighty 1, so it takes the spare height and pushes the two rows to the
		// top.
		gridbagconstraints.weightx = 1D;
		gridbagconstraints.weighty = 1D;
		gridbagconstraints.gridwidth = 0;
		add(new JLabel("  "), gridbagconstraints);

		// The pickers default to now, so a panel that is never loaded starts at the current date
		// and time.
		Calendar now = GregorianCalendar.getInstance();
		datePicker.setDate(now);
		timePicker.setTime(now);
	}

	/**
	 * Does no checking and stores whatever the pickers return.
	 */
	public void applyTo(JobSchedule js) throws Exception {
		js.setActiveStartDate(datePicker.getDate());
		js.setActiveStartTime(timePicker.getTime());
	}

	public void loadFrom(JobSchedule js) {

		datePicker.setDate(js.getActiveStartDate());
		timePicker.setTime(js.getActiveStartTime());
	}
}
