/*
 * Drives the weekly, daily and monthly job-schedule editor panels on the Swing event thread,
 * checking what each one reads from a JobSchedule and writes back to it. Each test fills in a
 * schedule, loads it into a panel, changes a widget and then asserts on the result of the apply or
 * write call. The load call has to come first, because the widgets only show the schedule's values
 * after it runs.
 */
package com.talnerel.jobschedule;

import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnerel.hsqldb.model.JobSchedule;
import com.talnerel.ui.widgets.TimePicker;

import java.util.Calendar;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;

class ScheduleEditorsTest {

    /**
     * Matches the check box whose label is exactly the day name, so renaming a label in the panel
     * breaks every lookup made through this helper.
     */
    private static JCheckBox box(JobSchedulePanel panel, String day) {
        return find(panel, JCheckBox.class, b -> day.equals(b.getText()));
    }

    @Test
    void weeklyShowsTheTickedDaysAndRefusesNone() throws Exception {
        // Swing widgets are built and driven inside onEdt so they are only touched on the event
        // thread; the lambda returns null because onEdt expects a value back.
        onEdt(() -> {
            JobSchedule schedule = new JobSchedule(1, "weekly");
            schedule.setFrequencyInterval(10);
            schedule.setRecurrenceFactor(1);
            schedule.setSubdayType(8);
            schedule.setSubdayInterval(2);
            JobSchedulePanel panel = new JobSchedulePanel();
            panel.loadFrom(schedule);
            // The test expects a frequency interval of 10 to load as Monday and Wednesday ticked,
            // with Sunday left clear.
            assertTrue(box(panel, "Monday").isSelected() && box(panel, "Wednesday").isSelected());
            assertFalse(box(panel, "Sunday").isSelected());
            box(panel, "Monday").setSelected(false);
            box(panel, "Wednesday").setSelected(false);
            // With every day cleared, applyTo must throw, and the message is checked word for
            // word.
            Exception refused = assertThrows(Exception.class, () -> panel.applyTo(schedule));
            assertEquals("Select at least one day of the week.", refused.getMessage());
            box(panel, "Friday").setSelected(true);
            // Once Friday alone is ticked, applyTo succeeds and is expected to write a frequency
            // interval of 32.
            panel.applyTo(schedule);
            assertEquals(32, schedule.getFrequencyInterval());
            return null;
        });
    }

    @Test
    void dailyKeepsTheOnceTime() throws Exception {
        onEdt(() -> {
            JobSchedule schedule = new JobSchedule(1, "daily");
            schedule.setFrequencyInterval(1);
            schedule.setActiveStartDate(Calendar.getInstance());
            DailySchedulePanel panel = new DailySchedulePanel();
            panel.loadFrom(schedule);
            // Picks the once-a-day option by the start of its label, so the TimePicker text set
            // next becomes the single run time.
            find(panel, JRadioButton.class, b -> b.getText().startsWith("Occurs once")).doClick();
            find(panel, TimePicker.class).setText("08:30:00");
            panel.applyTo(schedule);
            // Choosing the once option is expected to write subday type 1, and the typed 08:30:00
            // is expected to land in the active start time as hour 8, minute 30.
            assertEquals(1, schedule.getSubdayType());
            assertEquals(8, schedule.getActiveStartTime().get(Calendar.HOUR_OF_DAY));
            assertEquals(30, schedule.getActiveStartTime().get(Calendar.MINUTE));
            return null;
        });
    }
    @Test
    void monthlyKeepsTheRelativeDayAndTheOnceTime() throws Exception {
        onEdt(() -> {
            JobSchedule schedule = new JobSchedule(1, "monthly");
            schedule.setFrequencyType(32);
            schedule.setFrequencyInterval(9);
            schedule.setFrequencyRelativeInterval(16);
            schedule.setFrequencyRecurrenceFactor(2);
            schedule.setActiveStartDate(Calendar.getInstance());
            // GregorianCalendar months count from zero, so month 0 is January; only the 10:15 time
            // of day is checked after the round trip.
            schedule.setActiveStartTime(new java.util.GregorianCalendar(2026, 0, 1, 10, 15, 0));
            SchedulePanel panel = new SchedulePanel();
            panel.readSchedule(schedule);
            // Writing into a new schedule, not the loaded one, shows that every asserted value
            // really came out of the panel.
            JobSchedule written = new JobSchedule(2, "copy");
            panel.writeSchedule(written);
            assertEquals(32, written.getFrequencyType());
            assertEquals(9, written.getFrequencyInterval());
            assertEquals(16, written.getFrequencyRelativeInterval());
            assertEquals(2, written.getRecurrenceFactor());
            assertEquals(10, written.getActiveStartTime().get(Calendar.HOUR_OF_DAY));
            assertEquals(15, written.getActiveStartTime().get(Calendar.MINUTE));
            return null;
        });
    }
}
